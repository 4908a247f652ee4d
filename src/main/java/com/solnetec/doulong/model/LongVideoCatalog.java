/*
 * Holds one long-video category id and title as read-only strings.
 */
package com.solnetec.doulong.model;

/** A long video category. */
public class LongVideoCatalog {

    private String category_id;
    private String title;

    public String getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }
}
