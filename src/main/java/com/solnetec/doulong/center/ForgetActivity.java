/*
 * Resets a password by SMS code for the phone number passed in the intent. initView requests the
 * first code at once. The resend countdown starts only after a "SmsPhone" reply, and it keeps the
 * resend text unclickable while it runs. Tapping the submit image checks for a six-character code
 * and a 6 to 20 character password, then posts "EditPassword". That reply is stored as the
 * application's user, and the screen ends with result 1000.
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

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }


    public ForgetActivity() {
        activity_LayoutId = R.layout.activity_forget_lay;
    }

    TextView tv_text_resend;
    TextView tv_text_phone;
    ImageView iv_eye;
    String phone;
    EditText edit_text_password;
    EditText edit_text_message;
    LinearLayout linear_layout;

    ImageView iv_text_regist;
    TimeCount time;
    ImageView iv_login_right_back_icon;

    @Override
    protected void initView() {
        super.initView();
        tv_text_resend = (TextView) findViewById(R.id.tv_text_resend);
        tv_text_phone = (TextView) findViewById(R.id.tv_text_phone);
        edit_text_password = (EditText) findViewById(R.id.edit_text_password);
        edit_text_message = (EditText) findViewById(R.id.edit_text_message);
        linear_layout = (LinearLayout) findViewById(R.id.linear_layout);
        iv_text_regist = (ImageView) findViewById(R.id.iv_text_regist);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        iv_login_right_back_icon = (ImageView) findViewById(R.id.iv_login_right_back_icon);
        iv_text_regist.setOnClickListener(this);


        phone = getIntent().getStringExtra("phone");

        // 60 seconds in total, ticking each second. It is created here but started only once a
        // code is confirmed sent.
        time = new TimeCount(60000, 1000);

        RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) tv_text_phone.getLayoutParams();
        // The top margin is a share of the screen height: on a 1920-pixel screen, 0.1574 × 1920 =
        // 302.2, which the cast turns into 302 pixels.
        rparams.topMargin = (int) ((0.1574) * MassageUtils.getSceenHeight());
        tv_text_phone.setLayoutParams(rparams);

        iv_eye.setOnClickListener(this);
        tv_text_resend.setOnClickListener(this);
        iv_login_right_back_icon.setOnClickListener(this);
        // The first code is requested as soon as the screen is built, without any tap.
        SendMessage();

    }


    @Override
    public void onClick(View v) {
        if (iv_text_regist == v) {

            message = (edit_text_message.getText().toString());
            // An empty code turns the hint red for 500 ms and sends nothing.
            if (message.length() == 0) {
                edit_text_message.setHintTextColor(getResources().getColor(R.color.txt_red));
                edit_text_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit_text_message.setHintTextColor(getResources().getColor(R.color.txt_white));
                    }
                }, 500);
            } else if (message.length() != 6) {
                // Any length other than six is refused here without a request.
                Tost("短信验证码错误，请重试");
            } else {
                String password = edit_text_password.getText().toString();
                // The length must be 6 to 20 inclusive: passwords of 5 or 21 characters are
                // refused, while 6 and 20 are sent.
                if (password.length() < 6 || password.length() > 20) {
                    Tost("输入的密码位数不对（不少于6位或者超过20位)");
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("phone", phone);
                    requestParams.put("newPassword", password);
                    requestParams.put("verify", message);
                    client.postRequest("EditPassword", DLURL.URL_GetEditPassWord, requestParams, getActivityKey());
                }
            }
        } else if (tv_text_resend == v) {
            SendMessage();
        } else if (iv_eye == v) {
            // The tag records the current state. "1" means the password is masked, so a tap shows
            // it and stores "0"; with "0" a tap masks it again.
            if (iv_eye.getTag().equals("1")) {
                iv_eye.setTag("0");
                iv_eye.setImageResource(R.mipmap.forget_show_password);
                edit_text_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                iv_eye.setTag("1");
                iv_eye.setImageResource(R.mipmap.forget_hide_password);
                edit_text_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (iv_login_right_back_icon == v) {
            finish();
        }
    }

    /**
     * Posts the phone number to get a new code. The countdown is not started here but in the reply
     * handler.
     */
    private void SendMessage() {
        RequestParams Smsparams = new RequestParams();
        Smsparams.put("phone", phone);
        client.postRequest("SmsPhone", DLURL.URL_Sms, Smsparams, getActivityKey());
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_text_resend.setText("重新发送");
            tv_text_resend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_text_resend.setClickable(false);
            // Shows whole seconds left: 59400 ms shows as 59.
            tv_text_resend.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The resend countdown ends with the screen.
        time.cancel();
    }

    /**
     * The last code entered, set on each submit tap.
     */
    String message = "";

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyObj = object.getJSONObject("body");
            String method = bodyObj.getString("method");
            if ("EditPassword".equals(method)) {
                Gson gson = new Gson();
                DLUser user = gson.fromJson(bodyObj.getJSONObject("data").toString(), DLUser.class);

                // The reply's data becomes the signed-in user before the screen closes with result
                // 1000 for its caller.
                LesvinAppApplication.getApplication().setUsers(user);
                setResult(1000);
                finish();
            } else if ("SmsPhone".equals(method)) {
                // The countdown starts only on this reply; without it, the resend text stays as it
                // was.
                time.start();
                Tost("发送成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
