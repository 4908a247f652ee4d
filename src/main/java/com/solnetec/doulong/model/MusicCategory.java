/*
 * Holds one music category id and title as read-only strings.
 */
package com.solnetec.doulong.model;

/** A music category. */
public class MusicCategory {

    private String category_id;
    private String title;

    public String getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }
}
