/*
 * Serves as the first login screen. It takes a phone number, asks the server whether that number
 * is registered, and opens the register screen (request 1000) or the phone-login screen (request
 * 1001). A tap on the other login image sends an authorization request through the SDK API held by
 * the application, after checking that its client app is installed. Results from the opened
 * screens close this one, and onResume also closes it once the application holds a user.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DouLongDialog.AgreementDialogContext;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.utils.MassageUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    public LoginActivity() {
        // The layout id is assigned at construction, so it is set before any lifecycle callback
        // runs.
        activity_LayoutId = R.layout.login_center;
    }

    ImageView iv_image_next;
    EditText edit_text;
    ImageView iv_image_wx;
    ImageView iv_imageview_icon;
    ImageView iv_icon_back;
    String editPhone;
    private TextView tv_text_protocol;
    LinearLayout linearlayout;
    LinearLayout linear_layout_wx;

    @Override
    protected void initView() {
        super.initView();
        iv_image_next = (ImageView) findViewById(R.id.iv_image_next);
        edit_text = (EditText) findViewById(R.id.edit_text);
        iv_image_wx = (ImageView) findViewById(R.id.iv_image_wx);
        iv_icon_back = (ImageView) findViewById(R.id.iv_icon_back);
        tv_text_protocol = (TextView) findViewById(R.id.tv_text_protocol);
        iv_image_next.setOnClickListener(this);
        tv_text_protocol.setOnClickListener(this);
        iv_icon_back.setOnClickListener(this);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        RelativeLayout.LayoutParams linearlayoutParams = (RelativeLayout.LayoutParams) linearlayout.getLayoutParams();
        // The top margin is 0.1574 of the screen height, for example 302 pixels on a 1920-pixel
        // screen.
        linearlayoutParams.topMargin = (int) ((0.1574) * MassageUtils.getSceenHeight());
        linearlayout.setLayoutParams(linearlayoutParams);

        linear_layout_wx = (LinearLayout) findViewById(R.id.linear_layout_wx);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_icon_back.getLayoutParams();

        iv_image_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the client app installed, only a toast is shown and no request is made.
                if (!LesvinAppApplication.getApplication().getApi().isWXAppInstalled()) {
                    Toast.makeText(getActivity(), "你还没有安装客户端", Toast.LENGTH_SHORT).show();
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "doulong_wx_login";
                    LesvinAppApplication.getApplication().getApi().sendReq(req);

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any stored user ends this screen on return, whichever path set it.
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            finish();
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    public void onClick(View v) {
        if (v == iv_image_next) {  //判断是否是注册分支了 下一步
            // The number check below uses the trimmed text, while the emptiness test uses the raw
            // length. Input of only spaces therefore passes as non-empty, trims to "", and gets
            // the wrong-number toast. Only 11 characters starting with "1" are sent.
            editPhone = edit_text.getText().toString().trim();
            int phoneLength = edit_text.getText().toString().length();
            if (phoneLength == 0) {
                edit_text.setHintTextColor(getResources().getColor(R.color.txt_red));
                edit_text.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit_text.setHintTextColor(getResources().getColor(R.color.txt_white));
                    }
                }, 500);
            } else if (editPhone.startsWith("1") && editPhone.length() == 11) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("phone", "" + editPhone);
                client.postRequest("checkResr", DLURL.URL_DETERMINE, requestParams, getActivityKey());

            } else {
                Tost("请输入正确的手机号码");
            }
        } else if (iv_icon_back == v) {
            finish();
        } else if (tv_text_protocol == v) {
            new AgreementDialogContext(this,"", null,true,true,"");
        }
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            // Every reply lands here without a method check. A data value of "0" opens
            // registration, and any other value opens phone login; both get the phone number just
            // entered.
            JSONObject bodyObj = object.getJSONObject("body");

            if (bodyObj.getString("data").equals("0")) { //跳转到注册界面，
                startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("phone", editPhone), 1000);
            } else { //跳转到快速登录
                startActivityForResult(new Intent(this, PhoneLoginActivity.class).putExtra("phone", editPhone), 1001);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code equal to the request code closes this screen, and a result of 1002 closes
        // it whichever screen returned.
        if (requestCode == 1000 && resultCode == 1000) { //关闭界面，前面的也都关闭了
            finish();
        } else if (requestCode == 1001 && resultCode == 1001) {
            finish();
        }
        if (resultCode == 1002) {
            finish();
        }
    }
}
