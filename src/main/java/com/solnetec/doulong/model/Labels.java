package com.solnetec.doulong.model;

/** A tag of a video. */
public class Labels {

    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
