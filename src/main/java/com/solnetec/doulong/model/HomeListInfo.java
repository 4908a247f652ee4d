package com.solnetec.doulong.model;

import java.util.ArrayList;

/** One page of videos with the total count. */
public class HomeListInfo {

    private String count;
    private ArrayList<HomeVideo> list;

    public String getCount() {
        return count;
    }

    public ArrayList<HomeVideo> getList() {
        return list;
    }
}
