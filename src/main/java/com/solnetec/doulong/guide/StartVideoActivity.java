/*
 * Plays an intro video, then opens MainActivity and passes on the videoUrl extra. The source is
 * picked once the view has been laid out. With a URL, a file named by the MD5 of that URL in the
 * dlmp4 folder is played if it exists. Otherwise, and when there is no URL, the bundled loginvideo
 * raw resource plays. Reaching the end of playback and tapping the start button both lead to the
 * same exit.
 */
package com.solnetec.doulong.guide;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MD5Utils;
import com.solnetec.doulong.widgets.FixedTextureVideoView;

import java.io.File;

public class StartVideoActivity extends BaseActivity implements View.OnClickListener {

    private FixedTextureVideoView videoview;
    private Button btn_start;
    Runnable mrunable;
    String videoUrl;


    public StartVideoActivity() {
        activity_LayoutId =R.layout.start_video_lay;
    }

     private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();

        btn_start = (Button)findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
        videoview = (FixedTextureVideoView) findViewById(R.id.videoview);
        videoUrl = getIntent().getStringExtra("videoUrl");

        // Posted so it runs after layout, when getWidth and getHeight return real sizes rather
        // than 0. Those sizes are then passed to setFixedSize.
        videoview.post(mrunable =new Runnable() {
            @Override
            public void run() {
                videoview.setFixedSize(videoview.getWidth(),videoview.getHeight());
                videoview.invalidate();
                // File joins the external storage root with the whole child string, so the folder
                // path includes the sdcard segment under that root.
                final File mp4Dir = new File(Environment.getExternalStorageDirectory(),
                        "/sdcard/doulong/dlmp4");
                if (TextUtils.isEmpty(videoUrl)) {
                    videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.loginvideo));
                } else {
                    // The same URL always maps to the same file name, the URL's MD5 plus .mp4.
                    File mfile = new File(mp4Dir.getPath(), MD5Utils.MD5(videoUrl) + ".mp4");
                    if (mfile.exists()) {
                        videoview.setVideoPath(mfile.getAbsolutePath());
                    }
                    else {
                        videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.loginvideo));
                    }
                }
             videoview.start();
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // videoUrl is passed on as it is, and it is null when the extra was absent.
                startActivity(new Intent(StartVideoActivity.this, MainActivity.class).putExtra("videoUrl",videoUrl));
                mrunable=null;
                finish();
            }
        });

    }

    @Override
    protected void reload() {

    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(StartVideoActivity.this, MainActivity.class).putExtra("videoUrl",videoUrl));
        mrunable=null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player when the screen closes, whether it closes on completion, on the button
        // or on back.
        if (videoview!=null)
            videoview.stopPlayback();
            mrunable=null;
    }
}
