/*
 * Shows a paged three-column grid of videos for one music id and keeps a host screen's count
 * labels in step with it. Refresh, resume and retry reset to page 1, and load-more advances the
 * page. Each then posts a "VideoByMusic" request, and the reply comes back through
 * notifyDataChanged. That method clears or appends the adapter's list depending on the current
 * page and updates the empty view and the count labels. Tapping a cover saves the loaded list and
 * opens PlayHomeActivity at that position.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.solnetec.doulong.model.ConfigureMusic;
import com.solnetec.doulong.model.HomeListInfo;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableHelper;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScrollableContainer so the host ScrollableLayout is handed mRecyclerView through
 * getScrollableView.
 */
public class RecyclerViewSpecialMusicDetailFragment extends BaseListFragment implements ScrollableHelper.ScrollableContainer {

    private LinearLayout linear_no_info;
    ConfigureMusic mconfigure;
    private TextView tv_people_num, tv_LeftNum, tv_gz;
    private int type;
    private DataAdapter recyclerAdapter;
    ScrollableLayout mscrollable;
    private int exerciseDetailType;//1（专项歌曲详情），2（热门乐库详情),
    private int lastPosition = 0;
    private int Pagesize = 10;

    /**
     * The layout and label views belong to the hosting screen. notifyDataChanged later writes the
     * total count into tvNum and tv_leftNum.
     */
    public static RecyclerViewSpecialMusicDetailFragment newInstance(ScrollableLayout mscrollablelayout, int type, ConfigureMusic mconfigure, int exerciseDetailType, TextView tvNum, TextView tv_leftNum, TextView tv_gz) {
        RecyclerViewSpecialMusicDetailFragment fragment = new RecyclerViewSpecialMusicDetailFragment();
        fragment.mscrollable = mscrollablelayout;
        fragment.type = type;
        fragment.mconfigure = mconfigure;
        fragment.exerciseDetailType = exerciseDetailType;
        fragment.tv_people_num = tvNum;
        fragment.tv_LeftNum = tv_leftNum;
        fragment.tv_gz = tv_gz;
        return fragment;
    }

    @Override
    protected void setContextView() {
        activity_LayoutId = R.layout.fragment_music_recycler;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);
        initRecyclerView(mview, inflater);
    }

    /**
     * This is the page of the most recent request. notifyDataChanged reads it to decide between
     * replacing and appending, and item clicks pass it on.
     */
    int page = 1;

    /**
     * The reply is matched by the "VideoByMusic" tag in notifyDataChanged. page_size is sent as a
     * literal 10, so page 3 asks for the third block of ten.
     */
    public void load_Data() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("music_id", mconfigure.getMusic_id());
        requestParams.put("is_confirm", "1");
        requestParams.put("type", "" + exerciseDetailType); //"1（专项歌曲详情），2（热门乐库详情),"
        requestParams.put("page", "" + page);
        requestParams.put("page_size", "10");
        client.postRequest("VideoByMusic", DLURL.URL_VideoByMusic, requestParams, getActivityKey());
    }

    @Override
    protected void reload() {
        // A retry starts over from page 1, the same as a pull-to-refresh.
        OnRefresh();
    }

    public void initRecyclerView(View view, LayoutInflater mLayoutInflater) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        recyclerAdapter = new DataAdapter(mLayoutInflater);
        mRecyclerView.setAdapter(recyclerAdapter);
        linear_no_info = (LinearLayout) view.findViewById(R.id.linear_no_info);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment, such as coming back from the player, reloads page 1 and
        // replaces the list.
        OnRefresh();
    }

    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        // page must be reset before the request, because the reply clears the list only when page
        // is 1.
        page = 1;
        load_Data();
    }

    @Override
    protected void onloadMore() {
        super.onloadMore();
        page = page + 1;
        load_Data();
    }


    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }


    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if ("VideoByMusic".equals(method)) {
                Gson gson = new Gson();
                HomeListInfo homeListInfo = gson.fromJson(bodyjsonObject.getJSONObject("data").toString(), HomeListInfo.class);// JSON字符串变成类
                // Kept as a string so it can be passed to the player as an extra.
                countSize = "" + homeListInfo.getCount();
                List<HomeVideo> mspecialVideos = homeListInfo.getList();
                if (page == 1) {
                    recyclerAdapter.getData().clear();
                }
                recyclerAdapter.addAll(mspecialVideos);
                // getCount must parse as an integer, because only JSONException is caught here.
                // Example: with a count of "25", pages of 10, 10 and 5 bring the list to 25, and
                // load-more is closed.
                if (recyclerAdapter.getData().size() >= Integer.parseInt(homeListInfo.getCount())) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                // A total of zero shows the empty view, and any other total hides it again after
                // an earlier empty result.
                if (Integer.parseInt(homeListInfo.getCount()) == 0) {
                    linear_no_info.setVisibility(View.VISIBLE);
                } else {
                    linear_no_info.setVisibility(View.GONE);
                }
                recyclerAdapter.notifyDataSetChanged();
                // Both labels show the server's total, not the number of items loaded so far.
                tv_people_num.setText(homeListInfo.getCount() + "人参与");
                tv_LeftNum.setText(homeListInfo.getCount());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void destoryObject() {
        recyclerAdapter = null;
    }

    private String countSize = "";

    private class DataAdapter extends RecyclerView.Adapter {
        private LayoutInflater mLayoutInflater;
        private ArrayList<HomeVideo> mDataList = new ArrayList<>();

        public DataAdapter(LayoutInflater layoutInflater) {
            mLayoutInflater = layoutInflater;
        }

        /**
         * getList must not be null, because ArrayList.addAll throws on null. lastIndex is the old
         * size, so the new items are reported at the end of the list.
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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Positions index straight into mDataList, which is the list the adapter reports as
            // its size.
            GlideApp.with(getActivity()).load(mDataList.get(position).getCover_img()).into(viewHolder.imageview);
            viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String requestType;
                    // Detail type 1 maps to request type "8", and any other value maps to "9".
                    if (exerciseDetailType == 1){// 1（专项歌曲详情）
                        requestType = "8"; //8. 专项歌曲详情
                    }else {// 2（热门乐库详情）
                        requestType = "9"; //9.热门音乐详情
                    }
                    // The whole loaded list is stored under "doulongData" before the player
                    // starts, alongside the position and page extras.
                    MassageUtils.saveDataToLocate(getActivity(), "doulongData", mDataList);

                    startActivity(new Intent(getActivity(), PlayHomeActivity.class)
                            .putExtra("pos", "" + position)
                            .putExtra("countSize", countSize)
                            .putExtra("requestType", requestType)
                            .putExtra("music_id", mconfigure.getMusic_id())
                            .putExtra("page", page + ""));
                }
            });
            // getUp_status must not be null. "0" shows the plain heat icon, and any other value
            // shows the liked one.
            if (mDataList.get(position).getUp_status().equals("0")) {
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
            private ImageView imageview, iv_head;
            private TextView tv_text;

            public ViewHolder(View itemView) {
                super(itemView);
                imageview = itemView.findViewById(R.id.iv_imageview);
                iv_head = itemView.findViewById(R.id.iv_head);
                // The inflater was given the parent, so the item already has
                // RecyclerView.LayoutParams to cast. On a 1080-pixel-wide screen, the width is
                // (int)(0.3306×1080) = 357 and the height is (int)(357/0.5626) = 634.
                RecyclerView.LayoutParams RecyParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                RecyParams.width = (int) (0.3306 * MassageUtils.getSceenWidth());
                RecyParams.height = (int) (RecyParams.width / 0.5626f);
                itemView.setLayoutParams(RecyParams);
                tv_text = itemView.findViewById(R.id.tv_text);
            }
        }
    }

}
