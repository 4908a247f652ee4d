/*
 * Hosts the app's main screen: four tab fragments in a ViewPager driven by a custom bottom bar,
 * plus a music panel that slides over the page, and a one-off background download of a video file.
 * selectPos switches pages and rebinds the bottom-bar buttons, with page 3 gated on a logged-in
 * user. verticalRun opens the panel and cancleView closes it. They share the cancle flag (false
 * while the panel is shown) and the startAnimal guard, which blocks a new slide while one is
 * running. Back presses, the cancel label and a broadcast all close the panel through cancleView.
 */
package com.solnetec.doulong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jpeng.jptabbar.BadgeDismissListener;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;
import com.solnetec.doulong.center.CenterFragment;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.main.HomeMainFragment;
import com.solnetec.doulong.main.MusicClassFragment;
import com.solnetec.doulong.special.SpecialFragment;
import com.solnetec.doulong.special.SpecialLongFragment;
import com.solnetec.doulong.utils.MD5Utils;
import com.solnetec.doulong.utils.MassageUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements OnTabSelectListener, BadgeDismissListener
{
	/**
	 * The JPTabBar annotations mark these three arrays as tab titles, selected icons and normal
	 * icons, so entry i of each must describe the same tab.
	 */
	@SuppressWarnings("unused")
	@Titles
	private static final int[] mTitles = { R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4 };

	@SeleIcons
	private static final int[] mSeleIcons = { R.mipmap.tab1_selected, R.mipmap.tab2_selected, R.mipmap.tab3_selected, R.mipmap.tab4_selected };

	@NorIcons
	private static final int[] mNormalIcons = { R.mipmap.tab1_normal, R.mipmap.tab2_normal, R.mipmap.tab3_normal, R.mipmap.tab4_normal };

	// 底部标签栏
	private JPTabBar mTabbar;

	// viewpage显示fragment
	private ViewPager mPager;

	// tab首页fragment
	private HomeMainFragment mTab1;

	// tab专题fragment
	private SpecialFragment mTab2;

	// tab精长励志fragment
	private SpecialLongFragment mTab3;

	// tab个人中心fragment
	private CenterFragment mTab4;

	/**
	 * The order of this list is the page order, and the Adapter keeps this same list object.
	 */
	private List<Fragment> list = new ArrayList<>();

	private ImageView iv_play;
	private ViewGroup rootview;
	private RelativeLayout realtve_layout;
	private LinearLayout linear_layout_lay;
	private ImageView iv_play_guide;
	private TextView tv_close;
	private TextView tv_cancle;
	private RelativeLayout relative_music;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabbar = (JPTabBar) findViewById(R.id.tabbar);
		mPager = (ViewPager) findViewById(R.id.view_pager);

		rootview = (ViewGroup) findViewById(R.id.rootview);
		linear_layout_lay = (LinearLayout) findViewById(R.id.linear_layout_lay);
		realtve_layout = (RelativeLayout) findViewById(R.id.realtve_layout);

		relative_music = (RelativeLayout) findViewById(R.id.relative_music);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);

		// 动画让其回到屏幕外进行初始化
		relative_music.setTranslationY(MassageUtils.getSceenHeight() * -2);
		mTab1 = new HomeMainFragment();
		mTab2 = SpecialFragment.newInstance("0", 0);
		mTab3 = SpecialLongFragment.newInstance("2", "2");
		mTab4 = new CenterFragment();

		mTabbar.setGradientEnable(true);
		// 必须要设置
		mTabbar.setPageAnimateEnable(true);
		// Routes tab events to onInterruptSelect, which can veto a switch.
		mTabbar.setTabListener(this);

		list.add(mTab1);
		list.add(mTab2);
		list.add(mTab3);
		list.add(mTab4);

		// The expected file name is built from MD5Utils.MD5 of the URL, so a download starts only
		// when no file with that name exists yet; donwMp4 itself returns at once for a null or
		// empty URL.
		String mp4Url = getIntent().getStringExtra("videoUrl");
		// The second argument is resolved as a child path under the external storage directory;
		// donwMp4 rebuilds the same path so both places agree.
		mp4Dir = new File(Environment.getExternalStorageDirectory(), "/sdcard/doulong/dlmp4");
		File mfile = new File(mp4Dir.getPath(), MD5Utils.MD5(mp4Url) + ".mp4");
		if (!mfile.exists())
		{
			donwMp4(mp4Url);
		}

		mPager.setAdapter(new Adapter(getSupportFragmentManager(), list));
		// 播放动画
		iv_play = (ImageView) findViewById(R.id.iv_play);
		// 引导页
		iv_play_guide = (ImageView) findViewById(R.id.iv_play_guide);
		// 关闭引导页
		tv_close = (TextView) findViewById(R.id.tv_close);

		iv_play_guide.setVisibility(View.INVISIBLE);
		tv_close.setVisibility(View.INVISIBLE);
		tv_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MassageUtils.saveDataToLocate(MainActivity.this, "doulong", "3");
				iv_play_guide.setVisibility(View.INVISIBLE);
				tv_close.setVisibility(View.INVISIBLE);
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancleView(relative_music);
			}
		});
		// Registered here and unregistered in onDestroy; the broadcast closes the music panel.
		myRecevices=new MyRecevices();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.doulong.releasevideo");
		registerReceiver(myRecevices, filter);


		// Must run after setAdapter because selectPos calls setCurrentItem, and it also binds the
		// bottom-bar views for the first time.
		selectPos(0);

		// The centre button, which has no page slot: without a user it opens LoginActivity,
		// otherwise it opens the panel. startAnimal is set before verticalRun so a second tap
		// during the slide is ignored.
		relativeLayout=(RelativeLayout)findViewById(R.id.frame_layout_3);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(LesvinAppApplication.getApplication().getUsers()==null){
					MainActivity.this.startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}else{
					if(!startAnimal)
					{
						startAnimal=true;
						verticalRun(relative_music);
					}
				}
			}
		});
	}

	RelativeLayout relativeLayout;

	private FragmentManager manager;
	private FragmentTransaction transaction;
	MusicClassFragment musicClassFragment;

	/**
	 * These arrays are parallel and indexed by page; frame_layout_3 is left out, so page 2 belongs
	 * to frame_layout_4 and page 3 to frame_layout_5.
	 */
	RelativeLayout [] frameLayouts=new RelativeLayout[4];
	int [] frameids={R.id.frame_layout_1,R.id.frame_layout_2,R.id.frame_layout_4,R.id.frame_layout_5};

	ImageView [] imageViews=new ImageView[4];
	int [] imageids={R.id.iv_home_video_1,R.id.iv_subject,R.id.iv_long_video,R.id.iv_center_video};

	int [] selectIcons={R.mipmap.iv_home_select,R.mipmap.iv_home_select_subject,R.mipmap.iv_home_video_select,R.mipmap.iv_home_select_center};
	int [] normalIcons={R.mipmap.iv_home_no_select,R.mipmap.iv_home_subject,R.mipmap.iv_home_video_no_select,R.mipmap.iv_home_no_select_center};

	/**
	 * Sets the page, then looks up all four buttons again, gives the chosen one its selected icon
	 * and reattaches the click listeners. For example, tapping frame_layout_4 calls selectPos(2),
	 * showing SpecialLongFragment with icon 2 selected and the rest normal. Index 3 calls itself
	 * only when a user exists.
	 */
	public void selectPos(int pos){
		mPager.setCurrentItem(pos);
		for (int i=0;i<frameids.length;i++) {
			frameLayouts[i]=(RelativeLayout)findViewById(frameids[i]);
			imageViews[i]=(ImageView) findViewById(imageids[i]);
			frameLayouts[i].setClickable(true);
			if(pos==i){
				imageViews[i].setImageResource(selectIcons[i]);
			}else{
				imageViews[i].setImageResource(normalIcons[i]);
			}
			final int finalI = i;
			frameLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(finalI==3){
						if(LesvinAppApplication.getApplication().getUsers()==null){
							MainActivity.this.startActivity(new Intent(MainActivity.this,LoginActivity.class));
						}else{
							selectPos(finalI);
						}
					}else{
						selectPos(finalI);
					}
				}
			});
		}

	}

	public void ShowSelect()
	{
		realtve_layout.setVisibility(View.VISIBLE);
		iv_play_guide.setVisibility(View.VISIBLE);
		tv_close.setVisibility(View.VISIBLE);
	}

	/**
	 * realtve_layout is taken out of the layout with GONE, while the guide and close label only
	 * become INVISIBLE.
	 */
	public void GoneSelect()
	{
		realtve_layout.setVisibility(View.GONE);
		iv_play_guide.setVisibility(View.INVISIBLE);
		tv_close.setVisibility(View.INVISIBLE);
	}

	MyRecevices myRecevices;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Nulling the field keeps a repeated onDestroy from unregistering twice.
		if (myRecevices != null) {
			unregisterReceiver(myRecevices);
			myRecevices = null;
		}
	}

	public JPTabBar getJPTabBar()
	{
		return mTabbar;
	}

	/**
	 * Resets the selection to page 0 as a side effect of fetching the pager.
	 */
	public ViewPager getViewPager()
	{
		selectPos(0);
		return mPager;
	}

	@Override
	public void onTabSelect(int index)
	{
	}

	/**
	 * Returning true blocks the tab change. Tab 0 is always allowed; any other tab needs a
	 * logged-in user and otherwise opens LoginActivity.
	 */
	@Override
	public boolean onInterruptSelect(int index)
	{
		if (index == 0)
		{
			return false;
		}
		else
		{
			if(LesvinAppApplication.getApplication().getUsers()==null){
				this.startActivity(new Intent(this,LoginActivity.class));
				return true;
			}
			return false;
		}
	}

	// 当空间消失时调用
	@Override
	public void onDismiss(int position)
	{
	}

	/**
	 * Hands the pre-built fragment instances to the pager by position.
	 */
	class Adapter extends FragmentPagerAdapter
	{
		private List<Fragment> list;

		public Adapter(FragmentManager fm, List<Fragment> list)
		{
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}
	}

	protected int getStatusBarHeight()
	{
		Resources resources = getResources();
		// If the system has no such dimen, the identifier is 0 and getDimensionPixelSize throws
		// Resources.NotFoundException.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	/**
	 * Stays true while the music panel is hidden and becomes false while it is shown; the back key
	 * and MyRecevices read it.
	 */
	private boolean cancle = true;

	/**
	 * 垂直移动
	 */
	public void verticalRun(View view)
	{
		// Each opening replaces frame_fragment with a new MusicClassFragment, then marks the panel
		// open before the slide starts.
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		musicClassFragment = new MusicClassFragment();
		transaction.replace(R.id.frame_fragment, musicClassFragment);
		transaction.commit();
		cancle = false;

		// Slides from two screen heights below to 0 over 500 ms; with a screen height of 1920,
		// translationY runs from 3840 down to 0.
		ValueAnimator animator = ValueAnimator.ofFloat(MassageUtils.getSceenHeight() * 2, 0);
		animator.setTarget(view);
		animator.setDuration(500).start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				view.setTranslationY((float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				startAnimal = false;
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				startAnimal = true;
			}
		});
	}

	/**
	 * Set by the callers before they start a slide and by onAnimationStart; cleared when the slide
	 * ends, so both slide methods refuse to start while it is true.
	 */
	private boolean startAnimal = false;

	/**
	 * 向下移出屏幕
	 */
	public void cancleView(View view)
	{
		// Ignored while a slide runs. Otherwise it pauses playback and slides the panel from 0 to
		// two screen heights below.
		if (!startAnimal)
		{
			if (musicClassFragment != null)
			{
				musicClassFragment.pasueMediaPlay();
			}
			startAnimal = true;
			cancle = true;
			ValueAnimator animator = ValueAnimator.ofFloat(0, MassageUtils.getSceenHeight() * 2);
			animator.setTarget(view);
			animator.setDuration(500).start();
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{

				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					view.setTranslationY((float) animation.getAnimatedValue());
				}
			});
			animator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);
					startAnimal = false;
					if (musicClassFragment != null)
					{
						// Once the panel is off screen, the fragment is removed with
						// commitAllowingStateLoss, which tolerates a commit after state was saved.
						// Its onDestroy is called directly, and the field is cleared so the next
						// opening builds a fresh one.
						manager.beginTransaction().remove(musicClassFragment).commitAllowingStateLoss();
						musicClassFragment.onDestroy();
						musicClassFragment = null;
					}
				}

				@Override
				public void onAnimationStart(Animator animation)
				{
					super.onAnimationStart(animation);
					startAnimal = true;
				}
			});
		}
	}

	/**
	 * Starting at 0 means the first back press is always far more than 2000 ms later, so it only
	 * shows the toast.
	 */
	private long firstTime = 0;//用于记录用户第一次按下退出键的时间

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// This branch matches both the down and the up event of a back press, but the second
		// cancleView call is dropped by the startAnimal guard.
		if (keyCode == KeyEvent.KEYCODE_BACK && !cancle)
		{
			cancleView(relative_music);
			return false;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			long secondTime = System.currentTimeMillis();//第二次按下的时间
			// With a press at time t and another at t+1500, the app exits through finishAll and
			// System.exit(0); a press at t+2500 would show the toast again and store t+2500.
			if (secondTime - firstTime > 2000)
			{//判断两次按下的时间差
				//如果两次按下的时间差大于2秒，则不退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;//将第二次按下的时间重新赋值给第一次按下的时间
				//返回值为True，表示终止了动作。
				return true;
			}
			else
			{//两次按下的时间差小于2秒，则退出程序
				LesvinAppApplication.getApplication().finishAll();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/***********视频动画下载*********************/
	File mp4Dir;
	/**
	 * Counts the bytes written by the download thread; a value above 0 turns the request into a
	 * ranged one. These fields are shared between the UI thread and the worker.
	 */
	long mLoadedByteLength;
	File mp4file;
	long length, count;

	/**
	 * Runs the download on a new thread. It needs mounted external storage, clears any earlier
	 * file through cheanUpdateFile, then streams the response into the file.
	 */
	public void donwMp4(final String mp4Url)
	{
		if (TextUtils.isEmpty(mp4Url))
		{
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				{
					mp4Dir = new File(Environment.getExternalStorageDirectory(), "/sdcard/doulong/dlmp4");
					mp4file = new File(mp4Dir.getPath(), MD5Utils.MD5(mp4Url) + ".mp4");
					cheanUpdateFile();
					FileOutputStream fileOut = null;
					InputStream input = null;
					try
					{
						URL url = new URL(mp4Url);
						// 创建一个Http连接
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setUseCaches(false);
						// With bytes already recorded, it asks for the rest from that offset, e.g.
						// "bytes=1024-". Otherwise it reads Content-Length (-1 when unknown) and
						// stores it with saveData.
						if (mLoadedByteLength > 0)
						{
							conn.setRequestProperty("Range", "bytes=" + mLoadedByteLength + "-");// 设置获取实体数据的范围
							conn.connect();
						}
						else
						{
							conn.connect();
							length = conn.getContentLength();
							saveData(length); // 保存文件大小
						}

						// 使用IO流获取数据
						input = conn.getInputStream();
						// 建立一个新的文件
						if (!mp4Dir.exists())
						{
							mp4Dir.mkdirs();// 此处用mkdirs()才创建成功！！
						}
						if (!mp4file.exists())
						{
							mp4file.createNewFile();
						}

						// Append mode lets a ranged response continue the bytes already in the
						// file.
						fileOut = new FileOutputStream(mp4file, true); // 追加写入

						byte[] buf = new byte[1024];
						int numread;
						// Reads 1 KB chunks; a read of 0 or -1 sets cancelFlag and leaves the
						// loop, and the loop condition also checks cancelFlag.
						do
						{
							numread = input.read(buf);

							count = count + numread;

							if (numread <= 0)
							{
								cancelFlag = true;
								break;
							}

							// 写入文件
							fileOut.write(buf, 0, numread);
							mLoadedByteLength += numread;
						}
						while (!cancelFlag);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// A download cut off midway leaves no part file that the next launch would take
						// for the whole video.
						mp4file.delete();
					}
					finally
					{
						// Each stream is closed in its own try, so a failure closing the file
						// still lets the input close.
						if (fileOut != null)
						{
							try
							{
								fileOut.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}

						if (input != null)
						{
							try
							{
								input.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					if (MainActivity.this != null)
					{
						// Toasts must be shown on the UI thread, and this code runs on the worker
						// thread.
						MainActivity.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(MainActivity.this, "没有内存卡或空间不足", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}).start();
	}

	boolean cancelFlag;

	/**
	 * Runs before each download. File.delete on a directory only succeeds when it is empty, so
	 * with the video inside, only the file deletion takes effect.
	 */
	private void cheanUpdateFile()
	{
		if (mp4file.exists() || mp4file.exists())
		{
			mp4Dir.delete();
			mp4file.delete();
		}
	}

	private void saveData(long totalLength)
	{
		// The total length is kept under "totalLength" in the "downloadTool" file.
		SharedPreferences settings = getSharedPreferences("downloadTool", MODE_PRIVATE); // 步骤1：创建一个SharedPreferences对象
		SharedPreferences.Editor editor = settings.edit();// 步骤2： 实例化SharedPreferences.Editor对象
		editor.putLong("totalLength", totalLength); // 步骤3：将获取过来的值放入文件
		// commit writes synchronously and returns whether it succeeded; here it runs on the
		// download thread.
		editor.commit();// 步骤4：提交
	}

	/**
	 * Receives the releasevideo action registered in onCreate; onReceive runs on the main thread,
	 * so it may start the close animation directly.
	 */
	class MyRecevices extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an open panel is closed; a hidden one is not slid across the screen.
			if (!cancle) {
				cancleView(relative_music);
			}
		}
	}
}
