/*
 * Fetches the list of class categories from the server and shows one tab and one ClassListFragment
 * page for each category. initview reads the newInstance arguments, shows the progress view and
 * posts the "Classify" request with status and is_app both set to "1". notifyDataChanged parses
 * the reply's body.data array into marraylist, builds the pager adapter, links the TabLayout to
 * the pager and then calls setTabView to put the custom labels on the tabs. The tab listener
 * restyles the MyTextView labels as the selection changes. destoryObject clears the list and drops
 * the view references.
 */
package com.solnetec.doulong.special;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.SpecialClass;
import com.solnetec.doulong.widgets.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialClassifyFragment extends BaseFragment {

	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private View bottom_view, view_status_height;
	/**
	 * Categories in reply order: index i is tab i and page i.
	 */
	ArrayList<SpecialClass> marraylist = new ArrayList<>();
	/**
	 * Rebuilt on every tab event, so it only ever wraps the tab touched last.
	 */
	ViewHolder holder;
	/**
	 * type "1" reveals bottom_view. JType is passed on to every ClassListFragment. Both are set
	 * only through newInstance's arguments, read back in initview.
	 */
	private String type = "0", JType = "";

	@Override
	protected void setContextView() {
		progressViewIshow = false;
		this.activity_LayoutId = R.layout.activity_special_class_fragment;
	}

	@Override
	protected void initview(View mview, LayoutInflater inflater) {
		super.initview(mview, inflater);
		if (getArguments() != null) {
			// Arguments written by newInstance replace the "0" and "" defaults.
			type = getArguments().getString("type");
			JType = getArguments().getString("JType");
		}
		showFullProgressView(inflater);
		if (type.equals("1")) {
			bottom_view = mview.findViewById(R.id.bottom_view);
			bottom_view.setVisibility(View.VISIBLE);
		}
		mViewPager = (ViewPager) mview.findViewById(R.id.viewPager);
		mTabLayout = (TabLayout) mview.findViewById(R.id.tabLayout);
		RequestParams requestParams = new RequestParams();
		requestParams.put("status", "1");
		requestParams.put("is_app", "1");
		// notifyDataChanged expects the reply as an object whose body.data array holds one entry
		// per category.
		client.postRequest("Classify", DLURL.URL_ClassList, requestParams, getActivityKey());
	}

	/**
	 * The values travel in the arguments Bundle, which Android restores when it re-creates the
	 * fragment.
	 */
	public static SpecialClassifyFragment newInstance(String type, String Jtype) {
		SpecialClassifyFragment Specialfragment = new SpecialClassifyFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("JType", Jtype);
		Specialfragment.setArguments(args);
		return Specialfragment;
	}

	@Override
	protected void reload() {

	}


	/**
	 * Depends on setupWithViewPager having already created one tab per category, so that
	 * getTabAt(i) lines up with marraylist index i. Tab 0 starts highlighted, and every other tab
	 * starts plain with animation off.
	 */
	private void setTabView() {
		holder = null;
		for (int i = 0; i < marraylist.size(); i++) {
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			tab.setCustomView(R.layout.special_class_choose_icon_tab_bg);
			MyTextView mtextTitle = (MyTextView) (tab.getCustomView().findViewById(R.id.choose_icon_tab_tv));
			mtextTitle.setText(marraylist.get(i).getTitle());
			if (i == 0) {
				mtextTitle.selectColor();
			} else {
				mtextTitle.setmAnimating(false);
				mtextTitle.noSelectColor();
			}

		}

		// Selecting a tab animates its label into the selected color and moves the pager to it.
		// Unselecting turns the animation off and restores the plain color.
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				holder = new ViewHolder(tab.getCustomView());
				holder.tvTabName.setmAnimating(true);
				holder.tvTabName.selectColor();
				mViewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				holder = new ViewHolder(tab.getCustomView());
				holder.tvTabName.setmAnimating(false);
				holder.tvTabName.noSelectColor();
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

	}

	class ViewHolder {
		MyTextView tvTabName;

		public ViewHolder(View tabView) {
			tvTabName = (MyTextView) tabView.findViewById(R.id.choose_icon_tab_tv);
		}
	}

	@Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		try {
			JSONArray dataArray = object.getJSONObject("body").getJSONArray("data");
			// Clearing first means a repeated reply replaces the categories instead of appending
			// to them.
			marraylist.clear();
			for (int i = 0; i < dataArray.length(); i++) {
				Gson mgson = new Gson();
				// Each element is turned back into a string so Gson can map it onto SpecialClass.
				SpecialClass mspecialClass = mgson.fromJson(dataArray.getJSONObject(i).toString(), SpecialClass.class);
				marraylist.add(mspecialClass);
			}
			List<Fragment> fragments = new ArrayList<>();
			for (int i = 0; i < marraylist.size(); i++) {
				// Each page is built from its category's seed plus the JType this fragment was
				// given.
				fragments.add(ClassListFragment.newInstance(marraylist.get(i).getSeed(), JType));
			}
			FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
			mViewPager.setAdapter(fragmentAdapter);
			mTabLayout.setupWithViewPager(mViewPager);
			mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);
			setTabView();
		} catch (JSONException e) {
			// If body or data is missing, the exception is thrown before the clear, so the earlier
			// categories and pager stay as they were.
			e.printStackTrace();
		}
	}

	/**
	 * Its page list is fixed when it is built; a new reply builds a new adapter.
	 */
	class FragmentAdapter extends FragmentStatePagerAdapter {
		private final List<Fragment> mFragments;

		public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	@Override
	public void destoryObject() {
		// Views are dropped after the list is cleared, so no tab or pager work can run on stale
		// categories.
		marraylist.clear();
		mViewPager = null;
		mTabLayout = null;
	}

}
