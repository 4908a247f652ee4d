/*
 * Base dialog fragment with the same loader and banner scheme as the list base, but without a
 * refresh layout. setContextView picks the layout, and the root is inflated and set up once, then
 * kept across view re-creation. A full-screen loader stays until cancelDialog. Unlike the list
 * base, it registers with the application in onCreate and unregisters in onDestroy, creates its
 * handler once with the object, and runs loadData only for a new root. On a no-network error it
 * fills contentView with the no-data view, whose button calls reload.
 */
package com.solnetec.doulong.Base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MassageUtils;

import org.json.JSONObject;

/**
 * 对话框Fragment基类
 *
 */
public abstract class DialogBaseFragment extends DialogFragment implements LesvinContext{
    /**
     * Private and kept until the fragment is destroyed; onCreateView returns it again after
     * detaching it from its previous parent.
     */
    private View rootview;
    protected int activity_LayoutId = -1;
    /**
     * Built once as the object is constructed, so every view of this dialog shares one handler.
     */
    LesvinHandler ActivityHandler = new LesvinHandler(this);
    protected boolean is_check = false;
    protected boolean isShowCheckNet = true;
    protected HttpClient client = HttpClient.instances();
    protected CountDownTimer cdt;
    protected ImageView iv_netcancel;
    protected TextView tv_net;
    protected TextView tv_request_timeout;
    protected abstract void setContextView();

    protected boolean progressViewIshow = true;
    protected RelativeLayout contentView;
    protected ViewGroup netView;
    protected View viewNoNet;
    protected Button btn_request;
    protected View no_data_net_view;
    protected View Viewovertime;
    protected View v_noNet;
    protected View progressView;

    protected Runnable runable = new Runnable() {
        @Override
        public void run() {
            netView.removeAllViews();
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by removeLesvinContext in onDestroy, so registration lasts the fragment's whole
        // life, across view re-creation.
        LesvinAppApplication.getApplication().addLesvinContext(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called on every pass, before the branch, so activity_LayoutId is set when the first
        // inflate needs it.
        setContextView();
        // The kept root is detached from its old parent before being returned. Inflation and
        // loadData run only the first time; the loader shows again while no reply has cancelled it.
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null) {
                parent.removeView(rootview);
            }
            if (progressViewIshow) {
                showFullProgressView(inflater);
            }
        } else {
            rootview =  inflater.inflate(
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
    protected void loadData(){

    };

    /**
     * Runs only for a freshly inflated root. Without lay_content nothing here is built, and
     * handleErrorMessage and showTopLine then have no views to work with.
     */
    protected  void initview(View mview, LayoutInflater inflater){
        contentView = (RelativeLayout) mview.findViewById(R.id.lay_content);
        if(contentView != null) {
            v_noNet = inflater.inflate(R.layout.no_data, null);
            no_data_net_view = v_noNet.findViewById(R.id.no_data_net_view);
            btn_request = (Button) v_noNet.findViewById(R.id.btn_request);
            btn_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
            // Adds one overlay to the hosting activity's decor view per call; onDestroy removes
            // it.
            netView = createAnimLayout();
            viewNoNet = inflater.inflate(R.layout.check_no_net,null);
            Viewovertime = inflater.inflate(R.layout.overtime,null);
            tv_request_timeout = (TextView) Viewovertime.findViewById(R.id.tv_request_timeout);
            iv_netcancel = (ImageView) viewNoNet.findViewById(R.id.iv_netcancel);
            iv_netcancel.setOnClickListener(new View.OnClickListener() {          //取消按钮监听事件
                @Override
                public void onClick(View view) {
                    netView.removeAllViews();
                }
            });
            tv_net = (TextView) viewNoNet.findViewById(R.id.tv_view);
            tv_net.setOnClickListener(new View.OnClickListener() {               //跳转网络设置监听事件
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);//跳转到设置界面
                    startActivity(intent);
                }
            });
        }
    };

    abstract protected  void reload();

    /**
     * 创建全屏loadding view
     */
    protected void showFullProgressView(LayoutInflater inflater) {
        // Adds a newly inflated loader over all of contentView; with no lay_content nothing
        // happens.
        if (contentView != null) {
            contentView.addView(progressView(inflater), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
       // The check runs at every resume, so returning from the system settings opened by tv_net
       // re-evaluates the connection.
       if (contentView != null && isShowCheckNet) {
            checkNet();
        }
    }

    /**
     * Removing viewNoNet first makes an earlier banner vanish once the network is back; while
     * still offline it is tinted (alpha 203 of 255, about 80% opaque), given its top margin and
     * re-added alone.
     */
    private void checkNet() {
         netView.removeView(viewNoNet);
        if (!is_check && !MassageUtils.isNetworkConnected(LesvinAppApplication.getApplication())) {
            ViewGroup parent = (ViewGroup) viewNoNet.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            int statusBarHeight = MassageUtils.getStatusHeight();
            RelativeLayout no_net_relative = (RelativeLayout) viewNoNet.findViewById(R.id.no_net_relative);
            FrameLayout.LayoutParams LayParam_nonet = null;
            int bg_relative = Color.argb(203, 186, 28, 11);
            no_net_relative.setBackgroundColor(bg_relative);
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
        // Each call replaces progressView with a new inflate.
        progressView = inflater.inflate(R.layout.show_progress_lay_more,null);
        return progressView;
    }

    /***
     *
     * 隐藏dialog
     */
    @Override
    public void cancelDialog() {
        // The flag stays false, so any later view re-creation skips the loader.
        progressViewIshow = false;
        cancelFullProgressView();
    }

    protected void cancelFullProgressView() {
        // Nulling progressView makes repeated calls harmless.
        if (contentView != null && contentView != null && progressView != null) {
            contentView.removeView(progressView);
            progressView = null;
        }
    }
    @Override
    public int handleSuccessMessage(Message msg) {
        return 0;
    }
    @Override
    public int handleErrorMessage(Message msg) {
        JSONObject object = (JSONObject)msg.obj;
        JSONObject body = object.optJSONObject("body");
        String method = object.optString("method");
        int err_code = body.optInt("ErrorCode");
        if (err_code == ExceptionConstant.NO_NET) {
            String toastStr = body.optString("ErrorMsg");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MassageUtils.getSceenWidth(), MassageUtils.getSceenHeight());
            v_noNet.setLayoutParams(lp);
            if(v_noNet.getParent() == null) {
                contentView.addView(v_noNet);
            }
        }else if("false".equals(body.optString("Success"))) {
            String toastStr = body.optString("ErrorMsg");
            showTopLine(toastStr);
        }
        return 0;
    }
    /**
     * Restarting the delayed runable keeps the banner two seconds after the latest call; calls at
     * 0 s and 1 s clear it at 3 s.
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
     * The layer belongs to the hosting activity's window, not the dialog's own window; it is full
     * size, transparent and has the id Integer.MAX_VALUE.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,//占满屏幕，这样layout位置就对了
                RelativeLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
    /**
     * The cast needs no_net_relative inside a FrameLayout; its own params are changed and
     * returned, so callers need not apply them.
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

    /**
     * Only the loader is taken down; rootview is kept for reuse.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        cancelFullProgressView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LesvinAppApplication.getApplication().removeLesvinContext(this);
        // The overlay added to the decor view in initview() goes with the fragment.
        if (netView != null && netView.getParent() != null) {
            ((ViewGroup) netView.getParent()).removeView(netView);
        }
    }

    /**
     * Reads the platform dimension status_bar_height by name; a lookup that returns 0 makes
     * getDimensionPixelSize throw Resources.NotFoundException.
     */
    protected int getStatusBarHeight(){
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
