/*
 * Shows two tabbed pages, an ExerciseChallengeFragment and a SpecialClassifyFragment, both built
 * from the Jtype given to newInstance, in a ViewPager under a two-tab header. When type is 1, the
 * bottom view is hidden and a spacer is sized to the status bar height. Tab taps and swipes apply
 * the same highlight styling. When the fragment becomes visible, it calls GoneSelect on the host
 * activity if that is a PlayMainActivity or a MainActivity.
 */
package com.solnetec.doulong.special;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.main.PlayMainActivity;
import com.solnetec.doulong.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout ly_page1, ly_page2;
	private TextView tv_page1, tv_page2;
	private ViewPager mViewPage;
	private List<Fragment> mListFragmet = new ArrayList<Fragment>();
	private View view_1, view_2, view_bottom, view_status_height;
	private LinearLayout linear_layout;
	/**
	 * Passed to both child pages. It stays "0" when the fragment is made through the empty
	 * constructor.
	 */
	private String Jtype = "0";
	/**
	 * A value of 1 selects the layout with a status bar spacer and no bottom view; any other value
	 * leaves the layout as inflated.
	 */
	private int type = 0;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getActivity can be null here, because a pager may set the hint before the fragment is
		// attached.
		if (getActivity() != null && isVisibleToUser) {
			if (getActivity() instanceof PlayMainActivity) {
				PlayMainActivity playMainActivity = (PlayMainActivity) getActivity();
				playMainActivity.GoneSelect();
			}
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.GoneSelect();
			}
		}
	}

	public SpecialFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void setContextView() {
		this.progressViewIshow = false;
		activity_LayoutId = R.layout.activity_special;
	}

	/**
	 * The values are stored in fields, not in an arguments Bundle. If the system recreates this
	 * fragment through the empty constructor, the defaults "0" and 0 apply.
	 */
	public static SpecialFragment newInstance(String jtype, int type) {
		SpecialFragment fragment = new SpecialFragment();
		fragment.Jtype = jtype;
		fragment.type = type;
		return fragment;
	}

	Adapter madapter;

	@Override
	protected void initview(View mview, LayoutInflater inflater) {
		super.initview(mview, inflater);
		if (type == 1) {
			view_bottom = mview.findViewById(R.id.view_bottom);
			view_bottom.setVisibility(View.GONE);
			view_status_height = mview.findViewById(R.id.view_status_height);
			RelativeLayout.LayoutParams Rparams = (RelativeLayout.LayoutParams) view_status_height
					.getLayoutParams();
			Rparams.height = getStatusBarHeight();
			view_status_height.setLayoutParams(Rparams);
		}
		linear_layout = (LinearLayout) mview.findViewById(R.id.linear_layout);
		RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) linear_layout
				.getLayoutParams();
		// The tab bar is 6.146% of the screen height; on a 1920 px screen that is 118 px.
		rparams.height = (int) (MassageUtils.getSceenHeight() * 0.06146);
		linear_layout.setLayoutParams(rparams);
		mViewPage = (ViewPager) mview.findViewById(R.id.view_page);
		ly_page1 = (RelativeLayout) mview.findViewById(R.id.ly_page1);
		ly_page2 = (RelativeLayout) mview.findViewById(R.id.ly_page2);
		tv_page1 = (TextView) mview.findViewById(R.id.tv_page1);
		tv_page2 = (TextView) mview.findViewById(R.id.tv_page2);
		view_1 = mview.findViewById(R.id.view_1);
		view_2 = mview.findViewById(R.id.view_2);
		ly_page1.setOnClickListener(this);
		ly_page2.setOnClickListener(this);
		// Cleared first so a repeated initview does not stack extra pages. The adapter holds this
		// same list object.
		mListFragmet.clear();
		mListFragmet.add(ExerciseChallengeFragment.newInstance(Jtype));
		mListFragmet.add(SpecialClassifyFragment.newInstance("1", Jtype));
		// The child fragment manager nests both pages inside this fragment.
		madapter = new Adapter(getChildFragmentManager(), mListFragmet);
		mViewPage.setAdapter(madapter);
		mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					tv_page1.setTextColor(getResources().getColor(R.color.txt_white));
					tv_page1.setTextSize(18.0f);
					tv_page2.setTextSize(15.0f);
					tv_page2.setTextColor(getResources().getColor(R.color.txt_gray));
					view_1.setVisibility(View.VISIBLE);
					view_2.setVisibility(View.INVISIBLE);
				} else {
					tv_page1.setTextColor(getResources().getColor(R.color.txt_gray));
					tv_page2.setTextColor(getResources().getColor(R.color.txt_white));
					tv_page1.setTextSize(15.0f);
					tv_page2.setTextSize(18.0f);
					view_1.setVisibility(View.INVISIBLE);
					view_2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so changes to mListFragmet show up
	 * here too.
	 */
	class Adapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public Adapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	protected void reload() {

	}

	/*
	 * 销毁
	 */
	@Override
	public void destoryObject() {
		// The adapter is detached before the list is cleared, so the pager never reads an emptied
		// list.
		mViewPage.setAdapter(null);
		madapter = null;
		mViewPage = null;
		mListFragmet.clear();
	}

	@Override
	public void onClick(View v) {
		// Tab styling is applied right away. When the page changes, setCurrentItem also fires
		// onPageSelected, which applies the same styling again.
		if (v == ly_page1) {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.INVISIBLE);
			tv_page1.setTextColor(getResources().getColor(R.color.txt_white));
			tv_page2.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_page1.setTextSize(18.0f);
			tv_page2.setTextSize(15.0f);
			mViewPage.setCurrentItem(0);
		} else if (v == ly_page2) {
			tv_page1.setTextColor(getResources().getColor(R.color.txt_gray));
			tv_page2.setTextColor(getResources().getColor(R.color.txt_white));
			view_1.setVisibility(View.INVISIBLE);
			view_2.setVisibility(View.VISIBLE);
			tv_page1.setTextSize(15.0f);
			tv_page2.setTextSize(18.0f);
			mViewPage.setCurrentItem(1);
		}
	}
}
