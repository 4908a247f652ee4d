/*
 * Plays one video per page in a swipeable feed and overlays its author, like, share, music, tag
 * and review-status views. All pages share one static AliyunVodPlayer, and a page starts it only
 * when it is both visible (setUserVisibleHint) and has its view created (onActivityCreated). A
 * direct play link is played at once; without one, getToken first fetches temporary credentials
 * and then calls initSurface. OkHttp callbacks run off the main thread and reach the UI through
 * MyHandler messages (what 0 drives the progress loop, what 1 binds the video detail) or through
 * view.post and runOnUiThread. PopwindowComment opens a paged comment list fed by load_data and
 * requestClient, and a decor-view layout listener tracks the soft keyboard to show the send button
 * and reset the comment mode.
 */
package com.solnetec.doulong.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DYGlide.GlideApp;
import com.solnetec.doulong.DouLongDialog.DialogContext;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.center.ConsulationCommentActivity;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.model.CommentItem;
import com.solnetec.doulong.model.ConsultComment;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.model.My;
import com.solnetec.doulong.model.Reply_preview_list;
import com.solnetec.doulong.model.VideoDetail;
import com.solnetec.doulong.special.SpecialExerciseDetailActivity;
import com.solnetec.doulong.utils.DLInterface;
import com.solnetec.doulong.utils.FragmentUtils;
import com.solnetec.doulong.utils.MD5Utils;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.CircleImageView;
import com.solnetec.doulong.widgets.CustomHorizontalProgresNoNum;
import com.solnetec.doulong.widgets.LikeLayout;
import com.solnetec.doulong.widgets.TickView;
import com.solnetec.doulong.widgets.like.LikeButton;
import com.solnetec.doulong.widgets.like.OnLikeListener;
import com.solnetec.doulong.widgets.recyclerlist_view.view.HeaderRecyclerView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnGestureListener interface is implemented only so that new GestureDetector(this) can be
 * built; every method of that interface below returns false or does nothing, and the taps are
 * handled by the double-tap listener set in initSurface.
 */
public class PlaceholderFragment extends Fragment implements GestureDetector.OnGestureListener {
	private static final String TAG = "llc";
	public static final String LIVEURL = "liveurl";
	/**
	 * Counts progress ticks above 95% since the last reset; MyHandler starts the share-icon
	 * animation when it reaches exactly 2. Because the player loops, later ticks push it past 2,
	 * so the animation does not restart until a new surface or visibility change resets it to 0.
	 */
	private int bCount = 0;
	public TextView tv_desc,tv_title;
	public TextView tv_follow;
	TextView tv_share_title, tv_share_name;
	public TextView tv_text_nickname, tv_text_live, tv_text_share;
	public TextView tv_music_name;
	private ImageView iv_img_share_bg;
	private RelativeLayout relative_share_layout;
	public LinearLayout lienar_tag;
	TextView tv_special_detail;
	private ImageView iv_circle_image;
	View iv_image_load_view;
	private LikeLayout like_layout;
	RelativeLayout lay_content;
	public LinearLayout linear_challenge;
	public LikeButton iv_live;
	public ImageView iv_round, iv_music_image;
	public ImageView iv_image_view_icon,iv_risk_tip;
	public ImageView iv_video_share, iv_image_message;
	private ImageView iv_image_play, iv_share_head_imageview;
	public RelativeLayout iv_relative_music;
	private FrameLayout mSurfaceContainer;
	private ViewGroup mPlayingView;
	public HomeVideo mHomeVideo;
	private SurfaceView mSurfaceView;
	public Context mcontext;
	/**
	 * Set true or false only by the delayed runnables in the layout listener; showInput toggles
	 * the keyboard only while this is false, because a toggle while the keyboard is up would hide
	 * it.
	 */
	boolean is_keyboard_bounce;
	/**
	 * One player shared by every instance of this fragment, created lazily in initVodPlayer and
	 * never set back to null here; each page stops, resets and re-listens on this same object
	 * instead of owning its own.
	 */
	public static AliyunVodPlayer aliyunVodPlayer = null;
	private GestureDetector gestureScanner;
	CustomHorizontalProgresNoNum customHorizontalProgresNoNum;
	/**
	 * isStart is false from initVodPlayer until onPrepared; it gates tap-to-pause and keeps the
	 * loading sweep repeating. mCreateView is true between onActivityCreated and onDestroyView.
	 * mIsVisibleToUser holds the last setUserVisibleHint value, and network callbacks check it
	 * before touching the UI.
	 */
	boolean isStart, mCreateView, mIsVisibleToUser;
	TickView mtickView;
	/**
	 * Set in onAttach and cleared in onDetach; the layout listener refills it from getActivity()
	 * when it is null.
	 */
	Activity mCtx;

	public int mPosition;
	/**
	 * Stores only the position and a context. onCreateView dereferences getArguments() and the
	 * HomeVideo under LIVEURL, so the caller must also attach arguments holding that serializable
	 * video. mcontext stays null for an instance built any other way, and loadPicCover then adds
	 * no cover.
	 */
	public static PlaceholderFragment newInstance(int position, Context context) {
		PlaceholderFragment fragment = new PlaceholderFragment();
		fragment.mPosition = position;
		fragment.mcontext = context;
		return fragment;
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		this.mCtx = context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.mCtx = null;
	}

	public TextView tv_text_address;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Every binding below reads this HomeVideo, so a missing argument fails here before any
		// view is set up.
		mHomeVideo = (HomeVideo) getArguments().getSerializable(LIVEURL);
		// Inflated with a null root, so the returned ViewGroup is detached; this root is later the
		// popup anchor and is stripped in onDestroyView.
		mPlayingView = (ViewGroup) inflater.inflate(R.layout.fragment_paly_switch, null);
		lay_content = (RelativeLayout) mPlayingView.findViewById(R.id.lay_content);
		iv_round = (ImageView) mPlayingView.findViewById(R.id.iv_round); // 圆头像
		tv_text_nickname = (TextView) mPlayingView.findViewById(R.id.tv_text_nickname);//昵称
		tv_text_live = (TextView) mPlayingView.findViewById(R.id.tv_text_live);//点赞数量
		tv_text_share = (TextView) mPlayingView.findViewById(R.id.tv_text_share);
		tv_title = (TextView) mPlayingView.findViewById(R.id.tv_title);  //标题
		tv_desc = (TextView) mPlayingView.findViewById(R.id.tv_desc);//动图的描述
		iv_image_view_icon = (ImageView) mPlayingView.findViewById(R.id.iv_image_view_icon);
		mSurfaceContainer = (FrameLayout) mPlayingView.findViewById(R.id.liveplaying_surfaceview);//视频surfaceview,
		iv_live = (LikeButton) mPlayingView.findViewById(R.id.iv_live);//喜欢点赞按钮
		iv_live.setUnlikeDrawableRes(R.mipmap.home_unlike_heat);
		iv_live.setLikeDrawableRes(R.mipmap.like_home);
		tv_follow = (TextView) mPlayingView.findViewById(R.id.tv_follow);
		lienar_tag = (LinearLayout) mPlayingView.findViewById(R.id.lienar_tag);//标签列表View
		mtickView = (TickView) mPlayingView.findViewById(R.id.tickview);
		tv_text_address = (TextView) mPlayingView.findViewById(R.id.tv_text_address);
		// Shows the like count from the list data right away; collect() later changes it by one,
		// and MyHandler what 1 does not overwrite it.
		this.tv_text_live.setText(mHomeVideo.getUp_num());
		iv_video_share = (ImageView) mPlayingView.findViewById(R.id.iv_video_share); //分享按钮
		iv_music_image = (ImageView) mPlayingView.findViewById(R.id.iv_music_image); //音乐图片
		this.tv_music_name = (TextView) mPlayingView.findViewById(R.id.tv_music_name); //音乐名称
		iv_image_play = (ImageView) mPlayingView.findViewById(R.id.iv_image_play); //播放按钮
		iv_relative_music = (RelativeLayout) mPlayingView.findViewById(R.id.iv_relative_music); //有无音乐
		linear_challenge = (LinearLayout) mPlayingView.findViewById(R.id.linear_challenge); //参加挑战按钮
		iv_image_load_view = mPlayingView.findViewById(R.id.iv_image_load_view); //加载动画view
		realtive_layout = (RelativeLayout) mPlayingView.findViewById(R.id.realtive_layout);
		iv_img_share_bg = (ImageView) mPlayingView.findViewById(R.id.iv_img_share_bg); //分享背景图
		relative_share_layout = (RelativeLayout) mPlayingView.findViewById(R.id.relative_share_layout);
		tv_share_name = (TextView) mPlayingView.findViewById(R.id.tv_share_name);
		iv_video_share.clearAnimation();
		iv_share_head_imageview = (ImageView) mPlayingView.findViewById(R.id.iv_share_head_imageview); //分享头像
		// The share card is filled from the list item: the "@" nickname here and, on the next
		// line, the video's cover_img as the card's head image.
		tv_share_name.setText("@" + mHomeVideo.getNickname()); //分享用户名称
		GlideApp.with(mCtx).asDrawable().load(mHomeVideo.getCover_img()).into(iv_share_head_imageview);
		tv_share_title = (TextView) mPlayingView.findViewById(R.id.tv_share_title); //分享title
		iv_image_message = (ImageView) mPlayingView.findViewById(R.id.iv_image_message);  //消息按钮
		// Opens the comment popup for this video; that popup creates tv_send, which the layout
		// listener below needs.
		iv_image_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopwindowComment(mHomeVideo.getVideo_id()); // 弹出评论窗口
			}
		});
		// Listens on the activity's decor view, which outlives this fragment's view; onDestroyView
		// removes this listener through layoutListener so it stops referring to this page.
		View m_root = mCtx.getWindow().getDecorView();
		m_root.addOnLayoutChangeListener(layoutListener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				Rect r = new Rect();
				final Activity activity = getActivity();
				if (mCtx == null && activity != null) mCtx = activity;
				if (mCtx != null) {
					// Keyboard height is the fixed screen height minus the bottom of the visible
					// frame. For example, with a 1920 px screen and a visible bottom of 1200, the
					// height is 720, so the keyboard is treated as up; when the bottom is back to
					// 1920 the height is 0.
					mCtx.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					int screenHeight = MassageUtils.getSceenHeight();//屏幕总高度，键盘没有弹起时不变
					int keyoardHeight = screenHeight - r.bottom; //bottom只是你的识别能看到的那个图片底端的点；
					// tv_send exists only after PopwindowComment has run, so layout passes before
					// the popup opens change nothing.
					if (tv_send == null || m_root == null)
						return;
					// The flag makes each keyboard transition post a single delayed runnable
					// instead of one for every layout pass; the 200 ms delay lets the resize
					// settle before the send button appears.
					if (keyoardHeight > 0 && !is_keyboard_bounce) {
						m_root.postDelayed(new Runnable() {
							@Override
							public void run() {
								tv_send.setVisibility(View.VISIBLE);
								is_keyboard_bounce = true;
							}
						}, 200);
					} else if (keyoardHeight == 0 && is_keyboard_bounce) {
						m_root.postDelayed(new Runnable() {
							@Override
							public void run() {
								is_keyboard_bounce = false;
								tv_send.setVisibility(View.GONE);
								commentSelect = "0";
							}
						}, 200);
					}
				}
			}
		});
		iv_video_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Places the share card views before the popup is shown; both share callbacks only
				// report the share through requestShareParams, which bumps the displayed share
				// count.
				FragmentUtils.setSharePos(iv_img_share_bg, relative_share_layout, iv_share_head_imageview, tv_share_name, 0);
				FragmentUtils.showSharePopWindow(mpopupWindow, mPlayingView, realtive_layout, inflater, mCtx, new DLInterface.ShareListener() {
					@Override
					public void WxShare() {
						requestShareParams();
					}

					@Override
					public void WxShareFriend() {
						requestShareParams();
					}

					@Override
					public void sharePopDisincline() {

					}

					@Override
					public void Respons() {

					}
				});
			}
		});
		iv_image_view_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back icon closes the whole host activity, not just this page.
				mCtx.finish();
			}
		});
		// Liking and unliking both call collect(), because the server toggles the state and
		// returns the new up_status; collect then sets the button and count to match the server.
		iv_live.setOnLikeListener(new OnLikeListener() {
			@Override
			public void liked(LikeButton likeButton) {
				collect();
			}

			@Override
			public void unLiked(LikeButton likeButton) {
				collect();
			}
		});

		tv_desc.setText(mHomeVideo.getTitle());
		//up_status 1 喜欢这条视频
		if (mHomeVideo.getUp_status().equals("1") && iv_live != null) {
			iv_live.setLiked(true); //是否喜欢
		} else {
			iv_live.setLiked(false);
		}
		// The rotating music disc starts animating while hidden; MyHandler what 1 makes it visible
		// only when the detail has a singer image.
		rotate = AnimationUtils.loadAnimation(mCtx, R.anim.rotate_anim);
		this.iv_music_image.startAnimation(rotate);
		iv_music_image.setVisibility(View.INVISIBLE);
		if (LesvinAppApplication.getApplication().getUsers() == null) {
		}
		tv_special_detail = (TextView) mPlayingView.findViewById(R.id.tv_special_detail);
		like_layout = (LikeLayout) mPlayingView.findViewById(R.id.like_layout);
		linea_risk_Tip = (LinearLayout) mPlayingView.findViewById(R.id.linea_risk_Tip);
		iv_risk_tip = (ImageView) mPlayingView.findViewById(R.id.iv_risk_tip);
		tv_text_risk_tip = (TextView) mPlayingView.findViewById(R.id.tv_text_risk_tip);
		customHorizontalProgresNoNum = (CustomHorizontalProgresNoNum) mPlayingView.findViewById(R.id.custom_horizontal_progresno_num);
		// Starts the detail request; its result is bound on the main thread when MyHandler handles
		// message what 1.
		getInfo();
		return mPlayingView;
	}

	public LinearLayout linea_risk_Tip;
	public TextView tv_text_risk_tip;
	/**
	 * Kept so that onDestroyView can remove exactly the listener added in onCreateView.
	 */
	private View.OnLayoutChangeListener layoutListener; //键盘弹起监听，视图销毁时移除

	@Override
	public void onResume() {
		super.onResume();
		AliyunVideoStart();
	}

	private void AliyunVideoStart() {
		if (PlaceholderFragment.aliyunVodPlayer != null) {
			PlaceholderFragment.aliyunVodPlayer.resume();
		}
		this.iv_image_play.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (PlaceholderFragment.aliyunVodPlayer != null) {
			PlaceholderFragment.aliyunVodPlayer.pause();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myHandler = new MyHandler(this);
		mCreateView = true;
		Log.i(TAG, "mIsVisibleToUser  " + mIsVisibleToUser + " pos  " + mPosition);
		// Covers the order where setUserVisibleHint(true) arrived before the view existed and so
		// could not start playback. Without a play link, getToken fetches credentials and later
		// calls initSurface with the vid; with a link, initSurface gets empty strings, which
		// surfaceCreated ignores in favour of the link.
		if (mIsVisibleToUser) { //当前显示并且view创建完成的时候，初始化surface
			if(TextUtils.isEmpty(mHomeVideo.getAnd_play_link())){
				getToken(); //如果有开播链接 播放开播链接 没有开播链接 播放阿里云视频
			}else {
				initSurface("", "", "", "");
			}
		}
		// Pages created off screen only show their cover image until they become visible.
		if(!mIsVisibleToUser) loadPicCover();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d(TAG, "setUserVisibleHint=" + isVisibleToUser + "====" + mPosition + "   aliyunVodPlayer  " + aliyunVodPlayer + "  mCreateView  " + mCreateView);
		mIsVisibleToUser = isVisibleToUser;
		if (mIsVisibleToUser && aliyunVodPlayer == null) {
			Log.i(TAG, ">>>  ");
		}

		//如果是即将销毁的fragment,则停止播放视频
		if (!mIsVisibleToUser && mPlayingView != null && aliyunVodPlayer != null) {
			Log.d(TAG, "release data==" + mPosition);
			aliyunVodPlayer.stop();
			aliyunVodPlayer.reset();
			// Ends the 500 ms progress loop that MyHandler keeps reposting for what 0.
			myHandler.removeMessages(0); //停止进度刷新
		} else if (mIsVisibleToUser && mCreateView) {
			Log.d(TAG, "load data==" + mPosition);
			if(TextUtils.isEmpty(mHomeVideo.getAnd_play_link())){
				getToken(); //如果有开播链接 播放开播链接 没有开播链接 播放阿里云视频
			}else{
				initSurface("", "", "", "");
			}
			// Lets the share-icon animation fire again for this new playback.
			bCount = 0;
		}
		if(!mIsVisibleToUser)	loadPicCover(); //设置封面
		if(getActivity()!=null){

			// When the local value stored under "doulong" is missing or is the text "null", a
			// visible page asks a PlayMainActivity host to show its selection view; other hosts
			// are ignored.
			if (isVisibleToUser&&(MassageUtils.loadDataFromLocate(getActivity(),"doulong")==null||"null".equals(MassageUtils.loadDataFromLocate(getActivity(),"doulong")))) {
				if(getActivity() instanceof PlayMainActivity ){
					PlayMainActivity playMainActivity = (PlayMainActivity) getActivity();
					playMainActivity.ShowSelect(); //如果没有选择过，显示选择
				}

			}
		}
	}


	/**
	 * Points the neighbouring member page at this video's author, for either host layout: nested
	 * two levels inside PlayHome_HomeFragment, or placed directly in PlayMainActivity.
	 * surfaceCreated calls it, so that page follows whichever page created its surface last.
	 */
	public void setUserInfo() {
		if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof PlayHome_HomeFragment) {
			PlayHome_HomeFragment playHome_homeFragment = (PlayHome_HomeFragment) getParentFragment().getParentFragment();
			playHome_homeFragment.getOtherCenterFragment().setMember(mHomeVideo.getMember_id()); //设置Home界面的用户信息
			playHome_homeFragment.getOtherCenterFragment().slide(1);
		} else if (getActivity() instanceof PlayMainActivity) {
			((PlayMainActivity) getActivity()).otherCenterFragment.setMember(mHomeVideo.getMember_id());
			((PlayMainActivity) getActivity()).otherCenterFragment.slide(1);
		}
	}

	@Override
	public void onDestroyView() {
		//停止，复位播放，移除surface
		if (mIsVisibleToUser && aliyunVodPlayer != null) {
			Log.d(TAG, "release data==" + mPosition);
			aliyunVodPlayer.stop();
			aliyunVodPlayer.reset();
			if (rotate != null) rotate.cancel();
			rotate = null;
			removeSurface();
		}
		myHandler.removeMessages(0);
		mCtx.getWindow().getDecorView().removeOnLayoutChangeListener(layoutListener);
		mPlayingView.removeAllViews();
		mCreateView = false;
		mPlayingView = null;
		mIsVisibleToUser = false;
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	//初始化surface,surface准备完成时候，初始化player，播放器准备完成后开始播放
	private boolean initSurface(String vid, String akid, String aks, String token) {
		mSurfaceContainer.setBackgroundColor(Color.rgb(0, 0, 0));
		mSurfaceView = new SurfaceView(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(params);
		mSurfaceContainer.removeAllViews();
		mSurfaceContainer.addView(mSurfaceView);
		loadPicCover();
		// The detector uses this fragment's OnGestureListener methods, which all return false; the
		// real handling is in the double-tap listener below.
		gestureScanner = new GestureDetector(this);
		gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
				// A single tap toggles playback and uses the play icon's visibility as the state
				// (GONE means playing). Taps before onPrepared are ignored because isStart is
				// still false.
				if (isStart) {
					if (iv_image_play.getVisibility() == View.GONE) {
						iv_image_play.setVisibility(View.VISIBLE);
						aliyunVodPlayer.pause();
					} else {
						aliyunVodPlayer.resume();
						iv_image_play.setVisibility(View.GONE);
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent motionEvent) {
				// A double tap always plays the heart animation but calls collect() only when
				// up_status is "0", so a double tap can like a video but never unlike it.
				like_layout.setHeat(true);
				//up_status 1 喜欢这条视频
				if (mHomeVideo.getUp_status().equals("0"))
					collect();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent motionEvent) {
				return false;
			}
		});
		mSurfaceContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector consumes touches only for taps; scrolls and flings return false
				// here and are left to other handlers.
				return gestureScanner.onTouchEvent(event);
			}
		});
		// A clickable container consumes ACTION_DOWN in its own onTouchEvent when the detector
		// returns false, so the rest of each gesture still reaches this listener and double taps
		// can be detected.
		mSurfaceContainer.setClickable(true);
		// Keeps the surface behind the window so the overlay views in the layout draw on top of
		// the video.
		mSurfaceView.setZOrderOnTop(false);
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				Log.i(TAG, "surfaceCreated ");
				loadPicCover();
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
				surfaceHolder.setKeepScreenOn(true);
				bCount = 0;
				initVodPlayer();
				// A play link takes priority and is played as a plain source. Otherwise the vid
				// and credentials from getToken are used, and an empty vid returns early, which
				// also skips setUserInfo.
				if(!TextUtils.isEmpty(mHomeVideo.getAnd_play_link())){
					String url=mHomeVideo.getAnd_play_link();
					AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
					asb.setSource(url);
					PlaceholderFragment.aliyunVodPlayer.setDisplay(surfaceHolder);
					PlaceholderFragment.aliyunVodPlayer.prepareAsync(asb.build());
				}else{
					if(TextUtils.isEmpty(vid))
						return;
					AliyunVidSts mVidSts = new AliyunVidSts();
					mVidSts.setVid(vid);
					mVidSts.setAcId(akid);
					mVidSts.setAkSceret(aks);
					mVidSts.setSecurityToken(token);
					PlaceholderFragment.aliyunVodPlayer.setDisplay(surfaceHolder);
					PlaceholderFragment.aliyunVodPlayer.prepareAsync(mVidSts);
				}
				setUserInfo();
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
				// The player is told about every size change of the surface it draws on.
				PlaceholderFragment.aliyunVodPlayer.surfaceChanged();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
				Log.d(TAG, "surfaceDestroyed   " + mPosition);
			}
		});
		return true;
	}
	/**
	 * Clears the container, which removes both the surface and any cover still shown.
	 */
	private void removeSurface() {
		mSurfaceContainer.removeAllViews();
		mSurfaceView = null;
	}

	/**
	 * Resetting isStart restarts the loading sweep until onPrepared. The shared player is built
	 * with the context of the first fragment to get here; stop and reset clear the previous page's
	 * source before this page prepares. Listeners are set again on every call, so callbacks always
	 * reach the page that prepared last.
	 */
	private void initVodPlayer() { //初始化Vod
		isStart = false;
		startAnimal(iv_image_load_view); //开启加载loading
		if (aliyunVodPlayer == null) {
			aliyunVodPlayer = new AliyunVodPlayer(getContext());
		}
		aliyunVodPlayer.stop();
		aliyunVodPlayer.reset();
		aliyunVodPlayer.setCirclePlay(true);
		aliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
			@Override

			public void onPrepared() {
				// Chooses scaling from the stored size: landscape fits the whole frame, while
				// portrait, square or unknown sizes crop to fill. For example, width "1280" and
				// height "720" gives fit, and width "720" and height "1280" gives crop.
				if(mHomeVideo!=null && !TextUtils.isEmpty(mHomeVideo.getHeight())
				 && !TextUtils.isEmpty(mHomeVideo.getWidth())) {
					if (Integer.parseInt(mHomeVideo.getHeight()) < Integer.parseInt(mHomeVideo.getWidth())) {
						aliyunVodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
					} else {
						aliyunVodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
					}
				}else{
					aliyunVodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
				}
				// Starting the player and setting isStart stop the loading sweep at the end of its
				// current cycle.
				aliyunVodPlayer.start();
				isStart = true;
				iv_image_play.setVisibility(View.GONE);
				// Registered only once the player is prepared. When rendering starts it swaps the
				// loading bar for the progress bar and starts exactly one progress loop, removing
				// any pending what 0 message before sending a new one.
				aliyunVodPlayer.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
					@Override
					public void onInfo(int i, int i1) {
						if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mSurfaceContainer != null && aliyunVodPlayer != null) {
							iv_image_load_view.setVisibility(View.GONE);
							customHorizontalProgresNoNum.setVisibility(View.VISIBLE);
							Message message = new Message();
							message.what = 0;
							message.arg1 = 0;
							myHandler.removeMessages(0); //只保留一个进度刷新
							myHandler.sendMessage(message);
						}
					}
				});

			}
		});
		// The first frame removes the cover at child index 1, so the still image stays in place
		// until real video is drawn.
		aliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
			@Override
			public void onFirstFrameStart() {
				Log.i(TAG, "隐藏封面");
				removeImageView();

			}
		});

		aliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
			@Override
			public void onError(int arg0, int arg1, String msg) {
				Log.i(TAG, "arg0  " + arg0 + "arg1  " + arg1 + " msg   " + msg);

			}
		});
		aliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
			@Override
			public void onCompletion() {
				Log.d(TAG, "onCompletion--- ");
			}
		});

		aliyunVodPlayer.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(int percent) {
				Log.d(TAG, "onBufferingUpdate--- " + percent);
			}
		});
		aliyunVodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
			@Override
			public void onChangeQualitySuccess(String finalQuality) {
				Log.d(TAG, "onChangeQualitySuccess");
				aliyunVodPlayer.changeQuality("FD");
			}

			@Override
			public void onChangeQualityFail(int code, String msg) {
				Log.d(TAG, "onChangeQualityFail。。。" + code + " ,  " + msg);
			}
		});
		aliyunVodPlayer.enableNativeLog();
	}

	/**
	 * Depends on the order set up in initSurface: surface at index 0, cover at index 1. When no
	 * cover was added, the container has one child and nothing is removed.
	 */
	public void removeImageView() {
		if (mSurfaceContainer != null && mSurfaceContainer.getChildCount() >= 2) {
			mSurfaceContainer.removeViewAt(1);
		}
	}


	//执行属性动画，画出加载动画
	private void startAnimal(final View mview) {
		mview.setVisibility(View.VISIBLE);
		customHorizontalProgresNoNum.setVisibility(View.GONE);
		final ValueAnimator valueAnimator = ValueAnimator.ofInt(30, MassageUtils.getSceenWidth());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (Integer) animation.getAnimatedValue();
				mview.getLayoutParams().width = currentValue;
				mview.requestLayout();
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!isStart)
					valueAnimator.start();
			}
		});
		valueAnimator.setDuration(300).start();
	}

	//加载封面
	private void loadPicCover() {
		if (mSurfaceContainer != null) {
			if(mSurfaceContainer.getChildCount() < 2) {
				if (mcontext != null) {
					ImageView cover = new ImageView(mcontext);
					cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
					GlideApp.with(getContext()).asDrawable().load(mHomeVideo.getCover_img()).into(cover);
					mSurfaceContainer.addView(cover);
				}
			}
		}
	}

	private RelativeLayout realtive_layout;
	PopupWindow mpopupWindow;
	/**
	 * The music disc rotation started in onCreateView; onDestroyView cancels it.
	 */
	Animation rotate;

	/**
	 * Signs the request by hashing the JSON text of video_id and token with MD5Utils, appending a
	 * fixed suffix, and hashing again; the same scheme is used by getToken, collect, gzInfo and
	 * requestShareParams. If the user exists but the token is null, put with null leaves the token
	 * out of the signed JSON, while the form still sends an empty token.
	 */
	public void getInfo() { //获取视频详情
		DLUser mDluser = LesvinAppApplication.getApplication().getUsers();
		JSONObject signObject = new JSONObject();
		try {
			signObject.put("video_id", "" + mHomeVideo.getVideo_id());
			signObject.put("token", mDluser != null ? mDluser.getToken() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sign = MD5Utils.getMessageDigest((MD5Utils.getMessageDigest(signObject.toString().getBytes())
				+ "doulong").getBytes());
		RequestBody body = new FormBody.Builder()
				.add("token", mDluser != null ? (mDluser.getToken() == null ? "" : mDluser.getToken()) : "")
				.add("video_id", mHomeVideo.getVideo_id())
				.add("sign", sign)
				.build();
		Request request = new Request.Builder().url(DLURL.URL_GetVideoInfo).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				Log.i(TAG, "error message");
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {

				// Runs on an OkHttp thread, so the parsed VideoDetail is handed to MyHandler as
				// message what 1 for binding on the main thread. A reply without a "data" object
				// is only logged and leaves the overlay with the list-item values.
				String s = response.body().string();
				try {
					JSONObject jsonObject = new JSONObject(s);
					Gson mgson = new Gson();
					VideoDetail mvideoDetail = mgson.fromJson(jsonObject.getJSONObject("data").toString(), VideoDetail.class);
					Message message = new Message();
					message.what = 1;
					message.obj = mvideoDetail;
					myHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		});

	}

	/**
	 * Each fragment instance builds its own client; a read timeout of 5 seconds bounds every
	 * request made below.
	 */
	OkHttpClient client = new OkHttpClient.Builder()
			.readTimeout(5, TimeUnit.SECONDS)
			.build();

	/**
	 * Built in the field initializer, so getInfo, which runs before onActivityCreated, already has
	 * a handler. Its default constructor binds it to the looper of the thread that constructs the
	 * fragment.
	 */
	MyHandler myHandler = new MyHandler(this);

	/**
	 * Requests temporary credentials from data.Credentials and passes them with the video's
	 * real_id to initSurface on the UI thread. The visibility check drops replies that arrive
	 * after the user swiped away, so a hidden page cannot take over the shared player. A failure
	 * is silent, and the page keeps its cover without playing.
	 */
	public void getToken() { //获取token
		DLUser mDluser = LesvinAppApplication.getApplication().getUsers();
		JSONObject signObject = new JSONObject();
		try {
			signObject.put("token", mDluser != null ? mDluser.getToken() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sign = MD5Utils.getMessageDigest((MD5Utils.getMessageDigest(signObject.toString().getBytes())
				+ "doulong").getBytes());
		RequestBody body = new FormBody.Builder()
				.add("token", mDluser != null ? (mDluser.getToken() == null ? "" : mDluser.getToken()) : "")
				.add("sign", sign)
				.build();
		Request request = new Request.Builder().url(DLURL.URL_GetUploadToke).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String s = response.body().string();
				try {

					JSONObject jsonObject = new JSONObject(s);
					JSONObject CredentialsObject = jsonObject.getJSONObject("data").getJSONObject("Credentials");
					final String AccessKeyId = CredentialsObject.getString("AccessKeyId");
					final String AccessKeySecret = CredentialsObject.getString("AccessKeySecret");
					final String SecurityToken = CredentialsObject.getString("SecurityToken");
					if (!mIsVisibleToUser || mCtx == null) return;
					mCtx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initSurface(mHomeVideo.getReal_id(), AccessKeyId, AccessKeySecret, SecurityToken);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posted through iv_live so it always runs on the main thread, whether the like request
	 * succeeded or failed.
	 */
	private final Runnable likeClickable = new Runnable() { //点赞回复后在主线程恢复点击
		@Override
		public void run() {
			iv_live.setClickable(true);
		}
	};

	/**
	 * Without a logged-in user, the button is reset to unliked and the login screen opens. The
	 * button stays unclickable until the reply arrives, so taps cannot send overlapping toggles.
	 * The new status is written back into mHomeVideo, so the double-tap check in initSurface sees
	 * it.
	 */
	public void collect() { //点赞接口
		if (mHomeVideo == null) return;
		DLUser mDluser = LesvinAppApplication.getApplication().getUsers();
		if (mDluser == null) {
			iv_live.setLiked(false);
			this.startActivity(new Intent(mCtx, LoginActivity.class));
			return;
		}
		iv_live.setClickable(false);
		JSONObject signObject = new JSONObject();
		try {
			signObject.put("video_id", mHomeVideo.getVideo_id());
			signObject.put("token", mDluser != null ? mDluser.getToken() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sign = MD5Utils.getMessageDigest((MD5Utils.getMessageDigest(signObject.toString().getBytes())
				+ "doulong").getBytes());
		RequestBody body = new FormBody.Builder()
				.add("token", mDluser != null ? (mDluser.getToken() == null ? "" : mDluser.getToken()) : "")
				.add("video_id", mHomeVideo.getVideo_id())
				.add("sign", sign)
				.build();
		Request request = new Request.Builder().url(DLURL.URL_collectionVideo).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				iv_live.post(likeClickable);
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				final String s = response.body().string();
				try {
					iv_live.post(likeClickable);
					JSONObject jsonObject = new JSONObject(s);
					JSONObject dataObject = jsonObject.getJSONObject("data");
					final String up_status = dataObject.getString("up_status");
					if (!mIsVisibleToUser || mCtx == null) return;
					mCtx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (up_status.equals("1") && iv_live != null) { //喜欢
								iv_live.setLiked(true);
								// A like adds one to the count; for example, "12" becomes 13 and
								// is shown and stored as text.
								int Num = Integer.parseInt(mHomeVideo.getUp_num()) + 1;
								tv_text_live.setText("" + Num);
								mHomeVideo.setUp_num("" + Num);
							} else { //不喜欢
								// An unlike subtracts one but never goes below zero; for example,
								// "0" gives -1, which is clamped to 0.
								int Num = Integer.parseInt(mHomeVideo.getUp_num()) - 1;
								if (Num < 0)
									Num = 0;
								tv_text_live.setText("" + Num);
								iv_live.setLiked(false);
								mHomeVideo.setUp_num("" + Num);
							}
							mHomeVideo.setUp_status(up_status);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Follows the author of the loaded detail, and without a logged-in user opens the login screen
	 * instead. A reply of is_follow "1" shows a toast and a tick for 1.5 s and hides the follow
	 * button; any other value shows the follow button again. Replies are dropped when the page is
	 * hidden or when the share count text is still empty.
	 */
	public void gzInfo(final VideoDetail mvideoDetail) { //关注信息
		JSONObject signObject = new JSONObject();
		DLUser mDluser = null;
		try {
			mDluser = LesvinAppApplication.getApplication().getUsers();
			if (mDluser == null) {
				this.startActivity(new Intent(this.mCtx, LoginActivity.class));
				return;
			}
			signObject.put("other", mvideoDetail.getMember_id());
			signObject.put("token", mDluser != null ? mDluser.getToken() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sign = MD5Utils.getMessageDigest((MD5Utils.getMessageDigest(signObject.toString().getBytes())
				+ "doulong").getBytes());
		RequestBody body = new FormBody.Builder()
				.add("token", mDluser != null ? (mDluser.getToken() == null ? "" : mDluser.getToken()) : "")
				.add("other", mvideoDetail.getMember_id())
				.add("sign", sign)
				.build();
		Request request = new Request.Builder().url(DLURL.URL_Follow).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				Log.i(TAG, "msg" + e.getMessage());
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				String s = response.body().string();
				try {
					final JSONObject jsonObject = new JSONObject(s);
					if (!mIsVisibleToUser || mCtx == null) return;
					final String is_follow = jsonObject.getJSONObject("data").getString("is_follow");
					if (TextUtils.isEmpty(tv_text_share.getText().toString())) return;
					tv_text_share.post(new Runnable() {
						@Override
						public void run() {
							if (is_follow.equals("1")) {
								Toast.makeText(mCtx, "关注成功", Toast.LENGTH_SHORT).show();
								mtickView.setVisibility(View.VISIBLE);
								mtickView.setChecked(true);
								tv_follow.setVisibility(View.GONE);
								tv_follow.postDelayed(new Runnable() {
									@Override
									public void run() {
										mtickView.setVisibility(View.GONE);
									}
								}, 1500);

							} else {
								tv_follow.setVisibility(View.VISIBLE);
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Reports a share of this video. Any parseable reply adds one to the displayed share count,
	 * for example "7" becomes "8", but only while the page is visible and the count text is
	 * non-empty, which means the detail has been bound.
	 */
	public void requestShareParams() { //分享接口
		JSONObject signObject = new JSONObject();
		DLUser mDluser = null;
		try {
			mDluser = LesvinAppApplication.getApplication().getUsers();
			signObject.put("video_id", mHomeVideo.getVideo_id());
			signObject.put("token", mDluser != null ? mDluser.getToken() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sign = MD5Utils.getMessageDigest((MD5Utils.getMessageDigest(signObject.toString().getBytes())
				+ "doulong").getBytes());
		RequestBody body = new FormBody.Builder()
				.add("token", mDluser != null ? (mDluser.getToken() == null ? "" : mDluser.getToken()) : "")
				.add("video_id", mHomeVideo.getVideo_id())
				.add("sign", sign)
				.build();
		Request request = new Request.Builder().url(DLURL.URL_VideoShare).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				Log.i(TAG, "msg" + e.getMessage());
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				String s = response.body().string();
				try {
					final JSONObject jsonObject = new JSONObject(s);
					if (!mIsVisibleToUser || mCtx == null || TextUtils.isEmpty(tv_text_share.getText().toString()))
						return;
					tv_text_share.post(new Runnable() {
						@Override
						public void run() {
							tv_text_share.setText("" + (Integer.parseInt(tv_text_share.getText().toString()) + 1));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a destroyed
	 * fragment alive; a collected fragment makes every message a no-op.
	 */
	static class MyHandler extends Handler {
		WeakReference<PlaceholderFragment> placeholderFragmentWeakReference;

		public MyHandler(PlaceholderFragment placeholderFragment) {
			placeholderFragmentWeakReference = new WeakReference<PlaceholderFragment>(placeholderFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PlaceholderFragment placeholderFragment = placeholderFragmentWeakReference.get();
			if (placeholderFragment == null) return;
			if (msg.what == 0) {
				if (aliyunVodPlayer != null) {
					// Progress is the fraction played, scaled to 0–100. For example, 4800 ms of a
					// 5000 ms video gives 0.96, so the bar shows 96 and, being above 95, adds one
					// to bCount.
					float CurrentPosition = aliyunVodPlayer.getCurrentPosition() * 1.0f / aliyunVodPlayer.getDuration();
					placeholderFragment.customHorizontalProgresNoNum.setProgress((int) (CurrentPosition * 100));
					if (CurrentPosition * 100 > 95) {
						placeholderFragment.bCount++;
						// Fires on the second tick above 95% since the last reset; ticks are 500
						// ms apart, so the share icon starts pulsing near the end of the first
						// play.
						if (placeholderFragment.bCount == 2) {
							placeholderFragment.iv_video_share.clearAnimation();
							Animation anim = AnimationUtils.loadAnimation(placeholderFragment.mCtx, R.anim.andim);
							placeholderFragment.iv_video_share.startAnimation(anim);
						}
					}
					// Reposts itself every 500 ms for as long as the shared player exists; only
					// removeMessages(0) in setUserVisibleHint or onDestroyView, or a fresh start
					// after rendering begins, ends or replaces the loop.
					Message message = new Message();
					message.what = 0;
					message.arg1 = (int) aliyunVodPlayer.getCurrentPosition();
					sendMessageDelayed(message, 500);

				}
			} else if (msg.what == 1) {
				// Binds the server detail on the main thread; the list-item values set in
				// onCreateView stay for any field not rebound here.
				final VideoDetail mvideoDetail = (VideoDetail) msg.obj;
				if (placeholderFragment.tv_text_share == null) return;
				if (!TextUtils.isEmpty(mvideoDetail.getChallenge_title())) {
					placeholderFragment.tv_title.setText(mvideoDetail.getChallenge_title());
					placeholderFragment.linear_challenge.setVisibility(View.VISIBLE);
				} else {
					placeholderFragment.linear_challenge.setVisibility(View.GONE);
				}
				placeholderFragment.tv_text_share.setText(mvideoDetail.getShare_num()); //分享数量
				// "1" means the user already follows the author and "2" means they follow each
				// other; both hide the follow button.
				if (mvideoDetail.getIs_follow().equals("1") || mvideoDetail.getIs_follow().equals("2")) { //is_follow 是否已经关注 2:互相关注 1：已经关注
					placeholderFragment.tv_follow.setVisibility(View.GONE);
				} else {
					placeholderFragment.tv_follow.setVisibility(View.VISIBLE);
				}
				placeholderFragment.tv_follow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The follow click captures this detail, so gzInfo follows the member_id
						// from the latest detail response.
						placeholderFragment.gzInfo(mvideoDetail);
					}
				});//是否关注
				if (!TextUtils.isEmpty(mvideoDetail.getSinger_image())) { //有无歌手头像  设置歌手头像和歌名
					placeholderFragment.iv_music_image.setVisibility(View.VISIBLE);
					placeholderFragment.tv_music_name.setVisibility(View.VISIBLE);
					if (placeholderFragment.getContext() != null)
						GlideApp.with(placeholderFragment.getContext()).asDrawable().load(mvideoDetail.getSinger_image()).into(placeholderFragment.iv_music_image);

				} else { //隐藏
					placeholderFragment.iv_music_image.setVisibility(View.INVISIBLE);
					placeholderFragment.tv_music_name.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(mvideoDetail.getAddress())) { //有无地址 设置地址
					placeholderFragment.tv_text_address.setVisibility(View.VISIBLE);
					placeholderFragment.tv_text_address.setText(mvideoDetail.getAddress());
				} else {
					placeholderFragment.tv_text_address.setVisibility(View.GONE);
				}
				placeholderFragment.tv_text_nickname.setText("@" + mvideoDetail.getNickname()); //设置昵称
				// A non-empty music_member labels the track as the nickname followed by a fixed
				// suffix; otherwise the uploaded music_name is shown.
				if (!TextUtils.isEmpty(mvideoDetail.getMusic_member())) { //如果有拍客创作音乐 就添加一个创作原声
					placeholderFragment.tv_music_name.setText(mvideoDetail.getNickname() + "的创作原声");
				} else { //拍客上传音乐了，那么就是设置音乐名称
					placeholderFragment.tv_music_name.setText(mvideoDetail.getMusic_name());
				}
				GlideApp.with(placeholderFragment.mCtx).asDrawable().load(mvideoDetail.getHeadimg()).into(placeholderFragment.iv_round); // 设置圆头像
				// Pauses playback, then after 500 ms switches the host's pager to index 1, using
				// the same two host layouts as setUserInfo. A logged-out user is sent to login
				// instead.
				placeholderFragment.iv_round.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (LesvinAppApplication.getApplication().getUsers() == null) {
							placeholderFragment.startActivity(new Intent(placeholderFragment.mCtx, LoginActivity.class));
							return;
						}
						placeholderFragment.pauseVideo();
						placeholderFragment.iv_image_load_view.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (placeholderFragment.getParentFragment() != null && placeholderFragment.getParentFragment().getParentFragment() instanceof PlayHome_HomeFragment) {
									PlayHome_HomeFragment playHome_homeFragment = (PlayHome_HomeFragment) placeholderFragment.getParentFragment().getParentFragment();
									playHome_homeFragment.mViewPager.setCurrentItem(1, false);
								} else if (placeholderFragment.getActivity() instanceof PlayMainActivity) {
									((PlayMainActivity) placeholderFragment.getActivity()).mViewPager.setCurrentItem(1, false);
								}
							}
						}, 500);
					}
				});
				placeholderFragment.linear_challenge.setOnClickListener(new View.OnClickListener() { //点击参与挑战
					@Override
					public void onClick(View view) {
						if (LesvinAppApplication.getApplication().getUsers() == null) {
							placeholderFragment.startActivity(new Intent(placeholderFragment.mCtx, LoginActivity.class));
							return;
						}
						placeholderFragment.startActivity(new Intent(placeholderFragment.mCtx, SpecialExerciseDetailActivity.class).putExtra("challenge_id", mvideoDetail.getChallenge_id()));
					}
				});
				// Tag rows are cleared and rebuilt from labels on every detail response, so a
				// repeated response does not duplicate tags.
				placeholderFragment.lienar_tag.removeAllViews();
				for (int i = 0; i < mvideoDetail.getLabels().size(); i++) {
					View mview = View.inflate(placeholderFragment.mCtx, R.layout.video_detail_tag_item, null);
					TextView tv_tag = mview.findViewById(R.id.tv_tag);
					tv_tag.setText(mvideoDetail.getLabels().get(i).getTitle()); //添加标签内容
					GlideApp.with(placeholderFragment.getContext()).asDrawable().load(mvideoDetail.getLabels().get(i).getIcon());
					placeholderFragment.lienar_tag.addView(mview); //添加标签view
				}
				// A music_id of "0" means the video has no background music, so the music view is
				// hidden.
				if (!mvideoDetail.getMusic_id().equals("0")) {//如果有添加背景音乐，显示音乐view
					placeholderFragment.iv_relative_music.setVisibility(View.VISIBLE);
					placeholderFragment.iv_music_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				} else {
					placeholderFragment.iv_relative_music.setVisibility(View.INVISIBLE);
				}
				// The tip is hidden first and then shown for one of two cases: is_confirm "2"
				// shows the rejection with its confirm_reason, and is_confirm "1" with risk "1"
				// shows the caution text.
				placeholderFragment.linea_risk_Tip.setVisibility(View.GONE);
				// is_confirm 审核状态 1 通过  2 被拒绝
				if (mvideoDetail.getIs_confirm().equals("2")) {
					//reason 拒绝理由
					placeholderFragment.linea_risk_Tip.setVisibility(View.VISIBLE);
					placeholderFragment.tv_text_risk_tip.setText("抱歉您的视频因为" + mvideoDetail.getConfirm_reason() + "审核未通过");
					placeholderFragment.iv_risk_tip.setImageResource(R.mipmap.iv_smiling_face);
				} else if (mvideoDetail.getIs_confirm().equals("1") && mvideoDetail.getRisk().equals("1")) {
					//  risk 1 高风险
					placeholderFragment.linea_risk_Tip.setVisibility(View.VISIBLE);
					placeholderFragment.iv_risk_tip.setImageResource(R.mipmap.iv_risk_tip);
					placeholderFragment.tv_text_risk_tip.setText("请在专业指导下拍摄此视频，请谨慎模仿。。");
				}
			}
		}
	}

	/**
	 * Non-static, so rows can set Pid and PChinlaid, call showInput and requestClient, and read
	 * the popup's header views on the enclosing fragment.
	 */
	public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyHolder> {
		private Context mContext;
		ArrayList<CommentItem> comments = new ArrayList<>();

		public MyRecyclerAdapter(Context paramContext) {
			this.mContext = paramContext;
		}

		@Override
		public int getItemCount() {
			return comments.size();
		}

		/**
		 * Appends to the end of the list; load_data clears the list beforehand when page is 1, so
		 * a refresh replaces the list instead of appending to it.
		 */
		private void addAll(List<CommentItem> comments_) {
			int lastIndex = this.comments.size();
			if (this.comments.addAll(comments_)) {
				notifyItemRangeInserted(lastIndex, comments_.size());
			}
			notifyDataSetChanged();
		}

		public ArrayList<CommentItem> getData() {
			return comments;
		}

		@Override
		public void onBindViewHolder(MyHolder holder, final int position) {
			final CommentItem commentItem = comments.get(position);
			Glide.with(PlaceholderFragment.this).load(commentItem.getAvatar_url()).into(holder.circleImageView);
			holder.tv_text_name.setText(commentItem.getAuthor());
			holder.tv_text_txt.setText(commentItem.getContent());
			holder.tv_time.setText(MassageUtils.format(Long.parseLong(commentItem.getPost_time())));
			holder.tv_prise_count.setText("" + commentItem.getVote_up());
			if (commentItem.getVoted().equals("1")) {
				holder.iv_praise.setImageResource(R.mipmap.icon_paraise);
			} else {
				holder.iv_praise.setImageResource(R.mipmap.icon_praise_gray);
			}
			if (commentItem.getReply_preview_list().size() == 0) {
				holder.linear_repley.setVisibility(View.GONE);
			} else {
				holder.linear_repley.setVisibility(View.VISIBLE);
				holder.linear_repley.removeAllViews();
				for (int i = 0; i < commentItem.getReply_preview_list().size(); i++) {
					View view = View.inflate(getActivity(), R.layout.repley_item_lay, null);
					TextView tv_reply_name = view.findViewById(R.id.tv_reply_name);
					TextView tv_repley = view.findViewById(R.id.tv_repley);
					TextView tv_reply_reply_name = view.findViewById(R.id.tv_reply_reply_name);
					TextView tv_reply_context = view.findViewById(R.id.tv_reply_context);
					TextView tv_text_count = view.findViewById(R.id.tv_text_count);
					final Reply_preview_list reply_preview_list = commentItem.getReply_preview_list().get(i);
					tv_reply_name.setText(reply_preview_list.getAuthor() + ":");
					// A reply_uid of 0 means the reply answers the comment itself, so the "replied
					// to" name and its label are hidden.
					if (reply_preview_list.getReply_uid() == 0) { //回复内容
						tv_repley.setVisibility(View.GONE);
						tv_reply_reply_name.setVisibility(View.GONE);
					} else {
						tv_repley.setVisibility(View.VISIBLE);
						tv_reply_reply_name.setVisibility(View.VISIBLE);
						tv_reply_reply_name.setText(reply_preview_list.getReplyAuthor());
					}
					// Only the last preview row shows the total reply count, and tapping it opens
					// the full thread.
					if (i == commentItem.getReply_preview_list().size() - 1) { //回复列表
						tv_text_count.setVisibility(View.VISIBLE);
						tv_text_count.setText("共" + commentItem.getReply_count() + "条回复" + " >");
					} else {
						tv_text_count.setVisibility(View.GONE);
					}
					// Tapping a preview row sets reply-to-reply mode "3", with Pid as the comment
					// and PChinlaid as the reply being answered.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Pid = commentItem.getId();
							PChinlaid = reply_preview_list.getId();
							showInput("3");
						}
					});
					tv_text_count.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getContext().startActivity(new Intent(getActivity(), ConsulationCommentActivity.class).putExtra("id", "" + commentItem.getId()).putExtra("comment", commentItem));
						}
					});
					tv_reply_context.setText(reply_preview_list.getContent());
					holder.linear_repley.addView(view);
				}
			}
			holder.tv_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The reply button sets mode "2", which answers the comment itself.
					Pid = commentItem.getId();
					showInput("2");
				}
			});
			holder.iv_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (commentItem.getVoted().equals("1")) {
						Toast.makeText(getActivity(), "您已经点过赞了", Toast.LENGTH_SHORT).show();
					} else {
						if (LesvinAppApplication.getApplication().getUsers() == null) return;
						RequestParams mParams = new RequestParams();
						mParams.put("comment_id", "" + commentItem.getId());
						mParams.put("action", "up");//赞
						mParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
						mParams.put("params", "Praise," + position);
						requestClient(mParams, DLURL.URL_COMMENT_Vote, new CallBack() {
							@Override
							public void callbackSuccess(JSONObject json, String method) {
								String[] str_ = method.split(",");
								// "-1" marks the popup header's own comment, which has its own
								// icon and count views; other values are adapter positions.
								if (str_[1].equals("-1")) {
									iv_praise.setImageResource(R.mipmap.icon_paraise);
									tv_prise_count.setText("" + (Integer.parseInt(tv_prise_count.getText().toString()) + 1));

								} else {
									int pos = Integer.parseInt(str_[1]);
									CommentItem commentItem = myRecyclerAdapter.getData().get(pos);
									commentItem.setVoted("1");
									commentItem.setVote_up("" + (Integer.parseInt(commentItem.getVote_up()) + 1));
									myRecyclerAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void callbackFail(String message) {

							}
						});

					}

				}
			});

		}

		@Override
		public MyHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
			// Inflated with a null parent, so the row does not take layout params from the
			// RecyclerView.
			View mview = View.inflate(PlaceholderFragment.this.getActivity(), R.layout.consulation_commit_item, null);
			return new MyHolder(mview);
		}

		class MyHolder extends RecyclerView.ViewHolder {
			CircleImageView circleImageView;
			TextView tv_text_name, tv_prise_count, tv_text_txt, tv_time, tv_reply;
			LinearLayout linear_repley;
			ImageView iv_praise;

			public MyHolder(View view) {
				super(view);
				circleImageView = (CircleImageView) view.findViewById(R.id.iv_circle_image);
				tv_text_name = (TextView) view.findViewById(R.id.tv_text_name);
				tv_prise_count = (TextView) view.findViewById(R.id.tv_prise_count);
				tv_text_txt = (TextView) view.findViewById(R.id.tv_text_txt);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_reply = (TextView) view.findViewById(R.id.tv_reply);
				linear_repley = (LinearLayout) view.findViewById(R.id.linear_repley);
				iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
			}
		}
	}

	/**
	 * The popup views below are assigned only in PopwindowComment; load_data, showInput and the
	 * keyboard listener use them, so they need the popup to have been opened at least once.
	 */
	LinearLayout linear_edit;
	private TextView tv_send;
	private EditText edit_text;
	SmartRefreshLayout smartRefreshLayout;
	HeaderRecyclerView mrecyclerview;
	private TextView tv_update, tv_comment, tv_comment_count, tv_reply, tv_delete;
	private TextView tv_text_name, tv_text_txt, tv_prise_count, tv_time, tv_count;
	PopupWindow rolepoppWindowProp;
	private ImageView iv_praise;
	RelativeLayout show_pressbar;
	TextView tv_no_comment;
	private RelativeLayout realtve_my_comment;
	private MyRecyclerAdapter myRecyclerAdapter;

	/**
	 * requestClient always calls these on the main thread, by posting through tv_text_share.
	 */
	interface CallBack {
		void callbackSuccess(JSONObject json, String method);

		void callbackFail(String message);
	}


	/**
	 * Each key of the JSON built by MassageUtils from the params becomes a form field. The reply
	 * decides the outcome: network failure or non-2xx gives a fail and a toast; code 5 clears the
	 * stored user and opens login; code 0 gives success; any other code gives a fail with the
	 * server's message. Failure and code-0 results are dropped while the page is hidden.
	 */
	public void requestClient(RequestParams params, String URL, final CallBack callBack) {
		JSONObject signObject = MassageUtils.getRequestJsonObject(params);
		FormBody.Builder builder = new FormBody.Builder();
		Iterator it = signObject.keys();
		ArrayList<String> list = new ArrayList<>();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = signObject.optString(key);
			builder.add(key, value);
		}
		// 参数中含有access_token，只记录URL
		Log.i(TAG, URL);
		final Request request = new Request.Builder()
				.url(URL)
				.post(builder.build())
				.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				if (!mIsVisibleToUser || mCtx == null || tv_text_share == null) return;
				tv_text_share.post(new Runnable() {
					@Override
					public void run() {
						callBack.callbackFail("服务器请求异常");
						Toast.makeText(PlaceholderFragment.this.getActivity(), "服务器请求异常", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(okhttp3.Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						String s = response.body().string();
						final JSONObject jsonObject = new JSONObject(s);
						int codeStatus = jsonObject.getInt("code");
						if (codeStatus == 5) {
							if (tv_text_share == null) return;
							tv_text_share.post(new Runnable() {
								@Override
								public void run() {
									LesvinAppApplication.getApplication().setUsers(null);
									startActivity(new Intent(getActivity(), LoginActivity.class));
								}
							});
						} else if (codeStatus == 0) {
							if (!mIsVisibleToUser || mCtx == null || tv_text_share == null) return;
							tv_text_share.post(new Runnable() {
								@Override
								public void run() {
									// The caller's own "params" value comes back as method; it is
									// null for requests that did not set it, and only the vote
									// callbacks split it.
									callBack.callbackSuccess(jsonObject, params.getValue("params"));
								}
							});
						} else {
							final String ErrorMessage = jsonObject.getString("message");
							if (tv_text_share == null) return;
							tv_text_share.post(new Runnable() {
								@Override
								public void run() {
									callBack.callbackFail(ErrorMessage);
								}
							});
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (tv_text_share == null) return;
						tv_text_share.post(new Runnable() {
							@Override
							public void run() {
								callBack.callbackFail("服务器请求异常");
								Toast.makeText(PlaceholderFragment.this.getActivity(), "服务器请求异常", Toast.LENGTH_SHORT).show();
							}
						});
					} catch (JSONException e) {
						if (tv_text_share == null) return;
						tv_text_share.post(new Runnable() {
							@Override
							public void run() {
								callBack.callbackFail("服务器请求异常");
								Toast.makeText(PlaceholderFragment.this.getActivity(), "服务器请求异常", Toast.LENGTH_SHORT).show();
							}
						});
						e.printStackTrace();
					}
				} else {
					if (tv_text_share == null) return;
					tv_text_share.post(new Runnable() {
						@Override
						public void run() {
							callBack.callbackFail("服务器请求异常");
							Toast.makeText(PlaceholderFragment.this.getActivity(), "服务器请求异常", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});

	}

	/**
	 * Comment page number: refresh and the first open reset it to 1, and load more adds one.
	 */
	int page = 0;

	/**
	 * Requests ten comments per page for this video, sending an empty access_token when logged
	 * out. Page 1 clears the list before appending. The header shows the user's own comment, and
	 * load more is turned off once the list holds the reported total. For example, a total of "23"
	 * gives 10, 20, then 23 items, and the third page ends loading.
	 */
	public void load_data() {
		RequestParams mParams = new RequestParams();
		if (LesvinAppApplication.getApplication().getUsers() == null) {
			mParams.put("access_token", "");
		} else {
			mParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
		}
		mParams.put("target_id", mHomeVideo.getVideo_id());
		mParams.put("order_by", "order");
		mParams.put("page", "" + page);
		mParams.put("page_size", "10");
		requestClient(mParams, DLURL.URL_COMMENT_LIST, new CallBack() {
			@Override
			public void callbackSuccess(JSONObject json, String method) {
				Gson mgson = new Gson();
				ConsultComment comment = null;
				try {
					comment = mgson.fromJson(json.getJSONObject("data").toString(), ConsultComment.class);
				} catch (Exception e) {
					show_pressbar.setVisibility(View.GONE);
					e.printStackTrace();
				}
				smartRefreshLayout.finishLoadMore();
				smartRefreshLayout.finishRefresh();
				show_pressbar.setVisibility(View.GONE);
				// Refresh and load-more are finished before this return, so an unparseable reply
				// does not leave the spinners running.
				if (comment == null) return; //数据无法解析
				final ArrayList<CommentItem> comments = (ArrayList<CommentItem>) comment.getComments().getList();
				final My my = comment.getMy();
				// The header's own-comment block appears only when the reply includes "my" with
				// content; its praise, reply count, delete and the edit and reply buttons all act
				// on that comment's id.
				if (my != null && my.getContent() != null) {
					Glide.with(PlaceholderFragment.this).load(my.getAvatar_url()).into(iv_circle_image);
					realtve_my_comment.setVisibility(View.VISIBLE);
					if (my.getVoted().equals("1")) {
						iv_praise.setImageResource(R.mipmap.icon_paraise);
					} else {
						iv_praise.setImageResource(R.mipmap.icon_praise_gray);
					}
					iv_praise.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (my.getVoted().equals("1")) {
								Toast.makeText(PlaceholderFragment.this.getActivity(), "您已经点过赞了", Toast.LENGTH_SHORT).show();
							} else {
								if (LesvinAppApplication.getApplication().getUsers() == null) return;
								RequestParams mParams = new RequestParams();
								mParams.put("comment_id", "" + my.getId());
								mParams.put("action", "up");//赞
								mParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
								// "-1" sends this vote's callback to the header branch instead of
								// to an adapter row.
								mParams.put("params", "Praise,-1");
								requestClient(mParams, DLURL.URL_COMMENT_Vote, new CallBack() {
									@Override
									public void callbackSuccess(JSONObject json, String method) {
										String[] str_ = method.split(",");
										if (str_[1].equals("-1")) {
											iv_praise.setImageResource(R.mipmap.icon_paraise);
											tv_prise_count.setText("" + (Integer.parseInt(tv_prise_count.getText().toString()) + 1));

										} else {
											int pos = Integer.parseInt(str_[1]);
											CommentItem commentItem = myRecyclerAdapter.getData().get(pos);
											commentItem.setVoted("1");
											commentItem.setVote_up(commentItem.getVote_up() + "1");
											myRecyclerAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void callbackFail(String message) {
										Toast.makeText(PlaceholderFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
									}
								});

							}

						}
					});
					tv_text_name.setText(my.getAuthor());
					tv_prise_count.setText("" + my.getVote_up());
					tv_text_txt.setText(my.getContent());
					tv_time.setText(MassageUtils.format(Long.parseLong(my.getPost_time())));
					tv_count.setText("共" + my.getReply_count() + "条回复" + " >");
					tv_count.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							CommentItem commentItem = new CommentItem();
							commentItem.setVoted(my.getVoted());
							commentItem.setVote_up(my.getVote_up());
							commentItem.setAuthor(my.getAuthor());
							commentItem.setAvatar_url(my.getAvatar_url());
							commentItem.setContent(my.getContent());
							commentItem.setPost_time(my.getPost_time());
							commentItem.setId(my.getId());
							// Request code 1000 makes onActivityResult reload the cover when the
							// thread screen returns.
							startActivityForResult(new Intent(getActivity(), ConsulationCommentActivity.class).putExtra("id", "" + my.getId()).putExtra("comment", commentItem), 1000);
						}
					});
					tv_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (LesvinAppApplication.getApplication().getUsers() == null)
								return;
							// After a confirmed delete succeeds, the keyboard is hidden, the input
							// is cleared and page 1 is reloaded, so the header block disappears.
							new DialogContext(getActivity(), "是否删除评论", new DialogContext.OnDialogClickListener() {
								@Override
								public void onDialogSureClick() {
									RequestParams mParams = new RequestParams();
									mParams.put("comment_id", my.getId());
									mParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
									requestClient(mParams, DLURL.URL_COMMENT_Delete, new CallBack() {
										@Override
										public void callbackSuccess(JSONObject json, String method) {
											hintInput(edit_text);
											edit_text.setText("");
											Toast.makeText(PlaceholderFragment.this.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
											page = 1;
											load_data();
										}

										@Override
										public void callbackFail(String message) {

										}
									});
								}

								@Override
								public void onDialogCancleClick() {
								}
							}, false, true, "取消");
						}
					});
				} else {
					// Without an own comment, the block is hidden and tv_comment ends up visible.
					tv_comment.setVisibility(View.GONE);
					realtve_my_comment.setVisibility(View.GONE);
					tv_comment.setVisibility(View.VISIBLE);
				}
				if (page == 1) {
					myRecyclerAdapter.getData().clear();
					myRecyclerAdapter.notifyDataSetChanged();
				}
				myRecyclerAdapter.addAll(comments);
				tv_comment_count.setText("用户评论(" + comment.getComments().getTotal() + ")条");
				if (comment.getComments().getTotal().equals("0")) {
					tv_no_comment.setVisibility(View.VISIBLE);
				} else {
					tv_no_comment.setVisibility(View.GONE);
				}
				tv_reply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (my != null) {
							showInput("2");
							Pid = my.getId();
						}
					}
				});
				// Set again on every load so it captures the latest "my". The mode picks the
				// request: "0" posts a new comment, "1" edits the user's own comment, "2" replies
				// to comment Pid, and "3" replies to reply PChinlaid under Pid. Each success hides
				// the keyboard, clears the text and reloads page 1.
				tv_send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (LesvinAppApplication.getApplication().getUsers() == null) {
							startActivity(new Intent(getActivity(), LoginActivity.class));
							return;
						}
						if (commentSelect.equals("0")) {
							DLUser dlUser = LesvinAppApplication.getApplication().getUsers();
							RequestParams mParams = new RequestParams();
							mParams.put("access_token", dlUser.getAccess_token());
							mParams.put("content", edit_text.getText().toString());
							mParams.put("section_id", mHomeVideo.getVideo_id());
							mParams.put("subject", mHomeVideo.getTitle());
							mParams.put("target_id", "" + mHomeVideo.getVideo_id());
							requestClient(mParams, DLURL.URL_COMMENT_COMMIT, new CallBack() {
								@Override
								public void callbackSuccess(JSONObject json, String method) {
									try {
										String message = json.getString("message");
										Toast.makeText(PlaceholderFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									hintInput(edit_text);
									edit_text.setText("");
									Toast.makeText(PlaceholderFragment.this.getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
									page = 1;
									load_data();
								}

								@Override
								public void callbackFail(String message) {

								}
							});
						} else if (commentSelect.equals("1")) {

							RequestParams mParams = new RequestParams();
							mParams.put("comment_id", "" + my.getId());
							mParams.put("content", "" + edit_text.getText().toString());
							mParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
							requestClient(mParams, DLURL.URL_COMMENT_edit, new CallBack() {
								@Override
								public void callbackSuccess(JSONObject json, String method) {
									hintInput(edit_text);
									edit_text.setText("");
									Toast.makeText(PlaceholderFragment.this.getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
									page = 1;
									load_data();
								}

								@Override
								public void callbackFail(String message) {

								}
							});
						} else if (commentSelect.equals("2")) {
							RequestParams mParams = new RequestParams();
							mParams.put("comment_id", "" + Pid);
							mParams.put("reply_id", "");
							mParams.put("content", "" + edit_text.getText().toString());
							mParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
							requestClient(mParams, DLURL.URL_COMMENT_REPLY, new CallBack() {
								@Override
								public void callbackSuccess(JSONObject json, String method) {
									hintInput(edit_text);
									edit_text.setText("");
									Toast.makeText(PlaceholderFragment.this.getActivity(), "回复成功", Toast.LENGTH_SHORT).show();
									page = 1;
									load_data();
								}

								@Override
								public void callbackFail(String message) {
								}
							});
						} else if (commentSelect.equals("3")) {
							RequestParams mParams = new RequestParams();
							mParams.put("comment_id", "" + Pid);
							mParams.put("reply_id", PChinlaid);
							mParams.put("content", "" + edit_text.getText().toString());
							mParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
							requestClient(mParams, DLURL.URL_COMMENT_REPLY, new CallBack() {
								@Override
								public void callbackSuccess(JSONObject json, String method) {
									hintInput(edit_text);
									edit_text.setText("");
									Toast.makeText(PlaceholderFragment.this.getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
									page = 1;
									load_data();
								}

								@Override
								public void callbackFail(String message) {
								}
							});
						}
					}
				});

				smartRefreshLayout.finishRefresh();
				smartRefreshLayout.finishLoadMore();
				// Compares the list size with the server total parsed as an int, so a total of "0"
				// with an empty list turns load more off at once.
				if (myRecyclerAdapter.getData().size() >= Integer.parseInt(comment.getComments().getTotal()))
					smartRefreshLayout.finishLoadMoreWithNoMoreData();
				myRecyclerAdapter.notifyDataSetChanged();
			}

			@Override
			public void callbackFail(String message) {
				show_pressbar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Builds a new content view on each call and points the shared popup fields at it. A new
	 * PopupWindow is made only when none exists; its dismiss listener sets the field back to null,
	 * so the next open builds a fresh one.
	 */
	@SuppressLint("WrongConstant")
	public void PopwindowComment(String id) {
		View mview = View.inflate(getActivity(), R.layout.placeholder_commit_lay, null);
		tv_no_comment = mview.findViewById(R.id.tv_no_comment);
		show_pressbar = mview.findViewById(R.id.show_pressbar);
		View view_view = mview.findViewById(R.id.view_view);
		view_view.setClickable(true);//设置点击事件
		// The transparent area above the list dismisses the popup when tapped.
		view_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rolepoppWindowProp != null) {
					rolepoppWindowProp.dismiss();
					rolepoppWindowProp = null;
				}
			}
		});
		show_pressbar.setBackgroundResource(R.color.txt_white);
		show_pressbar.setVisibility(View.VISIBLE);
		FrameLayout frame_root_list = mview.findViewById(R.id.frame_root_list);
		frame_root_list.setBackgroundResource(R.color.txt_white);
		linear_edit = mview.findViewById(R.id.linear_edit);
		tv_send = mview.findViewById(R.id.tv_send);
		edit_text = mview.findViewById(R.id.edit_text);
		smartRefreshLayout = mview.findViewById(R.id.refreshLayout);
		smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				page++;
				load_data();
			}
		});
		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				page = 1;
				load_data();
			}
		});
		RelativeLayout relative_commit = mview.findViewById(R.id.relative_commit);
		FrameLayout.LayoutParams rParams = (FrameLayout.LayoutParams) relative_commit.getLayoutParams();
		// The comment panel starts one fifth of the way down the screen; for example, a 1920 px
		// height gives a top margin of 384 px.
		rParams.topMargin = MassageUtils.getSceenHeight() / 5;
		relative_commit.setLayoutParams(rParams);
		mrecyclerview = mview.findViewById(R.id.recyclerView);
		myRecyclerAdapter = new MyRecyclerAdapter(getActivity());
		mrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		View hv1 = LayoutInflater.from(getActivity()).inflate(R.layout.con_detail_header, mrecyclerview, false);
		mrecyclerview.addHeaderView(hv1);
		mrecyclerview.setBackgroundColor(getResources().getColor(R.color.txt_white));
		mrecyclerview.setAdapter(myRecyclerAdapter);
		tv_update = hv1.findViewById(R.id.tv_update);
		tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInput("1");
			}
		});
		iv_circle_image = hv1.findViewById(R.id.iv_circle_image);
		tv_text_name = hv1.findViewById(R.id.tv_text_name);
		tv_text_txt = hv1.findViewById(R.id.tv_text_txt);
		tv_delete = hv1.findViewById(R.id.tv_delete);
		tv_time = hv1.findViewById(R.id.tv_time);
		tv_prise_count = hv1.findViewById(R.id.tv_prise_count);
		tv_count = hv1.findViewById(R.id.tv_count);
		tv_comment_count = hv1.findViewById(R.id.tv_comment_count);
		tv_comment = hv1.findViewById(R.id.tv_comment);
		realtve_my_comment = hv1.findViewById(R.id.realtve_my_comment);
		iv_praise = hv1.findViewById(R.id.iv_praise);
		tv_reply = hv1.findViewById(R.id.tv_reply);
		ImageView imageView = hv1.findViewById(R.id.iv_image_close);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rolepoppWindowProp != null) {
					rolepoppWindowProp.dismiss();
				}
			}
		});
		if (rolepoppWindowProp == null) {
			rolepoppWindowProp = new PopupWindow(getActivity());
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  //设置背景
			rolepoppWindowProp.setBackgroundDrawable(dw);
			// With input needed and adjust-resize, the popup shrinks above the keyboard instead of
			// being covered, which keeps the input bar and tv_send in view.
			rolepoppWindowProp.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			rolepoppWindowProp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			rolepoppWindowProp.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					rolepoppWindowProp = null;
					new Thread(new Runnable() {
						@Override
						public void run() {
						}
					}).start();
				}
			});
			rolepoppWindowProp.setTouchable(true); // 设置popupwindow可点击
			rolepoppWindowProp.setContentView(mview); // 设置popupwindow的布局文件
			rolepoppWindowProp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置popupwindow的宽度
			rolepoppWindowProp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置popupwindow的高度
			rolepoppWindowProp.setAnimationStyle(R.style.popuStyle); // 设置popupwindow的进出动画
			// The popup must be focusable for the EditText to receive keyboard input.
			rolepoppWindowProp.setFocusable(true);
		}
		rolepoppWindowProp.update();
		// Anchored to this page's root view at the bottom; the first page of comments is requested
		// right after it is shown.
		rolepoppWindowProp.showAtLocation(mPlayingView, Gravity.BOTTOM, 0, 0);
		page = 1;
		load_data();
	}


	/**
	 * Ids used by reply modes "2" and "3"; click handlers set them before showInput, and they keep
	 * the last values chosen.
	 */
	public String Pid = "", PChinlaid = "";

	/**
	 * Records which request tv_send will make. The keyboard is toggled only when it is not already
	 * up, since a toggle would otherwise close it; the layout listener then reveals tv_send.
	 */
	public void showInput(String commentSelect) {
		this.commentSelect = commentSelect;
		if (!is_keyboard_bounce) {
			InputMethodManager imm = ((InputMethodManager) edit_text.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			if (imm != null) {
				imm.toggleSoftInput(0, 0);
			}
		}
	}


	/**
	 * Hides the keyboard through the view's window token; the layout listener then hides tv_send
	 * and resets the mode to "0".
	 */
	private void hintInput(View view) {
		InputMethodManager mInput = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mInput.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * "0" new comment, "1" edit own comment, "2" reply to a comment, "3" reply to a reply; read
	 * only by the tv_send click handler.
	 */
	private String commentSelect = "0";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "requestCode" + requestCode);
		if (requestCode == 1000) {
			loadPicCover();
		}

	}

	/**
	 * Returning false from onDown and the other OnGestureListener methods leaves scrolls and
	 * flings to other handlers; taps still reach the double-tap listener set in initSurface.
	 */
	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
		return false;
	}

	/**
	 * Shows the play icon along with the pause, so the next single tap on the surface resumes
	 * playback.
	 */
	public void pauseVideo() {
		if (aliyunVodPlayer != null) {
			iv_image_play.setVisibility(View.VISIBLE);
			aliyunVodPlayer.pause();
		}
	}
}
