/*
 * Full-screen, keep-screen-on activity that hosts PlayHome_HomeFragment and can page through video
 * fragments through DummyAdapter, loading more videos from the server as the user nears the end.
 * load_Data chooses an endpoint by requestType ("2" to "9"), advances page and posts with the
 * "playhomeList" tag; notifyDataChanged parses the reply, replaces the list on page 1 or appends
 * to it otherwise, and pushes the whole list into the adapter. loadState links these steps: 1
 * while a request is outstanding, 0 when more may load, 2 once everything is held. onDestroy
 * releases the static player kept by PlaceholderFragment.
 */
package com.solnetec.doulong.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.center.OtherCenterFragment;
import com.solnetec.doulong.model.HomeListInfo;
import com.solnetec.doulong.model.HomeVideo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayHomeActivity extends BaseActivity{

    private boolean is_keyboard_bounce;
    ViewPager mViewPager;

    ArrayList<HomeVideo> mhomeVideos;

    OtherCenterFragment otherCenterFragment;

    private TextView tv_text_loading;
    /**
     * Number of the last page requested; load_Data increments it before sending, so its first call
     * asks for page 2.
     */
    private int page = 1;

    float startScroll_Y = 0;
    float moveScroll_Y = 0;

    /**
     * 0 means more can be loaded, 1 means a request is pending, 2 means all items are held.
     */
    private int loadState = 0;

    /**
     * Total item count as text; load_Data sends nothing while it is empty.
     */
    String countSize = "";
    String menberId = "";
    String challenge_id = "";
    String category_id = "";
    String music_id = "";
    /**
     * "-1" matches no branch in load_Data, so no request goes out until a real type is set.
     */
    private String requestType = "-1";

    DummyAdapter mDummyAdapter;
    ArrayList<BaseFragment> bastArrayFragment = new ArrayList<BaseFragment>();

    public PlayHomeActivity() {
        activity_LayoutId = R.layout.activity_play_home_lay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for full-screen playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display awake while videos play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        cancelFullProgressView();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, PlayHome_HomeFragment.newInstance("", "2"))
                .commit();

    }

    @Override
    protected void initView() {
        super.initView();

        initData();
    }

    @Override
    protected void reload() {

    }

    private void initData() {

    }

    private static final float MIN_SCALE = 1.0f;
    private static final float MIN_ALPHA = 1.0f;

    private void pageSelectLoad(int position) {
        // Triggers when the page is within the last two items. Example: with 10 items, 10 - 3 = 7,
        // so positions 8 and 9 load; loadState 1 blocks a second request while one is pending.
        if (position > mDummyAdapter.getData().size() - 3 && loadState != 1) {
            load_Data();
        }
    }

    public void load_Data() {

        if (!TextUtils.isEmpty(countSize)) {
            // Equal sizes mean every item is already held; mark loading done and send nothing.
            if (Integer.parseInt(countSize) == mhomeVideos.size()) {
                loadState = 2;
            }else{
                // Set before sending so pageSelectLoad will not fire again until notifyDataChanged
                // resets it.
                loadState = 1;
                page++;

                if ("2".equals(requestType)) {
                    // Type "2" needs a signed-in user for the token; without one nothing is sent,
                    // though page and loadState have already changed.
                    if (LesvinAppApplication.getApplication().getUsers() != null) {
                        RequestParams mRequestParams = new RequestParams();
                        mRequestParams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
                        if (!TextUtils.isEmpty(menberId))
                            mRequestParams.put("member_id",  menberId);
                        mRequestParams.put("page", "" + page);
                        // Every branch asks for 10 items per page.
                        mRequestParams.put("page_size", "" + 10);
                        client.postRequest("playhomeList", DLURL.URL_GetVideoById, mRequestParams, getActivityKey());
                    }
                } else if ("3".equals(requestType)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("page", "" + page);
                    requestParams.put("page_size", "" + 10);
                    if (!TextUtils.isEmpty(menberId))
                        requestParams.put("member_id",  menberId);
                    client.postRequest("playhomeList", DLURL.URL_Collection, requestParams, getActivityKey());
                } else if ("4".equals(requestType)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("challenge_id", challenge_id);
                    requestParams.put("type", "1");
                    requestParams.put("page", "" + page);
                    requestParams.put("page_size", "" + 10);
                    client.postRequest("playhomeList", DLURL.URL_challengeDetail, requestParams, getActivityKey());
                } else if ("5".equals(requestType)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("challenge_id", challenge_id);
                    requestParams.put("type", "2");
                    requestParams.put("page", "" + page);
                    requestParams.put("page_size", "" + 10);
                    client.postRequest("playhomeList", DLURL.URL_challengeDetail, requestParams, getActivityKey());
                } else if ("6".equals(requestType)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("category_id", category_id);
                    requestParams.put("type", "1");
                    requestParams.put("page", "" + page);
                    requestParams.put("page_size", "" + 10);
                    client.postRequest("playhomeList", DLURL.URL_ClassDetail, requestParams, getActivityKey());
                } else if ("7".equals(requestType)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("category_id", category_id);
                    requestParams.put("type", "2");
                    requestParams.put("page", "" + page);
                    requestParams.put("page_size", "" + 10);
                    client.postRequest("playhomeList", DLURL.URL_ClassDetail, requestParams, getActivityKey());
                } else if ("8".equals(requestType)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("music_id", menberId);
                    requestParams.put("is_confirm", "1");
                    requestParams.put("type", "1");
                    requestParams.put("page", "" + page);
                    requestParams.put("page_size", "" + 10);
                    client.postRequest("playhomeList", DLURL.URL_VideoByMusic, requestParams, getActivityKey());
                } else if ("9".equals(requestType)) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("music_id", menberId);
                    requestParams.put("is_confirm", "1");
                    requestParams.put("type", "2");
                    requestParams.put("page", "" + page);
                    requestParams.put("page_size", "" + 10);
                    client.postRequest("playhomeList", DLURL.URL_VideoByMusic, requestParams, getActivityKey());
                }
            }
        }
    }

    public class DummyAdapter extends FragmentStatePagerAdapter{

        /**
         * Keeps its own copy of the items; changes to mhomeVideos show up only after ReferData.
         */
        ArrayList<HomeVideo> listData = new ArrayList<HomeVideo>();

        public DummyAdapter(FragmentManager fm, ArrayList<HomeVideo> videos) {
            super(fm);
            listData.addAll(videos);
        }

        @Override
        public Fragment getItem(int position) {

            // Builds a new page each call and passes its video as the serializable "liveurl"
            // argument; the pager calls this only for positions it has no saved page for.
            PlaceholderFragment PlayingFragment = PlaceholderFragment.newInstance(position, PlayHomeActivity.this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("liveurl",listData.get(position));
            PlayingFragment.setArguments(bundle);
            return PlayingFragment;
        }

        public  ArrayList<HomeVideo> getData() {
            return  listData;
        }

        public void ReferData(ArrayList<HomeVideo> videos) {
            listData.clear();
            listData.addAll(videos);
            // The default getItemPosition keeps existing pages, so appended videos add new
            // positions at the end.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s;
            // Only the first three positions get numbered titles; the rest all read "page".
            switch (position) {
                case 0:
                    s = "PAGE 1";
                    break;
                case 1:
                    s = "PAGE 2";
                    break;
                case 2:
                    s = "PAGE 3";
                    break;
                default:
                    s = "page";
                    break;
            }
            return s;
        }
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try{
            JSONObject bodyjsonObject = object.getJSONObject("body");
            if (bodyjsonObject.getString("method").equals("playhomeList")){
                Gson gson = new Gson();
                HomeListInfo homeListInfo = gson.fromJson(bodyjsonObject.getJSONObject("data").toString(), HomeListInfo.class);

                // A non-numeric count throws NumberFormatException, which the JSONException catch
                // below does not handle.
                int count = Integer.parseInt(homeListInfo.getCount());

                // Page 1 replaces the list; later pages append. Example: count 25 gives sizes 10
                // and 20 (state 0), then 25 after page 3, which is at least 25, so state 2.
                if (page == 1){
                    mhomeVideos.clear();
                }

                mhomeVideos.addAll(homeListInfo.getList());
                // Back to 0 so pageSelectLoad may request the next page.
                loadState = 0;
                if (mhomeVideos.size() >= count) {
                    loadState = 2;
                }
                // Hands over the whole accumulated list; ReferData clears and refills its copy.
                mDummyAdapter.ReferData(mhomeVideos);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is static and so shared by every page; nulling it after release lets null
        // checks skip it.
        if (PlaceholderFragment.aliyunVodPlayer != null) {
            PlaceholderFragment.aliyunVodPlayer.release();
            PlaceholderFragment.aliyunVodPlayer = null;
        }
    }


}
