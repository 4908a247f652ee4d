/*
 * Shows a three-column grid of videos for one category, loads it page by page through the
 * ClassDetail request, and writes the total into two header TextViews. newInstance stores the Seek
 * and detail type in the arguments and puts the header views into fields, and initview restores
 * them before the grid is built. Every onResume, refresh or reload resets page to 1, while
 * load-more increments it before calling load_Data. notifyDataChanged matches the ClassDetail
 * response, replaces or appends the list, shows the empty view when the total is zero, and ends
 * load-more once the list reaches that total. Tapping a cover saves the list and opens
 * PlayHomeActivity.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseListFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DYGlide.GlideApp;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.main.PlayHomeActivity;
import com.solnetec.doulong.model.HomeListInfo;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.model.Seek;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableHelper;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewSpecialClassDetailFragment extends BaseListFragment implements
        ScrollableHelper.ScrollableContainer {
    ScrollableLayout mscrollable;
    private DataAdapter recyclerAdapter;
    private int type;
    Seek mseek;
    private int exerciseDetailType;
    private TextView tv_left, tv_Count;
    private LinearLayout linear_no_info;

    public RecyclerViewSpecialClassDetailFragment() {
    }

    /**
     * The category and page type go into the arguments Bundle, so a fragment the system re-creates
     * through the no-argument constructor reads them back; the header views are set directly.
     */
    public static RecyclerViewSpecialClassDetailFragment newInstance(
            ScrollableLayout mscrollablelayout, int type, Seek mseek
            , int exerciseDetailType, TextView tv_left, TextView tv_Count) {
        RecyclerViewSpecialClassDetailFragment fragment = new RecyclerViewSpecialClassDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("Seek", mseek);
        args.putInt("exerciseDetailType", exerciseDetailType);
        fragment.setArguments(args);
        fragment.mscrollable = mscrollablelayout;
        fragment.type = type;
        fragment.tv_left = tv_left;
        fragment.tv_Count = tv_Count;
        return fragment;
    }

    @Override
    protected void setContextView() {
        activity_LayoutId = R.layout.fragment_common_recycler;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);
        // The arguments must be read before initRecyclerView and before any load, because
        // load_Data uses mseek's category id and the click handler uses the detail type.
        mseek = (Seek) getArguments().getSerializable("Seek");
        exerciseDetailType = getArguments().getInt("exerciseDetailType");
        if (tv_left == null) {
            // Re-created by the system: the header views are the host's.
            tv_left = getActivity().findViewById(exerciseDetailType == 1 ? R.id.tv_left_text_size : R.id.tv_right_text_size);
            tv_Count = getActivity().findViewById(R.id.tv_people_num);
        }
        initRecyclerView(mview, inflater);
    }

    /**
     * This is the 1-based page shared by load_Data, the refresh and load-more handlers, and
     * notifyDataChanged. Page 1 tells notifyDataChanged to replace the list.
     */
    int page = 1;

    /**
     * Every value goes as a string with page_size fixed at 10. The "ClassDetail" tag is what
     * notifyDataChanged compares to recognise this reply.
     */
    public void load_Data() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("category_id", mseek.getCategory_id());
        requestParams.put("type", "" + exerciseDetailType);
        requestParams.put("page", "" + page);
        requestParams.put("page_size", "" + 10);
        client.postRequest("ClassDetail",
                DLURL.URL_ClassDetail, requestParams, getActivityKey());
    }

    @Override
    protected void reload() {
        // Reload does the same as a pull-to-refresh, starting again from page 1.
        OnRefresh();
    }

    public void initRecyclerView(View view, LayoutInflater mLayoutInflater) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                getActivity(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);    //布局方式
        recyclerAdapter = new DataAdapter(mLayoutInflater);
        mRecyclerView.setAdapter(recyclerAdapter);


        linear_no_info = view.findViewById(R.id.linear_no_info);
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume with no null check. mseek comes from the arguments and is
        // therefore present even after the system re-creates the fragment.
        OnRefresh();
    }

    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        page = 1;
        load_Data();
    }

    @Override
    protected void onloadMore() {
        super.onloadMore();
        page++;
        load_Data();
    }


    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    //接口返回页面更改

    String countSize;

    /**
     * Handles only responses whose method is "ClassDetail". It parses data into HomeListInfo and
     * updates the grid, the empty view, load-more and both headers from it.
     */
    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject
                    .getString("method");
            if ("ClassDetail".equals(method)) {
                //接口调用成功
                Gson gson = new Gson();
                HomeListInfo homeListInfo = gson
                        .fromJson(bodyjsonObject.getJSONObject("data")
                                .toString(), HomeListInfo.class);
                // The total is parsed once here, before any list change, and then drives the empty
                // view, the load-more cutoff and countSize.
                int count = Integer.parseInt(homeListInfo.getCount());

                if (page == 1) {
                    recyclerAdapter.getData().clear();
                }
                recyclerAdapter.addAll(homeListInfo.getList());


                // Unlike the list-size check, this uses the server total, so the empty view
                // appears only when the category reports zero videos.
                if (count == 0) {
                    linear_no_info.setVisibility(View.VISIBLE);
                } else {
                    linear_no_info.setVisibility(View.GONE);
                }
                countSize = "" + count;


                // With a total of 23, pages of 10 bring the list to 10, 20 and then 23, so only
                // the third response ends load-more.
                if (recyclerAdapter.getData().size() >= count) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();//已无更多数据
                }

                recyclerAdapter.notifyDataSetChanged();
                // getCount is the raw string, so the left header shows the bare total, and the
                // people header adds the "人参与" suffix to it.
                tv_left.setText(homeListInfo.getCount());
                tv_Count.setText(homeListInfo.getCount() + "人参与");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destoryObject() {
        recyclerAdapter = null;
    }

    /**
     * Keeps the videos for the grid in a list that notifyDataChanged clears and extends through
     * getData.
     */
    private class DataAdapter extends RecyclerView.Adapter {
        private ArrayList<HomeVideo> mDataList = new ArrayList<>();
        private LayoutInflater mLayoutInflater;

        public DataAdapter(LayoutInflater mLayoutInflater) {
            this.mLayoutInflater = mLayoutInflater;
        }

        /**
         * The insert notice starts at the old size, so new items follow the ones already shown,
         * and a full rebind follows it.
         */
        private void addAll(List<HomeVideo> list) {
            int lastIndex = this.mDataList.size();
            if (this.mDataList.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(
                    mLayoutInflater.inflate(R.layout.sample_item_card, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            GlideApp.with(getActivity()).load(mDataList.get(position).getCover_img()).into(viewHolder.imageview);
            viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String requestType = "";
                    // Detail type 1 sends request type "6", and any other type sends "7".
                    if (exerciseDetailType == 1) {
                        requestType = "6";
                    } else {
                        requestType = "7";
                    }
                    // The full list is stored under "doulongData" first. The category id,
                    // position, page and countSize then go to PlayHomeActivity as string extras.
                    MassageUtils.saveDataToLocate(getActivity(),
                            "doulongData", mDataList);
                    startActivity(new Intent(getActivity(), PlayHomeActivity.class).putExtra("pos", "" + position)
                            .putExtra("countSize", countSize).putExtra("requestType", requestType)
                            .putExtra("category_id", mseek.getCategory_id()).putExtra("page", "" + page));
                }
            });
            // An up_status of "0" picks home_heat, and any other value picks home_like_heat. The
            // number shown next to it is the up_num string.
            if (mDataList.get(position).getUp_status().equals("0")) {//点赞

                viewHolder.iv_head.setImageResource(R.mipmap.home_heat);
            } else {
                viewHolder.iv_head.setImageResource(R.mipmap.home_like_heat);
            }

            viewHolder.tv_text.setText(mDataList.get(position).getUp_num());
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public ArrayList<HomeVideo> getData() {
            return mDataList;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageview;
            private ImageView iv_head;
            private TextView tv_text;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_head = itemView.findViewById(R.id.iv_head);
                imageview = itemView.findViewById(R.id.iv_imageview);
                RecyclerView.LayoutParams RecyParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // The width is the screen width × 0.3306 and the height is the width / 0.5626. For
                // example, a 720-pixel screen gives a width of 238 and a height of 423.
                RecyParams.width = (int) ((MassageUtils.getSceenWidth()) * 0.3306);
                RecyParams.height = (int) (RecyParams.width / 0.5626f);
                itemView.setLayoutParams(RecyParams);
                tv_text = itemView.findViewById(R.id.tv_text);
            }

        }
    }

}
