/*
 * Splash screen that requests start-page content and, when a user is logged in, refreshes that
 * user's profile. Both replies arrive in notifyDataChanged, keyed by body.method. A profile reply
 * copies fields onto the stored DLUser. A start-page reply chooses the next screen: the video page
 * when the list has exactly one entry and it has a lead video, otherwise the image guide. jumbPage
 * holds that jump until at least 3 seconds after initView began, and onDestroy cancels a jump that
 * is still pending.
 */
package com.solnetec.doulong.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.AdvertModel;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.model.StartPage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartMainActivity extends BaseActivity {


    public StartMainActivity() {
        activity_LayoutId = R.layout.start_main_page_lay;
    }

    Runnable runnable;
    ImageView iv_image;
    public long startTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    /**
     * Assumes msg.obj is a JSONObject that holds a body object. Otherwise the cast or the
     * optString call on a null body throws.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        // A start page error falls back to the video page with an empty URL, which
        // StartVideoActivity plays as the bundled video. A failed getUserInfo leaves the jump to
        // the start page reply.
        if ("StartPage".equals(((JSONObject) msg.obj).optJSONObject("body").optString("method"))) {
            jumbPage(1,"");
        }
        return super.handleErrorMessage(msg);
    }

    @Override
    protected void initView() {
        super.initView();
        // startTime is taken before the requests go out, so the 3 second minimum counts from this
        // point.
        startTime = System.currentTimeMillis();
        // The profile request is sent only for a logged-in user. The getUserInfo branch below
        // reads getUsers() again and needs it to still be non-null.
        if (LesvinAppApplication.getApplication().getUsers()!=null)
         {
             RequestParams reParams = new RequestParams();
             reParams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
             reParams.put("member_id", ""+LesvinAppApplication.getApplication().getUsers().getMember_id());
             client.postRequest("getUserInfo", DLURL.URL_GetUserInfo, reParams, getActivityKey());
         }
       RequestParams StartPageParams = new RequestParams();
        StartPageParams.put("status","1");
        client.postRequest("StartPage", DLURL.URL_StartPage, StartPageParams, getActivityKey());

        // Within this class, iv_image is used only as the handle for postDelayed and
        // removeCallbacks.
        iv_image = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void reload() {

    }

private String imagePath;
    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {
            JSONObject bodyjsonObject = jsonObject.getJSONObject("body");
            String method=bodyjsonObject.getString("method");
         if(method.equals("StartPage"))
         {
             JSONObject DataObj=bodyjsonObject.getJSONObject("data");
             Gson mgson = new Gson();
             AdvertModel bean = mgson.fromJson(DataObj.toString(), AdvertModel.class);
             List<StartPage> mlist = bean.getList();
             // A single entry with a lead video goes straight to the video page and skips building
             // the image list.
             if (mlist.size()==1)
             {
                 StartPage mstratPage= mlist.get(0);
                 if (!TextUtils.isEmpty(mstratPage.getLead_video()))
                 {
                     jumbPage(1,mstratPage.getLead_video());
                     return;
                 }
             }
             imagePath = "";
             // Each image URL is put in front of the string built so far. For entries A then B the
             // string grows from "A," to "B,A,", so the guide shows the list in reverse order.
             for (int i = 0; i <mlist.size() ; i++) {
                 StartPage startPage=mlist.get(i);
                 imagePath = startPage.getLeadimg()+","+imagePath;
             }
             // drop the trailing comma
             if (imagePath.length() > 0) {
                 imagePath = imagePath.substring(0, imagePath.length() - 1);
             }
             // Type 2 sends the joined URLs to GuideActivity as imageUrl.
             jumbPage(2,imagePath);
         }
         else if (method.equals("getUserInfo"))
         {
             Gson gson = new Gson();
             DLUser muser = LesvinAppApplication.getApplication().getUsers();
             JSONObject DataObj = bodyjsonObject.getJSONObject("data");
             // getString throws JSONException at the first missing key. Setters that already ran
             // stay applied, and setUsers is skipped.
             muser.setCity(DataObj.getString("city"));
             muser.setDouyou_num(DataObj.getString("douyou_num"));
             muser.setHeadimg(DataObj.getString("headimg"));
             muser.setNickname(DataObj.getString("nickname"));
             muser.setPhone(DataObj.getString("phone"));
             // sex must be an integer string. Otherwise parseInt throws NumberFormatException,
             // which the JSONException catch does not handle.
             muser.setSex(Integer.parseInt(DataObj.getString("sex")));
             muser.setSignature(DataObj.getString("signature"));
             muser.setCreate_time(DataObj.getString("create_time"));
             muser.setSex_text(DataObj.getString("sex_text"));
             muser.setBirthday(DataObj.getString("birthday"));
             muser.setFans_count(DataObj.getString("fans_count"));
             muser.setFollow_count(DataObj.getString("follow_count"));
             muser.setUp_count(DataObj.getString("up_count"));
             muser.setWx_name(DataObj.getString("wx_name"));
             muser.setProvince(DataObj.getString("province"));
             LesvinAppApplication.getApplication().setUsers(muser);
         }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * spacing is the time since initView. Above 3000 ms the jump happens at once; otherwise it
     * waits for the rest, so a reply at 1200 ms waits 1800 ms. Only the latest posted runnable is
     * kept in runnable, so that one is what onDestroy can cancel.
     */
    public void jumbPage(int type,String url) {
        long spacing = System.currentTimeMillis() - startTime;
        if (spacing>3000){
            jumb(type, url);
        }else {
            iv_image.postDelayed(runnable = new Runnable() {
                @Override
                public void run() {
                    jumb(type, url);
                    finish();
                }
            },3000-spacing);}}

        /**
         * Type 1 opens StartVideoActivity with url as videoUrl, and any other type opens
         * GuideActivity with url as imageUrl. finish closes the splash so that back does not
         * return to it.
         */
        public void jumb(int type, String url) {
            if (type==1)
            {
                startActivity(new Intent(this, StartVideoActivity.class).putExtra("videoUrl", url));
            }
            else {
                startActivity(new Intent(this, GuideActivity.class).putExtra("imageUrl", url));
            }
            finish();
        }

    @Override
    protected void onDestroy() {
        // A splash left before its 3 s opens no next page. This runs while iv_image is still
        // attached, as super.onDestroy() removes the views.
        iv_image.removeCallbacks(runnable);
        super.onDestroy();
        runnable=null;
        iv_image=null;
    }
}
