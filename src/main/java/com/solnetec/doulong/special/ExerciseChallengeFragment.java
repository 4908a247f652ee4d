/*
 * Shows a paged list of challenges below a search header and loads pages of 20 from
 * DLURL.URL_challengeList through the base class's client. Requests are tagged with a method name,
 * and notifyDataChanged sorts the responses by the "method" field in the body. "ChallengeList"
 * responses fill or extend the list, and "SearChChallengeList" responses show search results. The
 * page, type and searchTitle fields carry the current page and filter across refresh and
 * load-more. Tapping a challenge either returns it to the host activity or opens its detail
 * screen, depending on Jtype.
 */
package com.solnetec.doulong.special;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseListFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.model.Challenge;
import com.solnetec.doulong.model.ChallengeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseChallengeFragment extends BaseListFragment {
    private RelativeLayout lay_content;
    private TextView btn_button;
    private EditText edit_text;
    private LinearLayout linearLayout,linear_layout_hot;
    private MyRecyclerAdapter myRecyclerAdapter;
    LinearLayout headview;
    private String Jtype;

    @Override
    protected void setContextView() {
        progressViewIshow=false;
        activity_LayoutId = R.layout.exercise_challenge_fragment_lay;
    }

    /**
     * Jtype lives only in this field, not in the arguments bundle.
     */
    public static ExerciseChallengeFragment newInstance(String Jtype){
        ExerciseChallengeFragment fragment=new ExerciseChallengeFragment();
        fragment.Jtype=Jtype;
        return fragment;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecyclerAdapter = new MyRecyclerAdapter(getActivity());
        mRecyclerView.setAdapter(myRecyclerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Inflated without a parent; because headview is non-null the adapter puts it at position
        // 0, ahead of every challenge.
        headview = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sample_header, null);
        edit_text=(EditText) headview.findViewById(R.id.edit_text);
        linear_layout_hot=headview.findViewById(R.id.linear_layout_hot);
        tv_challeng_search=headview.findViewById(R.id.tv_challeng_search);
        btn_button = (TextView)headview. findViewById(R.id. btn_button);
        btn_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts as a mode flag. "搜索" (search) sends the typed text as a search.
                // Any other label, which a search response sets to "结束" (end), clears the box and
                // reloads the full list.
                String label=btn_button.getText().toString();
                // Page 1 makes the response handler clear the old rows before adding new ones.
                page=1;
                if(label.equals("搜索")){
                    loadSearch("SearChChallengeList",edit_text.getText().toString());
                }else{
                    edit_text.setText("");
                    btn_button.setText("搜索");
                    tv_challeng_search.setVisibility(View.GONE);
                    loadSearch("ChallengeList","");
                }

            }
        });
        lay_content = (RelativeLayout) mview.findViewById(R.id.lay_content);
        // A tap on the content area hides the soft keyboard.
        lay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts again at page 1 of the unfiltered list, so an earlier search is
        // dropped.
        page=1;
        loadSearch("ChallengeList","");
    }
    int type=0;
    private String searchTitle="";
    /**
     * An empty title sets type 0. A non-empty one stores searchTitle and sets type 1, so that
     * onloadMore and OnRefresh repeat the same filter. Both method names go to the same URL, and
     * only the method tag decides which branch of notifyDataChanged handles the reply.
     */
    public void loadSearch(String method,String title) {
        if (TextUtils.isEmpty(title)) {
            type=0;
        } else {
            searchTitle=title;
            type=1;
        }
        RequestParams mrequestParams = new RequestParams();
        mrequestParams.put("title", title);
        mrequestParams.put("page", "" + page);
        mrequestParams.put("page_size", "20");
        // The reply comes back asynchronously through notifyDataChanged; this method only sends
        // the request.
        client.postRequest(method, DLURL.URL_challengeList, mrequestParams, getActivityKey());
    }

    private int page,pageSize=20;
    private TextView tv_challeng_search;

    @Override
    protected void onloadMore() {
        super.onloadMore();
        // Later pages are always tagged "ChallengeList", even for a search, so they land in the
        // appending branch of notifyDataChanged.
        page++;
        if(type==1){
            loadSearch("ChallengeList", searchTitle);
        }else {
            loadSearch("ChallengeList", "");

        }

    }

    @Override
    protected void reload() {
    }

    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        // Refresh goes back to page 1 but keeps the current filter.
        page=1;
        if(type==1){
            loadSearch("ChallengeList", searchTitle);
        }else {
            loadSearch("ChallengeList", "");

        }
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyObj = object.getJSONObject("body");
            if("ChallengeList".equals(bodyObj.getString("method"))) {
                linear_layout_hot.setVisibility(View.VISIBLE);
                JSONObject dataObj = bodyObj.getJSONObject("data");
                Gson gson = new Gson();
                ChallengeList homeListInfo = gson.fromJson(dataObj.toString(), ChallengeList.class);
                // count is the total number of matches, which the server sends as a string; it is
                // compared with the rows already held to decide whether more pages exist.
                int count=Integer.parseInt(homeListInfo.getCount());
                // Page 1 replaces the rows; any later page is appended.
                if(page==1){
                    myRecyclerAdapter.getData().clear();
                }
                myRecyclerAdapter.addAll(homeListInfo.getList());
                Log.i("llc","List  "+homeListInfo.getList().size());
                // Example: with count 45, page 1 holds 20 and page 2 holds 40, so both still allow
                // loading more; page 3 brings the total to 45 and load-more stops.
                if(myRecyclerAdapter.getData().size()>=count){
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }else {
                    mRefreshLayout.finishLoadMore();
                }
                myRecyclerAdapter.notifyDataSetChanged();
            }else if("SearChChallengeList".equals(bodyObj.getString("method"))){
                JSONObject dataObj = bodyObj.getJSONObject("data");
                Gson gson = new Gson();
                ChallengeList homeListInfo = gson.fromJson(dataObj.toString(), ChallengeList.class);
                int count=Integer.parseInt(homeListInfo.getCount());

                if(page==1){
                    myRecyclerAdapter.getData().clear();
                }
                // After any search reply the button reads "结束", so the next tap resets to the full
                // list.
                btn_button.setText("结束");
                if(count>0){
                    tv_challeng_search.setVisibility(View.GONE);
                    myRecyclerAdapter.addAll(homeListInfo.getList());
                    if(myRecyclerAdapter.getData().size()>=count){
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        mRefreshLayout.finishLoadMore();
                    }
                    // With matches found, the hot section is hidden and the list shows only the
                    // results.
                    linear_layout_hot.setVisibility(View.GONE);
                    myRecyclerAdapter.notifyDataSetChanged();
                }else {
                    // With no matches, the hot section and the no-result notice are shown. page
                    // and type are reset, and a "ChallengeList" request goes to
                    // DLURL.URL_ChallengeHost; its reply is handled by the first branch.
                    linear_layout_hot.setVisibility(View.VISIBLE);
                    tv_challeng_search.setVisibility(View.VISIBLE);
                    page=1;
                    type=0;
                    RequestParams requestParams = new RequestParams();
                    client.postRequest("ChallengeList", DLURL.URL_ChallengeHost, requestParams, getActivityKey());
                    myRecyclerAdapter.addAll(homeListInfo.getList());
                    if(myRecyclerAdapter.getData().size()>=count){
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        mRefreshLayout.finishLoadMore();
                    }
                    myRecyclerAdapter.notifyDataSetChanged();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Position 0 is the header row whenever headview is set; every later position maps to mDatas
     * at one less.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // 头部的view type
        public static final int ITEM_TYPE_HEADER = 0;
        // 内容的view type
        public static final int TYPE_NORMAL = 1;
        private List<Challenge> mDatas = new ArrayList<>();
        private Context mContext;
        public MyRecyclerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, so an empty list still yields one row.
            return   mDatas.size() + 1;
        }

        public List<Challenge> getData() {
            return mDatas;
        }

        public int getRealPosition(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            // Example: layout position 3 maps to mDatas index 2.
            return   headview == null ? position : position - 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) != ITEM_TYPE_HEADER) {
                //具体的内容赋值
                position = getRealPosition(viewHolder);
                if (viewHolder instanceof MyHolder) {
                    MyHolder holder = (MyHolder) viewHolder;
                    final Challenge mchallenge=mDatas.get(position);
                    holder.tv_name.setText(mchallenge.getTitle());
                    holder.tv_text_context.setText(mchallenge.getExplain());
                    holder.mview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(LesvinAppApplication.getApplication().getUsers()==null){
                                startActivity(new Intent(getActivity(),LoginActivity.class));
                            }else {
                                // Jtype is null-checked here. For "1000" the challenge goes back
                                // to the host activity with result code 1000 under the
                                // "mchallenge" extra, and the host finishes; otherwise
                                // SpecialExerciseDetailActivity opens with it under "detail".
                                if(Jtype!=null && Jtype.equals("1000")){
                                    getActivity().setResult(1000,new Intent().putExtra("mchallenge",mchallenge));
                                    getActivity().finish();
                                }else {
                                    startActivity(new Intent(getActivity(), SpecialExerciseDetailActivity.class).putExtra("detail", mchallenge));

                                }
                            }
                        }
                    });

                }
            }
        }

        private void addAll(List<Challenge> list){
            int lastIndex = this.mDatas.size();
            // The range notice fires only when addAll reports the list changed; a full data-set
            // change then follows in every case.
            if (this.mDatas.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemViewType(int position) {

            return   headview != null && position == 0 ? ITEM_TYPE_HEADER : TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Every header holder wraps the same headview instance.
            if (  headview != null && viewType == ITEM_TYPE_HEADER) {
                holder = new ClassHolder(  headview);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.exercise_challenge_item, null);
                holder = new MyHolder(view);
            }
            return holder;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView tv_name,tv_text_context;
            private View mview;
            public MyHolder(View view) {
                super(view);
                mview=view;
                tv_name = view.findViewById(R.id.tv_name);
                tv_text_context = view.findViewById(R.id.tv_text_context);
            }
        }

        class ClassHolder extends RecyclerView.ViewHolder {
            public ClassHolder(View itemView) {
                super(itemView);
            }

        }
    }

    @Override
    public void destoryObject() {
        // Drops the adapter reference when the base class tears the fragment down.
        myRecyclerAdapter=null;
    }
}
