/*
 * Completes phone sign-up with an SMS code and a password for the number passed in the "phone"
 * extra. The register button checks the inputs locally and posts "Register". The resend link posts
 * "SmsPhone". Replies arrive in notifyDataChanged: a Register reply stores the returned user and
 * closes with result 1000, and an SmsPhone reply starts a 60-second countdown that locks the
 * resend link.
 */
package com.solnetec.doulong.center;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_text_resend, tv_text_phone;
    ImageView iv_text_regist;

    ImageView iv_imageview;
    EditText edit_text_message;
    EditText edit_text_password;
    /**
     * Looked up but not otherwise used in this class.
     */
    LinearLayout linear_layout;
    ImageView iv_eye;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    public RegisterActivity() {
        activity_LayoutId = R.layout.register_phone_lay;

    }

    /**
     * 什么也不用干
     */
    @Override
    protected void reload() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The resend countdown ends with the screen.
        time.cancel();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_text_resend = findViewById(R.id.tv_text_resend);
        tv_text_phone = findViewById(R.id.tv_text_phone);
        edit_text_password = findViewById(R.id.edit_text_password);
        edit_text_message = findViewById(R.id.edit_text_message);
        linear_layout = findViewById(R.id.linear_layout);
        iv_text_regist = findViewById(R.id.iv_text_regist);
        iv_imageview = findViewById(R.id.iv_imageview);
        iv_text_regist.setOnClickListener(this);
        iv_imageview.setOnClickListener(this);
        // The phone label's top margin scales with screen height, so a 1920-pixel screen gives
        // (int)(0.1574×1920) = 302.
        RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) tv_text_phone.getLayoutParams();
        rparams.topMargin = ((int) (0.1574 * MassageUtils.getSceenHeight()));
        tv_text_phone.setLayoutParams(rparams);
        // Stays null if the extra is absent, and it is sent as is in both requests.
        phone = getIntent().getStringExtra("phone");
        // Counts down 60 seconds in one-second ticks. It is built here but only started after the
        // server confirms an SMS was sent.
        time = new TimeCount(60000, 1000);
        tv_text_resend.setOnClickListener(this);
        iv_eye = findViewById(R.id.iv_eye);
        iv_eye.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (iv_text_regist == v) {
            message = edit_text_message.getText().toString();
            // An empty code sends nothing. The hint flashes red for 500 ms as the only feedback.
            if (message.length() == 0) {
                edit_text_message.setHintTextColor(getResources().getColor(R.color.txt_red));
                edit_text_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit_text_message.setHintTextColor(getResources().getColor(R.color.txt_white));
                    }
                }, 500);
            } else {
                // The code must be exactly six characters. Its content is not checked here.
                if (message.length() != 6) {
                    Tost("短信验证码错误，请重试");
                    return;
                }
                String password = edit_text_password.getText().toString();
                // The limits are inclusive, so 6 and 20 characters pass while 5 or 21 are
                // rejected.
                if (password.length() < 6 || password.length() > 20) {
                    Tost("输入的密码位数不对（不少于6位或者超过20位)");
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("phone", phone);
                    requestParams.put("password", password);
                    requestParams.put("verify", message);
                    client.postRequest("Register", DLURL.URL_Register, requestParams, getActivityKey());
                }
            }
        } else if (tv_text_resend == v) {
            RequestParams Smsparams = new RequestParams();
            Smsparams.put("phone", phone);
            client.postRequest("SmsPhone", DLURL.URL_Sms, Smsparams, getActivityKey());

        } else if (iv_eye == v) {
            // The tag must already be set by the layout, because a null tag would fail here. "1"
            // means the password is hidden, so a tap shows it and stores "0".
            if (iv_eye.getTag().equals("1")) {//显示密码
                iv_eye.setTag("0");
                iv_eye.setImageResource(R.mipmap.forget_show_password);
                edit_text_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {//隐藏密码
                iv_eye.setTag("1");
                iv_eye.setImageResource(R.mipmap.forget_hide_password);
                edit_text_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (iv_imageview == v) {
            finish();
        }
    }

    TimeCount time;
    String phone;


    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyObj = object.getJSONObject("body");
            String method = bodyObj.getString("method");
            // The result code 1000 tells the caller that registration succeeded and the user is
            // already set on the application.
            if (method.equals("Register")) {//验证码注册
                Gson gson = new Gson();
                DLUser user = gson.fromJson(bodyObj.getJSONObject("data").toString(), DLUser.class);
                LesvinAppApplication.getApplication().setUsers(user);//当前用户数据
                setResult(1000);
                finish();
            } else if (method.equals("SmsPhone")) {//发送验证码
                Tost("发送成功");
                // Starting only here means the link stays usable if the send request fails.
                time.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the resend link: while counting it is unclickable and shows seconds left, and at the
     * end it is re-enabled.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_text_resend.setText("重新发送");
            tv_text_resend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_text_resend.setClickable(false);
            // Integer division truncates the remaining time, so 59400 ms shows as 59.
            tv_text_resend.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
