package com.solnetec.doulong.model;

import java.util.ArrayList;

/** A class tab with its categories. */
public class SpecialClass {

    private String title;
    private ArrayList<Seek> seed;

    public String getTitle() {
        return title;
    }

    public ArrayList<Seek> getSeed() {
        return seed;
    }
}
