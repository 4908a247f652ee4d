/*
 * Base fragment for pull-to-refresh list screens. onCreateView asks the subclass, through
 * setContextView, which layout to use, inflates it once and wires the refresh header and
 * RecyclerView, then builds the no-data, no-network and timeout views and shows a full-screen
 * loader until cancelDialog removes it. The LesvinContext callbacks handleSuccessMessage and
 * handleErrorMessage stop both spinners. An error whose body says Success is false shows its
 * message as a banner in a transparent layer added over the activity's decor view. The fragment
 * registers with the application in onCreateView and unregisters in onDestroyView, so each
 * registration spans one view lifetime.
 */
package com.solnetec.doulong.Base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MassageUtils;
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

/**
 * 列表Fragment基类
 *
 */
public abstract class BaseListFragment extends Fragment implements
        LesvinContext {
    /**
     * Layout that onCreateView inflates; it stays -1 unless setContextView assigns it, and
     * inflating -1 throws Resources.NotFoundException.
     */
    protected int activity_LayoutId = -1;
    protected ViewGroup rootview;
    /**
     * Created anew in every onCreateView with this fragment as its context and cleared in
     * onDestroyView; getRoyaHandler returns the latest one.
     */
    LesvinHandler ActivityHandler;
    /**
     * When true, checkNet shows no banner even while offline.
     */
    protected boolean is_check = false;
    protected boolean isShowCheckNet = true;
    protected HttpClient client = HttpClient.instances();
    protected CountDownTimer cdt;
    protected ImageView iv_netcancel;
    protected TextView tv_net;
    protected TextView tv_request_timeout;
    protected abstract void setContextView();

    /**
     * Starts true so the first view shows the loader; cancelDialog sets it false for the rest of
     * the fragment's life.
     */
    protected boolean progressViewIshow = true;


    protected View progressView;
    protected   FrameLayout frame_root_list;
    protected   ClassicsHeader mClassicsHeader;

    protected  RecyclerView mRecyclerView;
    protected   Drawable mDrawableProgress;
    protected   RefreshLayout mRefreshLayout;
    protected  RelativeLayout contentView;
    /**
     * Transparent full-window layer on the decor view; banners are swapped in and out of it, and
     * onDestroy removes it.
     */
    protected ViewGroup netView;
    protected View viewNoNet;
    protected Button btn_request;
    protected View no_data_net_view;
    protected View Viewovertime;
    protected View v_noNet;
    /**
     * Clears whatever banner netView holds; showTopLine posts it 2000 ms after the latest message.
     */
    protected Runnable runable = new Runnable() {
        @Override
        public void run() {
            netView.removeAllViews();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before any inflation so the subclass can set activity_LayoutId for the inflate
        // below.
        setContextView();
        ActivityHandler = new LesvinHandler(this);
        // Paired with removeLesvinContext in onDestroyView, so the fragment is registered only
        // while it has a view.
        LesvinAppApplication.getApplication().addLesvinContext(this);
        // The root view is kept across view re-creation. A View can have only one parent, so it is
        // detached from its old container before being returned, or adding it again would throw.
        // Inflation runs only on the first pass; the loader and loadData run again while no reply
        // has cancelled the loader (a reply that came while the view was gone was dropped).
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null) {
                parent.removeView(rootview);
            }
            if (progressViewIshow) {
                showFullProgressView(inflater);
                loadData();
            }
        } else {
            rootview = (ViewGroup) inflater.inflate(
                    activity_LayoutId, container, false);
            initview(rootview,inflater);
            if(progressViewIshow) {
                showFullProgressView(inflater);
            }else{
                cancelFullProgressView();
            }
            loadData();
        }
        return rootview;
    }



    /**
     * This runs once per inflated root, and again when a kept root is reused before any reply.
     */
    protected void loadData(){

    };

    /**
     * Runs once per inflated root. Everything after initRecyclerList needs lay_content in the
     * layout; without it netView, tv_request_timeout and the banner views stay null, so
     * showTopLine needs a layout that has it.
     */
    protected  void initview(View mview, LayoutInflater inflater){
        initRecyclerList(mview);
        contentView = (RelativeLayout) mview.findViewById(R.id.lay_content);
        if(contentView != null) {
            // Inflated with no parent, so these views stay detached until added; the banner views
            // are later placed in netView.
            v_noNet = inflater.inflate(R.layout.no_data, null);
            no_data_net_view = v_noNet.findViewById(R.id.no_data_net_view);
            btn_request = (Button) v_noNet.findViewById(R.id.btn_request);
            btn_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
            // Each call adds a new layer to the decor view, which is why initview runs only for a
            // newly inflated root.
            netView = createAnimLayout();
            viewNoNet = inflater.inflate(R.layout.check_no_net, null);
            Viewovertime = inflater.inflate(R.layout.overtime,null);
            tv_request_timeout = (TextView) Viewovertime.findViewById(R.id.tv_request_timeout);
            iv_netcancel = (ImageView) viewNoNet.findViewById(R.id.iv_netcancel);
            iv_netcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    netView.removeAllViews();
                }
            });
            tv_net = (TextView) viewNoNet.findViewById(R.id.tv_view);
            tv_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);//跳转到设置界面
                    startActivity(intent);
                }
            });
        }
    };
    /**
     * Needs refreshLayout in the layout with a ClassicsHeader as its header, as the cast and calls
     * below assume. Pull and load-more gestures are forwarded to the OnRefresh and onloadMore
     * hooks.
     */
    public void initRecyclerList(View m_view) {
        mRefreshLayout = (RefreshLayout) m_view.findViewById(R.id.refreshLayout);
        frame_root_list = (FrameLayout) m_view.findViewById(R.id.frame_root_list);
        // Random offset below seven days in ms (7*24*60*60*1000 = 604,800,000, within int range),
        // so the header shows a last update within the past week; e.g. delta 3,600,000 shows one
        // hour ago.
        int delta = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - delta));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // For a layered progress image only its first layer is kept; any other drawable is kept as
        // is.
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        mRecyclerView = (RecyclerView) m_view.findViewById(R.id.recyclerView);
        mClassicsHeader.setSpinnerStyle(SpinnerStyle.Scale);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                OnRefresh();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.i("llc","加载回掉");
                onloadMore();
            }
        });
    }


    abstract protected  void reload();
    protected  void OnRefresh(){

    };
    protected  void onloadMore(){

    };
    /**
     * 创建全屏loadding view
     */
    protected void showFullProgressView(LayoutInflater inflater) {
        if (contentView != null) {
            contentView.addView(progressView(inflater), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    public void onResume(){
        super.onResume();
       if (contentView != null && isShowCheckNet) {
        }
    }

    /**
     * Drops any earlier no-network banner, then, unless is_check is set, rebuilds it while
     * MassageUtils reports no connection. A leftover parent of viewNoNet is emptied so the addView
     * below does not throw for a view that already has a parent.
     */
    private void checkNet() {
         netView.removeView(viewNoNet);
        if (!is_check && !MassageUtils.isNetworkConnected(LesvinAppApplication.getApplication())) {
            ViewGroup parent = (ViewGroup) viewNoNet.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            MassageUtils.getStatusHeight();
            RelativeLayout no_net_relative = (RelativeLayout) viewNoNet.findViewById(R.id.no_net_relative);
            FrameLayout.LayoutParams LayParam_nonet = null;
            // Alpha 203 of 255, about 80% opaque.
            int bg_relative = Color.argb(203, 186, 28, 11);
            no_net_relative.setBackgroundColor(bg_relative);
            // The cast needs no_net_relative to sit in a FrameLayout in its layout; the params
            // object is the view's own, so the new margin applies at the layout after addView.
            LayParam_nonet = (FrameLayout.LayoutParams) no_net_relative
                    .getLayoutParams();
            LayParam_nonet.topMargin = MassageUtils.dip2px(45);
            netView.removeAllViews();
            netView.addView(viewNoNet);
        }
    }

    /**
     * 创建全屏loadding view
     */
    protected View progressView(LayoutInflater inflater) {
        // Each call inflates a new loader and overwrites progressView; cancelFullProgressView
        // removes only the one stored last.
        progressView = inflater.inflate(R.layout.show_progress_lay_more,null);
        return progressView;
    }

    /***
     *
     * 隐藏dialog
     */
    @Override
    public void cancelDialog() {
        progressViewIshow = false;
        cancelFullProgressView();
    }

    /**
     * Nulling progressView after removal makes a second call, or a call with no loader shown, do
     * nothing.
     */
    protected void cancelFullProgressView() {
        if (contentView != null && contentView != null && progressView != null) {
            contentView.removeView(progressView);
            progressView = null;
        }
    }
    @Override
    public int handleSuccessMessage(Message msg) {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        return 0;
    }
    @Override
    public int handleErrorMessage(Message msg) {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        JSONObject object = (JSONObject)msg.obj;
        JSONObject body = object.optJSONObject("body");
        String method = object.optString("method");
        int err_code = body.optInt("ErrorCode");
        if (err_code == ExceptionConstant.NO_NET) {
            String toastStr = body.optString("ErrorMsg");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MassageUtils.getSceenWidth(), MassageUtils.getSceenHeight());
        }else if("false".equals(body.optString("Success"))) {
            String toastStr = body.optString("ErrorMsg");
            showTopLine(toastStr);
        }
        return 0;
    }
    /**
     * Styles the timeout view like the no-network banner and puts it alone in netView. Removing
     * the pending runable before posting restarts the timer: messages at 0 s and 1.5 s keep the
     * banner until 3.5 s.
     */
    public void showTopLine(String text) {
        tv_request_timeout.setText(text);
        FrameLayout.LayoutParams LayParam_nonet = getFrameLayouParams(Viewovertime);
        netView.removeAllViews();
        netView.addView(Viewovertime);
        if (runable != null) {
            netView.removeCallbacks(runable);
            netView.postDelayed(runable, 2000);
        }
    }
    /**
     * The layer spans the whole window with a transparent background, so only banners placed in it
     * show; its id is Integer.MAX_VALUE.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootViewd = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,//占满屏幕，这样layout位置就对了
                RelativeLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootViewd.addView(animLayout);
        return animLayout;
    }
    /**
     * Tints the view's no_net_relative and sets its top margin on the view's own params; the
     * returned object is that same one, so callers need not apply it.
     */
    public FrameLayout.LayoutParams getFrameLayouParams(View view) {
        MassageUtils.getStatusHeight();
        RelativeLayout no_net_relative = (RelativeLayout) view.findViewById(R.id.no_net_relative);
        FrameLayout.LayoutParams LayParam_nonet = null;
        int bg_relative = Color.argb(203, 186, 28, 11);
        no_net_relative.setBackgroundColor(bg_relative);
        LayParam_nonet = (FrameLayout.LayoutParams) no_net_relative.getLayoutParams();
        LayParam_nonet.topMargin = MassageUtils.dip2px(45);
        return LayParam_nonet;
    }

    public abstract void destoryObject();

    public LesvinHandler getRoyaHandler() {
        return ActivityHandler;
    }

    public void notifyDataChanged(JSONObject msg) {
    };

    @Override
    public void finishAll() {
    }

    public String getActivityKey(){
        return this.toString();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // The loader leaves the kept root with the view, so no stale one stays in it.
        cancelFullProgressView();
        // Empties Glide's memory cache each time this fragment's view is destroyed.
        Glide.get(getContext()).clearMemory();
        //清除handler
        getRoyaHandler().removeCallbacks(null);
        // A null token removes every pending message and callback, so none reaches this fragment
        // after its view is gone.
        getRoyaHandler().removeCallbacksAndMessages(null);
        getRoyaHandler().clearContext();
        LesvinAppApplication.getApplication().removeLesvinContext(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay added to the decor view in initview() goes with the fragment.
        if (netView != null && netView.getParent() != null) {
            ((ViewGroup) netView.getParent()).removeView(netView);
        }
    }

    /**
     * Looks up the platform dimension status_bar_height by name; if the lookup returns 0,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    protected int getStatusBarHeight(){
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
