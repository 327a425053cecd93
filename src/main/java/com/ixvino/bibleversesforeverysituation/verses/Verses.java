/*
 * Plain data holder for one verse, with read-only getters; its public field names match both the
 * Verses table columns and the JSON keys Gson reads.
 */
package com.ixvino.bibleversesforeverysituation.verses;

public class Verses {
    public String id;
    public String category_id;
    public String category_title;
    public String verse;
    public String description;
    public String datetime;

    /**
     * No-argument constructor lets Gson and Room create an instance before filling its fields.
     */
    public Verses() {
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_title() {
        return category_title;
    }

    public String getVerse() {
        return verse;
    }

    public String getDescription() {
        return description;
    }

    public String getDatetime() {
        return datetime;
    }
}
