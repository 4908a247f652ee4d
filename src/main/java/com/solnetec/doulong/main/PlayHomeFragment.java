/*
 * Plays a vertical pager of short videos, with one PlaceholderFragment for each item, and fetches
 * more of the list from the server as the user nears its end. initData seeds the list from local
 * storage and the launching intent, builds the DummyAdapter and jumps to the requested position.
 * Each later page selection runs pageSelectLoad, which calls load_Data near the end. load_Data
 * picks the endpoint from type and requestType and posts with the tag "playhomeList".
 * notifyDataChanged parses the reply, appends it to mhomeVideos and pushes a copy into the
 * adapter, while page, loadState and countSize hold the paging state.
 */
package com.solnetec.doulong.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.HomeListInfo;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.utils.DLInterface;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.VerticalViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayHomeFragment extends BaseFragment {

    private static final float MIN_SCALE = 1f;
    private static final float MIN_ALPHA = 1f;
    /**
     * The page the pager last made primary, set in DummyAdapter.setPrimaryItem; pauseVideo and
     * setUserVisibleHint act on it and do nothing while it is still null.
     */
    PlaceholderFragment currentFragment;
    DummyAdapter mDummyAdapter;
    VerticalViewPager verticalViewPager;
    /**
     * The fragment's own full video list; the adapter keeps a separate copy, so each change here
     * must be followed by DummyAdapter.ReferData before the pager sees it.
     */
    ArrayList<HomeVideo> mhomeVideos;
    private TextView tv_text_loading;
    /**
     * Number of the last batch of 10 fetched; initData derives it from the list size and load_Data
     * raises it before each request. Example: 20 loaded items give page 2, so the next request
     * asks for page 3.
     */
    private int page = 1;
    float startScroll_Y = 0;
    float moveScroll_Y = 0;
    /**
     * load_Data sets it to 1 just before posting, and notifyDataChanged sets it back to 0, or to 2
     * once the list reaches the server count; pageSelectLoad only holds back while it is 1.
     */
    private int loadState = 0;// 0 正常 1请求中 2 全加载成功
    /**
     * Total item count taken from the intent, kept as a string; while it is empty load_Data never
     * requests anything, and when it equals the list size the list counts as complete.
     */
    String countSize = "";

    String menberId = "";
    String challenge_id = "";
    String category_id = "";
    String music_id = "";

    /**
     * Selects the endpoint in load_Data when type is "2"; it is read from the intent only in that
     * case, so for any other type it stays "-1".
     */
    private String requestType = "-1";
    /**
     * Sent as the "type" parameter of the general home list request, which is used whenever type
     * is not "2".
     */
    String homeType = "";
    String type = "";

    @Override
    protected void setContextView() {
        progressViewIshow = false;
        activity_LayoutId = R.layout.play_home_lay;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);

        tv_text_loading = (TextView) mview.findViewById(R.id.tv_text_loading);

        verticalViewPager = (VerticalViewPager) mview.findViewById(R.id.verticalviewpager);
        verticalViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dip_0));
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        // initData needs the pager looked up above, since it sets its adapter and listeners.
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is a static field shared by every PlaceholderFragment and released by the
        // other screens in this package as well; nulling it after release lets whichever destroy
        // runs later skip it.
        if (PlaceholderFragment.aliyunVodPlayer != null) {
            PlaceholderFragment.aliyunVodPlayer.release();
            PlaceholderFragment.aliyunVodPlayer = null;
        }

        if (mhomeVideos != null)
            mhomeVideos.clear();
        if (verticalViewPager != null) {
            verticalViewPager = null;
            mDummyAdapter = null;
        }
    }

    private void initData() {

        // The extras must hold "page", "pos" and "countSize" as strings; Integer.parseInt throws
        // if "page" or "pos" is missing or not numeric.
        Bundle bundle = getActivity().getIntent().getExtras();

        // Must return a non-null list, since its size is read a few lines below.
        mhomeVideos = (ArrayList<HomeVideo>) MassageUtils.loadDataFromLocate(getActivity(),
                "doulongData");
        page = Integer.parseInt(bundle.getString("page"));

        String pos = bundle.getString("pos");
        countSize = bundle.getString("countSize");

        // This replaces the value from the "page" extra: the page is derived from how many items
        // were handed over, for example 35 items give 35 / 10 = 3.
        page = mhomeVideos.size() / 10;

        // Only type "2" carries the module ids; each one feeds the matching branch in load_Data.
        if (type.equals("2")) {
            requestType = bundle.getString("requestType");
            menberId = bundle.getString("menberId");
            challenge_id = bundle.getString("challenge_id");
            category_id = bundle.getString("category_id");
            music_id = bundle.getString("music_id");

        }
        loadState = 0;
        // The adapter copies mhomeVideos at this point, so items loaded later reach it only
        // through ReferData.
        verticalViewPager.setAdapter(mDummyAdapter = new DummyAdapter(getChildFragmentManager(),
                mhomeVideos));
        // 设置缓存
        verticalViewPager.setCurrentItem(Integer.parseInt(pos));
        // Keeps three pages on each side of the current one, so nearby PlaceholderFragments are
        // kept instead of rebuilt on every swipe.
        verticalViewPager.setOffscreenPageLimit(3);
        // Called directly because the page-change listener is attached only further down, so
        // opening at a position near the end still starts a load.
        pageSelectLoad(Integer.parseInt(pos));

        verticalViewPager.scrollView(new DLInterface.ViewPageScrollListener() {

            @Override
            public void scrollBottom(float startScrollY, float scrollY) {
                if (scrollY == -1) {// 手指按下
                    // Only the touch-down report, marked by a scrollY of -1, records the starting
                    // height.
                    startScroll_Y = startScrollY;
                }
            }
        });

        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change checks again whether the list needs another batch.
                pageSelectLoad(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void pageSelectLoad(int position) {
        // Loads only when at most one item follows the position. Example: with 20 items the limit
        // is 17, so positions 18 and 19 trigger a load and 17 does not.
        if (position > mDummyAdapter.getData().size() - 3) {
            // Only a request already in flight blocks a new one; state 2 is not checked here, so
            // load_Data repeats its own completeness test.
            if (loadState != 1) {
                load_Data();
            }

        }
    }

    @Override
    protected void reload() {

    }

    public static PlayHomeFragment newInstance(String homeType, String type) {
        // homeType and type are read later by initData and load_Data.
        PlayHomeFragment f = new PlayHomeFragment();
        f.homeType = homeType;
        f.type = type;
        return f;
    }

    public void load_Data() {

        // Without a known total no load is tried, and loadState is left unchanged.
        if (TextUtils.isEmpty(countSize)) {
            return;
        } else {
            // A list exactly as long as the total counts as fully loaded: the state becomes 2 and
            // nothing is sent. countSize must be numeric here, or parseInt throws.
            if (Integer.parseInt(countSize) == mhomeVideos.size()) {
                loadState = 2;
                return;
            } else {
                loadState = 1;
            }
        }

        // Raised before the request is chosen; the branches that send nothing and the parse error
        // path lower it again.
        page++;
        if (type.equals("2")) {// 不同模块请求参数不一样
            // Branch "2" sends the logged-in user's token, and member_id when one was given.
            if ("2".equals(requestType)) {
                if (LesvinAppApplication.getApplication().getUsers() == null) {
                    // Nothing is sent, so the state and page go back for a later try.
                    loadState = 0;
                    page--;
                    return;
                }
                RequestParams mRequestParams = new RequestParams();
                mRequestParams.put("token", LesvinAppApplication.getApplication().getUsers()
                        .getToken());
                if (!TextUtils.isEmpty(menberId))
                    mRequestParams.put("member_id", menberId);
                // Every branch asks for batches of 10, which matches the division by 10 used to
                // derive page in initData.
                mRequestParams.put("page", page + "");
                mRequestParams.put("page_size", "10");
                // Every request uses the tag "playhomeList", the method name that
                // notifyDataChanged looks for in replies.
                client.postRequest("playhomeList", DLURL.URL_GetVideoById, mRequestParams,
                        getActivityKey());

            } else if ("3".equals(requestType)) {// 我的收藏
                RequestParams requestParams = new RequestParams();
                requestParams.put("page", page + "");
                requestParams.put("page_size", "10");
                if (!TextUtils.isEmpty(menberId))
                    requestParams.put("member_id", menberId);
                client.postRequest("playhomeList", DLURL.URL_Collection, requestParams,
                        getActivityKey());

            } else if ("4".equals(requestType)) {// 话题详情当前页面
                RequestParams requestParams = new RequestParams();
                requestParams.put("challenge_id", challenge_id);
                // Branches "4" and "5" call the same endpoint and differ only in this type value,
                // 1 or 2; the category pair and the music pair follow the same pattern.
                requestParams.put("type", "1");
                requestParams.put("page", page + "");
                requestParams.put("page_size", "10");
                client.postRequest("playhomeList", DLURL.URL_challengeDetail, requestParams,
                        getActivityKey());
            } else if ("5".equals(requestType)) {// 话题详情远去看
                RequestParams requestParams = new RequestParams();
                requestParams.put("challenge_id", challenge_id);
                requestParams.put("type", "2");
                requestParams.put("page", page + "");
                requestParams.put("page_size", "10");
                client.postRequest("playhomeList", DLURL.URL_challengeDetail, requestParams,
                        getActivityKey());
            } else if ("6".equals(requestType)) {// 类别当前页面
                RequestParams requestParams = new RequestParams();
                requestParams.put("category_id", category_id);
                requestParams.put("type", "1");
                requestParams.put("page", page + "");
                requestParams.put("page_size", "10");
                client.postRequest("playhomeList", DLURL.URL_ClassDetail, requestParams,
                        getActivityKey());
            } else if ("7".equals(requestType)) {// 类别远去世
                RequestParams requestParams = new RequestParams();
                requestParams.put("category_id", category_id);
                requestParams.put("type", "2");
                requestParams.put("page", page + "");
                requestParams.put("page_size", "10");
                client.postRequest("playhomeList", DLURL.URL_ClassDetail, requestParams,
                        getActivityKey());
            } else if ("8".equals(requestType)) {// 音乐相关视频当前页面
                RequestParams requestParams = new RequestParams();
                requestParams.put("music_id", music_id);
                requestParams.put("is_confirm", "1");
                requestParams.put("type", "1");
                requestParams.put("page", page + "");
                requestParams.put("page_size", "10");
                client.postRequest("playhomeList", DLURL.URL_VideoByMusic, requestParams,
                        getActivityKey());
            } else if ("9".equals(requestType)) {// 音乐相关视频远去世
                RequestParams requestParams = new RequestParams();
                requestParams.put("music_id", music_id);
                requestParams.put("is_confirm", "1");
                requestParams.put("type", "2");
                requestParams.put("page", page + "");
                requestParams.put("page_size", "10");
                client.postRequest("playhomeList", DLURL.URL_VideoByMusic, requestParams,
                        getActivityKey());
            }
        } else {
            // Any type other than "2" reads the general home list, filtered by homeType.
            RequestParams rParams = new RequestParams();
            rParams.put("page", "" + page);
            rParams.put("page_size", "10");
            rParams.put("is_confirm", "1");
            rParams.put("type", homeType);
            client.postRequest("playhomeList", DLURL.URL_HomeListVideo, rParams, getActivityKey());
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (verticalViewPager != null) {
                // Sets the pager to its own current item again, then passes the new visibility
                // flag to the video page that is showing; the hidden branch does the same with
                // false.
                verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.setUserVisibleHint(true);
                }
            }
        } else {
            if (verticalViewPager != null) {
                verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.setUserVisibleHint(false);
                }
            }
        }

    }

    /**
     * 数据回来
     */
    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            // Expects a body holding "method" and a "data" object; Gson maps data onto
            // HomeListInfo, whose count and list drive the update.
            JSONObject bodyjsonObject = object.getJSONObject("body");
            if (bodyjsonObject.getString("method").equals("playhomeList")) {
                Gson gson = new Gson();
                HomeListInfo homeListInfo = gson.fromJson(bodyjsonObject.getJSONObject("data")
                        .toString(), HomeListInfo.class);
                int count = Integer.parseInt(homeListInfo.getCount());
                // The first batch replaces the list instead of extending it.
                if (page == 1)
                    mhomeVideos.clear();
                mhomeVideos.addAll(homeListInfo.getList());
                loadState = 0;
                // Reaching or passing the server count marks the list complete. Example: a count
                // of 25 with 25 items after appending gives state 2.
                if (mhomeVideos.size() >= count)
                    loadState = 2;
                // Pushes a fresh copy into the adapter, whose notifyDataSetChanged lets the pager
                // add the new pages.
                mDummyAdapter.ReferData(mhomeVideos);
            }
        } catch (JSONException e) {
            // The page did not arrive: the next near-the-end page asks for it again.
            loadState = 0;
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void destoryObject() {
        // After this, nothing that reads mDummyAdapter, such as pageSelectLoad, may run.
        mhomeVideos.clear();
        mDummyAdapter = null;
        verticalViewPager = null;

    }

    public void pauseVideo() {
        if (currentFragment != null) {
            currentFragment.pauseVideo();
        }

    }

    /**
     * ViewPagerAdapter
     *
     */
    public class DummyAdapter extends FragmentStatePagerAdapter {

        /**
         * The adapter's own list, separate from mhomeVideos; getItem and getCount read only this
         * copy.
         */
        ArrayList<HomeVideo> listData = new ArrayList<HomeVideo>();

        public DummyAdapter(FragmentManager fm, ArrayList<HomeVideo> homeVideos) {
            super(fm);
            listData.addAll(homeVideos);
        }

        @Override
        public Fragment getItem(int position) {

            // Builds a new page fragment each time the pager asks, with the HomeVideo under
            // "liveurl" and its position under "tab".
            PlaceholderFragment PlayingFragment = PlaceholderFragment.newInstance(position,
                    getActivity());
            Bundle bundle = new Bundle();
            bundle.putSerializable("liveurl", listData.get(position));
            PlayingFragment.setArguments(bundle);
            // Runs after setArguments, so the position is stored in the same Bundle as the video.
            PlayingFragment.getArguments().putSerializable("tab", position);
            return PlayingFragment;
        }

        public ArrayList<HomeVideo> getData() {
            return listData;
        }

        public void ReferData(ArrayList<HomeVideo> videos) {
            listData.clear();
            listData.addAll(videos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first three positions get numbered titles; every later one gets "page".
            switch (position) {
                case 0:
                    return "PAGE 1";
                case 1:
                    return "PAGE 2";
                case 2:
                    return "PAGE 3";
            }
            return "page";
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Recorded on every call, before the superclass runs, so currentFragment follows
            // whichever page the pager treats as current.
            currentFragment = (PlaceholderFragment) object;
            super.setPrimaryItem(container, position, object);
        }

    }

}
