/*
 * Settings screen whose layout is picked in the constructor, before onCreate runs. initView titles
 * it and routes three rows through the single onClick: account management and the about web page
 * open on top, while logout clears the user and closes the screen.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;

/**
 * 设置: account management, the about page and logout. Logout returns RESULT_OK to CenterFragment (request 1001).
 */
public class SetCenterActivity extends BaseActivity implements View.OnClickListener {

    public SetCenterActivity() {
        activity_LayoutId = R.layout.activity_set_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        txt_top_title.setText("设置");
        findViewById(R.id.tv_account).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_account) {
            startActivity(new Intent(this, AccountManagement.class));
        } else if (v.getId() == R.id.tv_about) {
            startActivity(new Intent(this, WebViewActivity.class));
        } else if (v.getId() == R.id.tv_logout) {
            // setUsers(null) also removes the saved user from SharedPreferences, so the logout
            // survives a restart. It runs before setResult and finish, so the caller already sees
            // the cleared user.
            LesvinAppApplication.getApplication().setUsers(null);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void reload() {

    }
}
