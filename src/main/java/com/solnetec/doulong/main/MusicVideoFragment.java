/*
 * Fetches the list of music categories from the server once none are held, then builds one
 * MusicListFragment per category and shows them in a ViewPager linked to a TabLayout with custom
 * tab views. requestData sends the request, and notifyDataChanged handles the reply whose
 * body.method is "MusicCategory": it fills musicCategories, builds titles and pages, attaches the
 * adapter and then styles the tabs. A static MediaPlayer is shared across instances; onPause
 * pauses it and onDestroy releases it. The adapter records the page on screen in
 * musicListFragment, and the static isDestroyed flag is cleared in initview and set in
 * destoryObject.
 */
package com.solnetec.doulong.main;

import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.MusicCategory;
import com.solnetec.doulong.widgets.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicVideoFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Filled only by notifyDataChanged; onResume treats an empty list as not loaded, so an empty
     * reply causes another request on every resume.
     */
    ArrayList<MusicCategory> musicCategories = new ArrayList<MusicCategory>();

    FragmentAdapter fragmentAdapter;

    List<Fragment> fragments;

    /**
     * Rebuilt on each tab selection change and reset in setTabView, so it only ever points at the
     * most recent tab touched.
     */
    ViewHolder holder = null;

    /**
     * Set by FragmentAdapter.setPrimaryItem to the page now on screen; the cast holds because
     * notifyDataChanged builds only MusicListFragment pages.
     */
    MusicListFragment musicListFragment;

    @Override
    protected void setContextView() {
        activity_LayoutId = R.layout.fragment_music_video_lay;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);

        // The flag is static, so it is shared by every instance; a freshly built view counts as
        // live until destoryObject sets it.
        isDestroyed = false;

        mViewPager = (ViewPager)mview.findViewById(R.id.viewPager);
        mTabLayout = (TabLayout)mview.findViewById(R.id.tabLayout);
    }

    public static MusicVideoFragment newInstance() {
        return new MusicVideoFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests only while no categories are held, so coming back after a successful load does
        // not fetch again.
        if (musicCategories.size() == 0)
            requestData();
    }

    @Override
    public void onPause() {
        super.onPause();

        pasueMediaPlay();
    }

    public void requestData() {
        RequestParams mrequestParams = new RequestParams();
        mrequestParams.put("status", "1");
        // The tag "MusicCategory" is what notifyDataChanged matches against body.method in the
        // reply.
        client.postRequest("MusicCategory", DLURL.URL_MusicCategory, mrequestParams, getActivityKey());
    }

    @Override
    protected void reload() {

    }

    private void setTabView(List<String> titles) {
        // Expects one tab per title, so it must run after the TabLayout has been populated from
        // the adapter; tab 0 starts highlighted to match the pager's first page.
        holder = null;

        for (int i=0; i < titles.size(); i++ ) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.special_class_choose_icon_tab_bg);
            MyTextView mtextTitle = (MyTextView)tab.getCustomView().findViewById(R.id.choose_icon_tab_tv);
            mtextTitle.setText(titles.get(i));

            if (i == 0) {
                mtextTitle.selectColor();
            }else{
                mtextTitle.setmAnimating(false);
                mtextTitle.noSelectColor();
            }

        }

        // Selecting a tab turns on animation, highlights it and moves the pager; the tab losing
        // selection is reverted to the unselected look.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setmAnimating(true);
                holder.tvTabName.selectColor();
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setmAnimating(false);
                holder.tvTabName.noSelectColor();
            }
        });
    }

    public static boolean isDestroyed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling after release lets pasueMediaPlay and other null checks skip the player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        musicCategories.clear();
        if (fragments != null)
            fragments.clear();
        mViewPager = null;
    }

    /**
     * Static, so one player is shared by every instance and reachable from other classes; here it
     * is only paused and released.
     */
    public static MediaPlayer mediaPlayer;

    public void pasueMediaPlay(){
        //暂停
        if (mediaPlayer != null) {
            // A stopped player (the screen left before) cannot pause.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            // Because getItemPosition returns POSITION_NONE, this makes the pager remove and
            // re-add every page after the pause.
            if (fragmentAdapter != null)
                fragmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);

        JSONObject bodyjsonObject = null;
        try {
            bodyjsonObject = object.getJSONObject("body");
            if (bodyjsonObject.getString("method").equals("MusicCategory")) {
                // Cleared first so a repeated reply replaces the categories instead of appending
                // to them.
                musicCategories.clear();

                JSONArray marray = bodyjsonObject.getJSONArray("data");
                for (int i = 0 ; i < marray.length(); i++) {
                    Gson mgson = new Gson();
                    MusicCategory musicCategory = mgson.fromJson(marray.getJSONObject(i).toString(), MusicCategory.class);
                    musicCategories.add(musicCategory);
                }

                List<String> titles = new ArrayList<String>();
                for (int i = 0; i < musicCategories.size(); i++) {
                    titles.add(musicCategories.get(i).getTitle());
                }

                fragments = new ArrayList<Fragment>();
                for (int i = 0; i < titles.size(); i++) {
                    // Each page gets its category plus the static MusicClassFragment ids as read
                    // at this moment; later changes to those ids do not reach existing pages.
                    fragments.add(MusicListFragment.newInstance(musicCategories.get(i), MusicClassFragment.catalogId, MusicClassFragment.Specialid, MusicClassFragment.MusicId));
                }

                fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), titles, fragments);

                // After onDestroy mViewPager is null, so a late reply throws here and is caught
                // and logged below.
                mViewPager.setAdapter(fragmentAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
                // Tabs are rebuilt from the adapter titles; setTabView then swaps in the custom
                // tab layout.
                mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);
                setTabView(titles);
            }
        } catch (Exception e) {
            Log.i("llc", "e" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Holds the caller's lists by reference, not copies.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragments;
        private final List<String>   mTitles;

        public FragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged rebuilds all pages rather
            // than keeping them.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            //保存切换到当前页的fragment对象
            musicListFragment = (MusicListFragment)object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Finds the title text and an extra view inside one tab's custom layout; a new holder is made
     * for each tab event.
     */
    class ViewHolder {
        View mview;
        MyTextView tvTabName;
        public ViewHolder(View tabView) {
            tvTabName = (MyTextView)tabView.findViewById(R.id.choose_icon_tab_tv);
            mview = tabView.findViewById(R.id.tv_view);
        }
    }

    @Override
    public void destoryObject() {
        isDestroyed = true;
    }
}
