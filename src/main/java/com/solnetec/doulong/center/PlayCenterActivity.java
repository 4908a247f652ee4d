/*
 * Hosts a CenterFragment in the R.id.lay_content container of the activity_play_center layout, and
 * hides the full-screen progress view as soon as the base activity has been created.
 */
package com.solnetec.doulong.center;

import android.os.Bundle;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.FragmentUtils;

public class PlayCenterActivity extends BaseActivity {
    public PlayCenterActivity() {
        activity_LayoutId = R.layout.activity_play_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        FragmentUtils.replaceFragment(this, new CenterFragment(), R.id.lay_content);

    }

    @Override
    protected void reload() {

    }

    @Override
    protected void initView() {
        super.initView();
    }
}
