package com.ixvino.bibleversesforeverysituation.home;

/**
 * One category as the server sends it. The field names are the JSON keys Gson maps by name, and
 * emoji is a picture name relative to Url.pictures.
 */
public class Category {
    public String id;
    public String title;
    public String emoji;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
