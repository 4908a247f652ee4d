package com.solnetec.doulong.model;

/** A start video or guide image. */
public class StartPage {

    private String lead_video;
    private String leadimg;

    public String getLead_video() {
        return lead_video;
    }

    public String getLeadimg() {
        return leadimg;
    }
}
