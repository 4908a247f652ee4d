/*
 * Holds one comment or reply as strings, plus a list of reply previews. Setters exist only for the
 * fields that can change locally: id, author, avatar, content, time, vote count and voted state.
 * uid, reply_count and the reply fields keep whatever was first filled in. Being Serializable, it
 * can be written with Java object streams together with its previews.
 */
package com.solnetec.doulong.model;

import java.io.Serializable;
import java.util.List;

/** A comment or a reply. */
public class CommentItem implements Serializable {

    private String id;
    private String uid;
    private String author;
    private String avatar_url;
    private String content;
    private String post_time;
    /**
     * vote_up and voted are strings, so callers parse or compare them before counting or testing.
     */
    private String vote_up;
    private String voted;
    private String reply_count;
    private String reply_uid;
    private String reply_author;
    /**
     * Serialising a CommentItem also serialises this list, so both the List implementation and its
     * Reply_preview_list elements must be Serializable.
     */
    private List<Reply_preview_list> reply_preview_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getVote_up() {
        return vote_up;
    }

    public void setVote_up(String vote_up) {
        this.vote_up = vote_up;
    }

    public String getVoted() {
        return voted;
    }

    public void setVoted(String voted) {
        this.voted = voted;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public String getReply_author() {
        return reply_author;
    }

    public List<Reply_preview_list> getReply_preview_list() {
        return reply_preview_list;
    }
}
