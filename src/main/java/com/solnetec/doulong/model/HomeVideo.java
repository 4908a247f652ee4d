/*
 * Holds one video entry of a list or feed as strings, and is Serializable so it can travel with
 * Java object streams. Only up_num and up_status have setters, so a like can be recorded on the
 * same object. The other fields keep the values first filled.
 */
package com.solnetec.doulong.model;

import java.io.Serializable;

/** A video of a list or feed. */
public class HomeVideo implements Serializable {

    private String video_id;
    private String member_id;
    private String nickname;
    private String title;
    private String cover_img;
    private String play_count;
    /**
     * up_num is a string count; to change it, parse it, adjust the number and write it back
     * through setUp_num.
     */
    private String up_num;
    private String up_status;
    private String is_confirm;
    private String and_play_link;
    private String real_id;
    /**
     * width and height are strings too and must be parsed before computing a size or an aspect
     * ratio.
     */
    private String width;
    private String height;

    public String getVideo_id() {
        return video_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getPlay_count() {
        return play_count;
    }

    public String getUp_num() {
        return up_num;
    }

    public void setUp_num(String up_num) {
        this.up_num = up_num;
    }

    public String getUp_status() {
        return up_status;
    }

    public void setUp_status(String up_status) {
        this.up_status = up_status;
    }

    public String getIs_confirm() {
        return is_confirm;
    }

    public String getAnd_play_link() {
        return and_play_link;
    }

    public String getReal_id() {
        return real_id;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
