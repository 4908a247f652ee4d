// Stand-in for the Baidu POI search's suggested city: a city where the keyword was found.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
