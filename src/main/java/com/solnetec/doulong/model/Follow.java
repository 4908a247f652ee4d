/*
 * Holds one row of a follow or fans list as strings. Only is_follow has a setter, so a follow
 * toggle can update the row in place while the other fields stay as filled.
 */
package com.solnetec.doulong.model;

/** A row of the follow or fans list. */
public class Follow {

    private String member_id;
    private String other;
    private String nickname;
    private String headimg;
    private String signature;
    private String is_follow;

    public String getMember_id() {
        return member_id;
    }

    public String getOther() {
        return other;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getSignature() {
        return signature;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }
}
