/*
 * Carries the logged-in user's session keys and profile. token and access_token have getters only,
 * so they keep whatever was parsed. The profile fields have setters, so edits can be applied to
 * this same object. Being Serializable, the object can be written with Java object streams and
 * read back later.
 */
package com.solnetec.doulong.model;

import java.io.Serializable;

/** Logged-in user, parsed from the login replies and kept across restarts. */
public class DLUser implements Serializable {

    /**
     * MassageUtils.getRequestJsonObject puts this value under "token" on any request whose params
     * carry neither token nor access_token.
     */
    private String token;
    private String access_token;
    /**
     * member_id and sex are ints, so they read 0 when never filled, while the String fields read
     * null.
     */
    private int member_id;
    private String nickname;
    private String headimg;
    private String phone;
    private int sex;
    private String sex_text;
    private String signature;
    private String birthday;
    private String province;
    private String city;
    private String douyou_num;
    /**
     * create_time can be set but has no getter here.
     */
    private String create_time;
    private String age;
    private String zodiac;
    /**
     * fans_count, follow_count and up_count are strings; parse them before doing arithmetic.
     */
    private String fans_count;
    private String follow_count;
    private String up_count;
    private String wx_name;

    public String getToken() {
        return token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSex_text() {
        return sex_text;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDouyou_num() {
        return douyou_num;
    }

    public void setDouyou_num(String douyou_num) {
        this.douyou_num = douyou_num;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getUp_count() {
        return up_count;
    }

    public void setUp_count(String up_count) {
        this.up_count = up_count;
    }

    public String getWx_name() {
        return wx_name;
    }

    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }
}
