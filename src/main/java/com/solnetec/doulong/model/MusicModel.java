package com.solnetec.doulong.model;

import java.util.List;

/** One page of music with the total count. */
public class MusicModel {

    private String count;
    private List<ConfigureMusic> list;

    public String getCount() {
        return count;
    }

    public List<ConfigureMusic> getList() {
        return list;
    }
}
