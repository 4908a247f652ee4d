/*
 * Holds the user's own comment. It has the same fields as CommentItem minus uid and the reply
 * fields, and all of them are read-only.
 */
package com.solnetec.doulong.model;

/** The logged-in user's own comment on a video. */
public class My {

    private String id;
    private String author;
    private String avatar_url;
    private String content;
    /**
     * post_time, vote_up, voted and reply_count are strings; parse them before comparing or
     * counting.
     */
    private String post_time;
    private String vote_up;
    private String voted;
    private String reply_count;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getContent() {
        return content;
    }

    public String getPost_time() {
        return post_time;
    }

    public String getVote_up() {
        return vote_up;
    }

    public String getVoted() {
        return voted;
    }

    public String getReply_count() {
        return reply_count;
    }
}
