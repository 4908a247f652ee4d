/*
 * Plays a freshly recorded clip on a looping MediaPlayer preview and lets the user add music, a
 * topic, an address and a colour filter before publishing it. The intent extras are read in
 * initView and getData. Each onResume builds a new player and surface, onPause only pauses, and
 * onDestroy releases everything and deletes the local video files. Publishing is a chain of calls:
 * the release button requests an upload token, notifyDataChanged uploads the video and cover
 * through the VOD client when the "GetUploadToken" reply arrives, and a second "UploadVideo"
 * request sends the title, location and music, whose reply ends the activity. The Baidu location
 * listener fills the shared address fields that go into that request, and the music panel slides
 * in and out under the startAnimal and cancle flags.
 */
package com.solnetec.doulong.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.bumptech.glide.Glide;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.center.AddressManagerActivity;
import com.solnetec.doulong.model.Challenge;
import com.solnetec.doulong.model.ConfigureMusic;
import com.solnetec.doulong.model.EffectInfo;
import com.solnetec.doulong.model.Seek;
import com.solnetec.doulong.special.PlaySpecialActivity;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.CircularImageView;
import com.solnetec.doulong.widgets.MusicHorizontalScrollView;
import com.solnetec.doulong.widgets.MusicWaveView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener {

    /**
     * Intent extra key for the source video path; both initView and getData read it.
     */
    public static final String VIDEO_PATH = "video_path";

    TextView tv_text_name;

    ImageView iv_image;

    TextView tv_cancle;

    private RelativeLayout frame_layout;

    private LinearLayout linear_fabu;

    private EditText et_text;

    private Button btn_release;

    private ImageView iv_image_left;

    private RelativeLayout relative_music;

    private FragmentTransaction transaction;

    private FragmentManager manager;

    private TextView tv_eidt;

    private ImageView iv_edit_music;

    /**
     * Read only in getData to get the rotation, and released in onDestroy.
     */
    private MediaMetadataRetriever mmr = new MediaMetadataRetriever();

    private PoiSearch mPoiSearch = null;

    /**
     * 视频时长
     **/
    private String recordDuration;

    /**
     * Stays 0 when the data source or the rotation metadata cannot be read, because getData
     * swallows the exception.
     */
    private int recordRotation;

    /**
     * 音乐类
     **/
    ConfigureMusic configureMusic = null;

    public LocationClient mLocationClient = null;

    private MyLocationListener myListener;

    private int selectPos = -1;

    public MusicHorizontalScrollView scrollBar;

    String corverPath;

    // 播放视频
    private MediaPlayer mediaPlayer;

    SurfaceHolder surfaceHolder;

    SurfaceView mSurfaceView;

    RecyclerView mListView;

    /**
     * 特效的列表
     **/
    FilterAdapter mFilterAdapter;

    private RelativeLayout lay_content;

    private boolean prepare;

    private TextView tv_special;

    /**
     * 挑战AND招募剧本
     **/
    Challenge mchallenge;

    Seek mseek;

    private int mScrollX;

    private TextView tv_coordinate;

    private LinearLayout linear_layout;

    private TextView tv_complete;

    public MusicWaveView musicWaveView;

    private TextView aliyun_music_start_txt;

    private TextView aliyun_music_end_txt;

    /**
     * 特效
     **/
    EffectBean musicEffesc;

    /**
     * Set to compose.mp4 under updateDir only when release is pressed; until then it is null,
     * which cheanUpdateFile tolerates when deleteFile runs.
     */
    File updateFile = null;

    /**
     * Kept by the surface callback registered in CreateSurface; onRestart registers a new callback
     * only while this is false.
     */
    boolean isSurfaceCreated;

    private LinearLayout linaer_filter;

    private ImageView iv_aliyun_switch_filter;

    VODSVideoUploadClient vodsVideoUploadClient;

    File updateDir = null;

    VodHttpClientConfig vodHttpClientConfig;

    /**
     * Copy of the music path as it arrived in the intent, taken before setMusic can change
     * music_path.
     */
    private String canclePath;

    private MediaScannerConnection msc;

    /**
     * Passed to setTime by the complete button; nothing shown here changes it from 0.
     */
    int startTime = 0;

    private String category_id;

    /**
     * Starts as the "Specialid" extra, can be replaced by setlassify or by a challenge picked in
     * onActivityResult, and is sent as challenge_id with the video.
     */
    private String SpecialChallengeid;

    String specilaTxt = "";

    MusicClassFragment musicClassFragment;

    FrameLayout frame_fragment;

    /**
     * The location strings start empty and are filled by MyLocationListener. If no fix arrives
     * before upload, empty strings are posted.
     */
    String latitude = "";

    String longitude = "";

    String addr = "";

    String country = "";

    String province = "";

    String city = "";

    String district = "";

    /**
     * Street plus street number from the last fix; once it is non-empty, the next location
     * callback stops the client.
     */
    String detailAddress = "";

    /**
     * Playback callbacks arrive on a worker thread, so each handler posts its UI work through
     * runOnUiThread.
     */
    private EditorCallBack mEditorCallback = new EditorCallBack() {

        @Override
        public void onError(final int errorCode) {
            // 因为是在子线程中回调。所以需要运行ui线程来处理ui
            Log.e("llc", "play error " + errorCode);
            VideoPlayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Three codes show a specific unsupported-format message and close the screen.
                    // The listed group shows the raw code and closes. The single code after it
                    // shows the raw code but keeps the screen open. Any other code gets a generic
                    // playback-error message.
                    switch (errorCode) {
                        case -100002:
                            ToastUtil.showToast(VideoPlayActivity.this,R.string.not_supported_video);
                            finish();
                            break;
                        case -100003:
                            ToastUtil.showToast(VideoPlayActivity.this,R.string.not_supported_audio);
                            finish();
                            break;
                        case -100013:
                            ToastUtil.showToast(VideoPlayActivity.this,R.string.not_supported_pixel_format);
                            finish();
                            break;
                        case 268443649:
                        case 268443650:
                        case 268443651:
                        case 268443652:
                        case 268447747:
                        case 268447748:
                        case 268447749:
                        case 268447750:
                        case 268447751:
                        case 268447752:
                        case 268447753:
                        case 268448512:
                        case 268448513:
                        case 268448514:
                        case 268448515:
                        case 268448516:
                        case 268448517:
                        case 268468224:
                        case 268468225:
                        case 268468226:
                        case 268468227:
                        case 268468228:
                        case 268468229:
                            ToastUtil.showToast(VideoPlayActivity.this,"错误码是"+errorCode);
                            finish();
                            break;
                        case 268468230:
                            ToastUtil.showToast(VideoPlayActivity.this,"错误码是"+errorCode);
                            break;
                        default:
                            ToastUtil.showToast(VideoPlayActivity.this,R.string.play_video_error);
                            break;
                    }
                }
            });
        }

        @Override
        public void onEnd(int status) {
            VideoPlayActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onPlayProgress(final long currentPlayTime,
                                   final long currentStreamPlayTime) {
            VideoPlayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }

            });
        }

        @Override
        public int onCustomRender(int srcTextureID, int width, int height) {
            // Returning the source texture unchanged leaves the frame as it is.
            return srcTextureID;
        }

        @Override
        public int onTextureRender(int textureId, int width, int height) {
            return 0;
        }

        @Override
        public void onDataReady() {
        }
    };

    /**
     * True while a panel slide animation runs; cancleView does nothing while it is set, so two
     * slides never overlap.
     */
    private boolean startAnimal = false;

    /**
     * False while the music panel is shown (verticalRun) and true after cancleView; onKeyDown
     * reads it so Back closes the panel first.
     */
    private boolean cancle = true;

    /**
     * Resets the label to "音乐" and the icon to the app icon, then slides the panel away.
     * music_path and configureMusic keep their values.
     */
    public void cancleMusic() {

        tv_text_name.setText("音乐");

        iv_image.setImageResource(R.mipmap.app_icon);

        cancleView(relative_music);
    }

    /** The track chosen in the music panel replaces the current one; the panel closes. */
    public void setMusic(String path, ConfigureMusic music) {
        // music_path drives the edit-music visibility checks, and configureMusic is needed by
        // releaPlay and by the upload's music_id.
        music_path = path;
        configureMusic = music;
        tv_text_name.setText(music.getName());
        Glide.with(this).load(music.getSinger_image()).into(iv_image);
        iv_edit_music.setVisibility(View.VISIBLE);
        tv_eidt.setVisibility(View.VISIBLE);
        cancleView(relative_music);
    }

    @Override
    protected void reload() {
    }

    {
        // An instance initializer runs at construction, so the layout id is already set when
        // BaseActivity's onCreate runs.
        activity_LayoutId = R.layout.activity_video_play;
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flags are set before super.onCreate, because
        // requestWindowFeature must come before any content is added; keep-screen-on stops the
        // preview dimming.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        // Hides BaseActivity's full-screen progress view.
        this.cancelFullProgressView();
        // A single upload client serves the whole activity; notifyDataChanged uses it when the
        // token reply arrives.
        vodsVideoUploadClient = new VODSVideoUploadClientImpl(getApplicationContext());
        // 可选初始化
        vodsVideoUploadClient.init();

        // Search results come back to this activity's OnGetPoiSearchResultListener methods.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before start so the first fix is delivered to it.
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(1000); // 可选，默认0
        option.setOpenGps(true);
        option.setLocationNotify(true); // 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false); // 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false); // 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setWifiCacheTimeOut(300 * 1000); // 可选，如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGps(false); // 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        // Address and POI data are requested because MyLocationListener reads province, city,
        // district, street and street number from each fix.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);

        mLocationClient.start();

        lay_content = (RelativeLayout) findViewById(R.id.lay_content);

        frame_fragment = (FrameLayout) findViewById(R.id.frame_fragment);

        // A tap on the background dismisses the soft keyboard opened by the title field.
        lay_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        // The cancel text slides the music panel back off screen.
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleView(relative_music);
            }
        });

    }

    @Override
    protected void initView() {

        super.initView();

        // videoPath is read again in getData; both reads use the same extra.
        videoPath = getIntent().getStringExtra(VIDEO_PATH);

        corverPath = getIntent().getStringExtra("video_corve_path");
        SpecialChallengeid = getIntent().getStringExtra("Specialid");

        category_id = getIntent().getStringExtra("category_id");

        recordDuration = getIntent().getStringExtra("recordDuration");
        // 音乐
        configureMusic = (ConfigureMusic) getIntent().getSerializableExtra("MusicInfo");
        // 音乐地址
        music_path = getIntent().getStringExtra("music_path");

        canclePath = music_path;

        // Runs before the views are looked up; it only touches the retriever and videoPath.
        getData();

        scrollBar = (MusicHorizontalScrollView) findViewById(R.id.music_horizontal_scorllview);

        tv_coordinate = (TextView) findViewById(R.id.tv_coordinate);

        tv_coordinate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current city and coordinates to the address picker with request code
                // 1000; a result code of 1005 carries the chosen PoiInfo back to onActivityResult.
                startActivityForResult(new Intent(VideoPlayActivity.this, AddressManagerActivity.class).putExtra("city", city)
                        .putExtra("latitude", latitude).putExtra("longitude", longitude), 1000);
            }
        });

        linear_fabu = (LinearLayout) findViewById(R.id.linear_fabu);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        musicWaveView = (MusicWaveView) findViewById(R.id.music_waveview);

        aliyun_music_start_txt = (TextView) findViewById(R.id.aliyun_music_start_txt);

        aliyun_music_end_txt = (TextView) findViewById(R.id.aliyun_music_end_txt);

        linear_layout = (LinearLayout) findViewById(R.id.linear_layout);

        relative_music = (RelativeLayout) findViewById(R.id.relative_music);

        // The panel stays VISIBLE but is pushed two screen heights up, off screen; verticalRun
        // later animates its translation from two heights below to 0.
        relative_music.setVisibility(View.VISIBLE);

        relative_music.setTranslationY(MassageUtils.getSceenHeight() * -2);

        tv_eidt = (TextView) findViewById(R.id.tv_eidt);

        tv_text_context = (TextView) findViewById(R.id.tv_text_context);
        linaer_filter = (LinearLayout) findViewById(R.id.linaer_filter);
        // Whole seconds for the end label, e.g. "15000" gives 15 and the label shows "15"; integer
        // division drops any remainder.
        int recordTxt = Integer.parseInt(recordDuration) / 1000;

        aliyun_music_start_txt.setText("0");

        aliyun_music_end_txt.setText("" + recordTxt);

        iv_image_left = (ImageView) findViewById(R.id.iv_image_left);

        btn_release = (Button) findViewById(R.id.btn_release);

        frame_layout = (RelativeLayout) findViewById(R.id.frame_layout);

        et_text = (EditText) findViewById(R.id.et_text);

        tv_special = (TextView) findViewById(R.id.tv_special);

        iv_edit_music = (ImageView) findViewById(R.id.iv_edit_music);

        tv_text_name = (TextView) findViewById(R.id.tv_text_name);

        iv_image = (ImageView) findViewById(R.id.iv_image);

        iv_aliyun_switch_filter = (ImageView) findViewById(R.id.iv_aliyun_switch_filter);

        // The filter strip and the publish bar swap, so only one of them is visible at a time.
        iv_aliyun_switch_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (linaer_filter.getVisibility() == View.VISIBLE) {
                    linaer_filter.setVisibility(View.GONE);
                    linear_fabu.setVisibility(View.VISIBLE);
                } else {
                    linaer_filter.setVisibility(View.VISIBLE);
                    linear_fabu.setVisibility(View.GONE);
                }
            }
        });

        // A track preselected in the intent is shown only when it has a singer image.
        if (configureMusic != null && configureMusic.getSinger_image() != null) {
            tv_text_name.setText(configureMusic.getName());
            Glide.with(this)
                    .load(configureMusic.getSinger_image())
                    .into(iv_image);

        }

        iv_image.setOnClickListener(this);
        tv_text_name.setOnClickListener(this);

        // 选择话题
        tv_special.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request 1000 with Jtype "1000"; onActivityResult tells the pick apart by result
                // code, 1000 for a Challenge and 1003 for a Seek.
                Intent mIntent = new Intent(VideoPlayActivity.this, PlaySpecialActivity.class);
                mIntent.putExtra("Jtype", "1000");

                startActivityForResult(mIntent, 1000);

            }
        });

        // The edit-music controls exist only when a music path came with the intent; setMusic
        // shows them later.
        if (TextUtils.isEmpty(music_path)) {
            iv_edit_music.setVisibility(View.GONE);
            tv_eidt.setVisibility(View.GONE);
        } else {
            iv_edit_music.setVisibility(View.VISIBLE);
            tv_eidt.setVisibility(View.VISIBLE);
        }

        tv_eidt.setOnClickListener(this);

        iv_edit_music.setOnClickListener(this);

        // Hides the music trim strip and brings the publish bar back.
        tv_complete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(startTime, true);
                linear_layout.setVisibility(View.GONE);
                linear_fabu.setVisibility(View.VISIBLE);
            }
        });

        // 添加到扫描也
        msc = new MediaScannerConnection(this, null);
        // Disconnected in onDestroy.
        msc.connect();

        iv_image_left.setOnClickListener(this);
        btn_release.setOnClickListener(this);

        mGlSurfaceContainer = (FrameLayout) findViewById(R.id.glsurface_view);

        mSurfaceView = (SurfaceView) findViewById(R.id.play_view);

        filterData();
        // contentView comes from BaseActivity; a tap there hides the keyboard and closes the
        // filter strip.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                if (linaer_filter.getVisibility() == View.VISIBLE) {

                    linaer_filter.setVisibility(View.GONE);

                }
            }
        });

        // Fills the topic label from static picks on MusicClassFragment and may override the
        // challenge and category ids from the intent.
        setlassify();
    }

    /**
     * 待处理的视频
     **/
    String videoPath;

    private TextView tv_text_context;

    /**
     * Empty means no music; setMusic replaces it.
     */
    private String music_path;

    FrameLayout mGlSurfaceContainer;

    /**
     * 初始化特效
     **/
    public void filterData() {
        // The strip starts hidden; iv_aliyun_switch_filter toggles it.
        linaer_filter.setVisibility(View.GONE);
        mListView = (RecyclerView) findViewById(R.id.effect_list_filter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mListView.setLayoutManager(layoutManager);

        mFilterAdapter = new FilterAdapter(this);
        // setDataList puts null at index 0 ahead of these paths, so the first cell is always "no
        // effect".
        mFilterAdapter.setDataList(MassageUtils.getColorFilterList());

        mListView.setAdapter(mFilterAdapter);

    }

    private void getData() {
        // 视频路径
        videoPath = getIntent().getStringExtra(VIDEO_PATH);

        try {
            // If the rotation key is absent, extractMetadata returns null, parseInt throws, and
            // the catch leaves recordRotation at 0.
            mmr.setDataSource(videoPath);

            // 旋转
            recordRotation = Integer.parseInt(mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Order: stop the player, stop location, delete files on a background thread, disconnect
        // the scanner, then free the retriever.
        ReleasePlayer();
        // myListener is set together with mLocationClient in onCreate, so it serves as the check
        // for both.
        if (myListener != null) {
            mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听
            mLocationClient.stop(); // 关闭定位服务
        }

        deleteFile();

        msc.disconnect();

        try {
            mmr.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; onResume builds a fresh player anyway through initEditor.
        Pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Registers a new surface callback only when no surface is alive now.
        if (!isSurfaceCreated) {
            CreateSurface();
        }
    }

    /**
     * 创建SurfaceView
     */

    private void CreateSurface() {

        // The callbacks read the mediaPlayer field when they fire, so they act on whichever player
        // initEditor created last.
        surfaceHolder = mSurfaceView.getHolder();


        surfaceHolder.addCallback(new Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                isSurfaceCreated = false;

                // Stops playback when the surface goes away, since the player has nowhere to draw.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();

                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                isSurfaceCreated = true;

                // Gives the current player the new surface to render on.
                mediaPlayer.setDisplay(holder);

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume tears down the previous player and builds a new one.
        initEditor();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Three cases for Back. While the upload overlay (frame_layout) is up, the key is
        // swallowed. While the music panel is open (cancle false), it closes the panel and returns
        // false. Otherwise Back deletes the local files and falls through to the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && frame_layout.getVisibility() == View.VISIBLE) {
            flag = true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK && !cancle) {
            flag = false;
            cancleView(relative_music);
        } else {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                deleteFile();
            }

            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void deleteFile() {
        // Deletes compose.mp4 (when release has set it) and the source video at videoPath. It runs
        // on the thread pool executor so file work never blocks the UI thread or waits behind
        // serial AsyncTasks.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                cheanUpdateFile(updateFile);
                File mfile = new File(videoPath);
                if (mfile.exists()) {
                    mfile.delete();
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    public void onClick(View v) {

        // The back arrow discards the clip and reports RESULT_CANCELED to the caller.
        if (v == iv_image_left) {
            deleteFile();
            setResult(RESULT_CANCELED);
            finish();

        } else if (v == btn_release) {

            // A blank or whitespace-only title stops publishing.
            if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                Tost("请填写标题");
            } else {
                try {
                    // Without mounted external storage it toasts and returns before the overlay is
                    // shown.
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        if (getActivity() != null) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "没有内存卡或空间不足", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        return;
                    }
                    // The directory is built from this fixed relative path under the external
                    // storage root; updateFile is what deleteFile later removes.
                    updateDir = new File(Environment.getExternalStorageDirectory(), "/sdcard/doulong/dlmp4");
                    updateFile = new File(updateDir.getPath(), "compose.mp4");

                    tv_text_context.setText("上传中...");

                    // The reply carries method "GetUploadToken" and is handled in
                    // notifyDataChanged, which starts the actual upload.
                    RequestParams mrequestParams = new RequestParams();
                    mrequestParams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
                    client.postRequest("GetUploadToken", DLURL.URL_GetUploadToke, mrequestParams, getActivityKey());

                } catch (Exception e) {
                }

                // The overlay is shown after the try block, so it also appears when a step inside
                // threw. It is hidden again by upload failures or by handleErrorMessage.
                frame_layout.setVisibility(View.VISIBLE);
            }

        } else if (iv_image == v || tv_text_name == v) {

            // Opens the music panel with a new MusicClassFragment.
            verticalRun(relative_music);
        } else if (iv_edit_music == v || tv_eidt == v) {

            // The trim strip needs configureMusic's "m:ss" time, so it opens only when a track is
            // set.
            if (configureMusic != null)
                releaPlay();
        }
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            // Replies are told apart by body.method: "GetUploadToken" starts the upload and
            // "UploadVideo" ends the screen.
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");

            if (method.equals("GetUploadToken")) {
                // Temporary credentials (key id, secret, security token, expiry) from the server
                // go straight into the upload session.
                JSONObject CredentialsObject = bodyjsonObject.getJSONObject("data").getJSONObject("Credentials");
                String AccessKeyId = CredentialsObject.getString("AccessKeyId");
                String AccessKeySecret = CredentialsObject.getString("AccessKeySecret");
                String SecurityToken = CredentialsObject.getString("SecurityToken");
                String Expiration = CredentialsObject.getString("Expiration");


                SvideoInfo svideoInfo = new SvideoInfo();
                // The VOD title is the local file name with a fixed description and category 1;
                // the user's title is sent later in the UploadVideo request.
                svideoInfo.setTitle(new File(videoPath).getName());
                svideoInfo.setDesc("短视频");
                svideoInfo.setCateId(1);

                // Up to 2 retries, with 15 000 ms connect and socket timeouts.
                vodHttpClientConfig = new VodHttpClientConfig.Builder()
                        .setMaxRetryCount(2)
                        .setConnectionTimeout(15 * 1000)
                        .setSocketTimeout(15 * 1000)
                        .build();

                Log.i("llc", "视频地址    " + videoPath);

                // 创建视频上传凭证
                VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                        .setImagePath(corverPath)
                        .setVideoPath(videoPath)
                        .setAccessKeyId(AccessKeyId)
                        .setAccessKeySecret(AccessKeySecret)
                        .setSecurityToken(SecurityToken)
                        .setExpriedTime(Expiration)
                        .setIsTranscode(true)//设置是否需要转码
                        .setSvideoInfo(svideoInfo)//set short video info
                        .setVodHttpClientConfig(vodHttpClientConfig)
                        .build();

                tv_text_context.setText("上传中...");
                vodsVideoUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {

                    @Override
                    public void onUploadSucceed(String videoId, String imageUrl) {
                        RequestParams params = new RequestParams();
                        params.put("title", et_text.getText().toString());
                        params.put("descrition", "暂时随便说点什么");
                        params.put("videoId", videoId);
                        params.put("category_id", category_id);
                        params.put("challenge_id", SpecialChallengeid);
                        params.put("province", province);
                        params.put("city", city);
                        params.put("area", district);
                        params.put("longitude", longitude);
                        params.put("latitude", latitude);
                        params.put("cover_img", imageUrl);

                        // An empty music_id is sent when no track was chosen.
                        if (configureMusic != null) {
                            params.put("music_id", configureMusic.getMusic_id());
                        }else{
                            params.put("music_id", "");
                        }

                        // The placeholder text "未选择地址" means no address was picked, so it is sent
                        // as empty.
                        if(tv_coordinate.getText().toString().equals("未选择地址")){
                            params.put("address", "");

                        }else{
                            params.put("address", tv_coordinate.getText().toString());
                        }
                        client.postRequest("UploadVideo", DLURL.URL_ddVideo, params, getActivityKey());

                    }

                    @Override
                    public void onUploadFailed(String code, String message) {
                        // Upload callbacks are not on the UI thread, so the toast and the overlay
                        // change are posted to it.
                        Log.d("llc", "onUploadFailedcode" + code + "message" + message);

                        VideoPlayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(VideoPlayActivity.this, "发布失败，请重新发布", Toast.LENGTH_SHORT).show();
                                frame_layout.setVisibility(View.GONE);

                            }
                        });

                    }

                    @Override
                    public void onUploadProgress(long uploadedSize, long totalSize) {
                    }

                    // An expired token is treated like a failed upload: toast and hide the
                    // overlay.
                    @Override
                    public void onSTSTokenExpried() {
                        Log.d("llc", "onSTSTokenExpried ");
                        VideoPlayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(VideoPlayActivity.this, "发布失败，请重新发布", Toast.LENGTH_SHORT).show();
                                frame_layout.setVisibility(View.GONE);

                            }
                        });
                    }

                    // A retry notice is also reported as failure and hides the overlay.
                    @Override
                    public void onUploadRetry(String code, String message) {
                        Log.d("llc", "onUploadRetrycode" + code + "message" + message);

                        VideoPlayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideoPlayActivity.this, "发布失败，请重新发布", Toast.LENGTH_SHORT).show();
                                frame_layout.setVisibility(View.GONE);

                            }
                        });
                    }

                    @Override
                    public void onUploadRetryResume() {

                        Log.i("llc", "上传成功");
                    }

                });


            } else if ("UploadVideo".equals(method)) {


                // Server accepted the video: broadcast the release action, delete the local files,
                // and finish with result 1000.
                Tost("视频审核中，请耐心等待~");

                Intent mintent = new Intent();
                mintent.setAction("android.intent.action.doulong.releasevideo");

                sendBroadcast(mintent);

                deleteFile();

                setResult(1000);
                finish();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建播放器并播放视频
     */

    private void initEditor() {

        // Order matters: release the old player, create a new one, register the surface callback,
        // then load and play.
        ReleasePlayer(); // 回到页面时先释放上一次的播放器

        mediaPlayer = new MediaPlayer();

        CreateSurface();

        Play(Uri.parse(videoPath));
    }


    /**
     * 释放播放器
     */
    private void ReleasePlayer() {

        // The null check lets onDestroy call this after initEditor has already released, or when
        // no player was ever created.
        if (mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 暂停视频
     */
    private void Pause() {

        // The player is kept after pausing; onResume replaces it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * 播放视频
     */
    private void Play(Uri mUri) {
        try {
            // reset returns the player to idle so a data source can be set.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, mUri);
            // 设置为循环播放
            mediaPlayer.setLooping(true);
            // Synchronous prepare blocks the UI thread while the file is opened; any exception is
            // swallowed and leaves nothing playing.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }

            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false tells MediaPlayer the error was not handled here.
                    return false;
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Swaps the publish bar for the music trim strip and sizes the wave view. The display window
     * is the clip length in ms and the total is the track length from "m:ss", e.g. "3:25" gives
     * (3*60+25)*1000 = 205000 ms.
     */
    public void releaPlay() {

        linear_layout.setVisibility(View.VISIBLE);

        linear_fabu.setVisibility(View.GONE);

        musicWaveView.setDisplayTime((int) Float.parseFloat(recordDuration));

        String curTime[] = configureMusic.getTime().split(":");
        // 分
        int minTime = Integer.parseInt(curTime[0]);
        // 秒
        int Scondtime = Integer.parseInt(curTime[1]);

        musicWaveView.setTotalTime((minTime * 60 + Scondtime) * 1000);

        musicWaveView.layout();

    }


    public void setTime(int startTime, boolean isPreper) {
        if (TextUtils.isEmpty(music_path)) {

        } else {

        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        super.handleErrorMessage(msg);

        Toast.makeText(VideoPlayActivity.this, "发布失败，请重新发布", Toast.LENGTH_SHORT).show();

        frame_layout.setVisibility(View.GONE);

        return 0;
    }

    /**
     * Maps a scroll offset x to start and end labels. With x=150, a layout width of 600, a track
     * of "3:20" (200 s) and recordDuration "15000": leftTime = 150/600*200000 = 50000 ms and
     * rightTime = 65000 ms, so the labels read "00:50" and "01:05".
     */
    private void setDurationTxt(int x, int duration) {

        String curTime[] = configureMusic.getTime().split(":");
        // 分
        int minTime = Integer.parseInt(curTime[0]);
        // 秒
        int Scondtime = Integer.parseInt(curTime[1]);

        int leftTime;
        leftTime = (int) ((float) x / (float) musicWaveView.getMusicLayoutWidth() * (minTime * 60 + Scondtime) * 1000);

        int rightTime = leftTime + Integer.parseInt(recordDuration);

        int time = leftTime / 1000;

        int min = time / 60;

        int sec = time % 60;

        aliyun_music_start_txt.setText(String.format("%1$02d:%2$02d", min, sec));

        time = rightTime / 1000;
        min = time / 60;
        sec = time % 60;

        aliyun_music_end_txt.setText(String.format("%1$02d:%2$02d", min, sec));

    }

    /**
     * 纯粹是贴特效
     **/
    public void appleFilter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1000) {
            mchallenge = (Challenge) data.getSerializableExtra("mchallenge");

            // The label is rebuilt from both picks each time, e.g. challenge "A" and seek "B" give
            // "挑战：#A   剧本：B"; a side that was never picked is left out.
            specilaTxt = "";

            if (mchallenge != null) {
                specilaTxt = "挑战：#" + mchallenge.getTitle();

            }
            if (mseek != null) {
                specilaTxt = specilaTxt + "   剧本：" + mseek.getTitle();

            }

            tv_special.setText(specilaTxt);

            // The picked challenge replaces any challenge id from the intent or from setlassify.
            SpecialChallengeid = mchallenge.getChallenge_id();

        } else if (resultCode == 1003) {
            mseek = (Seek) data.getSerializableExtra("Seek");

            specilaTxt = "";

            if (mchallenge != null) {
                specilaTxt = "挑战：#" + mchallenge.getTitle();

            }
            if (mseek != null) {
                specilaTxt = specilaTxt + "   剧本：" + mseek.getTitle();

            }

            tv_special.setText(specilaTxt);

            // The seek's category replaces category_id for the upload.
            category_id = mseek.getCategory_id();

        } else if (resultCode == 1005) {
            PoiInfo poiInfo = data.getParcelableExtra("poi");
            // Only the label changes; the uploaded address is taken from this text, while the
            // coordinates stay from the last location fix.
            tv_coordinate.setText(poiInfo.getName());
        }

    }

    /**
     * Builds the topic label from static fields on MusicClassFragment and copies their ids into
     * SpecialChallengeid and category_id; an empty name leaves that id unchanged.
     */
    public void setlassify() {

        specilaTxt = "";

        if (!TextUtils.isEmpty(MusicClassFragment.specialName)) {
            specilaTxt = "挑战：#" + MusicClassFragment.specialName;
            SpecialChallengeid = MusicClassFragment.Specialid;
        }
        if (!TextUtils.isEmpty(MusicClassFragment.catalogName)) {
            specilaTxt = specilaTxt + "   剧本：" + MusicClassFragment.catalogName;
            category_id = MusicClassFragment.catalogId;

        }

        tv_special.setText(specilaTxt);
    }

    // 地址搜索
    @Override
    public void onGetPoiResult(PoiResult result) {

        // A null result or "not found" toasts and stops; an ambiguous keyword lists the suggested
        // cities.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(VideoPlayActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (result != null && result.getAllPoi() != null) {
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                String strInfo = "在";
                // Each suggested city is appended with a trailing comma, e.g. cities X and Y give
                // "在X,Y,找到结果".
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                Toast.makeText(VideoPlayActivity.this, strInfo, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Any error code other than NO_ERROR shows "not found"; otherwise the name and address are
        // toasted.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(VideoPlayActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(VideoPlayActivity.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Receives fixes every 1000 ms as configured in onCreate and overwrites the shared location
     * fields each time.
     */
    class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Stops further fixes once an address is known from an earlier one, but the current
            // fix is still stored below.
            if (!TextUtils.isEmpty(detailAddress)) {
                mLocationClient.stop();
            }

            // Coordinates are kept as strings because they go straight into the upload request
            // parameters.
            latitude = bdLocation.getLatitude() + "";

            longitude = bdLocation.getLongitude() + "";

            float radius = bdLocation.getRadius();

            addr = bdLocation.getAddrStr();

            country = bdLocation.getCountry();

            province = bdLocation.getProvince();

            city = bdLocation.getCity();

            district = bdLocation.getDistrict();

            String Street = "";
            String StreetNumber = "";
            // Null or empty street parts become "", so detailAddress can be "" and updates
            // continue.
            if (!TextUtils.isEmpty(bdLocation.getStreet())) {
                Street = bdLocation.getStreet();
            }
            if (!TextUtils.isEmpty(bdLocation.getStreetNumber())) {
                StreetNumber = bdLocation.getStreetNumber();
            }
            detailAddress = Street + StreetNumber;

            // Each fix overwrites the address label, including a name picked earlier through
            // onActivityResult.
            tv_coordinate.setText(detailAddress);

            // Starts a nearby search around each fix; results arrive in onGetPoiResult.
            searchOpetion(bdLocation.getLongitude(), bdLocation.getLatitude());

        }
    }

    /**
     * 特效的适配器
     **/
    class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        private Context mContext;

        /**
         * Index 0 is always null (added by setDataList) and stands for "no effect".
         */
        private List<String> mFilterList = new ArrayList<>();

        /**
         * -1 means nothing is selected yet.
         */
        private int mSelectedPos = -1;

        private FilterViewHolder mSelectedHolder;

        public FilterAdapter(Context context) {
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.aliyun_svideo_resources_item_view, parent, false);
            FilterViewHolder filterViewHolder = new FilterViewHolder(view);
            filterViewHolder.frameLayout = (FrameLayout) view.findViewById(R.id.resource_image);
            return filterViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            String name = mContext.getString(R.string.none_effect);
            String path = mFilterList.get(position);
            // A null or empty path gets the "none" image and label; otherwise the name comes from
            // EffectFilter and the icon from icon.png in its directory.
            if (path != null && !"".equals(path)) {
                EffectFilter effectFilter = new EffectFilter(path);
                if (effectFilter != null) {
                    name = effectFilter.getName();
                    if (filterViewHolder != null) {

                        Glide.with(mContext).load(effectFilter.getPath() + "/icon.png").into(filterViewHolder.mImage);

                    }
                }
            } else {
                filterViewHolder.mImage.setImageResource(R.mipmap.aliyun_svideo_none);
            }

            // Resets the selection to the "none" cell when it points past the list, e.g. after a
            // shorter list was set.
            if (mSelectedPos > mFilterList.size()) {
                mSelectedPos = 0;
            }
            if (mSelectedPos == position) {
                filterViewHolder.mImage.setSelected(true);
                mSelectedHolder = filterViewHolder;
                filterViewHolder.iv_select.setVisibility(View.VISIBLE);
            } else {
                filterViewHolder.mImage.setSelected(false);
                filterViewHolder.iv_select.setVisibility(View.GONE);
            }

            // The "none" cell never shows the tick, even when selected.
            if (position == 0) {
                filterViewHolder.iv_select.setVisibility(View.GONE);

            }

            filterViewHolder.mName.setText(name);
            // The holder is stored as the item view's tag so the click, long-click and touch
            // handlers can get its adapter position.
            filterViewHolder.itemView.setTag(holder);
            filterViewHolder.itemView.setOnClickListener(this);
            filterViewHolder.itemView.setOnLongClickListener(this);
            filterViewHolder.itemView.setOnTouchListener(this);
        }


        private class FilterViewHolder extends RecyclerView.ViewHolder {

            CircularImageView mImage;

            TextView mName;

            ImageView iv_select;

            FrameLayout frameLayout;

            public FilterViewHolder(View itemView) {
                super(itemView);
                mImage = (CircularImageView) itemView.findViewById(R.id.resource_image_view);
                mName = (TextView) itemView.findViewById(R.id.resource_name);
                iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            }
        }

        @Override
        public int getItemCount() {
            return mFilterList.size();
        }

        @Override
        public void onClick(View v) {
            // Moves the highlight from the previous cell to this one only when the position
            // changed; notifyDataSetChanged then rebinds every cell so the ticks follow
            // mSelectedPos.
            FilterViewHolder viewHolder = (FilterViewHolder) v.getTag();
            int position = viewHolder.getAdapterPosition();
            if (mSelectedPos != position) {
                if (mSelectedHolder != null && mSelectedHolder.mImage != null) {
                    mSelectedHolder.mImage.setSelected(false);
                }
                viewHolder.mImage.setSelected(true);
                mSelectedPos = position;
                mSelectedHolder = viewHolder;
                final EffectInfo effectInfo = new EffectInfo();
                effectInfo.setPath(mFilterList.get(position));
                effectInfo.id = position;

                EffectBean effect = new EffectBean();
                effect.setId(effectInfo.id);
                effect.setPath(effectInfo.getPath());

            }

            viewHolder.iv_select.setVisibility(View.VISIBLE);

            notifyDataSetChanged();

        }


        @Override
        public boolean onLongClick(View v) {
            FilterViewHolder viewHolder = (FilterViewHolder) v.getTag();
            int position = viewHolder.getAdapterPosition();
            if (mSelectedHolder != null && mSelectedHolder.mImage != null) {
                mSelectedHolder.mImage.setSelected(false);
            }
            viewHolder.mImage.setSelected(true);
            mSelectedPos = position;
            mSelectedHolder = viewHolder;
            EffectInfo effectInfo = new EffectInfo();
            effectInfo.setPath(mFilterList.get(position));
            effectInfo.id = position;

            EffectBean effect = new EffectBean();
            effect.setId(effectInfo.id);
            effect.setPath(effectInfo.getPath());

            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    FilterViewHolder viewHolder = (FilterViewHolder) v.getTag();
                    int position = viewHolder.getAdapterPosition();
                    EffectInfo effectInfo = new EffectInfo();
                    effectInfo.setPath(mFilterList.get(position));
                    effectInfo.id = position;
                    break;
                }
                default:
                    break;
            }
            return false;
        }

        public void setDataList(List<String> list) {
            // Clears first so repeated calls don't stack entries, then inserts the null "none"
            // entry ahead of the given paths.
            mFilterList.clear();
            mFilterList.add(null);
            mFilterList.addAll(list);
        }

        /**
         * Takes effect on the next bind; nothing here triggers a redraw.
         */
        public void setSelectedPos(int selectedPos) {
            mSelectedPos = selectedPos;
        }
    }


    private void cheanUpdateFile(File updateFile) {
        // Tolerates a null file, which is the case until release has been pressed.
        if (updateFile != null && updateFile.exists()) {
            updateFile.delete();
        }
    }

    // 执行滑动的动画
    public void verticalRun(final View view) {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        musicClassFragment = new MusicClassFragment();
        transaction.replace(R.id.frame_fragment, musicClassFragment);
        transaction.commit();
        cancle = false;
        ValueAnimator animator = ValueAnimator.ofFloat(MassageUtils.getSceenHeight() * 2, 0);
        animator.setTarget(view);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                startAnimal = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                startAnimal = true;
            }
        });
    }

    public void cancleView(final View view) {
        // Ignored while a slide is running. Otherwise it marks the panel closed and animates its
        // translation from 0 to two screen heights over 500 ms.
        if (!startAnimal) {
            startAnimal = true;
            cancle = true;
            ValueAnimator animator = ValueAnimator.ofFloat(0, MassageUtils.getSceenHeight() * 2);
            animator.setTarget(view);
            animator.setDuration(500).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationY((Float) animation.getAnimatedValue());
                }
            });


            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    startAnimal = false;

                    // When the slide ends, the fragment's onDestroy is called directly and the
                    // reference dropped; the fragment stays in frame_fragment until the next
                    // verticalRun replaces it.
                    if (musicClassFragment != null) {
                        musicClassFragment.onDestroy();
                        musicClassFragment = null;
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startAnimal = true;
                }
            });
        }
    }

    // 获取地址周边
    public void searchOpetion(double cityLon, double cityLat) {
        // LatLng takes latitude first, so the parameters are swapped here. The search looks for
        // the keyword within 500 m, nearest first, first page only.
        LatLng point = new LatLng(cityLat, cityLon);
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
                .keyword("餐馆") // 搜索关键字
                .sortType(PoiSortType.distance_from_near_to_far) // 排序类型
                .location(point)                // 地区
                .radius(500)                    // 搜索半径，单位是米
                .pageNum(0);                    // 加载第一页
        mPoiSearch.searchNearby(nearbySearchOption);

    }
}
