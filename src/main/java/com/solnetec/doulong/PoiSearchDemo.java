/*
 * Runs a Baidu POI search for the typed city and keyword and shows each hit as a list row. The
 * button only starts the search. Results come back asynchronously to this activity, which is
 * registered as the search listener, and onGetPoiResult rebuilds the adapter from them. Only the
 * first result page is requested, and detail and indoor results are ignored.
 */
package com.solnetec.doulong;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * Test screen opened from TestActivity: searches POIs by city and keyword and lists them.
 */
public class PoiSearchDemo extends FragmentActivity implements OnGetPoiSearchResultListener {

    private PoiSearch mPoiSearch;
    private EditText et_city, et_keyword;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search_demo);
        et_city = (EditText) findViewById(R.id.et_city);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_poi)).setAdapter(adapter);
        // One PoiSearch per activity; its listener is attached here, before the button can start
        // any search.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, and pageNum(0) asks for the first page only.
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(et_city.getText().toString().trim())
                        .keyword(et_keyword.getText().toString().trim())
                        .pageNum(0));
            }
        });
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // The adapter is cleared first, so a search that finds nothing leaves an empty list
        // instead of the previous hits.
        adapter.clear();
        // A null result, a not-found error or a null POI list all end in the same toast and an
        // empty list.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND || result.getAllPoi() == null) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        for (PoiInfo poi : result.getAllPoi()) {
            // Each row shows the name and, on a second line, the address.
            adapter.add(poi.getName() + "\n" + poi.getAddress());
        }
    }

    /**
     * The listener interface requires these callbacks; the screen does nothing with detail or
     * indoor results.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
