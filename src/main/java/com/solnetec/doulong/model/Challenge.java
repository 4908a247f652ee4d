/*
 * A challenge record that implements Serializable, so it can travel in an Intent extra or a
 * Bundle. All ten of its fields, counts and times included, are Strings, so numeric values are
 * kept as text.
 */
package com.solnetec.doulong.model;

import java.io.Serializable;

/** A challenge. */
public class Challenge implements Serializable {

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

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * douyou_num, status and create_time have setters here but no getters, so code using this
     * class can store those three values but not read them back through it.
     */
    public void setDouyou_num(String douyou_num) {
        this.douyou_num = douyou_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
