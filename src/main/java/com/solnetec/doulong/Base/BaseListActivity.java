/*
 * Base screen for pull-to-refresh lists. It registers itself with the application, builds the
 * title bar, adds a transparent overlay on the window's decor view for network and timeout
 * banners, and stops the refresh and load-more animations when HTTP result messages arrive.
 * onCreate runs a fixed order: the setBroferView hook, setContentView(activity_LayoutId), initView
 * (which ends in initRecyclerList), the full-screen progress view, then loadData. Subclasses need
 * a layout id in activity_LayoutId before setContentView runs. That layout needs lay_title,
 * refreshLayout, frame_root_list and recyclerView, because those are used without null checks.
 */
package com.solnetec.doulong.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.recyclerlist_view.view.HeaderRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public abstract class BaseListActivity extends FragmentActivity implements LesvinContext {
    /**
     * Chooses whether banner top margins also include the status bar height, and whether onDestroy
     * calls removeCallbacks(null) on the handler.
     */
    protected boolean isAddActivity = true;
    protected RelativeLayout contentView;
    /**
     * Passed straight to setContentView in onCreate, so it must hold a real layout id by then;
     * setBroferView is the hook that runs just before.
     */
    protected int activity_LayoutId = -1;
    protected TextView txt_top_title;
    protected LinearLayout linear_center_title;
    protected LayoutInflater inflater;
    protected HttpClient client = HttpClient.instances();
    protected View progressView;
    protected ViewGroup netView;
    protected View view_title;
    protected ImageView iv_netcancel;
    protected TextView tv_net;
    /**
     * Returned by getRoyaHandler and emptied of pending callbacks and messages in onDestroy.
     */
    LesvinHandler ActivityHandler = new LesvinHandler(this);
    protected View viewNoNet;
    protected View Viewovertime;
    /**
     * When true, checkNet never shows the no-network banner, even when offline.
     */
    protected boolean is_check = false;
    protected View v_noNet;
    protected View no_data_net_view;
    protected Button btn_request;
    protected FrameLayout frame_root_list;
    protected HeaderRecyclerView mRecyclerView;
    protected RefreshLayout mRefreshLayout;
    protected ClassicsHeader mClassicsHeader;
    protected Drawable mDrawableProgress;
    /**
     * Holds the one-second timer that cancels the last toast; Tost cancels and replaces it on each
     * call.
     */
    protected CountDownTimer cdt;
    protected boolean isShowCheckNet=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Clearing the window background leaves the inflated layout's own background as the only
        // one drawn.
        getWindow().setBackgroundDrawable(null);
        // Pairs with removeLesvinContext in onDestroy, so the application tracks this screen only
        // while it is alive.
        LesvinAppApplication.getApplication().addLesvinContext(this);
        inflater = LayoutInflater.from(this);
        setBroferView();
        this.setContentView(activity_LayoutId);
        // initView must run before showFullProgressView, because contentView is only looked up
        // there; without it no spinner is added.
        initView();
        showFullProgressView();
        // Data loading starts last, with the spinner already covering the content; cancelDialog
        // removes it.
        loadData();
    }

    protected void loadData() {
    }

    /**
     * Empties the banner overlay; showTopLine posts it two seconds after showing a banner.
     */
    protected Runnable runable = new Runnable() {
        public void run() {
            // 更新ui代码部分
            netView.removeAllViews();
        }
    };

    protected void setBroferView() {

    }

    public void initRecyclerList() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        frame_root_list = (FrameLayout) findViewById(R.id.frame_root_list);
        // Random offset of up to 1*24*60*60*7*1000 = 604,800,000 ms, so the header's "last
        // updated" time falls somewhere in the past seven days.
        int delta = new Random().nextInt(1 * 24 * 60 * 60 * 7 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();// ClassicsHeader 自带了更新时间的记录功能
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - delta));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        // When the header's progress image is a layer stack, only its first layer is kept as the
        // animated drawable.
        if (mDrawableProgress instanceof LayerDrawable) {//刷新过程中动画
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mRecyclerView = (HeaderRecyclerView) findViewById(R.id.recyclerView);
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
        // A pull-down calls OnRefresh and a load-more gesture calls onloadMore; both are empty
        // hooks here. handleSuccessMessage and handleErrorMessage end both animations.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                OnRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.i("llc", "加载回掉");
                onloadMore();
            }
        });
    }

    protected void OnRefresh() {
    }

    protected void onloadMore() {
    }

    protected void initView() {
        contentView = (RelativeLayout) findViewById(R.id.lay_content);
        // Tapping the content area hides the soft keyboard, using the decor view's window token.
        if (contentView != null)
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) BaseListActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(BaseListActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                }

            });
        // The overlay is created before any banner view, so netView exists when the cancel icon or
        // showTopLine clears it.
        netView = createAnimLayout();

        view_title = findViewById(R.id.lay_title);
        view_title.setBackgroundColor(getResources().getColor(R.color.special_exercise_challeng_bg));
        txt_top_title = (TextView) view_title.findViewById(R.id.txt_top_title);
        linear_center_title = (LinearLayout) view_title.findViewById(R.id.linear_center_title);

        View buttonLeft = findViewById(R.id.img_top_left);
        if (buttonLeft != null) {
            buttonLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leftButton(v);
                }
            });
        }

        View buttonRight = findViewById(R.id.btn_top_right);
        if (buttonRight != null) {
            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButton(v);
                }
            });
        }
        // These views are inflated without a parent; they only appear once something adds them to
        // a container.
        v_noNet = LayoutInflater.from(this).inflate(R.layout.no_data, null);
        no_data_net_view = v_noNet.findViewById(R.id.no_data_net_view);
        btn_request = (Button) v_noNet.findViewById(R.id.btn_request);
        // The retry button in the no-data view calls the subclass's reload.
        btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        viewNoNet = inflater.inflate(R.layout.check_no_net, null);
        Viewovertime = inflater.inflate(R.layout.overtime, null);

        iv_netcancel = (ImageView) viewNoNet.findViewById(R.id.iv_netcancel);
        // The cancel icon on the no-network banner clears the whole overlay, not just that banner.
        iv_netcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netView.removeAllViews();
            }
        });
        tv_net = (TextView) viewNoNet.findViewById(R.id.tv_view);
        // Tapping the banner text opens the system settings screen.
        tv_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        // Runs last, so the refresh views are bound before showFullProgressView and loadData in
        // onCreate.
        initRecyclerList();
    }

    /**
     * Adds a full-size transparent LinearLayout directly to the decor view, so anything placed in
     * it draws above the activity's content, title bar included.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    abstract protected void reload();

    /**
     * Default back action, wired to img_top_left in initView.
     */
    protected void leftButton(View btn) {
        finish();

    }

    protected void rightButton(View btn) {
    }

    /**
     * Lays the cached or newly inflated progress view over the whole content area.
     */
    protected void showFullProgressView() {
        if (contentView != null) {
            contentView.addView(progressView(), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            findViewById(R.id.btn_top_right);
        }

    }

    /**
     * Lazily inflates and caches the spinner view; cancelFullProgressView nulls the cache, so the
     * next call inflates a fresh one.
     */
    protected View progressView() {
        if (progressView != null)
            return progressView;
        progressView = inflater.inflate(R.layout.show_progress_lay_more, null);

        return progressView;
    }

    private void checkNet() {
        // The old banner is removed first, so calling this repeatedly never stacks copies.
        netView.removeView(viewNoNet);
        boolean is_net = MassageUtils.isNetworkConnected(LesvinAppApplication.getApplication());
        // The banner is shown only when offline and is_check is false.
        if (!is_check && !is_net) {
            ViewGroup parent = (ViewGroup) viewNoNet.getParent();
            if (parent != null)
                parent.removeAllViews();
            int statusHeight = MassageUtils.getStatusHeight();
            RelativeLayout relative = (RelativeLayout) viewNoNet
                    .findViewById(R.id.no_net_relative);
            // Semi-opaque red: alpha 203 of 255, about 80 percent.
            int bg_relative = Color.argb(203, 186, 28, 11);
            relative.setBackgroundColor(bg_relative);
            FrameLayout.LayoutParams framesparams = (FrameLayout.LayoutParams) relative
                    .getLayoutParams();
            // The banner sits 45 dp down, plus the status bar height when isAddActivity is true,
            // so it clears the title bar.
            if (isAddActivity)
                framesparams.topMargin = MassageUtils.dip2px(45) + statusHeight;
            else
                framesparams.topMargin = MassageUtils.dip2px(45);
            netView.removeAllViews();
            netView.addView(viewNoNet);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isShowCheckNet) {
        }
    }


    /**
     * 关闭对话框
     */
    @Override
    public void cancelDialog() {
        cancelFullProgressView();
    }

    /**
     * 关闭动画框
     */
    protected void cancelFullProgressView() {
        if (contentView != null && progressView != null) {
            contentView.removeView(progressView);
            progressView = null;

        }

    }

    /**
     * Needs initRecyclerList to have set mRefreshLayout; ends both the load-more and refresh
     * animations and returns 0.
     */
    @Override
    public int handleSuccessMessage(Message msg) {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        return 0;
    }


    @Override
    public int handleErrorMessage(Message msg) {
        // msg.obj must be a JSONObject whose "body" is an object; result is used without a null
        // check.
        JSONObject obj = (JSONObject) msg.obj;
        JSONObject result = obj.optJSONObject("body");
        String method = obj.optString("method");
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        // For the no-network error code, the no-data view is sized to the full screen width and
        // height.
        if (result.optInt("ErrorCode") == ExceptionConstant.NO_NET) {
            result.optString("ErrorMsg");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MassageUtils.getSceenWidth(), MassageUtils.getSceenHeight());
            v_noNet.setLayoutParams(params);
            if (v_noNet.getParent() == null) {
            }
        } else {
            // Success is compared as the string "false". Returning 1 silences the two listed
            // methods, and Login shows only its message. Any other method toasts the message with
            // the method name appended, e.g. "timeout" with "GetList" becomes "timeoutGetList".
            if ("false".equals(result.optString("Success"))) {
                String errorMgs = result.optString("ErrorMsg");
                if (method.equals("GetHTMLToAppData,aftermarket.refundIscan"))
                    return 1;
                if (method.equals("Login")) {
                    Tost(errorMgs);
                    return 1;
                }
                Tost(errorMgs + method);
            }
        }
        return 0;
    }

    /**
     * Shows a centered short toast and starts a one-second timer whose onFinish cancels it; onTick
     * does nothing.
     */
    public void Tost(String str) {
        final Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        if (cdt == null)
            cdt = new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    toast.cancel();
                }
            };
        else {
            // Cancelling the previous timer before replacing it leaves only the newest toast's
            // timer pending.
            cdt.cancel();
            cdt = new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    toast.cancel();
                }
            };
        }
        cdt.start();
    }

    /**
     * Shows the timeout banner with the same margins as the no-network one, replacing anything in
     * the overlay.
     */
    public void showTopLine(String str) {
        getFrameLayouParams(Viewovertime);
        netView.removeAllViews();
        netView.addView(Viewovertime);
        if (runable != null) {
            // Removing the pending clear first restarts the two-second window: calls at 0 s and
            // 1.5 s clear the banner at 3.5 s.
            netView.removeCallbacks(runable);
            netView.postDelayed(runable, 2000);
        }
    }

    /**
     * Changes the no_net_relative child's existing FrameLayout params in place and returns that
     * same object; the view must contain that id with a FrameLayout parent.
     */
    public FrameLayout.LayoutParams getFrameLayouParams(View v) {
        int statusHeight = MassageUtils.getStatusHeight();
        RelativeLayout relative = (RelativeLayout) v
                .findViewById(R.id.no_net_relative);
        int bg_relative = Color.argb(203, 186, 28, 11);
        relative.setBackgroundColor(bg_relative);
        FrameLayout.LayoutParams framesparams = (FrameLayout.LayoutParams) relative
                .getLayoutParams();
        if (isAddActivity)
            framesparams.topMargin = MassageUtils.dip2px(45) + statusHeight;
        else
            framesparams.topMargin = MassageUtils.dip2px(45);
        return framesparams;
    }

    @Override
    public Context getActivity() {
        return this;
    }

    @Override
    public LesvinHandler getRoyaHandler() {
        return ActivityHandler;
    }

    @Override
    public void notifyDataChanged(JSONObject result) {

    }

    @Override
    public void finishAll() {

    }

    @Override
    public String getActivityKey() {
        // Uses the default Object toString, with class name and hash code, as this instance's key.
        return toString();
    }

    @Override
    protected void onDestroy() {
        if (contentView != null)
            contentView.removeAllViews();
        // removeCallbacks(null) runs only for screens with isAddActivity set.
        if (isAddActivity)
            getRoyaHandler().removeCallbacks(null);
        super.onDestroy();
        LesvinAppApplication.getApplication().removeLesvinContext(this);
        // After unregistering, every pending callback and message on the handler is dropped, so
        // none reach the destroyed activity.
        getRoyaHandler().removeCallbacksAndMessages(null);
    }
}
