/*
 * Lets the user pick a place from a paged POI list, fed by one PoiSearch whose listener is this
 * activity. search() chooses the query from type and asks for page loadIndex, and every answer
 * arrives in onGetPoiResult. On page 0 that method clears the adapter and puts two fixed rows
 * ahead of the results; later pages are appended. Pull-to-refresh sets loadIndex back to 0 and
 * load-more increments it, and both rerun the current query.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.solnetec.doulong.Base.BaseListActivity;
import com.solnetec.doulong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists restaurant POIs near the location passed in or, after a search, POIs matching the typed
 * keyword across the given city. Tapping a row returns that PoiInfo under "poi" with result code
 * 1005.
 */
public class AddressManagerActivity extends BaseListActivity implements OnGetPoiSearchResultListener {
    private TextView tv_cancle_address, tv_search, tv_text_address;
    private EditText edit_text;
    private DataAdapter mDataAdapter = null;
    private PoiSearch mPoiSearch = null;
    /**
     * Page number sent with each search; 0 is the first page, which also rebuilds the list.
     */
    private int loadIndex = 0;

    private String city, longitude, latitude;
    LatLng center;
    /**
     * 1 runs the nearby restaurant search and 2 the keyword search in the city. A search tap sets
     * 2 and nothing sets it back, so later refreshes and load-mores keep using the keyword.
     */
    int type = 1;

    public AddressManagerActivity() {
        activity_LayoutId = R.layout.activity_address_manager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The listener is registered before search() is first called further down in this method.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        txt_top_title.setText("管理地址");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mDataAdapter = new DataAdapter(inflater);
        mRecyclerView.setAdapter(mDataAdapter);
        edit_text = (EditText) findViewById(R.id.edit_text);
        tv_search = (TextView) findViewById(R.id.tv_search);
        // city, latitude and longitude must all come as intent extras. The coordinates go through
        // Double.parseDouble, which throws on a missing or non-numeric value, so the screen cannot
        // start without them.
        city = getIntent().getStringExtra("city");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        Log.i("llc", "city      " + city);
        Log.i("llc", "latitude  " + latitude);
        Log.i("llc", "longitude  " + longitude);

        center = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        search();

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank keyword only shows a toast; otherwise the page is reset to 0 so the new
                // results replace the list.
                if (TextUtils.isEmpty(edit_text.getText().toString().trim())) {
                    Tost("内容不能为空");

                } else {
                    loadIndex = 0;
                    type = 2;
                    search();
                }
            }
        });
    }

    public void search() {
        if (type == 1) {
            centerloadAddress();
        } else {
            searchBoundProcess(null);
        }
    }


    @Override
    protected void reload() {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or RESULT_NOT_FOUND ends both refresh and load-more indicators and returns
        // with the list unchanged, so a load-more past the last page keeps the earlier pages
        // shown.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.finishRefresh();
            return;
        }
        if (result != null) {

            if (result.getAllPoi() != null) {
                // On the first page the old rows are cleared and two rows go ahead of the results:
                // "上海" with distance -1 at index 0 and "不显示位置" with distance -2 at index 1. Ten
                // results become twelve rows, with the real ones at 2 to 11.
                if (loadIndex == 0) {
                    mDataAdapter.getData().clear();
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.setName("上海");
                    poiInfo.setDistance(-1);
                    result.getAllPoi().add(0, poiInfo);

                    PoiInfo Info = new PoiInfo();
                    Info.setName("不显示位置");
                    Info.setDistance(-2);
                    result.getAllPoi().add(1, Info);


                }

                // Later pages are appended after the existing rows without new placeholders; page
                // 1 adds its results after row 11.
                mDataAdapter.addAll(result.getAllPoi());
                mDataAdapter.notifyDataSetChanged();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();

                // Suggested city names are joined, each followed by a comma; cities A and B give
                // "在A,B,找到结果".
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                    // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                    String strInfo = "在";
                    for (CityInfo cityInfo : result.getSuggestCityList()) {
                        strInfo += cityInfo.city;
                        strInfo += ",";
                    }
                    strInfo += "找到结果";
                    Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    /**
     * Reads the keyword on each call, so load-more uses whatever is in the field at that moment;
     * the View parameter is not read.
     */
    public void searchBoundProcess(View v) {
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(city)
                .keyword(edit_text.getText().toString().trim())
                .pageNum(loadIndex));
    }

    public void centerloadAddress() {
        // Nearby search for the keyword "餐馆" around center with radius 500, nearest first, at page
        // loadIndex.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().keyword("餐馆")
                .sortType(PoiSortType.distance_from_near_to_far).location(center).radius(500).pageNum(loadIndex);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onloadMore() {
        super.onloadMore();
        // Asks for the next page of the same query; after pages 0 and 1 this requests page 2.
        loadIndex++;
        search();

    }

    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        loadIndex = 0;
        search();
    }

    private class DataAdapter extends RecyclerView.Adapter {
        private ArrayList<PoiInfo> mDataList = new ArrayList<>();
        private LayoutInflater mLayoutInflater;

        public DataAdapter(LayoutInflater mLayoutInflater) {
            this.mLayoutInflater = mLayoutInflater;
        }


        /**
         * The old size is kept so the insert notice covers only the new range: 12 rows plus 10
         * gives positions 12 to 21. The notifyDataSetChanged after it then redraws every row as
         * well.
         */
        private void addAll(List<PoiInfo> list) {
            int lastIndex = this.mDataList.size();
            if (this.mDataList.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, so the clear() in onGetPoiResult empties the adapter directly.
         */
        public ArrayList<PoiInfo> getData() {
            return mDataList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.address_manager_lay, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final PoiInfo poiInfo = mDataList.get(position);
            viewHolder.tv_text.setText(poiInfo.getName());
            // Row 0 is shown and returned as "上海" whatever name its PoiInfo held.
            if (position == 0) {
                viewHolder.tv_text.setText("上海");
                poiInfo.setName("上海");
            }
            viewHolder.tv_address.setText(poiInfo.getAddress());

            // The two leading rows have no address, so positions 0 and 1 hide that line. The
            // explicit VISIBLE is needed because holders are recycled between positions.
            if (position <= 1) {
                viewHolder.tv_address.setVisibility(View.GONE);
            } else {
                viewHolder.tv_address.setVisibility(View.VISIBLE);
            }
            // The listener holds this row's PoiInfo, so tapping a leading row returns its PoiInfo
            // with distance -1 or -2 and no address.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mintent = new Intent();
                    mintent.putExtra("poi", poiInfo);
                    setResult(1005, mintent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_text, tv_address;

            public ViewHolder(final View itemView) {
                super(itemView);
                tv_text = (TextView) itemView.findViewById(R.id.tv_text);
                tv_address = (TextView) itemView.findViewById(R.id.tv_address);

            }
        }
    }
}
