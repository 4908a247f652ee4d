package com.solnetec.doulong.model;

import java.util.List;

/** Start pages shown at launch. */
public class AdvertModel {

    private List<StartPage> list;

    public List<StartPage> getList() {
        return list;
    }
}
