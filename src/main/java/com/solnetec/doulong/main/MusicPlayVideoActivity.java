/*
 * Shows one music track's details and lets the user preview it or record a video with it. initView
 * reads the track from the "MusicInfo" extra, or only an id from "music_id", and posts a
 * GetMusicDetail request. notifyDataChanged parses the reply, builds the two pager pages and wires
 * the play button. The play button keeps its state in its view tag and drives a single
 * MediaPlayer, which onPause resets and onDestroy releases. Tapping the video icon downloads the
 * track on a pool thread and opens VideoEditActivity, with MyHandler showing a progress overlay
 * meanwhile.
 */
package com.solnetec.doulong.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DYGlide.GlideApp;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.center.RecyclerViewSpecialMusicDetailFragment;
import com.solnetec.doulong.model.ConfigureMusic;
import com.solnetec.doulong.utils.CommonThreadPool;
import com.solnetec.doulong.utils.DLInterface;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.RingProgressBar;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own views' clicks and to the pager's page changes, so every tap goes through
 * onClick and every page switch through onPageSelected.
 */
public class MusicPlayVideoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ScrollableLayout sl_root;
    private ViewPager vp_scroll;
    private RelativeLayout ly_page1, ly_page2;
    private TextView tv_page1, tv_page2;
    private TextView tv_people_num, tv_gz, tv_cancle,tv_right_text_size;
    private View view_1, view_2;
    private int page;
    /**
     * title
     */
    private ImageView img_top_left;
    /**
     * Holds exactly two pages once the detail reply arrives, and stays empty before that. The
     * adapter and onPageSelected read it by index, so the pager gets no adapter until it is
     * filled.
     */
    private final List<RecyclerViewSpecialMusicDetailFragment> fragmentList = new ArrayList<RecyclerViewSpecialMusicDetailFragment>();
    private RelativeLayout relative_share_layout, relative_music,realtive_layout;
    /**
     * Created in initView but attached to the pager only in notifyDataChanged, after fragmentList
     * is filled.
     */
    CommonFragementPagerAdapter commonFragementPagerAdapter;
    private ImageView iv_special_image,  iv_image_right, iv_share_head_imageview,iv_img_share_bg;
    TextView tv_share_name, tv_share_title, tv_special_detail;
    private TextView tv_textview,tv_left_text_size;
    /**
     * Starts as the intent extra, which may be null, and is replaced by the parsed detail reply.
     * The video tap and getMusicId depend on whether it is set.
     */
    private ConfigureMusic mConfigureMusic;
    ImageView iv_round, iv_image_play;
    private ImageView iv_image_video;
    private RingProgressBar ringProgressBar;
    private TextView txt_title;
    TextView tv_text_name, tv_text_detail;
    private PopupWindow mpopupWindow;
    private FrameLayout frame_layout;
    /**
     * Created at the end of initView; the download callbacks and the progress ring send their
     * updates through it.
     */
    MyHandler myHandler;

    /**
     * Sets the inherited layout id in the constructor, so it is in place before onCreate runs.
     */
    public MusicPlayVideoActivity() {
        activity_LayoutId = R.layout.activity_music_play_lay;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        iv_round = (ImageView) findViewById(R.id.iv_round);
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
        iv_image_video = (ImageView) findViewById(R.id.iv_image_video);
        ringProgressBar = (RingProgressBar) findViewById(R.id.fanprogress_bar);
        iv_image_play = (ImageView) findViewById(R.id.iv_image_play);
        // Null when the caller passed only an id; the name, cover image and id then come from the
        // detail reply.
        mConfigureMusic = (ConfigureMusic) getIntent().getSerializableExtra("MusicInfo");
        RelativeLayout.LayoutParams Rparams = (RelativeLayout.LayoutParams) iv_round.getLayoutParams();
        // Keeps the singer image square at a fifth of the screen width: 1080 px wide gives 216 x
        // 216.
        Rparams.width = (int) (0.2 * MassageUtils.getSceenWidth());
        Rparams.height = Rparams.width;
        iv_round.setLayoutParams(Rparams);
        txt_top_title.setText("上传视频");
        txt_title = (TextView) findViewById(R.id.txt_title);
        tv_text_name = (TextView) findViewById(R.id.tv_text_name);
        tv_text_detail = (TextView) findViewById(R.id.tv_text_desc);
        if (mConfigureMusic != null) {
            txt_title.setText(mConfigureMusic.getName());
            tv_text_name.setText(mConfigureMusic.getName());
            GlideApp.with(getActivity()).load(mConfigureMusic.getSinger_image()).into(iv_round);
        }
        vp_scroll = (ViewPager) findViewById(R.id.vp_scroll);
        tv_left_text_size = (TextView) findViewById(R.id.tv_left_text_size);
        tv_right_text_size = (TextView) findViewById(R.id.tv_right_text_size);
        iv_image_right = (ImageView) findViewById(R.id.iv_image_right);
        iv_image_right.setOnClickListener(this);
        iv_image_right.setVisibility(View.INVISIBLE);
        sl_root = (ScrollableLayout) findViewById(R.id.sl_root);
        vp_scroll = (ViewPager) findViewById(R.id.vp_scroll);
        ly_page1 = (RelativeLayout) findViewById(R.id.ly_page1);
        tv_page1 = (TextView) findViewById(R.id.tv_page1);
        ly_page2 = (RelativeLayout) findViewById(R.id.ly_page2);
        tv_page2 = (TextView) findViewById(R.id.tv_page2);
        tv_gz = (TextView) findViewById(R.id.tv_gz);
        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        img_top_left = (ImageView) findViewById(R.id.img_top_left);
        iv_special_image = (ImageView) findViewById(R.id.iv_special_image);
        relative_music = (RelativeLayout) findViewById(R.id.relative_music);
        tv_textview = (TextView) findViewById(R.id.tv_textview);
        tv_textview.setText("");
        // Moves the music panel up by two screen heights, off screen; a 1920 px tall screen gives
        // -3840 px.
        relative_music.setTranslationY(MassageUtils.getSceenHeight() * -2);
        iv_special_image.setOnClickListener(this);
        commonFragementPagerAdapter = new CommonFragementPagerAdapter(getSupportFragmentManager());
        if (mConfigureMusic != null) {
            musicId = mConfigureMusic.getMusic_id();
        }
        // TextUtils.isEmpty is true for null as well as "", so a track without an id also falls
        // back to the "music_id" extra.
        if (TextUtils.isEmpty(musicId)) {
            musicId=getIntent().getStringExtra("music_id");
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("music_id", musicId);
        // The request name "GetMusicDetail" is the value notifyDataChanged compares with
        // body.method to pick out this reply.
        client.postRequest("GetMusicDetail", DLURL.URL_MusicDetail, requestParams, getActivityKey());
        ly_page1.setOnClickListener(this);
        ly_page2.setOnClickListener(this);
        iv_image_video.setOnClickListener(this);
        tv_gz.setOnClickListener(this);
        iv_round.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        /**
         * 分享界面相关点
         */
        iv_img_share_bg = (ImageView) findViewById(R.id.iv_img_share_bg);
        relative_share_layout = (RelativeLayout) findViewById(R.id.relative_share_layout);
        tv_share_name = (TextView) findViewById(R.id.tv_share_name);
        tv_special_detail = (TextView) findViewById(R.id.tv_special_detail);
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) iv_img_share_bg.getLayoutParams();
        rParams.width = MassageUtils.getSceenWidth();
        // Keeps the share background at a 1126:1811 aspect ratio: 1080 * 1811 / 1126.0 gives
        // 1737.02, truncated to 1737.
        rParams.height = (int) (rParams.width * 1811 / 1126.0f);
        iv_img_share_bg.setLayoutParams(rParams);
        RelativeLayout.LayoutParams ShareParams = (RelativeLayout.LayoutParams) relative_share_layout.getLayoutParams();
        // Sizes the share card from the background: 1080 * 0.8266 gives 892 wide, 892 * 0.719
        // gives 641 tall, and 0.0524 * 1737 gives a 91 px top margin.
        ShareParams.width = (int) (rParams.width * 0.8266);
        ShareParams.height = (int) (ShareParams.width * 0.719f);
        ShareParams.topMargin = (int) (0.0524 * rParams.height);
        relative_share_layout.setLayoutParams(ShareParams);
        realtive_layout = (RelativeLayout) findViewById(R.id.realtive_layout);
        iv_share_head_imageview = (ImageView) findViewById(R.id.iv_share_head_imageview);
        RelativeLayout.LayoutParams RParams = (RelativeLayout.LayoutParams) iv_share_head_imageview.getLayoutParams();
        RParams.topMargin = MassageUtils.dip2px(30);
        iv_share_head_imageview.setLayoutParams(RParams);
        iv_share_head_imageview.setVisibility(View.GONE);
        tv_share_title = (TextView) findViewById(R.id.tv_share_title);
        RelativeLayout.LayoutParams shareTitleParams = (RelativeLayout.LayoutParams) tv_share_title.getLayoutParams();
        // Places the share title at 0.0927 of the background height, so 1737 gives a 161 px top
        // margin.
        shareTitleParams.topMargin = (int) (0.0927 * rParams.height);
        tv_share_title.setLayoutParams(shareTitleParams);
        tv_share_title.setText("");
        myHandler = new MyHandler(this);

        iv_image_play.setVisibility(View.VISIBLE);
    }

    String musicId = "";

    /**
     * Prefers the parsed track's id. Once the reply has set mConfigureMusic, that id wins over the
     * one read from the intent.
     */
    public String getMusicId() {
        return mConfigureMusic != null ? mConfigureMusic.getMusic_id() : musicId;
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void onClick(View v) {
        // The special image acts as a back button and closes the screen.
        if (iv_special_image == v) {
            finish();
        }else if (iv_image_video == v && mConfigureMusic != null){
                // Until the detail reply has set the track (opened with the plain id alone), the
                // tap does nothing. Message 1 shows the progress overlay before the download
                // starts. Both the success and failure callbacks send 2 to hide it again.
                myHandler.sendEmptyMessage(1);
                // The download runs on the shared pool, off the UI thread. myHandler is also
                // passed to downLoadFile, and MyHandler case 0 turns arg2 / arg1 into the ring's
                // percentage.
                CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
                    @Override
                    public void run() {
                        MassageUtils.downLoadFile(mConfigureMusic.getUrl(), new DLInterface.DownLoaderBGMusicInterface() {
                            @Override
                            public void downloaderSuccess(String bg_url, File mfile) {
                                myHandler.sendEmptyMessage(2);
                                // Passes the downloaded file's absolute path as "music_path",
                                // empty category and special ids, and the track object to the
                                // editor.
                                startActivity(new Intent(getActivity(), VideoEditActivity.class).putExtra("music_path", mfile.getAbsolutePath()).putExtra("category_id", "").putExtra("Specialid", "").putExtra("MusicInfo",mConfigureMusic));
                            }

                            @Override
                            public void downloaderFail() {
                                myHandler.sendEmptyMessage(2);
                            }
                        }, myHandler);
                    }
                });
        } else if (tv_gz == v || iv_round == v || tv_cancle == v || iv_image_right == v) {

        } else {
            // The two tab headers only move the pager; the restyling happens in onPageSelected,
            // which the pager calls for the new page.
            switch (v.getId()) {
                case R.id.ly_page1:
                    vp_scroll.setCurrentItem(0);
                    break;
                case R.id.ly_page2:
                    vp_scroll.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Is only reached after the adapter is set, which happens once fragmentList holds its two
        // entries, so both positions 0 and 1 are valid indexes.
        sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
        // The selected tab gets 18 sp white text and a visible underline; the other tab gets 15 sp
        // gray text. The count labels follow the same colours.
        if (position == 0) {
            tv_page1.setTextSize(18);
            tv_page2.setTextSize(15);
            tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_white));
            tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_page1.setTextColor(getResources().getColor(R.color.txt_white));
            tv_page2.setTextColor(getResources().getColor(R.color.txt_gray));
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.INVISIBLE);
            sl_root.setScrollMax(500);
            sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        } else {
            tv_page1.setTextSize(15);
            tv_page2.setTextSize(18);
            tv_page1.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_page2.setTextColor(getResources().getColor(R.color.txt_white));
            tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_white));
            view_1.setVisibility(View.INVISIBLE);
            view_2.setVisibility(View.VISIBLE);
            sl_root.setScrollMax(500);
            sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(1));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 列表适配器
     */
    public class CommonFragementPagerAdapter extends FragmentPagerAdapter {

        public CommonFragementPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for any position at or beyond the list size, and the list's fragment
            // otherwise.
            return getCount() > position ? fragmentList.get(position) : null;
        }


        @Override
        public int getCount() {
            // Follows the list, so the count is 0 before the detail reply and 2 after it.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * Expects a reply of the form {"body":{"method":..., "data":{...}}}. A missing key throws
     * JSONException, which is caught and printed, and the screen is then left without pages or a
     * play handler.
     */
    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            if (bodyjsonObject.getString("method").equals("GetMusicDetail")) {
                final Gson mgson = new Gson();
                JSONObject mDatajsonObj = bodyjsonObject.getJSONObject("data");
                // Gson maps the data object onto ConfigureMusic. The result is final so the play
                // listener below can capture it and read its url.
                final ConfigureMusic mconfigure = mgson.fromJson(mDatajsonObj.toString(), ConfigureMusic.class);
                Glide.with(getActivity()).load(mconfigure.getSinger_image()).into(iv_round);
                mConfigureMusic = mconfigure;
                // Each page receives the scroll root, its page number (1 or 2, passed twice), the
                // track, the people count view and the follow view. The first page also gets the
                // left count label and the second page the right one.
                fragmentList.add(RecyclerViewSpecialMusicDetailFragment.newInstance(sl_root, 1, mconfigure, 1, tv_people_num,tv_left_text_size, tv_gz));
                fragmentList.add(RecyclerViewSpecialMusicDetailFragment.newInstance(sl_root, 2, mconfigure, 2, tv_people_num,tv_right_text_size, tv_gz));
                vp_scroll.setAdapter(commonFragementPagerAdapter);
                vp_scroll.addOnPageChangeListener(this);
                // The pager does not call onPageSelected for its first page, so page 0 is set as
                // the scroll container here by hand.
                sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
                txt_title.setText(mconfigure.getName());
                tv_text_name.setText(mconfigure.getName());
                Glide.with(getActivity()).load(mconfigure.getSinger_image()).into(iv_round);
                // The listener is set only after the reply arrives. The tag holds the state: "1"
                // shows the play icon with nothing playing, and "2" shows the pause icon while the
                // track prepares or plays.
                iv_image_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iv_image_play.getTag().equals("1")) {
                            iv_image_play.setTag("2");
                            iv_image_play.setImageResource(R.mipmap.ic_music_pause);
                            // Streams the track's url straight into the player; it is not the file
                            // the video button downloads.
                            startmusic(mconfigure.getUrl());
                        } else if (iv_image_play.getTag().equals("2")) {
                            // A player still preparing (or never started) cannot pause; reset
                            // drops it, and its pending start, back to idle.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            } else {
                                mediaPlayer.reset();
                            }
                            iv_image_play.setTag("1");
                            iv_image_play.setImageResource(R.mipmap.iv_music_play);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * A single player serves every preview. It is released and set to null in onDestroy, so it
     * must not be used after that.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    private void startmusic(String url) {
        try {
            // reset returns the player to idle from any state, which setDataSource requires.
            // prepareAsync returns at once and playback starts in onPrepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The parameter hides the field, but it is the same player that was prepared.
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            // On failure nothing plays, so the button goes back to its play state.
            e.printStackTrace();
            iv_image_play.setTag("1");
            iv_image_play.setImageResource(R.mipmap.iv_music_play);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview when the screen is left and puts the button back to play. Coming back
        // needs a new tap, which prepares the player again from the url.
        mediaPlayer.reset();
        iv_image_play.setTag("1");
        iv_image_play.setImageResource(R.mipmap.iv_music_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // onPause has reset the player to idle, where pause is not allowed.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Frees the player's resources. The field is then nulled so the stale player is not
            // reached again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a closed activity
     * in memory. Messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<MusicPlayVideoActivity> activityReference = null;

        public MyHandler(MusicPlayVideoActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityReference.get() != null) {
                final MusicPlayVideoActivity activity = activityReference.get();
                switch (msg.what) {
                    case 0://圆点进度条
                        // arg1 is the total and arg2 the part done: arg1 = 200 and arg2 = 50 give
                        // 0.25, so the ring shows 25. With arg1 = 0 the float division gives
                        // Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                        float progerss = (float) msg.arg2  / msg.arg1;
                        int zProgerss = (int) (progerss * 100);
                        activity.ringProgressBar.setProgress(zProgerss);
                        break;
                    case 1:
                        // Posting to the view puts the visibility change on the UI thread's queue,
                        // after any work already waiting there.
                        activity.frame_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.frame_layout.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    case 2:
                        activity.frame_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.frame_layout.setVisibility(View.GONE);
                            }
                        });
                        break;
                }
            }
        }
    }



}
