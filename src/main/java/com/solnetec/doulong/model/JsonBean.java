/*
 * Holds one province name and its cities, each city carrying a list of area names.
 */
package com.solnetec.doulong.model;

import java.util.List;

/** A province of assets/province_data.json with its cities. */
public class JsonBean {

    /**
     * name is read only through getPickerViewText, and city only through getCityList.
     */
    private String name;
    private List<CityBean> city;

    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
