// Stand-in for the Baidu POI search: answers nearby and in-city queries from /stubdata/poi.json, on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> hits = new ArrayList<>();
        for (PoiInfo poi : load()) {
            poi.distance = distance(option.location, poi.location);
            if (matches(poi, option.keyword) && poi.distance <= option.radius) {
                hits.add(poi);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(hits, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return a.distance - b.distance;
                }
            });
        }
        answer(hits, option.pageNum, new ArrayList<CityInfo>());
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> hits = new ArrayList<>();
        List<CityInfo> otherCities = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (PoiInfo poi : load()) {
            if (!matches(poi, option.keyword)) {
                continue;
            }
            if (poi.city.equals(option.city)) {
                hits.add(poi);
            } else if (!seen.contains(poi.city)) {
                seen.add(poi.city);
                CityInfo city = new CityInfo();
                city.city = poi.city;
                otherCities.add(city);
            }
        }
        answer(hits, option.pageNum, otherCities);
        return true;
    }

    /** Posts one page of hits; with no hits, the cities where the keyword was found (if any). */
    private void answer(List<PoiInfo> hits, int pageNum, List<CityInfo> otherCities) {
        SearchResult.ERRORNO error = SearchResult.ERRORNO.NO_ERROR;
        if (hits.isEmpty()) {
            error = otherCities.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
        } else {
            otherCities.clear();
        }
        int from = Math.min(pageNum * PAGE_SIZE, hits.size());
        final PoiResult result = new PoiResult(error,
                new ArrayList<>(hits.subList(from, Math.min(from + PAGE_SIZE, hits.size()))), otherCities);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    private static boolean matches(PoiInfo poi, String keyword) {
        return keyword == null || poi.name.contains(keyword) || poi.address.contains(keyword);
    }

    /** Great-circle distance in metres. */
    private static int distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /**
     * Each search re-reads this bundled list, whereas the Baidu class sends every query to Baidu's
     * online service, so results here never go beyond the entries in that file.
     */
    private static List<PoiInfo> load() {
        List<PoiInfo> pois = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getResourceAsStream("/stubdata/poi.json")) {
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PoiInfo poi = new PoiInfo();
                poi.name = item.getString("name");
                poi.address = item.getString("address");
                poi.city = item.getString("city");
                poi.location = new LatLng(item.getDouble("lat"), item.getDouble("lng"));
                pois.add(poi);
            }
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("cannot read /stubdata/poi.json", e);
        }
        return pois;
    }
}
