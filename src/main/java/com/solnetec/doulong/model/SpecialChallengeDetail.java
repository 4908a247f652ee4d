/*
 * Holds a challenge's details, its creator's profile and the challenge's videos, all read-only.
 * Every field except videos is a String.
 */
package com.solnetec.doulong.model;

import java.util.List;

/** A challenge with its videos. */
public class SpecialChallengeDetail {

    private String challenge_id;
    private String title;
    private String explain;
    private String member_id;
    private String headimg;
    private String nickname;
    private String operator;
    private String douyou_num;
    private String status;
    private String create_time;
    /**
     * count and is_follow are strings; parse or compare them before counting or testing.
     */
    private String count;
    private String is_follow;
    /**
     * videos holds HomeVideo entries and is null when never filled, so check it before iterating.
     */
    private List<HomeVideo> videos;

    public String getChallenge_id() {
        return challenge_id;
    }

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOperator() {
        return operator;
    }

    public String getDouyou_num() {
        return douyou_num;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCount() {
        return count;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public List<HomeVideo> getVideos() {
        return videos;
    }
}
