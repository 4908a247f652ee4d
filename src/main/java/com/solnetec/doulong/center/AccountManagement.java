/*
 * Shows whether a phone and a WeChat name are bound to the signed-in user, and sends taps to
 * password change, phone binding, WeChat authorization or removal. Every onResume posts
 * getUserInfo. notifyDataChanged matches each response by its body "method": getUserInfo copies
 * the returned fields into the application's DLUser and redraws the labels, while RemoveBandPhone
 * shows a toast and posts getUserInfo again. The click handlers read that DLUser when tapped, so
 * their branches follow the latest refresh.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DouLongDialog.WXBundDialogContext;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.DLUser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagement extends BaseActivity {


    /**
     * Rows for password change, phone and WeChat, wired up in initView; mview is the divider shown
     * and hidden together with the password row.
     */
    private RelativeLayout liearlayout_1, liearlayout3, linearlayout5;
    private TextView tv_phone, tv_wx_name;
    private View mview;

    public AccountManagement() {
        activity_LayoutId = R.layout.activity_acountmanager_lay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        txt_top_title.setText("账号管理");

    }

    @Override
    protected void initView() {
        super.initView();
        liearlayout_1 = (RelativeLayout) findViewById(R.id.liearlayout);
        liearlayout3 = (RelativeLayout) findViewById(R.id.liearlayout3);
        linearlayout5 = (RelativeLayout) findViewById(R.id.liearlayout5);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_wx_name = (TextView) findViewById(R.id.tv_wx_name);
        mview = (View) findViewById(R.id.view);

        liearlayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountManagement.this, ChangePasswordActivity.class));
            }
        });
        //手机号
        liearlayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored phone, BandPhoneActivity opens with type 2, which it titles as a
                // first binding; with a phone it opens with type 3, titled as rebinding.
                if (TextUtils.isEmpty(LesvinAppApplication.getApplication().getUsers().getPhone())) {
                    startActivity(new Intent(AccountManagement.this, BandPhoneActivity.class).putExtra("type", 2));
                } else {
                    startActivity(new Intent(AccountManagement.this, BandPhoneActivity.class).putExtra("type", 3));
                }

            }
        });
        //微信号
        linearlayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no WeChat name stored, a SendAuth request with scope snsapi_userinfo and a
                // fixed state goes out through the application's getApi(). Its answer is not
                // handled here, but coming back to this screen runs onResume, which fetches the
                // user again.
                if (TextUtils.isEmpty(LesvinAppApplication.getApplication().getUsers().getWx_name())) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "doulong_wx_login";
                    LesvinAppApplication.getApplication().getApi().sendReq(req);

                } else {
                    // Removal needs a bound phone: without one, a dialog offers to open phone
                    // binding with type 2, and cancelling does nothing.
                    if (TextUtils.isEmpty(LesvinAppApplication.getApplication().getUsers().getPhone())) {
                        new WXBundDialogContext(AccountManagement.this, "账号解绑必须绑定手机号", new WXBundDialogContext.OnDialogClickListener() {
                            @Override
                            public void onDialogSureClick() {
                                startActivity(new Intent(AccountManagement.this, BandPhoneActivity.class).putExtra("type", 2));
                            }

                            @Override
                            public void onDialogCancleClick() {

                            }
                        }, true, true, "取消");
                    } else {
                        // With both a WeChat name and a phone present, RemoveBandPhone is posted
                        // with state "1"; its response reaches notifyDataChanged, which fetches
                        // the user again.
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("state", "1");
                        client.postRequest("RemoveBandPhone", DLURL.URL_RemoveBandPhone, requestParams, getActivityKey());

                    }

                }


            }
        });


    }

    @Override
    protected void reload() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the authorization or phone
        // binding screens; with no stored user nothing is requested and the labels keep the
        // layout's text.
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            RequestParams reParams = new RequestParams();
            reParams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
            reParams.put("member_id", LesvinAppApplication.getApplication().getUsers().getMember_id() + "");
            client.postRequest("getUserInfo", DLURL.URL_GetUserInfo, reParams, getActivityKey());
        }
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);

        JSONObject bodyjsonObject;
        try {
            // Every response comes through here. A body without "method", or any missing data
            // field, throws JSONException, which is caught and printed. Fields already copied stay
            // set and the views are left as they were.
            bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if (method.equals("getUserInfo")) {
                Gson gson = new Gson();
                // The DLUser from getUsers() is filled field by field and then passed back to
                // setUsers().
                DLUser muser = LesvinAppApplication.getApplication().getUsers();
                JSONObject DataObj = bodyjsonObject.getJSONObject("data");
                muser.setCity(DataObj.getString("city"));
                muser.setDouyou_num(DataObj.getString("douyou_num"));
                muser.setHeadimg(DataObj.getString("headimg"));
                muser.setNickname(DataObj.getString("nickname"));
                muser.setPhone(DataObj.getString("phone"));
                // sex arrives as a string and is parsed to an int; for example "1" becomes 1.
                muser.setSex(Integer.parseInt(DataObj.getString("sex")));
                muser.setSignature(DataObj.getString("signature"));
                muser.setCreate_time(DataObj.getString("create_time"));
                muser.setSex_text(DataObj.getString("sex_text"));
                muser.setBirthday(DataObj.getString("birthday"));
                muser.setAge(DataObj.getString("age"));
                muser.setZodiac(DataObj.getString("zodiac"));
                muser.setFans_count(DataObj.getString("fans_count"));
                muser.setFollow_count(DataObj.getString("follow_count"));
                muser.setUp_count(DataObj.getString("up_count"));
                muser.setWx_name(DataObj.getString("wx_name"));
                LesvinAppApplication.getApplication().setUsers(muser);
                // With no phone, the password row and its divider are hidden; a bound phone shows
                // them again.
                if (TextUtils.isEmpty(muser.getPhone())) {
                    liearlayout_1.setVisibility(View.GONE);
                    mview.setVisibility(View.GONE);
                    tv_phone.setText("未绑定");
                } else {
                    liearlayout_1.setVisibility(View.VISIBLE);
                    mview.setVisibility(View.VISIBLE);
                    tv_phone.setText(muser.getPhone());

                }
                // An empty wx_name shows the unbound text and also makes the next WeChat-row tap
                // start authorization instead of removal.
                if (TextUtils.isEmpty(muser.getWx_name())) {
                    tv_wx_name.setText("未绑定");
                } else {
                    tv_wx_name.setText(muser.getWx_name());
                }
            } else if (method.equals("RemoveBandPhone")) {
                Tost("解除绑定成功");
                // After RemoveBandPhone the user is fetched again with the same token and
                // member_id as in onResume, so both labels and the stored DLUser show the new
                // state.
                RequestParams reParams = new RequestParams();
                reParams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
                reParams.put("member_id", LesvinAppApplication.getApplication().getUsers().getMember_id() + "");
                client.postRequest("getUserInfo", DLURL.URL_GetUserInfo, reParams, getActivityKey());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
