package com.ixvino.bibleversesforeverysituation;

/**
 * Addresses of the app's server, on the host that BookVerseActivity names for the Bible files.
 */
public class Url {
    static final String base = "http://app-files.example/AppFiles/BibleVersesForEverySituation/";
    public static final String pictures = base + "pictures/";
    public static final String get_home = base + "get_home.php";
    public static final String get_verses = base + "get_verses.php";
    public static final String get_verses_search = base + "get_verses_search.php";
}
