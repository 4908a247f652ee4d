package com.solnetec.doulong.model;

import java.util.List;

/** One page of challenges with the total count. */
public class ChallengeList {

    private String count;
    private List<Challenge> list;

    public String getCount() {
        return count;
    }

    public List<Challenge> getList() {
        return list;
    }
}
