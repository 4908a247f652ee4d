package com.solnetec.doulong.model;

import java.util.List;

/** One page of follows or fans with the total count. */
public class FollowModel {

    private String count;
    private List<Follow> list;

    public String getCount() {
        return count;
    }

    public List<Follow> getList() {
        return list;
    }
}
