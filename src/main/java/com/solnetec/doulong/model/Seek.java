/*
 * Holds one category id, title and image as read-only strings. Being Serializable, it can be
 * passed with Java object streams.
 */
package com.solnetec.doulong.model;

import java.io.Serializable;

/** A category of a class. */
public class Seek implements Serializable {

    private String category_id;
    private String title;
    private String image;

    public String getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
