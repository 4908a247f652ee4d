/*
 * Shows a paged, three-column grid of video covers, loading either the signed-in member's videos
 * (type 1) or the list at DLURL.URL_Collection (any other type). OnRefresh and onloadMore set page
 * and call load_Data, which posts a request tagged getCenterVideoList; notifyDataChanged parses
 * the reply into DataAdapter, updates the count label, empty view and no-more-data state, then
 * calculateScrollHeight reports how far the header may scroll. For type 1 the result count is
 * stored under "doulong", which setUserVisibleHint reads to show or hide the host activity's
 * selector. Build it through newInstance, which sets the layout, label, listener and item size
 * that this code reads.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseListFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DouLongDialog.DialogContext;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.main.PlayHomeActivity;
import com.solnetec.doulong.main.PlayMainActivity;
import com.solnetec.doulong.model.HomeListInfo;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.utils.DLInterface;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableHelper;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewSimpleFragment extends BaseListFragment implements ScrollableHelper.ScrollableContainer {
    private DataAdapter recyclerAdapter;
    private int lastPosition = 0;
    /**
     * Number of items asked for per page; notifyDataChanged stops load-more once the adapter holds
     * at least the server's total.
     */
    private int Pagesize = 10;
    /**
     * Server total from the last getCenterVideoList reply, passed on to PlayHomeActivity when a
     * cover is tapped.
     */
    private int countSize = 0;
    ScrollableLayout mscrollable;
    DLInterface.LoadHeightListener mloadListener;
    int page = 1;
    private TextView tv_text_size;
    /**
     * 1 selects the member's own videos with token and delete buttons; any other value selects the
     * collection list.
     */
    private int type;
    private LinearLayout linear_no_info;
    private String menberId = "";
    /**
     * Item cell size in pixels, fixed once in newInstance and applied to every ViewHolder.
     */
    private float soleWidth = 0;
    private float soleHeight = 0;
    /**
     * Largest header scroll offset last computed by calculateScrollHeight, clamped to the range 0
     * to the header height.
     */
    private int scrollMax = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible page drives the selector, so hidden pages in a pager do not toggle it.
        if (isVisibleToUser) {
            if (type == 1) {
                // The "doulong" flag is written by notifyDataChanged: "1" after a type-1 load with
                // zero videos, "2" otherwise. The selector is shown when nothing has been stored
                // yet or the last load was empty, and hidden when videos exist.
                String haveData = (String) MassageUtils.loadDataFromLocate(getActivity(), "doulong");
                if (haveData == null) {
                    if (getActivity()!=null){
                        if(getActivity()instanceof  MainActivity){
                            MainActivity mainActivity = (MainActivity) getActivity();
                            if(mainActivity!=null){
                                mainActivity.ShowSelect();
                            }
                        }else if(getActivity() instanceof PlayMainActivity){
                            PlayMainActivity mainActivity = (PlayMainActivity) getActivity();
                            if(mainActivity!=null){
                                mainActivity.ShowSelect();
                            }
                        }
                    }
                } else if (haveData != null && haveData.equals("1")) {
                    if (getActivity()!=null){
                        if(getActivity()instanceof  MainActivity){
                            MainActivity mainActivity = (MainActivity) getActivity();
                            if(mainActivity!=null){
                                mainActivity.ShowSelect();
                            }
                        }else if(getActivity() instanceof PlayMainActivity){
                            PlayMainActivity mainActivity = (PlayMainActivity) getActivity();
                            if(mainActivity!=null){
                                mainActivity.ShowSelect();
                            }
                        }
                    }
                } else {
                    if (getActivity()!=null){
                        if(getActivity()instanceof  MainActivity){
                            MainActivity mainActivity = (MainActivity) getActivity();
                            if(mainActivity!=null){
                                mainActivity.GoneSelect();
                            }
                        }else if(getActivity() instanceof PlayMainActivity){
                            PlayMainActivity mainActivity = (PlayMainActivity) getActivity();
                            if(mainActivity!=null){
                                mainActivity.GoneSelect();
                            }
                        }
                    }
                }
            } else {
                if (getActivity()!=null){
                    if(getActivity()instanceof  MainActivity){
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if(mainActivity!=null){
                            mainActivity.GoneSelect();
                        }
                    }else if(getActivity() instanceof PlayMainActivity){
                        PlayMainActivity mainActivity = (PlayMainActivity) getActivity();
                        if(mainActivity!=null){
                            mainActivity.GoneSelect();
                        }
                    }
                }
            }
        }
    }

    public static RecyclerViewSimpleFragment newInstance(ScrollableLayout mscrollablelayout, int type, TextView textView,
                                                         String menberId, DLInterface.LoadHeightListener loadHeightListener) {
        RecyclerViewSimpleFragment newFragment = new RecyclerViewSimpleFragment();
        newFragment.mscrollable = mscrollablelayout;
        newFragment.type = type;
        newFragment.tv_text_size = textView;
        Log.i("llc", "menberId       " + menberId);
        newFragment.menberId = menberId;
        Log.i("llc", "fragment.menberId       " + newFragment.menberId);
        // The cell takes 0.3306 of the screen width and a height of that width divided by 0.5626.
        // For example, a 1080-pixel screen gives 357.048 by 634.64, truncated to 357 by 634 in
        // ViewHolder.
        newFragment.soleWidth = MassageUtils.getSceenWidth() * 0.3306f;
        newFragment.soleHeight = newFragment.soleWidth / 0.5626f;
        newFragment.mloadListener = loadHeightListener;
        return newFragment;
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
     * Both branches use the same tag, so every reply reaches the getCenterVideoList case of
     * notifyDataChanged and the page rollback in handleErrorMessage.
     */
    public void load_Data() {
        if (type == 1) {
            // Type 1 needs the signed-in user's token; with no user, no request is sent and the
            // list stays as it is.
            if (LesvinAppApplication.getApplication().getUsers() != null) {
                RequestParams mRequestParams = new RequestParams();
                mRequestParams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
                // member_id is only sent when one was given, so an empty menberId leaves the
                // server to pick the member.
                if (!TextUtils.isEmpty(menberId)) {
                    mRequestParams.put("member_id", menberId);
                }
                mRequestParams.put("page", "" + page);
                mRequestParams.put("page_size", "" + Pagesize);
                client.postRequest("getCenterVideoList", DLURL.URL_GetVideoById, mRequestParams, getActivityKey());
            }
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("page", "" + page);
            requestParams.put("page_size", "" + Pagesize);
            if (!TextUtils.isEmpty(menberId)) {
                requestParams.put("member_id", menberId);
            }
            client.postRequest("getCenterVideoList", DLURL.URL_Collection, requestParams, getActivityKey());
        }
    }


    @Override
    protected void reload() {
        OnRefresh();
    }

    public void initRecyclerView(View view, LayoutInflater mLayoutInflater) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        recyclerAdapter = new DataAdapter(mLayoutInflater);
        mRecyclerView.setAdapter(recyclerAdapter);
        linear_no_info = (LinearLayout) view.findViewById(R.id.linear_no_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("llc", ">>>>>>>>  " + menberId);
        OnRefresh();

    }

    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        // Resetting to page 1 makes notifyDataChanged clear the adapter before adding, so a
        // refresh replaces the list instead of appending.
        page = 1;
        load_Data();
    }

    @Override
    protected void onloadMore() {
        super.onloadMore();
        // The page is raised before the request; handleErrorMessage lowers it again if the request
        // fails.
        page++;
        load_Data();
    }

    @Override
    public View getScrollableView() {
        // ScrollableLayout asks for this view to decide whether the grid or the header takes a
        // scroll gesture.
        return mRecyclerView;
    }


    @Override
    public int handleErrorMessage(Message msg) {
        // A failed load-more gives its page back, so the next pull asks for the same page again.
        if (page > 1 && "getCenterVideoList".equals(((JSONObject) msg.obj).optJSONObject("body").optString("method"))) {
            page--;
        }
        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if (method.equals("getCenterVideoList")) {
                Gson gson = new Gson();
                // Only an OtherCenterFragment parent has a loading indicator to hide.
                if (getParentFragment() != null) {
                    if (getParentFragment() instanceof OtherCenterFragment) {
                        ((OtherCenterFragment) getParentFragment()).isShowLoading(false);
                    }
                }
                HomeListInfo homeListInfo = gson.fromJson(bodyjsonObject.getJSONObject("data").toString(), HomeListInfo.class);
                // The total arrives as a string and is parsed here. It drives the label, the
                // "doulong" flag and the end-of-list check.
                int count = Integer.parseInt(homeListInfo.getCount());
                if (page == 1) {
                    recyclerAdapter.getData().clear();
                }
                recyclerAdapter.addAll(homeListInfo.getList());
                calculateScrollHeight();
                if (count == 0 && type == 1) {
                    MassageUtils.saveDataToLocate(getActivity(), "doulong", "1");
                } else {
                    if (type == 1) {
                        MassageUtils.saveDataToLocate(getActivity(), "doulong", "2");
                    }
                }
                tv_text_size.setText("" + count);
                countSize = count;
                // The empty view appears only when the first page comes back with no items; a
                // later empty page keeps the existing grid visible.
                if (page == 1 && recyclerAdapter.getData().size() == 0) {
                    linear_no_info.setVisibility(View.VISIBLE);
                    frame_root_list.setVisibility(View.GONE);

                } else {
                    linear_no_info.setVisibility(View.GONE);
                    frame_root_list.setVisibility(View.VISIBLE);
                }
                // For example, with count 25 and page size 10, pages of 10, 10 and 5 bring the
                // adapter to 25, and load-more is switched off.
                if (recyclerAdapter.getData().size() >= count) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                recyclerAdapter.notifyDataSetChanged();

            } else if (method.contains("DeleteVideo")) {
                // The tag has the form "DeleteVideo,<video id>", and the item with that id is
                // removed wherever it sits now.
                String videoId = method.split(",")[1];
                for (HomeVideo video : recyclerAdapter.getData()) {
                    if (video.getVideo_id().equals(videoId)) {
                        recyclerAdapter.getData().remove(video);
                        // Breaking right after removal is required, because continuing a for-each
                        // over the same ArrayList after removing from it would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                recyclerAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destoryObject() {
        // Notifying the adapter, calculateScrollHeight and the reply handlers all read
        // recyclerAdapter, so this must be the last call on the fragment.
        recyclerAdapter.getData().clear();
        recyclerAdapter = null;
    }

    /**
     * Holds the only copy of the displayed items; the fragment reaches them through getData and
     * changes them directly before calling notifyDataSetChanged.
     */
    private class DataAdapter extends RecyclerView.Adapter {
        private LayoutInflater mLayoutInflater;
        private ArrayList<HomeVideo> mDataList = new ArrayList<>();

        public DataAdapter(LayoutInflater layoutInflater) {
            mLayoutInflater = layoutInflater;
        }

        private void addAll(ArrayList<HomeVideo> datas) {
            int sizeBefore = mDataList.size();
            // The range notice is only sent when addAll changed the list; a full
            // notifyDataSetChanged follows in every case.
            if (mDataList.addAll(datas)) {
                notifyItemRangeInserted(sizeBefore, datas.size());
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
            Glide.with(getActivity()).asDrawable().load(mDataList.get(position).getCover_img()).into(viewHolder.imageview);
            // The list is saved under "doulongData" and the position, page, countSize and menberId
            // are passed as strings, so PlayHomeActivity can open at the tapped item and continue
            // paging. requestType is "2" for type 1 and "3" otherwise.
            viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String requestType = "";
                    if (type == 1) {
                        requestType = "2";
                    } else {
                        requestType = "3";
                    }
                    MassageUtils.saveDataToLocate(getActivity(), "doulongData", mDataList);
                    // An OtherCenterFragment parent is slid back to offset 0 before the new
                    // activity starts.
                    if (getParentFragment() != null) {
                        if (getParentFragment() instanceof OtherCenterFragment) {
                            ((OtherCenterFragment) getParentFragment()).slide(0);
                        }
                    }
                    startActivity(new Intent(getActivity(), PlayHomeActivity.class).putExtra("pos", position + "")
                            .putExtra("page", page + "").putExtra("countSize", countSize + "")
                            .putExtra("requestType", requestType).
                                    putExtra("menberId", menberId));
                }
            });
            //点赞
            if (mDataList.get(position).getUp_status().equals("0")) {
                viewHolder.iv_head.setImageResource(R.mipmap.home_heat);
            } else {
                viewHolder.iv_head.setImageResource(R.mipmap.home_like_heat);
            }

            final HomeVideo homeVideo = mDataList.get(position);
            viewHolder.tv_text.setText(homeVideo.getUp_num());

            //是否展示审核
            viewHolder.iv_image_examine.setVisibility(View.VISIBLE);
            // is_confirm "0" shows the pending badge, "2" the rejected badge, and any other value
            // hides the badge.
            if (homeVideo.getIs_confirm().equals("0")) {
                viewHolder.iv_image_examine.setImageResource(R.mipmap.iv_examine);
            } else if (homeVideo.getIs_confirm().equals("2")) {
                viewHolder.iv_image_examine.setImageResource(R.mipmap.iv_examine_reject);
            } else {
                viewHolder.iv_image_examine.setVisibility(View.GONE);
            }

            //删除
            if (type == 1 && homeVideo.getMember_id().equals("" + LesvinAppApplication.getApplication().getUsers().getMember_id())) {
                viewHolder.iv_image_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_image_delete.setVisibility(View.GONE);
            }
            viewHolder.iv_image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until the dialog's confirm button is pressed; cancel does
                    // nothing.
                    new DialogContext(getActivity(), "是否删除该视频?", new DialogContext.OnDialogClickListener() {
                        @Override
                        public void onDialogSureClick() {
                            RequestParams requestParams = new RequestParams();
                            requestParams.put("video_id", homeVideo.getVideo_id());
                            // The video id is carried in the tag so the response removes that row.
                            client.postRequest("DeleteVideo," + homeVideo.getVideo_id(), DLURL.URL_CenterDelete, requestParams, getActivityKey());
                        }

                        @Override
                        public void onDialogCancleClick() {

                        }
                    }, true, true, "取消");
                }
            });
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
            private ImageView iv_image_delete;
            private TextView tv_text;

            public ViewHolder(View itemView) {
                super(itemView);
                imageview = itemView.findViewById(R.id.iv_imageview);
                iv_head = itemView.findViewById(R.id.iv_head);
                iv_image_examine = itemView.findViewById(R.id.iv_image_examine);
                // The cast works because onCreateViewHolder inflates with the RecyclerView as
                // parent, which gives the item RecyclerView.LayoutParams. Width and height are
                // truncated to whole pixels.
                RecyclerView.LayoutParams RecyParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                RecyParams.width = (int) soleWidth;
                RecyParams.height = (int) soleHeight;
                itemView.setLayoutParams(RecyParams);
                tv_text = itemView.findViewById(R.id.tv_text);
                iv_image_delete = itemView.findViewById(R.id.iv_image_delete);
            }

            private ImageView iv_head;
            private ImageView iv_image_examine;
        }
    }

    /**
     * Content height is rows times soleHeight, where rows is itemCount divided by 3, rounded up.
     * Visible height is screen height minus header height, 95 dp and the status bar. The
     * difference is clamped to 0 through header height and sent to the listener. For example, 7
     * items make 3 rows of 634.64, which is 1903.9. With a 1920 screen, a 600 header, 285 pixels
     * for 95 dp and a 72 status bar, the visible height is 963. That gives 940, which is clamped
     * to 600.
     */
    public void calculateScrollHeight() {
        if (recyclerAdapter.getItemCount() % 3 == 0) {
            scrollMax = (int) ((recyclerAdapter.getItemCount() / 3) * soleHeight - ((MassageUtils.getSceenHeight() - mscrollable.getHeadHeight() - MassageUtils.dip2px(95) - getStatusBarHeight())));
        } else {
            scrollMax = (int) ((recyclerAdapter.getItemCount() / 3 + 1) * soleHeight - ((MassageUtils.getSceenHeight() - mscrollable.getHeadHeight() - MassageUtils.dip2px(95) - getStatusBarHeight())));
        }
        // When the grid fits on screen, the header needs no scroll at all.
        if (scrollMax < 0) {
            scrollMax = 0;
        }
        if (scrollMax > mscrollable.getHeadHeight()) {
            scrollMax = mscrollable.getHeadHeight();
        }
        if (mloadListener != null) {
            mloadListener.scrollListener(scrollMax);
        }

    }

    /**
     * Returns the value from the last calculateScrollHeight call, which is 0 before any data
     * arrives.
     */
    public int getScrollMax() {
        return scrollMax;
    }
}
