/*
 * Holds a long video's title, cover image and play link as read-only strings.
 */
package com.solnetec.doulong.model;

/** A long video. */
public class LongVideo {

    private String title;
    private String cover_img;
    private String play_link;

    public String getTitle() {
        return title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getPlay_link() {
        return play_link;
    }
}
