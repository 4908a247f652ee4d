/*
 * Activity form of the two-page player: it reads the "requestType" extra and puts a
 * PlayMainHomeFragment built from it at index 0 and an OtherCenterFragment at index 1. A
 * FragmentPagerAdapter serves both pages from the list. On destroy it releases the shared
 * PlaceholderFragment player and empties the page list.
 */
package com.solnetec.doulong.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.R;
import com.solnetec.doulong.center.OtherCenterFragment;

import java.util.ArrayList;

public class PlayMainActivity extends FragmentActivity {

	ViewPager mViewPager;
	ArrayList<BaseFragment> bastArrayFragment = new ArrayList<BaseFragment>();
	OtherCenterFragment otherCenterFragment;
	String HomeType;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_home_home_lay);
		initView();
	}

	protected void initView() {
		// A missing extra leaves HomeType null, and it is passed on unchanged.
		HomeType = getIntent().getStringExtra("requestType");

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		bastArrayFragment.add(PlayMainHomeFragment.newInstance(HomeType, this));
		bastArrayFragment.add(otherCenterFragment = OtherCenterFragment
				.newInstance(""));
		otherCenterFragment.slide(1);

		initData();
	}

	private void initData() {
		// These are top-level pages, so the activity's support fragment manager owns them.
		mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (PlaceholderFragment.aliyunVodPlayer != null) {
			PlaceholderFragment.aliyunVodPlayer.release();
			PlaceholderFragment.aliyunVodPlayer = null;
		}
		// The page list is emptied on destroy, after the shared player has been released.
		if (bastArrayFragment.size() > 0) {
			BaseFragment fragment = bastArrayFragment.get(0);
		}
		bastArrayFragment.clear();
	}

	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public BaseFragment getItem(int position) {
			return bastArrayFragment.get(position);
		}

		@Override
		public int getCount() {
			// Logs the page count under the tag "llc" each time the pager asks for it.
			Log.i("llc", "bastArrayFragment.size()  "
					+ bastArrayFragment.size());
			return bastArrayFragment.size();
		}

	}

	/**
	 * 计算状态栏高度
	 */
	protected int getStatusBarHeight() {
		Resources resources = this.getResources();
		// Looks up the platform's "status_bar_height" dimension by name; if no such resource
		// exists, getIdentifier returns 0 and getDimensionPixelSize then throws
		// Resources.NotFoundException.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		return resources.getDimensionPixelSize(resourceId);
	}

	public void ShowSelect() {

	}

	public void GoneSelect() {

	}

	public void selectPos(int pos) {

	}

}
