/*
 * Shows the detail screen for a Seek item passed in the intent under "Seek". The screen has a
 * square cover, a title, and two RecyclerViewSpecialClassDetailFragment pages in a ViewPager
 * inside a collapsible ScrollableLayout. Switching pages, by swipe or by tapping a page tab,
 * restyles the tab labels and moves the layout's scroll target to the visible page. A music panel
 * starts off screen: verticalRun loads a MusicClassFragment into it and slides it in. cancleView
 * pauses playback, slides the panel out and removes the fragment; it runs from the cancel button,
 * from Back, or from a broadcast with the releasevideo action. The cancle and startAnimal flags
 * coordinate these paths.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.center.RecyclerViewSpecialClassDetailFragment;
import com.solnetec.doulong.main.MusicClassFragment;
import com.solnetec.doulong.model.Seek;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class SpecialClassDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Holds exactly two pages, and the list index equals the pager position. The adapter and
	 * onPageSelected both index into it directly.
	 */
	private final List<RecyclerViewSpecialClassDetailFragment> fragmentList = new ArrayList<>();
	private ScrollableLayout sl_root;// 滑动脚本
	private ViewPager vp_scroll;// 滑动脚本控制的viewpager
	private RelativeLayout ly_page1, ly_page2, relative_music;
	private TextView tv_page1, tv_page2;// 标题
	private TextView tv_right_text_size, tv_left_text_size;
	private View view_1, view_2;
	private ImageView img_top_left, iv_image_video, iv_image_code;
	private TextView tv_cancle, tv_people_num;

	ImageView iv_round;// 封面
	Seek mseek;
	/**
	 * Set true when either slide starts and false when it ends. cancleView only runs while it is
	 * false.
	 */
	private boolean startAnimal = false;// 防止动画快速来回点击的问题
	private FragmentManager manager;
	private FragmentTransaction transaction;
	MyRecevices myRecevices;
	/**
	 * True while the music panel is hidden. verticalRun clears it and cancleView sets it;
	 * onKeyDown uses it to decide whether Back closes the panel or the screen, and cancleView
	 * does nothing while it is set.
	 */
	private boolean cancle = true;
	MusicClassFragment musicClassFragment;

	@Override
	public void onClick(View v) {
		// Matching here is by view reference. The id switch below still runs for every click; only
		// the two page tabs match a case there.
		if (img_top_left == v) {
			finish();
		} else if (iv_image_video == v) {
			verticalRun(relative_music);
		} else if (tv_cancle == v) {
			cancleView(relative_music);
		}
		switch (v.getId()) {
			case R.id.ly_page1:
				vp_scroll.setCurrentItem(0);
				break;

			case R.id.ly_page2:
				vp_scroll.setCurrentItem(1);
				break;
		}

	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Lets vertical drags in the ScrollableLayout reach the list of the page that is now
		// showing.
		sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(position));

		// Page 0 gets the larger 18 size, white text and the view_1 indicator. Any other position
		// gets the mirror styling.
		if (position == 0) {
			tv_page1.setTextSize(18);
			tv_page2.setTextSize(15);
			tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_white));
			tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_page1.setTextColor(getResources().getColor(R.color.txt_white));
			tv_page2.setTextColor(getResources().getColor(R.color.txt_gray));
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.INVISIBLE);
		} else {
			tv_page1.setTextSize(15);
			tv_page2.setTextSize(18);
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
	 * Serves the pages from fragmentList. getCount is always 2 here, so getItem never reaches the
	 * null branch.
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

	@Override
	protected void initView() {
		super.initView();
		iv_round = (ImageView) findViewById(R.id.iv_round);
		iv_image_video = (ImageView) findViewById(R.id.iv_image_video);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		// 设置封面的大小
		RelativeLayout.LayoutParams Rparams = (RelativeLayout.LayoutParams) iv_round.getLayoutParams();
		// The cover is a square with a side of 20% of the screen width. For example, a 1080 px
		// wide screen gives 216 × 216 px.
		Rparams.width = (int) (0.2 * MassageUtils.getSceenWidth());
		Rparams.height = Rparams.width;
		iv_round.setLayoutParams(Rparams);
		// The extra must be present, because its image and title are read straight away.
		mseek = (Seek) getIntent().getSerializableExtra("Seek");

		Glide.with(getActivity()).load(mseek.getImage()).into(iv_round);
		txt_top_title.setText(mseek.getTitle());
		vp_scroll = (ViewPager) findViewById(R.id.vp_scroll);
		sl_root = (ScrollableLayout) findViewById(R.id.sl_root);
		vp_scroll = (ViewPager) findViewById(R.id.vp_scroll);
		ly_page1 = (RelativeLayout) findViewById(R.id.ly_page1);
		tv_page1 = (TextView) findViewById(R.id.tv_page1);
		ly_page2 = (RelativeLayout) findViewById(R.id.ly_page2);
		tv_page2 = (TextView) findViewById(R.id.tv_page2);
		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		img_top_left = (ImageView) findViewById(R.id.img_top_left);
		tv_left_text_size = (TextView) findViewById(R.id.tv_left_text_size);
		tv_right_text_size = (TextView) findViewById(R.id.tv_right_text_size);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		relative_music=(RelativeLayout)findViewById(R.id.relative_music);
		// Parks the panel two screen heights above its place; at 1920 px high that is -3840. The
		// open animation later runs from +2 × height down to 0.
		relative_music.setTranslationY(MassageUtils.getSceenHeight() * -2);
		CommonFragementPagerAdapter commonFragementPagerAdapter = new CommonFragementPagerAdapter(getSupportFragmentManager());
		// Each page receives sl_root, the seek, its own tab label view and the shared people count
		// view. The first page gets 1 for both numeric arguments and the second gets 2.
		fragmentList.add(RecyclerViewSpecialClassDetailFragment.newInstance(sl_root, 1, mseek, 1, tv_left_text_size, tv_people_num));
		fragmentList.add(RecyclerViewSpecialClassDetailFragment.newInstance(sl_root, 2, mseek, 2, tv_right_text_size, tv_people_num));
		vp_scroll.setAdapter(commonFragementPagerAdapter);
		vp_scroll.addOnPageChangeListener(SpecialClassDetailActivity.this);
		vp_scroll.setCurrentItem(0);
		// The header can collapse by at most 260 dp, converted to pixels.
		sl_root.setScrollMax(MassageUtils.dip2px(260));
		sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
		ly_page1.setOnClickListener(this);
		ly_page2.setOnClickListener(this);
		iv_image_video.setOnClickListener(this);
		img_top_left.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(0));

		// This receiver is registered here and unregistered in onDestroy.
		myRecevices = new MyRecevices();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.doulong.releasevideo");
		registerReceiver(myRecevices, filter);
	}


	/**
	 * 播放动画
	 */
	public void verticalRun(View view) {
		// Every open replaces frame_fragment with a new MusicClassFragment, and the field keeps
		// that instance so cancleView can pause it and remove it.
		manager=getSupportFragmentManager();
		transaction=manager.beginTransaction();
		musicClassFragment=new MusicClassFragment();
		transaction.replace(R.id.frame_fragment,musicClassFragment);
		transaction.commit();
		// Cleared at once so that Back and the cancel button act on the panel even while it is
		// still sliding in.
		cancle = false;
		// Runs for 500 ms from two screen heights to 0. On a 1920 px screen the panel moves from
		// 3840 px down to its place.
		ValueAnimator animator = ValueAnimator.ofFloat(MassageUtils.getSceenHeight() * 2, 0);
		animator.setTarget(view);
		animator.setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setTranslationY((float) animation.getAnimatedValue());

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

	/**
	 * 关闭动画
	 */

	public void cancleView(View view) {
		// A second close request while any slide is running, or one while the panel is closed,
		// does nothing.
		if (!startAnimal && !cancle) {
			// Playback is paused before the slide, so sound stops at once.
			if (musicClassFragment!=null){
				//无论如何先暂停再说
				musicClassFragment.pasueMediaPlay();
			}

			// Both flags are set synchronously rather than waiting for onAnimationStart, so a
			// second call made before the animation starts is rejected.
			startAnimal = true;
			cancle = true;
			ValueAnimator animator = ValueAnimator.ofFloat(0, MassageUtils.getSceenHeight() * 2);
			animator.setTarget(view);
			animator.setDuration(500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					view.setTranslationY((float) animation.getAnimatedValue());
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startAnimal = false;
					// The fragment is removed only after the panel is fully off screen.
					// commitAllowingStateLoss lets the removal commit even if the activity state
					// has already been saved.
					if (musicClassFragment!=null){
						manager.beginTransaction().remove(musicClassFragment).commitAllowingStateLoss();
						musicClassFragment.onDestroy();
						musicClassFragment=null;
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
	 * Any broadcast that matches the releasevideo filter closes the panel through the same path as
	 * the cancel button.
	 */
	class MyRecevices extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			cancleView(relative_music);
		}
	}

	public SpecialClassDetailActivity() {
		// Chooses the screen layout through the inherited activity_LayoutId field.
		this.activity_LayoutId = R.layout.activity_special_exercise_class_detail;
	}

	@Override
	protected void reload() {

	}

	/**
	 * Returns null until initView has read the intent extra.
	 */
	public Seek getSeek() {
		return mseek;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the panel is open, Back only closes it. Super is not called, so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK && cancle == false) {
			cancleView(relative_music);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myRecevices!=null){
			// Clearing the field means a later call does not unregister the receiver a second
			// time.
			unregisterReceiver(myRecevices);
			myRecevices=null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}
}
