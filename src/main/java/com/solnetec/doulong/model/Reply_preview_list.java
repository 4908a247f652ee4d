/*
 * Holds one reply preview. Being Serializable, it can be stored inside a serialised CommentItem.
 */
package com.solnetec.doulong.model;

import java.io.Serializable;

/** A reply shown under a comment. */
public class Reply_preview_list implements Serializable {

    private String id;
    private String author;
    private String content;
    /**
     * reply_uid is an int here and reads 0 when never filled, while CommentItem keeps its
     * reply_uid as a String.
     */
    private int reply_uid;
    private String replyAuthor;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getReply_uid() {
        return reply_uid;
    }

    public String getReplyAuthor() {
        return replyAuthor;
    }
}
