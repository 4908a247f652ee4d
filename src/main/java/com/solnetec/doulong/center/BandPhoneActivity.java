/*
 * Binds a phone number to the account with an SMS code. The code label checks the number and posts
 * SmsPhone, and the next button posts EditBandPhone with the number and code. notifyDataChanged
 * routes responses by their body "method": SmsPhone starts a 60-second TimeCount that locks and
 * relabels the code label, and EditBandPhone swaps the form for the bound layout. The launching
 * intent's type only chooses the titles.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.utils.MassageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BandPhoneActivity extends BaseActivity {
    TextView tv_text, tv_text_code;
    EditText edit_text;
    ImageView iv_next;
    TimeCount time;
    RelativeLayout relative;
    FrameLayout framelayout_band;
    /**
     * Read from the intent in initView: 2 gives the binding titles, 3 the rebinding titles, and
     * any other value leaves the layout's text.
     */
    int type = 0;
    private LinearLayout linearlayout;
    private EditText edit_text_phone;


    public BandPhoneActivity() {
        activity_LayoutId = R.layout.bandphone_lay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();

    }

    @Override
    protected void initView() {
        super.initView();
        // getExtras() is used directly, so the activity must be started with extras; a missing
        // "type" key reads as 0.
        type = getIntent().getExtras().getInt("type");
        tv_text = (TextView) findViewById(R.id.tv_text);
        relative = (RelativeLayout) findViewById(R.id.relative);
        if (type == 2) {
            tv_text.setText("绑定手机");
        } else if (type == 3) {
            tv_text.setText("手机换绑");
        }
        iv_next = (ImageView) findViewById(R.id.iv_next);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_text.getLayoutParams();
        // The top margin scales with MassageUtils.getSceenHeight(): a value of 1920 gives
        // (int)(0.1574 * 1920) = 302, since the cast drops the fraction.
        layoutParams.topMargin = (int) (0.1574 * MassageUtils.getSceenHeight());
        tv_text.setLayoutParams(layoutParams);
        edit_text = (EditText) findViewById(R.id.edit_text);
        tv_text_code = (TextView) findViewById(R.id.tv_text_code);
        edit_text_phone = (EditText) findViewById(R.id.edit_text_phone);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        framelayout_band = (FrameLayout) findViewById(R.id.framelayout_band);

        if (type == 2) {
            txt_top_title.setText("绑定手机");
        } else if (type == 3) {
            txt_top_title.setText("手机换绑");
        }
        // One timer per screen, started only from the SmsPhone response and cancelled in
        // onDestroy.
        time = new TimeCount(60000, 1000);


        tv_text_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editPhone = edit_text_phone.getText().toString();
                // Accepts any 11-character text that begins with "1", and no other characters are
                // checked; the same rule guards the bind request below.
                if (editPhone.startsWith("1") && editPhone.length() == 11) {
                    RequestParams Smsparams = new RequestParams();
                    Smsparams.put("phone", edit_text_phone.getText().toString());
                    client.postRequest("SmsPhone", DLURL.URL_Sms, Smsparams, getActivityKey());
                } else {
                    Tost("请输入正确的手机号码");
                }

            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code field is checked before the number, so an empty code shows its toast
                // even when the number is also wrong.
                if (TextUtils.isEmpty(edit_text.getText().toString())) {
                    Toast.makeText(BandPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String editPhone = edit_text_phone.getText().toString();
                    if (editPhone.startsWith("1") && editPhone.length() == 11) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("phone", editPhone);
                        requestParams.put("verify", edit_text.getText().toString());
                        client.postRequest("EditBandPhone", DLURL.URL_EditBandPhone, requestParams, getActivityKey());
                    } else {
                        Tost("请输入正确的手机号码");
                    }

                }

            }
        });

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

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);

        JSONObject bodyjsonObject;

        try {
            bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if (method.equals("SmsPhone")) {
                Tost("发送成功");
                // The timer starts on the response, not on the tap, so the code label stays
                // clickable until that response arrives.
                time.start();

            } else if (method.equals("EditBandPhone")) {
                Tost("绑定成功");
                // relative holds the form, and framelayout_band shows the bound state afterwards.
                relative.setVisibility(View.GONE);
                framelayout_band.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 paired with result code 1001 closes this screen; any other result
        // keeps it open.
        if (requestCode == 1001 && resultCode == 1001) {
            finish();
        }

    }

    /**
     * Counts down the resend label. Each tick sets it unclickable, so it stays locked until
     * onFinish makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_text_code.setText("重新验证");
            tv_text_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_text_code.setClickable(false);
            // Shows whole seconds by integer division: 59,400 ms left shows "59秒".
            tv_text_code.setText((millisUntilFinished / 1000) + "秒");
        }
    }

}
