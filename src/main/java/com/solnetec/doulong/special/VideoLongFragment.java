/*
 * Lists the long videos of one category in a RecyclerView, ten per request, and each row is an
 * embedded video player. newInstance sets the catalog, requestData posts a list request for the
 * current page, OnRefresh resets the page to 1 and onloadMore advances it. notifyDataChanged
 * handles only responses whose body.method is LongVideoList. It replaces or appends rows, toggles
 * the empty view, and stops load-more once every item has been loaded. Playback is stopped when
 * the page is hidden or paused, and an empty page refreshes itself when it becomes visible or
 * resumes.
 */
package com.solnetec.doulong.special;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.solnetec.doulong.Base.BaseListFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DYGlide.GlideApp;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.LongVideo;
import com.solnetec.doulong.model.LongVideoCatalog;
import com.solnetec.doulong.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 长视频
 */
public class VideoLongFragment extends BaseListFragment {
    /**
     * Set only by newInstance; while it is null, requestData sends nothing.
     */
    private LongVideoCatalog longVideoCatalog;
    DataAdapter mDataAdapter;
    LinearLayout linear_no_info;

    //newInstance构造方法传入参数
    public static VideoLongFragment newInstance(LongVideoCatalog longVideoCatalog) {
        VideoLongFragment fragment = new VideoLongFragment();
        fragment.longVideoCatalog = longVideoCatalog;
        return fragment;
    }


    @Override
    protected void setContextView() {
        progressViewIshow = false;
        activity_LayoutId = R.layout.video_long_lay;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);
        showFullProgressView(inflater);
        mDataAdapter = new DataAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mDataAdapter);
        linear_no_info = (LinearLayout) mview.findViewById(R.id.linear_no_info);

    }

    /**
     * The 1-based page for the next request; notifyDataChanged reads it to choose between
     * replacing and appending rows.
     */
    int page = 1;
    /**
     * Total item count taken from the last response's data.count, kept as a string and parsed only
     * when compared.
     */
    String countSize = "0";

    /**
     * 分类
     */
    public void requestData() {
        if (longVideoCatalog != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("category_id", longVideoCatalog.getCategory_id());
            // The page number is sent as a string, with a fixed size of 10 items and an empty
            // title filter.
            requestParams.put("page", "" + page);
            requestParams.put("page_size", "10");
            requestParams.put("title", "");
            client.postRequest("LongVideoList", DLURL.URL_LongVideoList, requestParams, this.getActivityKey());


        }
    }


    /**
     * 可见且无数据时刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when visible and nothing is loaded, so coming back to a filled list does
        // not refetch it.
        if (getUserVisibleHint() && mDataAdapter.getData().size() == 0) {
            OnRefresh();
        }
    }


    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        page = 1;
        requestData();
    }

    @Override
    protected void onloadMore() {
        super.onloadMore();
        // page is incremented before the request, so when the response arrives notifyDataChanged
        // sees a page above 1 and appends.
        page += 1;
        requestData();
    }


    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            // Responses for any other method are ignored.
            if (bodyjsonObject.getString("method").equals("LongVideoList")) {
                JSONObject dataObj = bodyjsonObject.getJSONObject("data");
                ArrayList<LongVideo> subjects = MassageUtils.jsonToArrayList(dataObj.getJSONArray("list").toString(), LongVideo.class);
                // A page-1 response replaces the list and later pages append; for example, after a
                // refresh the old rows are dropped before the new ten are added.
                if (page == 1) {//重置
                    mDataAdapter.getData().clear();
                    mDataAdapter.notifyDataSetChanged();
                }
                mDataAdapter.addAll(subjects);

                countSize = dataObj.getString("count");
                // The empty view appears only when the first page returns nothing; an empty later
                // page keeps the list visible.
                if (mDataAdapter.getData().size() == 0 && page == 1) {//重置
                    linear_no_info.setVisibility(View.VISIBLE);
                    frame_root_list.setVisibility(View.GONE);
                } else {
                    frame_root_list.setVisibility(View.VISIBLE);
                    linear_no_info.setVisibility(View.GONE);
                }
                // With count "23", three pages give 10+10+3 = 23 rows, and 23 ≥ 23 disables
                // load-more.
                if (mDataAdapter.getData().size() >= Integer.parseInt(countSize)) {
                    this.mRefreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                }
                mDataAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class DataAdapter extends RecyclerView.Adapter<DataAdapter.MyViewHolder> {
        ArrayList<LongVideo> mDataList = new ArrayList<>();
        private Context context;

        public DataAdapter(Context context) {
            this.context = context;
        }

        private void addAll(List<LongVideo> list) {
            // The start index of the new rows; with 10 rows already present, adding 10 more
            // notifies positions 10 to 19.
            int lastIndex = mDataList.size();
            // Collection.addAll returns false for an empty list, so no range insertion is reported
            // then.
            if (mDataList.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
            notifyDataSetChanged();
        }

        @Override
        public void onViewRecycled(MyViewHolder holder) {
            super.onViewRecycled(holder);
        }

        public ArrayList<LongVideo> getData() {
            return mDataList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_videoview, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The player is set up in list-window mode with the item's play link and title, and
            // Glide loads the cover image into its thumbnail.
            holder.jzVideoPlayer.setUp(mDataList.get(position).getPlay_link(), JZVideoPlayer.SCREEN_WINDOW_LIST, mDataList.get(position).getTitle());
            GlideApp.with(holder.jzVideoPlayer.getContext()).asDrawable().load(mDataList.get(position).getCover_img()).into(holder.jzVideoPlayer.thumbImageView);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            JZVideoPlayerStandard jzVideoPlayer;

            public MyViewHolder(View itemView) {
                super(itemView);
                jzVideoPlayer = (JZVideoPlayerStandard) itemView.findViewById(R.id.videoplayer);
                //按屏幕宽度设置播放器宽高(16:9)
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) jzVideoPlayer.getLayoutParams();
                layoutParams.width = MassageUtils.getSceenWidth();
                // The player is sized to 16:9 of the screen width; with integer division a width
                // of 1080 gives 1080*9/16 = 607.
                layoutParams.height = layoutParams.width * 9 / 16;
                jzVideoPlayer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    public void destoryObject() {
        // Teardown runs only when an adapter exists, and it also drops the RecyclerView reference.
        if (mDataAdapter != null) {
            mDataAdapter.getData().clear();
            mDataAdapter = null;
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不可见时停止正在播放或准备中的视频
        if (!isVisibleToUser && JZVideoPlayerManager.getCurrentJzvd() != null && (JZVideoPlayerManager.getCurrentJzvd().currentState == JZVideoPlayer.CURRENT_STATE_PLAYING ||
                JZVideoPlayerManager.getCurrentJzvd().currentState == JZVideoPlayer.CURRENT_STATE_PREPARING)) {
            // Reached only when the page is hidden and the current player is playing or preparing;
            // the player is reset to normal and all media is released.
            JZVideoPlayerManager.getCurrentJzvd().setState(JZVideoPlayer.CURRENT_STATE_NORMAL);
            JZMediaManager.instance().releaseMediaPlayer();
            JZVideoPlayerManager.getCurrentJzvd();
            JZVideoPlayer.releaseAllVideos();
        }
        // contentView is null until the view has been created; when the page becomes visible with
        // no rows, the refresh layout starts a refresh.
        if (contentView != null && isVisibleToUser && mDataAdapter.getData().size() == 0) {
            mRefreshLayout.autoRefresh();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Unlike the visibility check, onPause releases the media player and all videos whatever
        // the player state.
        JZMediaManager.instance().releaseMediaPlayer();
        JZVideoPlayerManager.getCurrentJzvd();
        JZVideoPlayer.releaseAllVideos();
    }
}
