/*
 * Shows the detail screen for one challenge: a header with the creator's avatar, title and
 * description, two paged lists below it, a follow button, a share popup and a music panel that
 * slides in. The challenge either arrives whole in the launching intent under "detail" and is
 * bound at once, or arrives only as "challenge_id", in which case a challengeDetail request is
 * posted and notifyDataChanged builds the Challenge and binds the views when the response comes
 * back. Both pager pages are RecyclerViewSpecialChanngleDetailFragment instances that receive the
 * ScrollableLayout and the header text views, and onPageSelected points the ScrollableLayout at
 * the visible page. verticalRun opens the music panel, and cancleView closes it when the cancel
 * text is tapped or a "releasevideo" broadcast arrives; the startAnimal and cancle flags stop a
 * close from starting during an animation or on a closed panel.
 */
package com.solnetec.doulong.special;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.center.OtherCenterActivity;
import com.solnetec.doulong.center.RecyclerViewSpecialChanngleDetailFragment;
import com.solnetec.doulong.main.MusicClassFragment;
import com.solnetec.doulong.model.Challenge;
import com.solnetec.doulong.model.SpecialChallengeDetail;
import com.solnetec.doulong.utils.DLInterface;
import com.solnetec.doulong.utils.FragmentUtils;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialExerciseDetailActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager vp_scroll;
	private TextView tv_left_text_size, tv_right_text_size, txt_title, tv_people_num, tv_gz;
	TextView tv_text_name, tv_text_detail;
	private RelativeLayout relative_share_layout, relative_music;
	private ImageView iv_share_head_imageview;
	ImageView iv_round;
	TextView tv_share_name, tv_share_title;
	TextView tv_special_detail;
	private ImageView iv_image_video, iv_image_right, iv_img_share_bg, iv_special_image;
	private ScrollableLayout sl_root;
	private RelativeLayout ly_page1, ly_page2, realtive_layout;
	private ImageView img_top_left;
	private TextView tv_page1, tv_page2, tv_cancle;
	private View view_1, view_2;
	private FragmentManager manager;
	/**
	 * True while a panel slide is running; set in onAnimationStart, cleared in onAnimationEnd, and
	 * cancleView does nothing while it is set.
	 */
	private boolean startAnimal = false;
	/**
	 * True while the music panel is closed. It starts true, so a close request before the panel
	 * has ever opened does nothing; verticalRun clears it and cancleView sets it again.
	 */
	private boolean cancle = true;
	MusicClassFragment musicClassFragment;
	private Challenge mchallenge;
	private String challenge_id;
	private PopupWindow mpopupWindow;
	MyRecevices myRecevices;

	public SpecialExerciseDetailActivity() {
		// The layout resource for this screen, assigned in the constructor so it is already set
		// when onCreate runs.
		activity_LayoutId = R.layout.activity_special_exercise_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
		// Any broadcast with the custom releasevideo action closes the music panel through
		// cancleView. The receiver is registered here and unregistered in onDestroy.
		myRecevices = new MyRecevices();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.doulong.releasevideo");
		registerReceiver(myRecevices, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the clearing keep unregisterReceiver from being called twice on the
		// same receiver, which Android rejects with IllegalArgumentException.
		if (myRecevices != null) {
			unregisterReceiver(myRecevices);
			myRecevices = null;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		iv_round = (ImageView) findViewById(R.id.iv_round);
		iv_image_video = (ImageView) findViewById(R.id.iv_image_video);
		mchallenge = (Challenge) getIntent().getSerializableExtra("detail");
		// The avatar is made a square one fifth of the screen width; on a 1080 px wide screen it
		// becomes 216 x 216 px.
		RelativeLayout.LayoutParams Rparams = (RelativeLayout.LayoutParams) iv_round.getLayoutParams();
		Rparams.width = (int) (0.2 * MassageUtils.getSceenWidth());
		Rparams.height = Rparams.width;
		iv_round.setLayoutParams(Rparams);
		if (mchallenge == null) {
			challenge_id = getIntent().getStringExtra("challenge_id");
			// Placeholder holding only the id, so getChallenge is non-null before the detail
			// response comes back.
			mchallenge = new Challenge();
			mchallenge.setChallenge_id(challenge_id);
			// Asks for page 1 with page_size 1 and type "0". The reply reaches notifyDataChanged
			// under method "challengeDetail", which binds the views.
			RequestParams requestParams = new RequestParams();
			requestParams.put("challenge_id", challenge_id);
			requestParams.put("type", "0");
			requestParams.put("page", "1");
			requestParams.put("page_size", "1");
			client.postRequest("challengeDetail", DLURL.URL_challengeDetail, requestParams,
					getActivityKey());
		} else {
			// The whole Challenge came with the intent, so the views are bound now and no request
			// is made.
			SetDetailChallenge();
		}

	}

	/**
	 * Looks up the remaining views, fills them from mchallenge, builds both pager pages and wires
	 * the click listeners. It must run only once mchallenge holds full data, because the header
	 * texts and both page fragments are built from it. Each call appends two more fragments to
	 * fragmentList.
	 */
	private void SetDetailChallenge() {
		Glide.with(getActivity()).load(mchallenge.getHeadimg()).into(iv_round);
		txt_title = (TextView) findViewById(R.id.txt_title);
		tv_text_name = (TextView) findViewById(R.id.tv_text_name);
		tv_text_detail = (TextView) findViewById(R.id.tv_text_desc);
		txt_title.setText(mchallenge.getTitle());
		tv_text_detail.setText(mchallenge.getExplain());
		tv_text_name.setText("@" + mchallenge.getNickname());
		vp_scroll = (ViewPager) findViewById(R.id.vp_scroll);
		tv_left_text_size = (TextView) findViewById(R.id.tv_left_text_size);
		tv_right_text_size = (TextView) findViewById(R.id.tv_right_text_size);
		iv_image_right = (ImageView) findViewById(R.id.iv_image_right);
		iv_image_right.setOnClickListener(this);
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
		// The music panel starts two screen heights above the top, out of view. verticalRun later
		// moves it from two screen heights below up to 0.
		relative_music.setTranslationY(MassageUtils.getSceenHeight() * -2);
		iv_special_image.setOnClickListener(this);
		CommonFragementPagerAdapter commonFragementPagerAdapter = new CommonFragementPagerAdapter(
				getSupportFragmentManager());
		// The order of these adds fixes pager positions 0 and 1. The pages differ only in their
		// two ints (3 and 1, then 4 and 2) and in their count label; both share tv_people_num and
		// tv_gz.
		fragmentList.add(RecyclerViewSpecialChanngleDetailFragment.newInstance(sl_root, 3, mchallenge,
				1, tv_people_num, tv_left_text_size, tv_gz));
		fragmentList.add(RecyclerViewSpecialChanngleDetailFragment.newInstance(sl_root, 4, mchallenge,
				2, tv_people_num, tv_right_text_size, tv_gz));
		vp_scroll.setAdapter(commonFragementPagerAdapter);
		vp_scroll.addOnPageChangeListener(this);
		// The ScrollableLayout has to know which list scrolls with the header. Page 0 is shown
		// first, and onPageSelected updates this on every page change.
		sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
		ly_page1.setOnClickListener(this);
		ly_page2.setOnClickListener(this);
		iv_image_video.setOnClickListener(this);
		tv_gz.setOnClickListener(this);
		iv_round.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		// The header collapses by at most 300 dp, converted to pixels for the current density; at
		// density 3 that is 900 px.
		sl_root.setScrollMax(MassageUtils.dip2px(300.0f));
		iv_img_share_bg = (ImageView) findViewById(R.id.iv_img_share_bg);
		tv_share_name = (TextView) findViewById(R.id.tv_share_name);
		tv_special_detail = (TextView) findViewById(R.id.tv_special_detail);
		realtive_layout = (RelativeLayout) findViewById(R.id.realtive_layout);
		iv_share_head_imageview = (ImageView) findViewById(R.id.iv_share_head_imageview);
		relative_share_layout = (RelativeLayout) findViewById(R.id.relative_share_layout);
		tv_share_name.setText("@" + mchallenge.getOperator());
		tv_special_detail.setText(mchallenge.getExplain());
		Glide.with(getActivity()).load(mchallenge.getHeadimg()).into(iv_share_head_imageview);
		tv_share_title = (TextView) findViewById(R.id.tv_share_title);
		FragmentUtils.setSharePos(iv_img_share_bg, relative_share_layout, iv_share_head_imageview,
				tv_share_title, 2);
		tv_share_title.setText("");
	}

	/**
	 * Before the detail loads, the Challenge holds only the id.
	 */
	public Challenge getChallenge() {
		return mchallenge;
	}

	@Override
	protected void reload() {

	}

	@Override
	protected void loadData() {
		super.loadData();
	}

	/**
	 * Most views are matched by identity against the fields, and only the two tab layouts reach
	 * the id switch. The compared fields are null until SetDetailChallenge runs, but none of those
	 * views has this listener before that.
	 */
	@Override
	public void onClick(View v) {
		if (iv_special_image == v) {
			finish();
		} else
		if (iv_image_video == v) {
			verticalRun(relative_music);
		} else if (tv_gz == v) {
			RequestParams requestParams = new RequestParams();
			// Follows the challenge's member id. On a "Follow" reply, notifyDataChanged hides
			// tv_gz.
			requestParams.put("other", mchallenge.getMember_id());
			client.postRequest("Follow", DLURL.URL_Follow, requestParams, getActivityKey());
		} else if (iv_round == v) {
			startActivity(new Intent(getActivity(), OtherCenterActivity.class).putExtra("detail",
					mchallenge));
		} else if (tv_cancle == v) {
			cancleView(relative_music);
		} else if (iv_image_right == v) {
			FragmentUtils.showSharePopWindow(mpopupWindow, contentView, realtive_layout, inflater,
					getActivity(), new DLInterface.ShareListener() {
				@Override
				public void WxShareFriend() {

				}

				@Override
				public void WxShare() {

				}

				@Override
				public void sharePopDisincline() {

				}

				@Override
				public void Respons() {

				}
			});
		}
		else {
			// A tab tap only moves the pager, and onPageSelected then applies the tab styling.
			switch (v.getId()) {
				case R.id.ly_page1:
					vp_scroll.setCurrentItem(0);
					break;
				case R.id.ly_page2:
					vp_scroll.setCurrentItem(1);
					break;
			}
		}
	}

	private final List<RecyclerViewSpecialChanngleDetailFragment> fragmentList = new ArrayList<RecyclerViewSpecialChanngleDetailFragment>();

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Switches the scroll container first, so header scrolling follows the visible list. Position
	 * 0 highlights the first tab (18 sp, white, underline view_1) and the left count label; any
	 * other position highlights the second tab.
	 */
	@Override
	public void onPageSelected(int position) {
		sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
		if (position == 0) {
			tv_page1.setTextSize(18.0f);
			tv_page2.setTextSize(15.0f);
			tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_white));
			tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_page1.setTextColor(getResources().getColor(R.color.txt_white));
			tv_page2.setTextColor(getResources().getColor(R.color.txt_gray));
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.INVISIBLE);
		} else {
			tv_page1.setTextSize(15.0f);
			tv_page2.setTextSize(18.0f);
			tv_page1.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_page2.setTextColor(getResources().getColor(R.color.txt_white));
			tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_white));
			view_1.setVisibility(View.INVISIBLE);
			view_2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Serves the fragment instances held in fragmentList. getItem returns null for a position at
	 * or past the list size instead of throwing.
	 */
	public class CommonFragementPagerAdapter extends FragmentStatePagerAdapter {
		public CommonFragementPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getCount() > position ? fragmentList.get(position) : null;
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}

	/**
	 * Dispatches on body.method. A missing "body", "method" or "data" raises JSONException, which
	 * is caught and only printed, so the screen keeps its current state.
	 */
	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject bodyjsonObject = object.getJSONObject("body");
			String method = bodyjsonObject.getString("method");
			if (method.equals("Follow")) {
				bodyjsonObject.getJSONObject("data").getString("is_follow");
				tv_gz.setVisibility(View.GONE);
			} else if (method.equals("challengeDetail")) {
				Gson gson = new Gson();
				SpecialChallengeDetail mspecialChallengeDetail = gson.fromJson(
						bodyjsonObject.getJSONObject("data").toString(),
						SpecialChallengeDetail.class);
				// A new Challenge replaces the id-only placeholder, so getChallenge returns the
				// full data from here on. Only the fields set below are copied from the response.
				mchallenge = new Challenge();
				mchallenge.setChallenge_id(mspecialChallengeDetail.getChallenge_id());
				mchallenge.setDouyou_num(mspecialChallengeDetail.getDouyou_num());
				mchallenge.setExplain(mspecialChallengeDetail.getExplain());
				mchallenge.setHeadimg(mspecialChallengeDetail.getHeadimg());
				mchallenge.setNickname(mspecialChallengeDetail.getNickname());
				mchallenge.setMember_id(mspecialChallengeDetail.getMember_id());
				mchallenge.setStatus(mspecialChallengeDetail.getStatus());
				mchallenge.setCreate_time(mspecialChallengeDetail.getCreate_time());
				mchallenge.setOperator(mspecialChallengeDetail.getOperator());
				mchallenge.setTitle(mspecialChallengeDetail.getTitle());
				SetDetailChallenge();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call puts a new MusicClassFragment into R.id.frame_fragment, marks the panel as open
	 * and slides the view from two screen heights below to 0 over 500 ms; with a 1920 px screen
	 * that runs from 3840 to 0.
	 */
	public void verticalRun(final View view) {
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		musicClassFragment = new MusicClassFragment();
		transaction.replace(R.id.frame_fragment, musicClassFragment);
		transaction.commit();
		// Cleared before the slide starts so cancleView can close the panel once startAnimal
		// drops.
		cancle = false;
		ValueAnimator animator = ValueAnimator.ofFloat(MassageUtils.getSceenHeight() * 2, 0f);
		animator.setTarget(view);
		animator.setDuration(500);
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
		animator.start();
	}

	private FragmentTransaction transaction;

	/**
	 * Ignored while a panel animation is running or the panel is closed. Otherwise it pauses
	 * playback first, so audio stops as soon as the slide starts.
	 */
	public void cancleView(final View view) {
		// Both conditions must hold: no slide is running and the panel is open.
		if (!startAnimal && !cancle) {
			if (musicClassFragment != null) {
				musicClassFragment.pasueMediaPlay();
			}
			// The flags are set before the animator starts, so a second tap or broadcast during
			// the 500 ms slide is ignored.
			startAnimal = true;
			cancle = true;
			// The reverse of verticalRun, from 0 to two screen heights below.
			ValueAnimator animator = ValueAnimator.ofFloat(0, MassageUtils.getSceenHeight() * 2);
			animator.setTarget(view);
			animator.setDuration(500);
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
					if (musicClassFragment != null) {
						// The fragment is removed only after the panel is off screen.
						// commitAllowingStateLoss lets the removal go through even if the
						// activity's state has already been saved, and the field is cleared so the
						// next verticalRun creates a new fragment.
						manager.beginTransaction().remove(musicClassFragment).commitAllowingStateLoss();
						transaction = null;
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
			animator.start();
		}
	}

	/**
	 * Every broadcast goes through cancleView's guards, so one that arrives while the panel is
	 * closed or sliding has no effect.
	 */
	class MyRecevices extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			cancleView(relative_music);
		}

	}

}
