/*
 * Shows a paged list of the members one member follows (type 1) or of that member's fans (any
 * other type), and lets the viewer follow or unfollow from each row. initView reads type and
 * memberId from the intent extras and installs the adapter. Refresh and load-more set page and
 * call requestData, which posts one request tagged "follow_list". notifyDataChanged parses the
 * reply into a FollowModel and fills DataAdapter, whose rows post follow or unfollow requests
 * tagged with their own position. Replies are told apart by the body's method string, which is
 * compared with the tags that requestData and the row click handlers pass to postRequest.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseListActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.Follow;
import com.solnetec.doulong.model.FollowModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowListActivity extends BaseListActivity {

    /**
     * 1 selects the following list and its texts; any other value selects the fans list. It also
     * decides which Follow field names the member in each row.
     */
    private int type;
    private TextView tv_text;

    public FollowListActivity() {
        // The layout id is assigned at construction, so it is already set when any base-class
        // lifecycle code runs.
        activity_LayoutId = R.layout.fllowlist_lay;
    }

    private DataAdapter mDataAdapter = null;
    /**
     * One-based page number sent with each request; 1 also tells notifyDataChanged to replace the
     * rows instead of appending to them.
     */
    private int page = 1;
    private int pageSize = 20;
    private String countSize = "";
    private String memberId = "";
    private int wtype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The type extra picks both the empty-state text and the title. A missing extra reads as 0
        // and takes the fans branch.
        type = getIntent().getExtras().getInt("type");
        tv_text = (TextView) findViewById(R.id.tv_text);
        if (type == 1) {
            tv_text.setText("暂时还没有关注噢~");
            txt_top_title.setText("我的关注");
            if (wtype == 1) {
                txt_top_title.setText("关注");
            }
        } else {
            tv_text.setText("暂时还没有粉丝噢~");
            txt_top_title.setText("我的粉丝");
            if (wtype == 1) {
                txt_top_title.setText("粉丝");
            }
        }

        memberId = getIntent().getExtras().getString("memberId");

        // With no memberId extra, or an empty one, the list is for the signed-in user, whose id
        // comes from the application's user object.
        if (TextUtils.isEmpty(memberId)) {
            memberId = "" + LesvinAppApplication.getApplication().getUsers().getMember_id();
        }

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mDataAdapter = new DataAdapter(inflater);
        mRecyclerView.setAdapter(mDataAdapter);
        // No request is sent here directly; the first page is loaded through the refresh that the
        // layout starts.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onloadMore() {
        super.onloadMore();
        // page advances before the request, so the reply handler sees the page that is being
        // loaded.
        page++;
        requestData();
    }

    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        page = 1;
        requestData();
    }

    @Override
    protected void reload() {

    }

    /**
     * Both branches send the same member_id, page and page_size, and only the URL differs. Both
     * use the tag "follow_list", so one parse path handles both following and fans replies.
     */
    public void requestData() {
        if (type == 1) {
            RequestParams request = new RequestParams();
            request.put("member_id", "" + memberId);
            request.put("page", "" + page);
            request.put("page_size", "" + pageSize);
            client.postRequest("follow_list", DLURL.URL_follow_list, request,
                    getActivityKey());
        } else {
            RequestParams request = new RequestParams();
            request.put("member_id", "" + memberId);
            request.put("page", "" + page);
            request.put("page_size", "" + pageSize);
            client.postRequest("follow_list", DLURL.URL_fans_list, request, getActivityKey());
        }

    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if (method.equals("follow_list")) {
                Gson mgson = new Gson();
                JSONObject dataObject = bodyjsonObject.getJSONObject("data");
                FollowModel followModel = mgson.fromJson(dataObject.toString(), FollowModel.class);
                // count is the server's total, not the size of this page. With pageSize 20 and
                // count 45, the list holds 20, then 40, then 45 rows after pages 1 to 3, and only
                // the third reply reaches the no-more-data call below.
                int count = Integer.parseInt(followModel.getCount());
                // A first-page reply replaces the rows; later pages append to them.
                if (page == 1) {
                    mDataAdapter.getData().clear();
                }
                mDataAdapter.addAll(followModel.getList());
                countSize = "" + count;
                // The empty-state text shows only when the first page brings no rows at all.
                if (page == 1 && mDataAdapter.getData().size() == 0) {
                    tv_text.setVisibility(View.VISIBLE);
                } else {
                    tv_text.setVisibility(View.GONE);
                }
                if (mDataAdapter.getData().size() >= count) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }

                mDataAdapter.notifyDataSetChanged();
            } else if (method.contains("Follow_GZ")) {
                // The row position travels in the tag: "Follow_GZ,3" splits to "3", so row 3 takes
                // the new is_follow and is re-bound with its new button.
                int pos = Integer.parseInt(method.split(",")[1]);
                String is_follow = bodyjsonObject.getJSONObject("data").getString("is_follow");
                mDataAdapter.getData().get(pos).setIs_follow(is_follow);
                mDataAdapter.notifyDataSetChanged();
            } else if (method.contains("UnFollow")) {
                int pos = Integer.parseInt(method.split(",")[1]);
                String is_follow = bodyjsonObject.getJSONObject("data").getString("is_follow");
                mDataAdapter.getData().get(pos).setIs_follow(is_follow);
                mDataAdapter.notifyDataSetChanged();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //适配器
    private class DataAdapter extends RecyclerView.Adapter {
        /**
         * Rows in display order; the activity clears and reads this list directly through getData.
         */
        private ArrayList<Follow> mDataList = new ArrayList<>();
        private LayoutInflater mLayoutInflater;

        public DataAdapter(LayoutInflater mLayoutInflater) {
            this.mLayoutInflater = mLayoutInflater;
        }

        /**
         * Appends a page after the existing rows, so rows already on screen keep their positions.
         */
        private void addAll(List<Follow> list) {
            int lastIndex = this.mDataList.size();
            if (this.mDataList.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
            notifyDataSetChanged();
        }

        public ArrayList<Follow> getData() {
            return mDataList;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.follow_item_lay, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ViewHolder viewHolder = (ViewHolder) holder;

            final Follow mfollow = mDataList.get(position);

            Glide.with(FollowListActivity.this).load(mfollow.getHeadimg()).into(viewHolder.iv_circle_image);
            // The member opened depends on the list: the row's other field for type 1, its
            // member_id for type 2. Any other type passes an empty id.
            viewHolder.iv_circle_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String memner_id = "";
                    if (type == 1) {   //其他人详情界面
                        memner_id = mfollow.getOther();
                    } else if (type == 2) {
                        memner_id = mfollow.getMember_id();
                    }
                    startActivity(new Intent(FollowListActivity.this, OtherCenterActivity.class).putExtra("Member_id", memner_id));
                }
            });

            if (TextUtils.isEmpty(mfollow.getSignature())) {
                viewHolder.tv_context.setText("暂时没有签名~");
            } else {
                viewHolder.tv_context.setText(mfollow.getSignature());
            }
            // Views are recycled, so visibility is reset to visible on each bind; only the "2"
            // branch hides the button again.
            viewHolder.tv_gz.setVisibility(View.VISIBLE);
            viewHolder.tv_text_name.setText(mfollow.getNickname());
            // is_follow codes: "3" and "1" show a button that sends an unfollow, "0" shows one
            // that sends a follow, and "2" hides the button. All of these requests go to the same
            // URL; only the tag differs.
            if (mfollow.getIs_follow().equals("3")) {
                viewHolder.tv_gz.setText("相互关注");
                viewHolder.tv_gz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams requestParams = new RequestParams();
                        // The member acted on is the row's other field in the following list and
                        // its member_id in the fans list.
                        if (type == 1) {
                            requestParams.put("other", mfollow.getOther());
                        } else {
                            requestParams.put("other", mfollow.getMember_id());
                        }
                        // position is the index at bind time, carried in the tag so the reply can
                        // find the row.
                        client.postRequest("UnFollow," + position, DLURL.URL_Follow, requestParams, getActivityKey());
                    }
                });
            } else if (mfollow.getIs_follow().equals("0")) {
                viewHolder.tv_gz.setText("关注");
                viewHolder.tv_gz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams requestParams = new RequestParams();
                        if (type == 1) {
                            requestParams.put("other", mfollow.getOther());
                        } else {
                            requestParams.put("other", mfollow.getMember_id());
                        }
                        client.postRequest("Follow_GZ," + position, DLURL.URL_Follow, requestParams, getActivityKey());
                    }
                });
            } else if (mfollow.getIs_follow().equals("2")) {
                viewHolder.tv_gz.setVisibility(View.INVISIBLE);
                // Clearing the listener also drops any handler left from an earlier row bound to
                // this recycled view.
                viewHolder.tv_gz.setOnClickListener(null);
            } else if (mfollow.getIs_follow().equals("1")) {
                viewHolder.tv_gz.setText("已关注");
                viewHolder.tv_gz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams requestParams = new RequestParams();
                        if (type == 1) {
                            requestParams.put("other", mfollow.getOther());
                        } else {
                            requestParams.put("other", mfollow.getMember_id());
                        }
                        client.postRequest("UnFollow," + position, DLURL.URL_Follow, requestParams, getActivityKey());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Holds the four row views, looked up once per inflated row so that binding does no
         * lookups.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_circle_image;
            private TextView tv_text_name;
            private TextView tv_context;
            private TextView tv_gz;


            public ViewHolder(View itemView) {
                super(itemView);
                iv_circle_image = (ImageView) itemView.findViewById(R.id.iv_circle_image);
                tv_text_name = (TextView) itemView.findViewById(R.id.tv_text_name);
                tv_context = (TextView) itemView.findViewById(R.id.tv_context);
                tv_gz = (TextView) itemView.findViewById(R.id.tv_gz);
            }
        }
    }
}
