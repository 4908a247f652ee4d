/*
 * Shows a three-column grid of videos for one challenge, loads it page by page through the
 * ChallengeDetail request, and updates header views that belong to the host. newInstance puts the
 * scrollable layout, challenge, detail type and three header TextViews straight into fields, so
 * only an instance built that way has them. onResume and pull-to-refresh reset page to 1 and call
 * load_Data, and load-more increments page first. The response reaches notifyDataChanged, which
 * replaces the list on page 1 and appends otherwise, then ends load-more once the list reaches the
 * server's count. Tapping a cover saves the current list locally and opens PlayHomeActivity.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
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
import com.solnetec.doulong.model.Challenge;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.model.SpecialChallengeDetail;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableHelper;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewSpecialChanngleDetailFragment extends BaseListFragment  implements
        ScrollableHelper.ScrollableContainer {
    ScrollableLayout mscrollable;
    private DataAdapter recyclerAdapter;
    private int type;
    Challenge mchallenge;
    private TextView tv_people_num, tv_gz,tv_LeftNum;
    private int exerciseDetailType;
    private LinearLayout linear_no_info;
    private int lastPosition = 0;
    private int Pagesize = 20;

    public RecyclerViewSpecialChanngleDetailFragment(){}
    /**
     * Nothing goes into the arguments Bundle. A copy the system re-creates through the empty
     * constructor therefore has a null challenge and null header views, and onResume skips loading
     * for it.
     */
    public static RecyclerViewSpecialChanngleDetailFragment newInstance(
            ScrollableLayout mscrollablelayout, int type, Challenge mchallenge
            ,int exerciseDetailType,TextView tvNum,TextView  tv_leftNum,TextView  tv_gz) {
        RecyclerViewSpecialChanngleDetailFragment fragment = new RecyclerViewSpecialChanngleDetailFragment();
        fragment.mscrollable = mscrollablelayout;
        fragment.type = type;
        fragment.mchallenge=mchallenge;
        fragment.exerciseDetailType=exerciseDetailType;
        fragment.tv_people_num=tvNum;
        fragment.tv_LeftNum=tv_leftNum;
        fragment.tv_gz=tv_gz;
        return fragment;
    }


    @Override
    protected void setContextView() {
        activity_LayoutId = R.layout.fragment_common_recycler;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);
        initRecyclerView(mview, inflater);
    }

    /**
     * This is the 1-based page shared by load_Data, the refresh and load-more handlers, and
     * notifyDataChanged. notifyDataChanged treats page 1 as "replace the list" and any later page
     * as "append".
     */
    int page = 1;

    /**
     * Every value is sent as a string and page_size is fixed at 10. The "ChallengeDetail" tag is
     * the method name that notifyDataChanged matches to pick out this response.
     */
    public void load_Data() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("challenge_id", mchallenge.getChallenge_id());
        requestParams.put("type", "" + exerciseDetailType);
        requestParams.put("page", "" + page);
        requestParams.put("page_size", "" + 10);
        client.postRequest("ChallengeDetail",
                DLURL.URL_challengeDetail, requestParams, getActivityKey());
    }

    /**
     * This is left empty, so new data arrives only through onResume, pull-to-refresh and
     * load-more.
     */
    @Override
    protected void reload() {
    }


    /**
     * Sets up a vertical grid of three columns. The empty-state view is looked up in this
     * fragment's own layout, not in the host's.
     */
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
    public void onResume(){
        super.onResume();
        // mchallenge is set only by newInstance, and load_Data needs its id.
        if(mchallenge!=null){
            OnRefresh();
        }
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }


    //接口返回页面更改
    String countSize = "";

    /**
     * Besides filling the grid, this keeps countSize, the server total as a string, for the extras
     * sent on a tap.
     */
    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject
                    .getString("method");
            if ("ChallengeDetail".equals(method)) {
                //接口调用成功
                Gson gson = new Gson();
                SpecialChallengeDetail mspecialChallengeDetail = gson
                        .fromJson(bodyjsonObject.getJSONObject("data")
                                .toString(), SpecialChallengeDetail.class);
                List<HomeVideo> mspecialVideos = mspecialChallengeDetail
                        .getVideos();
                // A first-page response replaces the old list, so a refresh does not duplicate
                // entries.
                if (page == 1) {
                    recyclerAdapter.getData().clear();
                }
                recyclerAdapter.addAll(mspecialVideos);


                // The empty view depends on the accumulated list size, so a later page that
                // returns nothing leaves it hidden.
                if (recyclerAdapter.getData().size() > 0) {
                    linear_no_info.setVisibility(View.GONE);
                } else {
                    linear_no_info.setVisibility(View.VISIBLE);
                }

                recyclerAdapter.notifyDataSetChanged();

                countSize = "" + mspecialChallengeDetail.getCount();//源数据条数


                tv_people_num.setText(mspecialChallengeDetail.getCount() + "人参与");
                tv_LeftNum.setText(mspecialChallengeDetail.getCount() );
                // With a count of 25 and 10 per page, the list holds 10, then 20, then 25. Only
                // the third response meets the count and ends load-more.
                if (recyclerAdapter.getData().size() >= Integer.parseInt(countSize)) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();//已无更多数据
                }

                // getIs_follow values "1" and "2" hide tv_gz, and any other value shows it.
                if (mspecialChallengeDetail.getIs_follow().equals("1")
                        ||mspecialChallengeDetail.getIs_follow().equals("2") ) {
                    tv_gz.setVisibility(View.GONE);
                } else {
                    tv_gz.setVisibility(View.VISIBLE);
                }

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
     * Holds the HomeVideo list for the grid. The fragment mutates that list directly through
     * getData.
     */
    private class DataAdapter extends RecyclerView.Adapter {
        private ArrayList<HomeVideo> mDataList = new ArrayList<>();
        private LayoutInflater mLayoutInflater;

        public DataAdapter(LayoutInflater mLayoutInflater) {
            this.mLayoutInflater = mLayoutInflater;
        }

        /**
         * Records the old size first so the inserted range starts right after the existing items,
         * then also asks for a full rebind.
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
            return new ViewHolder(mLayoutInflater.inflate(R.layout.sample_item_card, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            GlideApp.with(getActivity()).load(mDataList.get(position).getCover_img()).into(viewHolder.imageview);
            viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Detail type 1 sends request type "4", and any other type sends "5".
                    String requestType = "";
                    if (exerciseDetailType == 1) {
                        requestType = "4";
                    } else {
                        requestType = "5";
                    }
                    // The whole current list is saved under "doulongData" before launch. The
                    // position, page and countSize extras are passed as strings next to the
                    // challenge id.
                    MassageUtils.saveDataToLocate(getActivity(),
                            "doulongData", mDataList);
                    startActivity(new Intent(getActivity(), PlayHomeActivity.class).putExtra("pos", "" + position).putExtra("page", "" + page)
                            .putExtra("countSize", countSize).putExtra("requestType", requestType)
                            .putExtra("challenge_id", mchallenge.getChallenge_id())
                    );
                }
            });

            // An up_status of "0" shows home_heat, and any other value shows home_like_heat.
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

        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageview;
            private ImageView iv_head;
            private TextView tv_text;

            public ViewHolder(View itemView) {
                super(itemView);
                imageview = itemView.findViewById(R.id.iv_imageview);
                iv_head = itemView.findViewById(R.id.iv_head);
                RecyclerView.LayoutParams RecyParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // The card is sized from the screen width. With a 1080-pixel width, 1080 × 0.3306
                // gives 357, and 357 / 0.5626 truncates to 634.
                RecyParams.width = (int) ((MassageUtils.getSceenWidth()) * 0.3306);
                RecyParams.height = (int) (RecyParams.width / 0.5626f);
                itemView.setLayoutParams(RecyParams);
                tv_text = itemView.findViewById(R.id.tv_text);

            }

        }

        /**
         * Returns the live list, not a copy, so clearing it in notifyDataChanged empties the
         * adapter's data.
         */
        public ArrayList<HomeVideo> getData() {
            return mDataList;
        }


    }
}
