/*
 * Second step of phone login: takes the account phone from the launching intent, checks the typed
 * password is 6 to 20 characters, and posts a login request. Any reply that parses is treated as
 * success: body.data becomes the application's DLUser, the login flag is set, and the activity
 * finishes with result 1001. Forgot-password opens ForgetActivity with request 1000; when that
 * returns result 1000, this activity also finishes with 1001.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.utils.MassageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎登陆
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_text_phone;
    private ImageView iv_text_login;
    private EditText edit_text;
    private TextView tv_getBack_password;
    private ImageView iv_imageview_icon;
    private ImageView iv_login_right_back_icon;
    String phone = "";

    public PhoneLoginActivity() {
        activity_LayoutId = R.layout.phone_login_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        cancelFullProgressView();

    }

    @Override
    protected void initView() {
        super.initView();

        tv_text_phone = (TextView) findViewById(R.id.tv_text_phone);
        iv_text_login = (ImageView) findViewById(R.id.iv_text_login);
        // The launching intent must carry extras, because getExtras returns null without them and
        // this line then throws.
        phone = getIntent().getExtras().getString("phone");
        tv_text_phone.setText("输入帐号:" + phone + "的密码");
        edit_text = (EditText) findViewById(R.id.edit_text);
        tv_getBack_password = (TextView) findViewById(R.id.tv_getBack_password);
        iv_text_login.setOnClickListener(this);
        tv_getBack_password.setOnClickListener(this);

        iv_imageview_icon = (ImageView) findViewById(R.id.iv_imageview_icon);
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) iv_imageview_icon.getLayoutParams();
        // Places the icon 14.99% of screen height from the top, e.g. 0.1499*1920 = 287.
        rParams.topMargin = (int) (0.1499 * MassageUtils.getSceenHeight());
        iv_imageview_icon.setLayoutParams(rParams);

        iv_login_right_back_icon = (ImageView) findViewById(R.id.iv_login_right_back_icon);
        iv_login_right_back_icon.setOnClickListener(this);


        RelativeLayout.LayoutParams RelativParams = (RelativeLayout.LayoutParams) tv_text_phone.getLayoutParams();
        // The phone label sits 15.74% of screen height down, e.g. 0.1574*1920 = 302.
        RelativParams.topMargin = (int) (0.1574 * MassageUtils.getSceenHeight());
        tv_text_phone.setLayoutParams(RelativParams);


    }

    @Override
    protected void reload() {

    }


    @Override
    public void notifyDataChanged(JSONObject object) {
        // The method field is not checked, so any reply carrying body.data logs the user in. A
        // missing key is caught as JSONException and the activity stays open.
        super.notifyDataChanged(object);
        try {
            JSONObject bodyObj = object.getJSONObject("body");
            Gson gson = new Gson();
            DLUser user = gson.fromJson(bodyObj.getJSONObject("data").toString(), DLUser.class);
            LesvinAppApplication.getApplication().setUsers(user);
            setResult(1001);
            LesvinAppApplication.isLogin = true;
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_text_login) {
            int passwordtext = edit_text.getText().toString().length();
            // An empty field flashes its hint red for 500 ms, then returns it to white.
            if (passwordtext == 0) {
                edit_text.setHintTextColor(getResources().getColor(R.color.txt_red));
                edit_text.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit_text.setHintTextColor(getResources().getColor(R.color.txt_white));
                    }
                }, 500);

            } else if (passwordtext < 6 || passwordtext > 20) {
                Tost("输入的密码位数不对（不少于6位或者超过20位)");
            } else {
                RequestParams rParams = new RequestParams();
                rParams.put("phone", phone);
                rParams.put("password", edit_text.getText().toString());
                client.postRequest("DL_Login", DLURL.URL_Login, rParams, getActivityKey());
            }

        } else if (tv_getBack_password == v) {
            startActivityForResult(new Intent(PhoneLoginActivity.this, ForgetActivity.class).putExtra("phone", phone), 1000);

        } else if (iv_login_right_back_icon == v) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with result 1000 from ForgetActivity closes this screen; it passes
        // 1001 on just as a successful login does.
        if (requestCode == 1000 && resultCode == 1000) {
            setResult(1001);
            finish();
        }
    }
}
