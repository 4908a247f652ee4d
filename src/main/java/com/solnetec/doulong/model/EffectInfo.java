package com.solnetec.doulong.model;

/** A filter effect chosen in the video editor. */
public class EffectInfo {

    public int id;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
