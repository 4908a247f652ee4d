/*
 * Shows long-video categories as swipeable tabs, one list page per category. initview posts a
 * category request, and notifyDataChanged parses body.data into LongVideoCatalog entries. It
 * builds one VideoLongFragment per entry, binds them through FragmentAdapter to the ViewPager and
 * TabLayout, then styles the tabs with setTabView. FragmentAdapter records the page currently
 * shown in baseFragment, and setUserVisibleHint uses it to pass a hidden state down to that page.
 * The fragments and marraylist lists are created in initview and must exist before
 * notifyDataChanged runs.
 */
package com.solnetec.doulong.special;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.Base.BaseListFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.LongVideoCatalog;
import com.solnetec.doulong.widgets.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 长视频分类数据
 */
public class SpecialLongFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Value "1" makes initview show a status-bar spacer and a bottom view; it is set only through
     * newInstance and defaults to "0".
     */
    private String type = "0";
    private View view_status_height,bottom_view;
    private String JType = "";
    List<Fragment> fragments;
    ArrayList<LongVideoCatalog> marraylist;
    /**
     * The page the pager last made primary, assigned in FragmentAdapter.setPrimaryItem; it stays
     * null until a page has been shown.
     */
    BaseListFragment baseFragment;


    @Override
    protected void setContextView() {
        progressViewIshow = false;
        activity_LayoutId = R.layout.activity_special_class_fragment;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);
        if (type.equals("1")) {
            view_status_height = mview.findViewById(R.id.view_status_height);
            view_status_height.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams Rparams = (LinearLayout.LayoutParams) view_status_height.getLayoutParams();
            // Sizes the spacer to the status bar height returned by getStatusBarHeight.
            Rparams.height = getStatusBarHeight();
            view_status_height.setLayoutParams(Rparams);
            bottom_view = mview.findViewById(R.id.bottom_view);
            bottom_view.setVisibility(View.VISIBLE);
        }

        fragments = new ArrayList<>();
        marraylist = new ArrayList<>();
        mViewPager = (ViewPager) mview.findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) mview.findViewById(R.id.tabLayout);
        //分类
        RequestParams requestParams = new RequestParams();
        requestParams.put("pid", "-1");
        requestParams.put("type", "3");
        // The request carries pid "-1" and type "3", and is tagged "Classify" with this activity's
        // key.
        client.postRequest("Classify", DLURL.URL_LongVideoClass, requestParams, this.getActivityKey());
    }

    //newInstance构造方法传入参数
    public static SpecialLongFragment newInstance(String type, String Jtype) {
        SpecialLongFragment Specialfragment = new SpecialLongFragment();
        // The values are assigned directly to the new instance's fields, so they are in place
        // before initview reads type.
        Specialfragment.type = type;
        Specialfragment.JType = Jtype;
        return Specialfragment;
    }

    @Override
    protected void reload() {

    }

    ViewHolder holder = null;

    /**
     * 设置tab
     */
    private void setTabView() {
        holder = null;
        // Relies on setupWithViewPager having already made one tab per catalog entry; getTabAt
        // returns null for an index with no tab.
        for (int i = 0; i < marraylist.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.special_class_choose_icon_tab_bg);
            MyTextView mtextTitle = (MyTextView) tab.getCustomView().findViewById(R.id.choose_icon_tab_tv);
            mtextTitle.setText(marraylist.get(i).getTitle());
            // The first tab starts highlighted to match the pager's initial page 0; the others
            // start unhighlighted with animation off.
            if (i == 0) {
                mtextTitle.selectColor();
            } else {
                mtextTitle.setmAnimating(false);
                mtextTitle.noSelectColor();
            }
        }


        // Each callback wraps the tab's custom view in a fresh ViewHolder; selecting a tab also
        // moves the pager to that tab's position.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * 用于暂停播放
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only when this fragment is hidden, its pager exists and the current page is a
        // VideoLongFragment is the hidden state forwarded, so that page can stop its video.
        if (!isVisibleToUser && mViewPager!=null && baseFragment instanceof VideoLongFragment) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem());
                if (baseFragment != null) {
                    baseFragment.setUserVisibleHint(false);
                }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * 长视频分类
     *
     * @param object
     */
    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            // Both lookups run before anything is cleared, so a response without body.data throws
            // and leaves the current tabs and pages unchanged.
            JSONArray dataArray = object.getJSONObject("body").getJSONArray("data");
            marraylist.clear();
            for (int i = 0; i < dataArray.length(); i++) {
                Gson mgson = new Gson();
                LongVideoCatalog mspecialClass = mgson.fromJson(dataArray.getJSONObject(i).toString(), LongVideoCatalog.class);
                marraylist.add(mspecialClass);
            }

            // One page per catalog entry in the same order, so tab i, page i and marraylist entry
            // i all refer to the same category.
            fragments.clear();
            for (int i = 0; i < marraylist.size(); i++) {
                fragments.add(VideoLongFragment.newInstance(marraylist.get(i)));
            }
            FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
            mViewPager.setAdapter(fragmentAdapter);
            // The order matters: the adapter must be set before setupWithViewPager builds tabs
            // from it, and setTabView needs those tabs to exist.
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);

            setTabView();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 释放内存
     */
    @Override
    public void destoryObject() {
        // Clears and drops both lists; the adapter holds the same fragments list object, so it
        // loses its pages as well.
        fragments.clear();
        marraylist.clear();
        fragments = null;
        marraylist = null;
    }

    class ViewHolder {
        MyTextView tvTabName;

        public ViewHolder(View tabView) {
            tvTabName = (MyTextView) tabView.findViewById(R.id.choose_icon_tab_tv);
        }
    }

    class FragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * The very list object passed in, not a copy, so it shares the outer fragments list.
         */
        private final List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The cast holds because every page built in notifyDataChanged is a VideoLongFragment.
            baseFragment = (VideoLongFragment) object;
            super.setPrimaryItem(container, position, object);
        }


    }


}
