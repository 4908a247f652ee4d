/*
 * Hosts a horizontal two-page pager: index 0 is a PlayHomeFragment built from homeType and type,
 * and index 1 is an OtherCenterFragment. Changes in this fragment's visibility are passed on to
 * whichever page is current. On destroy it releases the player shared through PlaceholderFragment.
 */
package com.solnetec.doulong.main;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.R;
import com.solnetec.doulong.center.OtherCenterFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页播放
 */
public class PlayHome_HomeFragment extends BaseFragment {

	ViewPager mViewPager;
	BaseFragment currentFragment;
	/**
	 * The order of this list fixes the page indexes; both pages are created once in initview and
	 * reused by MyAdapter.
	 */
	ArrayList<BaseFragment> bastArrayFragment = new ArrayList<BaseFragment>();
	OtherCenterFragment otherCenterFragment;
	String homeType = "";
	private String type;

	@Override
	protected void setContextView() {
		progressViewIshow = false;
		activity_LayoutId = R.layout.play_home_home_lay;
	}

	@Override
	protected void initview(View mview, LayoutInflater inflater) {
		super.initview(mview, inflater);

		mViewPager = (ViewPager) mview.findViewById(R.id.viewPager);
		// homeType and type have to be set through newInstance before the view is built, since
		// they are copied here.
		bastArrayFragment.add(PlayHomeFragment.newInstance(homeType, type));
		bastArrayFragment.add(otherCenterFragment = OtherCenterFragment
				.newInstance(""));
		otherCenterFragment.slide(1);
		initData();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {

			if (mViewPager != null) {
				// Looks the page up by index in bastArrayFragment, which holds the same instances
				// the adapter returns; index 0 sends the flag to the video feed and index 1 to
				// OtherCenterFragment.
				currentFragment = bastArrayFragment.get(mViewPager
						.getCurrentItem());
				if (currentFragment != null
						&& currentFragment instanceof BaseFragment) {
					currentFragment.setUserVisibleHint(true);
				}
			}
		} else {
			if (mViewPager != null) {
				currentFragment = bastArrayFragment.get(mViewPager
						.getCurrentItem());
				if (currentFragment != null
						&& currentFragment instanceof BaseFragment) {
					currentFragment.setUserVisibleHint(false);
				}
			}

		}

	}

	public OtherCenterFragment getOtherCenterFragment() {
		return otherCenterFragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void destoryObject() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Whichever owner is destroyed first releases the shared player and nulls it, so this
		// check keeps a later owner from releasing it again.
		if (PlaceholderFragment.aliyunVodPlayer != null) {
			PlaceholderFragment.aliyunVodPlayer.release();
			PlaceholderFragment.aliyunVodPlayer = null;
		}
	}

	private void initData() {
		// Uses the child fragment manager because the pages are nested inside this fragment.
		mViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
	}

	@Override
	protected void reload() {

	}

	public static PlayHome_HomeFragment newInstance(String homeType, String type) {
		PlayHome_HomeFragment f = new PlayHome_HomeFragment();
		f.homeType = homeType;
		f.type = type;
		return f;
	}

	/**
	 * 数据回来
	 */
	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONObject bodyjsonObject = object.getJSONObject("body");
			if (bodyjsonObject.getString("method").equals("playhomeList")) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public BaseFragment getItem(int position) {
			// FragmentPagerAdapter keeps each returned fragment in the child manager and detaches
			// it rather than destroying it when it goes off screen.
			return bastArrayFragment.get(position);
		}

		@Override
		public int getCount() {
			return bastArrayFragment.size();
		}
	}

	public void pauseVideo() {
	}

}
