/*
 * Holds what is shown over a playing video: author and follow state, address, challenge, share
 * count, music, confirm state, a risk value and tag labels. Every field except the labels list is
 * a read-only String.
 */
package com.solnetec.doulong.model;

import java.util.List;

/** Details shown over a playing video. */
public class VideoDetail {

    private String member_id;
    private String nickname;
    private String headimg;
    /**
     * is_follow, share_num and is_confirm are strings, so callers compare or parse them rather
     * than use them as booleans or numbers.
     */
    private String is_follow;
    private String address;
    private String challenge_id;
    private String challenge_title;
    private String share_num;
    private String music_id;
    private String music_name;
    private String music_member;
    private String singer_image;
    private String is_confirm;
    private String confirm_reason;
    private String risk;
    /**
     * labels holds Labels entries, each with a title and an icon; it is null when never filled.
     */
    private List<Labels> labels;

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getAddress() {
        return address;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public String getChallenge_title() {
        return challenge_title;
    }

    public String getShare_num() {
        return share_num;
    }

    public String getMusic_id() {
        return music_id;
    }

    public String getMusic_name() {
        return music_name;
    }

    public String getMusic_member() {
        return music_member;
    }

    public String getSinger_image() {
        return singer_image;
    }

    public String getIs_confirm() {
        return is_confirm;
    }

    public String getConfirm_reason() {
        return confirm_reason;
    }

    public String getRisk() {
        return risk;
    }

    public List<Labels> getLabels() {
        return labels;
    }
}
