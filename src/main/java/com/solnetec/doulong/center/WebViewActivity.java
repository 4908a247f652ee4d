/*
 * Shows a web page in a WebView with JavaScript on and no caching. With a non-empty "url" extra it
 * loads that address under the user-agreement title. Otherwise it posts an "About" request, and
 * notifyDataChanged loads the address returned in body.data with the app's version appended.
 */
package com.solnetec.doulong.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、用户协议
 * 2、关于我们
 */
public class WebViewActivity extends BaseActivity{
    private WebView mwebView;
    private String url;
    public WebViewActivity(){
        activity_LayoutId = R.layout.webview_lay;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }
    @Override
    protected void initView() {
        super.initView();
        mwebView = (WebView)findViewById(R.id.webview);
        WebSettings webSettings = mwebView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        url = getIntent().getStringExtra("url");
        // A missing or empty extra both take the request path.
        if(TextUtils.isEmpty(url)){
            txt_top_title.setText("关于我们");
            RequestParams params = new RequestParams();
            client.postRequest("About", DLURL.URL_about, params, getActivityKey());
        }else{
            mwebView.loadUrl(url);
            txt_top_title.setText("用户协议");
        }
    }

    @Override
    protected void reload() {
        
    }
    
    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            // Only replies whose body method is "About" are acted on; others are ignored. A
            // missing key throws JSONException, which is printed and dropped.
            JSONObject bodyjsonObject = object.getJSONObject("body");
            if (bodyjsonObject.getString("method").equals("About")){//关于我们
                String url = bodyjsonObject.getString("data");
                // With version name "1.2", data "X" becomes "X?version=1.2", so the returned
                // address is assumed to have no query string of its own.
                mwebView.loadUrl(url+"?version="+LesvinAppApplication.getApplication().getVersionName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
