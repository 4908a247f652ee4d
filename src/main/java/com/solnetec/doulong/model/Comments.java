package com.solnetec.doulong.model;

import java.util.List;

/** One page of comments or replies with the total count. */
public class Comments {

    private String total;
    private List<CommentItem> list;

    public String getTotal() {
        return total;
    }

    public List<CommentItem> getList() {
        return list;
    }
}
