/*
 * Static UI helpers: swapping fragments in a container, sizing a share card's background and
 * overlay to the screen, and showing a bottom popup that screenshots a layout, saves it as an
 * image file and sends it to WeChat as a chat or timeline post. Each popup button notifies the
 * ShareListener, then calls ShareWX with the saved path. Dismissing the popup empties the saved
 * folder through deleteAllFiles on a background thread.
 */
package com.solnetec.doulong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;

public class FragmentUtils {

    // 用新的碎片替换容器中的碎片
    public static void replaceFragment(FragmentActivity act, Fragment newFragment, int containerId) {
        // The swap is skipped when newFragment is already in the container, so reselecting it does
        // not tear it down and re-add it. commitNow applies the change before returning, which
        // rules out a back-stack entry.
        FragmentManager fm = act.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(containerId);
        if (fragment != newFragment) {
            fm.beginTransaction()
                    .replace(containerId, newFragment)
                    .commitNow();
        }
    }

    // 用新的碎片替换容器中的碎片，带切换动画
    public static void replaceFragmentWithAnim(FragmentActivity act, Fragment newFragment, int containerId, int inAnim, int outAnim) {
        // Same identity check and synchronous commit as replaceFragment; inAnim plays on the
        // entering fragment and outAnim on the leaving one.
        FragmentManager fm = act.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(containerId);
        if (fragment != newFragment) {
            fm.beginTransaction()
                    .setCustomAnimations(inAnim, outAnim)
                    .replace(containerId, newFragment)
                    .commitNow();
        }
    }

    /**
     * 分享位置
      */
    public static void setSharePos(ImageView iv_img_share_bg, RelativeLayout relative_share_layout, ImageView iv_share_head_imageview,
                                   TextView tv_share_title, int type) {
        //背景分享
        if (type == 0) {
            // type picks the background image; any value other than 0, 1 or 2 keeps the current
            // image, but the image is still sized below.
            iv_img_share_bg.setImageResource(R.mipmap.iv_video_img_share_bg);
        } else if (type == 1) {
            iv_img_share_bg.setImageResource(R.mipmap.iv_center_image_share);
        } else if (type == 2) {//挑战结果
            iv_img_share_bg.setImageResource(R.mipmap.iv_challenge_image_share_);
        }

        //背景
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) iv_img_share_bg.getLayoutParams();
        rParams.width = MassageUtils.getSceenWidth();
        // Height follows a 1334:750 ratio from the full screen width, e.g. width 1080 gives
        // 1080*1334/750 = 1920.96, truncated to 1920.
        rParams.height = (int) (rParams.width * 1334 / 750.0f);
        // bgShowHeight is the room the image may fill: the whole screen for type 0, less 50dp for
        // type 1, less the status bar for type 2.
        int bgShowHeight = MassageUtils.getSceenHeight();

        //是否压缩
        if (type == 1) {
            //有底部tab
            bgShowHeight = MassageUtils.getSceenHeight() - MassageUtils.dip2px(50);
        }
        if (type == 2) {
            //无底部tab
            bgShowHeight = MassageUtils.getSceenHeight() - MassageUtils.getStatusHeight();
        }

        //设置，上限的时候
        if (rParams.height > bgShowHeight) {
            rParams.height = bgShowHeight;
            rParams.width = (int) (rParams.height * 750.0f / 1334.0f);
        }
        iv_img_share_bg.setLayoutParams(rParams);

        //分享
        RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) relative_share_layout.getLayoutParams();
        // The overlay is sized from the final background width, so it shrinks with a capped image:
        // width 1011 gives 777 by 222.
        shareParams.width = (int) (rParams.width * 0.7693f);
        shareParams.height = (int) (shareParams.width * 0.2859f);

        //挑战结果，头像居定
        if (type == 2) {
            // The top offset is a fraction of the background height plus 10dp, placed lower for
            // challenge results than for other types.
            shareParams.topMargin = (int) (rParams.height * 0.5847f + MassageUtils.dip2px(10));
        } else {
            shareParams.topMargin = (int) (rParams.height * 0.5449f + MassageUtils.dip2px(10));
        }
        relative_share_layout.setLayoutParams(shareParams);
    }

    public static void showSharePopWindow(PopupWindow rolepoppWindowProp,
                                          ViewGroup contentView, final View realtive_layout, LayoutInflater inflater, final Context mcontext,
                                          final DLInterface.ShareListener shareListener) {
        View view = inflater.inflate(R.layout.show_share_pop, null);
        TextView tv_wx = (TextView) view.findViewById(R.id.tv_wx);
        TextView tv_wx_friend = (TextView) view.findViewById(R.id.tv_wx_friend);
        final LinearLayout linear_image_1 = (LinearLayout) view
                .findViewById(R.id.linear_image_1);
        final LinearLayout linear_image_2 = (LinearLayout) view
                .findViewById(R.id.linear_image_2);

        // Sends to a WeChat chat, notifying WxShareFriend first.
        linear_image_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = null;
                String url = "";
                //微信图片为空
                if (bitmap == null) {
                    // The screenshot is written through saveImageToGallery into "saveFile", and
                    // the returned path is what WeChat receives.
                    bitmap = MassageUtils.getNormalViewScreenshot(realtive_layout);
                    if (bitmap != null) {
                        url = MassageUtils.saveImageToGallery(mcontext, bitmap, "saveFile");
                    }
                }
                // A failed save leaves url empty, which cannot be shared either.
                if (bitmap == null || url.isEmpty()) {
                    Toast.makeText(mcontext, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
                } else {
                    if (shareListener != null) {
                        shareListener.WxShareFriend();
                    }
                    ShareWX(false, url);
                }
            }

        });
        // Sends to the WeChat timeline, notifying WxShare first; on failure only a toast is shown,
        // and neither the listener nor WeChat is called.
        linear_image_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "";
                //微信图片为空
                if (url.isEmpty()) {
                    Bitmap bitmap = MassageUtils.getNormalViewScreenshot(realtive_layout);
                    if (bitmap != null) {
                        url = MassageUtils.saveImageToGallery(mcontext, bitmap, "saveFile");
                    }
                }
                // url stays empty if the screenshot or the save failed: that is reported, not shared.
                if (url.isEmpty()) {
                    Toast.makeText(mcontext, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
                } else {
                    if (shareListener != null) {
                        shareListener.WxShare();
                    }
                    ShareWX(true, url);
                }
            }
        });

        // A null argument is replaced by a new window with a transparent background, local to this
        // call; a passed-in window is reused and reconfigured.
        if (rolepoppWindowProp == null) {
            rolepoppWindowProp = new PopupWindow(mcontext);
            rolepoppWindowProp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            rolepoppWindowProp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        rolepoppWindowProp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletion runs on a new thread so file I/O stays off the UI thread; it
                        // empties the "saveFile" folder at the external storage root but keeps the
                        // folder itself.
                        deleteAllFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "saveFile"));
                    }
                }).start();
            }
        });
        rolepoppWindowProp.setTouchable(true);
        rolepoppWindowProp.setContentView(view);
        // The popup spans the full width, takes its content's height, and is shown at the bottom
        // of contentView's window.
        rolepoppWindowProp.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        rolepoppWindowProp
                .setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        rolepoppWindowProp.setAnimationStyle(R.style.popuStyle);
        rolepoppWindowProp.setFocusable(true);
        rolepoppWindowProp.update();
        rolepoppWindowProp.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    private static String buildTransaction(final String type) {
        // Yields type followed by the current milliseconds, or the milliseconds alone when type is
        // null, as a time-based transaction string for the WeChat request.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
    public static void deleteAllFiles(File root) {
        // Deletes depth first, so each directory is emptied before its own delete; root itself is
        // kept. listFiles returns null for a missing path or a plain file, so such calls do
        // nothing, and failed deletes are ignored.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }

    public static void ShareWX(boolean iscircleOfFriends, String bitmapUrl) {
            // The image is passed to WeChat by file path, so bitmapUrl must name a readable image:
            // if decodeFile returns null, createScaledBitmap throws before anything is sent.
            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = bitmapUrl;

        WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            msg.title = "逗珑短视频";
            msg.description = "";

            Bitmap bmp = BitmapFactory.decodeFile(bitmapUrl);
            // The thumbnail is squeezed to 150x150 pixels without keeping the aspect ratio.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            msg.thumbData = MassageUtils.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // true selects the timeline scene and false a one-to-one chat; the request goes out
            // through the API object from the application's getApi().
            req.scene = iscircleOfFriends ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
        if(iscircleOfFriends){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
            LesvinAppApplication.getApplication().getApi().sendReq(req);



    }
}
