/*
 * Hosts a home screen with four child fragments that share one container and a bottom bar of four
 * clickable slots. selectPos repaints the bar and calls setClick, which builds each child the
 * first time it is picked and then only hides and shows them. A music panel slides in with
 * verticalRun and out with cancleView; the startAnimal flag keeps a slide-out from starting while
 * either animation runs. The tab callbacks, GoneSelect and ShowSelect toggle a guide overlay, and
 * some paths send users with no login to LoginActivity.
 */
package com.solnetec.doulong.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpeng.jptabbar.BadgeDismissListener;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.center.CenterFragment;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.special.SpecialFragment;
import com.solnetec.doulong.special.SpecialLongFragment;
import com.solnetec.doulong.utils.MassageUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class PlayMainHomeFragment extends BaseFragment implements OnTabSelectListener, BadgeDismissListener {
    // TabLayout的标题 ，图标数组
    @Titles
    private static final int[] mTitles = {R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4};

    /**
     * The selected and normal icon arrays line up by index with mTitles, four entries each, so
     * entry 0 of every array belongs to the first tab.
     */
    @SeleIcons
    private static final int[] mSeleIcons = {R.mipmap.tab1_selected, R.mipmap.tab2_selected, R.mipmap.tab3_selected, R.mipmap.tab4_selected};

    @NorIcons
    private static final int[] mNormalIcons = {R.mipmap.tab1_normal, R.mipmap.tab2_normal, R.mipmap.tab3_normal, R.mipmap.tab4_normal};

    private ViewPager mPager;
    private List<BaseFragment> list = new ArrayList<>();
    /**
     * Defaults to "1"; newInstance overwrites it, and setClick passes it to the first child only
     * when that child is first created.
     */
    private String HomeType = "1";


    private Fragment currentFragment;
    Activity mactivity;


    private RelativeLayout relative_music, realtve_layout;
    RelativeLayout relativeLayout;
    private ImageView iv_play, iv_play_guide;
    private TextView tv_close, tv_cancle;


    @Override
    protected void setContextView() {
        progressViewIshow = false;
        activity_LayoutId = R.layout.playmain_layout;
    }


    /**
     * The activity and home type are written straight onto fields, and the Bundle set as arguments
     * stays empty, so neither value is carried in the arguments.
     */
    public static PlayMainHomeFragment newInstance(String homeType, Activity activity) {
        Bundle args = new Bundle();
        PlayMainHomeFragment fragment = new PlayMainHomeFragment();
        fragment.mactivity = activity;
        fragment.HomeType = homeType;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);
        initView();
    }

    private PlayHomeFragment mTab1;
    private SpecialFragment mTab2;
    private SpecialLongFragment mTab3;
    private CenterFragment mTab4;


    protected void initView() {
        mPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        relative_music = (RelativeLayout) contentView.findViewById(R.id.relative_music);
        realtve_layout = (RelativeLayout) contentView.findViewById(R.id.realtve_layout);
        tv_cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        iv_play_guide = (ImageView) contentView.findViewById(R.id.iv_play_guide);
        tv_close = (TextView) contentView.findViewById(R.id.tv_close);
        // Parks the music panel at minus twice the value of getSceenHeight, above the screen; for
        // a value of 1920 that is -3840. verticalRun later animates it from +3840 down to 0.
        relative_music.setTranslationY(MassageUtils.getSceenHeight() * -2);
        // Shows the first child and paints the bar with slot 0 selected, which also creates mTab1
        // before verticalRun can use it.
        selectPos(0);
    }


    /**
     * Hides every child created so far, then adds the chosen one on its first visit or shows the
     * existing one, all in one commit. Each child is built once and reused, so its state survives
     * switching. A type outside 0–3 hides all children and shows none.
     */
    private void setClick(int type) {
        android.support.v4.app.FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
        hideFragment(mFragmentTransaction);
        switch (type) {
            case 0:
                if (mTab1 == null) {
                    mTab1 = PlayHomeFragment.newInstance(HomeType, "1");
                    mFragmentTransaction.add(R.id.fragment, mTab1);
                } else {
                    mFragmentTransaction.show(mTab1);
                    // Only the first tab gets its user-visible hint toggled; hideFragment clears
                    // the same hint, so the two stay paired.
                    mTab1.setUserVisibleHint(true);
                }
                break;
            case 1:

                if (mTab2 == null) {
                    mTab2 = SpecialFragment.newInstance("0", 1);
                    mFragmentTransaction.add(R.id.fragment, mTab2);
                } else {
                    mFragmentTransaction.show(mTab2);
                }

                break;
            case 2:

                if (mTab3 == null) {
                    mTab3 = SpecialLongFragment.newInstance("1", "2");
                    mFragmentTransaction.add(R.id.fragment, mTab3);
                } else {
                    mFragmentTransaction.show(mTab3);
                }
                break;
            case 3:

                if (mTab4 == null) {
                    mTab4 = CenterFragment.newInstance(1);
                    mFragmentTransaction.add(R.id.fragment, mTab4);
                } else {
                    mFragmentTransaction.show(mTab4);
                }

                break;
            default:
                break;
        }

        mFragmentTransaction.commit();
    }

    /**
     * Skips children that were never created; setClick must call this before its show or add so
     * that only the chosen child is left visible after the commit.
     */
    private void hideFragment(
            android.support.v4.app.FragmentTransaction fragmentTransaction) {
        if (mTab1 != null) {
            fragmentTransaction.hide(mTab1);
            mTab1.setUserVisibleHint(false);
        }
        if (mTab2 != null) {
            fragmentTransaction.hide(mTab2);
        }
        if (mTab3 != null) {
            fragmentTransaction.hide(mTab3);
        }
        if (mTab4 != null) {
            fragmentTransaction.hide(mTab4);
        }

    }


    /**
     * Parallel arrays indexed by bar slot 0–3: frameids[i], imageids[i], selectIcons[i] and
     * normalIcons[i] describe the same slot, and the slot number is the type passed to setClick.
     */
    RelativeLayout[] frameLayouts = new RelativeLayout[4];
    int[] frameids = new int[]{R.id.frame_layout_1, R.id.frame_layout_2, R.id.frame_layout_4, R.id.frame_layout_5};
    ImageView[] imageViews = new ImageView[4];
    int[] imageids = new int[]{R.id.iv_home_video_1, R.id.iv_subject, R.id.iv_long_video, R.id.iv_center_video};
    int[] selectIcons = new int[]{R.mipmap.iv_home_select, R.mipmap.iv_home_select_subject, R.mipmap.iv_home_video_select, R.mipmap.iv_home_select_center};
    int[] normalIcons = new int[]{R.mipmap.iv_home_no_select, R.mipmap.iv_home_subject, R.mipmap.iv_home_video_no_select, R.mipmap.iv_home_no_select_center};
    int i = 0;


    /**
     * Each call looks the bar views up again and attaches fresh listeners. For pos 2, setClick(2)
     * shows the SpecialLongFragment, imageViews[2] gets iv_home_video_select, and slots 0, 1 and 3
     * get their normal icons.
     */
    public void selectPos(int pos) {
        setClick(pos);
        for (int i = 0; i < frameids.length; i++) {
            frameLayouts[i] = (RelativeLayout) contentView.findViewById(frameids[i]);
            imageViews[i] = (ImageView) contentView.findViewById(imageids[i]);
            frameLayouts[i].setClickable(true);
            if (pos == i) {

                imageViews[i].setImageResource(selectIcons[i]);


            } else {
                imageViews[i].setImageResource(normalIcons[i]);
            }
            final int finalI = i;
            frameLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Slot 3 needs a logged-in user: with none, LoginActivity opens and the
                    // current selection is left unchanged. The other slots switch directly.
                    if (finalI == 3) {
                        if (LesvinAppApplication.getApplication().getUsers() == null) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            selectPos(finalI);
                        }
                    } else {
                        selectPos(finalI);
                    }

                }
            });
        }

    }


    public ViewPager getViewPager() {
        return mPager;
    }

    String str;

    @Override
    public void onTabSelect(int index) {
        // The guide and close button are hidden for any index but 0. On index 0 they are shown
        // only while str is null, and otherwise left as they are.
        if (index != 0) {
            iv_play_guide.setVisibility(View.INVISIBLE);
            tv_close.setVisibility(View.INVISIBLE);
        } else {
            if (str == null && index == 0) {
                iv_play_guide.setVisibility(View.VISIBLE);
                tv_close.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onInterruptSelect(int index) {
        // Returning true blocks the tab change. A non-zero index with no user opens the login
        // screen and blocks, while index 0, or any index with a user, proceeds.
        if (index != 0) {
            if (LesvinAppApplication.getApplication().getUsers() == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(int position) {

    }


    @Override
    protected void reload() {

    }

    @Override
    public void destoryObject() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered from the activity given to newInstance. The static player
        // on PlaceholderFragment is released and cleared only inside this branch, so only when a
        // receiver was set.
        if (myRecevices != null) {
            mactivity.unregisterReceiver(myRecevices);
            myRecevices = null;
            if (PlaceholderFragment.aliyunVodPlayer != null) {
                PlaceholderFragment.aliyunVodPlayer.release();
                PlaceholderFragment.aliyunVodPlayer = null;
            }
        }

    }


    /**
     * 获取状态栏高度
     */
    @Override
    protected int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's status_bar_height dimension by name in the "android" package and
        // returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * 设置当前页面的可见状态
     *
     * @param ishiht
     */
    public void setUserHiht(boolean ishiht) {
        // Forwards the visibility hint to the page at the pager's current position, and only when
        // that page is a PlayHome_HomeFragment. An index out of range, including any index while
        // list is empty, returns with no effect.
        int current = mPager.getCurrentItem();
        if (current < 0 || current >= list.size()) {
            return;
        }
        BaseFragment baseFragment = list.get(current);
        if (baseFragment instanceof PlayHome_HomeFragment) {
            PlayHome_HomeFragment baseFragmentHome = (PlayHome_HomeFragment) baseFragment;
            baseFragmentHome.setUserVisibleHint(ishiht);
        }
    }

    MyRecevices myRecevices;
    MusicClassFragment musicClassFragment;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private String cancle = "0";

    /**
     * Pauses the first tab's video, clears the current page's hint, replaces frame_fragment with a
     * new MusicClassFragment, and slides the view up over 500 ms. With a screen height of 1920,
     * translationY runs from 3840 to 0, about 7.7 px per ms. The calcle argument is kept in
     * cancle.
     */
    public void verticalRun(View view, String calcle) {
        cancle = calcle;
        mTab1.pauseVideo();
        setUserHiht(false);
        manager = getChildFragmentManager();
        transaction = manager.beginTransaction();
        musicClassFragment = new MusicClassFragment();
        transaction.replace(R.id.frame_fragment, musicClassFragment);
        transaction.commit();
        ValueAnimator animator = ValueAnimator.ofFloat(MassageUtils.getSceenHeight() * 2, 0);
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
                // The flag stays true for the whole slide-in, so cancleView ignores calls until it
                // ends.
                startAnimal = true;
            }
        });
        animator.start();
    }

    private boolean startAnimal = false;

    /**
     * Does nothing while an animation runs. The flag is set before start, so a second call in the
     * same frame is also ignored. Otherwise it restores the page hint, pauses the music, resets
     * cancle to "0" and slides the view from 0 to twice the screen height.
     */
    public void cancleView(View view) {
        if (!startAnimal) {
            setUserHiht(true);
            if (musicClassFragment != null) {
                musicClassFragment.pasueMediaPlay();

            }
            startAnimal = true;
            cancle = "0";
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
                    // Removes the music fragment once the panel is off-screen.
                    if (musicClassFragment != null) {
                        // commitAllowingStateLoss lets the removal go through without throwing if
                        // the host's state was already saved when the animation ends.
                        manager.beginTransaction().remove(musicClassFragment).commitAllowingStateLoss();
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


    public void ShowSelect() {

        iv_play_guide.setVisibility(View.VISIBLE);
        tv_close.setVisibility(View.VISIBLE);
        realtve_layout.setVisibility(View.VISIBLE);
    }


    public void GoneSelect() {
        // Reads the locally stored "doulong" value twice. When it is null or the literal "null"
        // and the pager is on page 0, the guide stays visible and the method returns; in every
        // other case all three views are hidden.
        if (MassageUtils.loadDataFromLocate(LesvinAppApplication.getApplication(), "doulong") == null || ("null").equals(MassageUtils.loadDataFromLocate(LesvinAppApplication.getApplication(), "doulong"))) {
            if (mPager.getCurrentItem() == 0) {
                return;
            }
        }
        iv_play_guide.setVisibility(View.INVISIBLE);
        tv_close.setVisibility(View.INVISIBLE);
        realtve_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Any broadcast this receiver gets slides the music panel out through cancleView; the intent's
     * contents are not read.
     */
    class MyRecevices extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            cancleView(relative_music);
        }
    }

    /**
     * Pages come straight from the given list, so getCount follows the list's size and getItem
     * indexes it without copying.
     */
    class Adapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        public Adapter(FragmentManager fm, List<BaseFragment> list) {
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

}
