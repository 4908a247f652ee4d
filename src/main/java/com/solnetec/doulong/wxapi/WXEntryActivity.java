/*
 * Receives WeChat SDK results for both sharing and login. For a share, or for any failed or
 * cancelled login, it shows a toast and closes. A successful login runs a chain of steps: the
 * SDK's auth code is traded for an access token and openid by one GET, the user profile is fetched
 * by a second GET, and the profile is posted to the app backend. notifyDataChanged then handles
 * the backend's reply. The api field is created in onCreate, and every later intent handler
 * depends on it.
 */
package com.solnetec.doulong.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.okhttp.CallBackUtil;
import com.solnetec.doulong.okhttp.OkhttpUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    /**
     * Created and registered in onCreate. onActivityResult and onNewIntent call it, so they rely
     * on onCreate having run first.
     */
    private IWXAPI api;
    // The app's own server swaps the code for a token with the app secret, which it alone holds.
    private String GetCodeRequest = DLURL.HOST + "/sns/oauth2/access_token?appid=APPID&code=CODE&grant_type=authorization_code";
    /**
     * Template whose ACCESS_TOKEN and OPENID placeholders are filled with URL-encoded values by
     * getUserInfo(String, String).
     */
    private String GetUserInfo = DLURL.WX_API + "/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    /**
     * Sets the inherited layout id before onCreate runs, so the base activity already has it when
     * it starts.
     */
    public WXEntryActivity() {
        activity_LayoutId = R.layout.activity_wx_lay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        api = WXAPIFactory.createWXAPI(this, LesvinAppApplication.getApplication().APP_ID, true);
        api.registerApp(LesvinAppApplication.getApplication().APP_ID);

        try {
            // handleIntent parses the launching intent and dispatches it to onReq or onResp on
            // this handler. A false result means the SDK did not handle it, so the activity
            // closes.
            boolean result = api.handleIntent(getIntent(), this);
            if (!result) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //类型2为分享消息的回调，其余按登录处理
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //认证被拒绝
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == baseResp.getType()) {
                    Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == baseResp.getType()) {
                    Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    // The cast holds only because every non-share ERR_OK response is treated as a
                    // login. Any other response type reaching this line would throw
                    // ClassCastException.
                    String code = ((SendAuth.Resp) baseResp).code;
                    // The activity stays open while this runs. It is later closed by an HTTP
                    // failure callback or by notifyDataChanged.
                    run(getCodeRequest(code));
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //发送不支持
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                //发送错误
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == baseResp.getType()) {
                    Toast.makeText(WXEntryActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WXEntryActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results returned from other activities back to the SDK, so they also arrive in
        // onResp.
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this newer one rather
        // than the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    /**
     * Fetches the token. The response is parsed inside onParseResponse, where access_token and
     * openid are read with optString (an empty string if absent) and used to start the profile
     * request. onResponse stays empty because parsing returns null.
     */
    void run(String url) {
        OkhttpUtil.okHttpGet(url, new CallBackUtil() {
            @Override
            public Object onParseResponse(Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // This local url shadows the method parameter. It holds the filled-in
                    // user-info address, not the token address.
                    String url = getUserInfo(json.optString("access_token"), json.optString("openid"));
                    getUserInfo(url);
                } catch (JSONException e) {
                    // Parse or read errors are only printed. On this path finish is not called and
                    // no further request is made.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                //请求失败回调
                Log.i("llc", "请求失败");
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(Object response) {
            }
        });
    }

    //构建获取code的请求
    private String getCodeRequest(String code) {
        // String.replace swaps every literal, case-sensitive match. The lowercase
        // "authorization_code" is left alone, while the uppercase CODE placeholder is replaced.
        // For example, a code "a+b" becomes code=a%2Bb.
        String request = GetCodeRequest.replace("APPID", urlEnodeUTF8(LesvinAppApplication.getApplication().APP_ID));
        request = request.replace("CODE", urlEnodeUTF8(code));
        return request;
    }

    /**
     * 以UTF-8进行URL编码，编码失败时返回原字符串
     */
    private String urlEnodeUTF8(String str) {
        String result = str;
        try {
            // Form-style encoding turns a space into "+" and reserved characters into percent
            // escapes. For example, "a b&c" becomes "a+b%26c". Any exception is caught, and the
            // input is returned unchanged.
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the user-info URL. The one-argument overload of the same name sends the request.
     */
    private String getUserInfo(String access_token, String openid) {
        String request = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        request = request.replace("OPENID", urlEnodeUTF8(openid));
        return request;
    }

    /**
     * Fetches the WeChat profile, then posts it to the app backend. Whether it logs in or binds
     * depends on whether the application already holds a user.
     */
    private void getUserInfo(String user_info_url) {
        OkhttpUtil.okHttpGet(user_info_url, new CallBackUtil() {
            @Override
            public Object onParseResponse(Call call, Response response) {
                try {
                    JSONObject mjsonObj = new JSONObject(response.body().string());
                    String openid = mjsonObj.optString("openid");
                    String nickname = mjsonObj.optString("nickname");
                    String headimg = mjsonObj.optString("headimgurl");
                    String unionid = mjsonObj.optString("unionid");
                    // optString turns a numeric JSON value into its text form, so 1 is sent as
                    // "1".
                    String sex = mjsonObj.optString("sex");
                    // With no user stored, this is a login tagged WX_Login. Otherwise it is a bind
                    // tagged WX_Banding. notifyDataChanged matches the reply against these same
                    // tag strings.
                    if(LesvinAppApplication.getApplication().getUsers()==null){
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("state","1");
                        requestParams.put("wx_openid", openid);
                        requestParams.put("headimg", headimg);
                        requestParams.put("nickname", nickname);
                        requestParams.put("sex", sex);
                        requestParams.put("wx_unionid",unionid);
                        client.postRequest("WX_Login", DLURL.URL_WX_Login, requestParams, getActivityKey());
                    }else {
                        // The bind request sends the same fields as the login request except sex.
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("state","1");
                        requestParams.put("wx_openid", openid);
                        requestParams.put("headimg", headimg);
                        requestParams.put("nickname", nickname);
                        requestParams.put("wx_unionid",unionid);
                        client.postRequest("WX_Banding", DLURL.URL_Bundling, requestParams, getActivityKey());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // A failed profile request closes the activity, the same way a failed token request
            // does.
            @Override
            public void onFailure(Call call, Exception e) {
                //请求失败回调
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(Object response) {
            }
        });
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyObj = object.getJSONObject("body");
            String method = bodyObj.getString("method");
            if (method.equals("WX_Login")) {
                Gson gson = new Gson();
                // The data object is mapped to DLUser with Gson field names and then stored as the
                // application's current user.
                DLUser user = gson.fromJson(bodyObj.getJSONObject("data").toString(), DLUser.class);
                LesvinAppApplication.getApplication().setUsers(user);
                // Reports result code 1002 to the activity that started this one, but only on
                // login, not on bind.
                setResult(1002);
            }else if(method.equals("WX_Banding")){
                Tost("绑定成功");
            }
            // Runs for any method value, including ones that are neither login nor bind.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
