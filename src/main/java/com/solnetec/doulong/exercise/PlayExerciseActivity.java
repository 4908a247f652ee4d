/*
 * Screen that places a SpecialClassifyFragment in its content container and pads its top with a
 * spacer as tall as the system status bar. The layout is chosen in the constructor through
 * activity_LayoutId. onCreate inserts the fragment, and initView resizes the spacer. The tab
 * labels in mStrings, setTabView, ViewHolder and FragmentAdapter describe a tab strip bound to a
 * ViewPager, where picking a tab moves the pager to the page at the same position.
 */
package com.solnetec.doulong.exercise;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.special.SpecialClassifyFragment;
import com.solnetec.doulong.utils.FragmentUtils;

import java.util.List;

public class PlayExerciseActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    ViewHolder holder;
    private View view_status_height;
    private String[] mStrings = {"最新", "嗨场", "武术", "购物", "明星", "视频", "健康",
            "励志", "图文", "本地", "动漫", "搞笑", "精选"};

    /**
     * The constructor runs before onCreate, so the layout id is already set when the base class's
     * lifecycle code reads it.
     */
    public PlayExerciseActivity() {
        activity_LayoutId = R.layout.activity_play_exercise;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new SpecialClassifyFragment instance is created on every onCreate call, including a
        // recreate.
        FragmentUtils.replaceFragment(this, new SpecialClassifyFragment(), R.id.lay_content);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        view_status_height = findViewById(R.id.view_status_height);
        // The cast assumes the spacer's parent is a LinearLayout. Under any other parent this
        // throws ClassCastException.
        LinearLayout.LayoutParams Rparams = (LinearLayout.LayoutParams) view_status_height.getLayoutParams();
        Rparams.height = getStatusBarHeight();
        view_status_height.setLayoutParams(Rparams);
    }

    @Override
    protected void reload() {
    }

    /**
     * Expects mTabLayout and mViewPager to be assigned and the tab layout to already hold at least
     * mStrings.length (13) tabs. For a missing tab getTabAt returns null and setCustomView throws.
     */
    private void setTabView() {
        holder = null;
        for (int i = 0; i < mStrings.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.special_class_choose_icon_tab_bg);
            TextView mtextTitle = (TextView) tab.getCustomView().findViewById(R.id.choose_icon_tab_tv);
            mtextTitle.setText(mStrings[i]);
        }
        // Tab i moves the pager to page i, so the tab order must match the page order.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //重复选中
            }
        });

    }

    class ViewHolder {
        TextView tvTabName;
        View mview;

        public ViewHolder(View tabView) {
            tvTabName = (TextView) tabView.findViewById(R.id.tv_tab_name);
            mview = tabView.findViewById(R.id.tv_view);
        }
    }

    /**
     * Pages and titles are looked up by the same index. getCount uses only the fragment list, so
     * mTitles needs at least as many entries as mFragments.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {
        private final List<String> mTitles;
        private final List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<String> datas, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
            this.mTitles = datas;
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
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }


    }

    /**
     * Looks up the platform dimen status_bar_height by name. If the name is unknown, getIdentifier
     * returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    protected int getStatusBarHeight() {
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
