package com.solnetec.doulong.model;

/** Comment list of a video with the user's own comment. */
public class ConsultComment {

    private Comments comments;
    private My my;

    public Comments getComments() {
        return comments;
    }

    public My getMy() {
        return my;
    }
}
