/*
 * Hosts a SpecialFragment created with Jtype "1000" and index 0, placed into lay_content when the
 * activity is created, and then removes the full-screen progress view.
 */
package com.solnetec.doulong.special;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jpeng.jptabbar.anno.Titles;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaySpecialActivity extends BaseActivity {
    @Titles
    private static final int[] mTitles = {R.string.tab_exercise_1, R.string.tab_exercise_2};
    private List<Fragment> mListFragmet = new ArrayList<>();
    public PlaySpecialActivity() {
       activity_LayoutId=R.layout.activity_play_special;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Jtype "1000" is passed on to the fragment this activity shows.
        FragmentUtils.replaceFragment(this,SpecialFragment.newInstance("1000",0),R.id.lay_content);
        cancelFullProgressView();
    }


    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void reload() {

    }


    protected int getStatusBarHeight() {
        Resources resources = getActivity().getResources();
        // Looks up the platform's status_bar_height dimension by name in the "android" package,
        // then reads it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

}
