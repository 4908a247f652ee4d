/*
 * Abstract activity base that registers itself with the application, builds the subclass layout,
 * wires the title bar and covers the content with a loading view before calling loadData(). A
 * subclass sets activity_LayoutId (or does so in setBroferView()) before onCreate reaches
 * setContentView. The layout must contain lay_title; the loader needs lay_content. cancelDialog()
 * removes the loader, handleErrorMessage() turns failed replies into centred toasts, and a
 * transparent layer on the decor view holds top banners that a posted runnable clears after two
 * seconds. onActivityResult routes results to nested support fragments using the upper bits of the
 * request code.
 */
package com.solnetec.doulong.Base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MassageUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements LesvinContext {
    
    /**
     * When true, banner top margins add the status-bar height to the 45dp offset, and onDestroy
     * also removes handler callbacks before the general clear.
     */
    protected boolean isAddActivity = true ;
    /**
     * Passed to setContentView in onCreate. It stays -1 unless a subclass assigns it first.
     */
    protected int activity_LayoutId = -1;

    /**
     * Found by id lay_content in initView(). It holds the loader, and tapping it hides the soft
     * keyboard. It is null when the layout lacks that id.
     */
    protected RelativeLayout contentView;

    protected View view_title;
    protected TextView txt_top_title;
    protected LinearLayout linear_center_title;

    /**
     * Shared by Tost(). Each call replaces it with a one-second timer that cancels that call's
     * toast.
     */
    protected CountDownTimer cdt;
    protected HttpClient client = HttpClient.instances();
    /**
     * Returned by getRoyaHandler(). onDestroy drops its pending callbacks and messages.
     */
    LesvinHandler ActivityHandler = new LesvinHandler(this);
    protected LayoutInflater inflater;
    /**
     * Cache for progressView(). cancelFullProgressView() nulls it, so the next show inflates a new
     * loader.
     */
    protected View progressView;
    /**
     * Detached no_data view whose retry button calls reload(). handleErrorMessage() only resizes
     * it to the screen.
     */
    protected View v_noNet;
    protected Button btn_request;
    protected View no_data_net_view;//没网情况下的View的根部局,用于显示点击可刷新等
    protected ImageView iv_netcancel;
    protected TextView tv_net;
    /**
     * checkNet() shows the offline banner only while this is false.
     */
    protected boolean is_check = false;//网络是否有检测过;
    protected boolean isShowCheckNet=true;
    /**
     * Every banner show first removes all children, so the layer holds at most one banner at a
     * time.
     */
    protected ViewGroup netView;//添加网络结果的View
    protected View viewNoNet;//没网情况下的View
    protected View Viewovertime;
    /**
     * Posted by showTopLine() to empty the banner layer after a delay.
     */
    protected Runnable runable= new Runnable() {
        @Override
        public void run() {
            netView.removeAllViews();
        }
    };

    /**
     * 加载适配器和数据
     */
    protected void loadData(){

    }

    /**
     * Hook run just before setContentView, so a subclass can still change activity_LayoutId or
     * window settings.
     */
    protected void setBroferView(){;}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置屏幕翻转方式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard closed on entry. Clearing the window background drawable leaves
        // painting to the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setBackgroundDrawable(null);
        // Paired with removeLesvinContext in onDestroy.
        LesvinAppApplication.getApplication().addLesvinContext(this);
        inflater = LayoutInflater.from(this);
        setBroferView();
        // The order of these steps matters. initView() needs this layout, and
        // showFullProgressView() needs the contentView that initView() finds before loadData()
        // runs.
        setContentView(activity_LayoutId);

        initView() ;

        showFullProgressView() ;
        loadData();
    }

    /**
     * 初始化视图
     */
    protected void initView() {
        contentView = (RelativeLayout) findViewById(R.id.lay_content);

        if (contentView != null) {
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            });
        }
       // A new overlay is added to the decor view each time initView() runs.
       netView = createAnimLayout();
        view_title = findViewById(R.id.lay_title);
       // lay_title must exist, because it is dereferenced without a null check.
       view_title.setBackgroundColor(getResources().getColor(R.color.special_exercise_challeng_bg));
        txt_top_title = (TextView) view_title
                .findViewById(R.id.txt_top_title);
        linear_center_title = (LinearLayout) view_title
                .findViewById(R.id.linear_center_title);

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
        // Inflated without a parent. Only its retry button is wired here.
        v_noNet = LayoutInflater.from(this).inflate(R.layout.no_data, null);//没网界面
        no_data_net_view = v_noNet.findViewById(R.id.no_data_net_view);
        btn_request = (Button) v_noNet.findViewById(R.id.btn_request);
        btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // Both banners are inflated detached and are attached to netView only when shown.
        viewNoNet = inflater.inflate(R.layout.check_no_net,null);
        Viewovertime = inflater.inflate(R.layout.overtime,null);
        iv_netcancel = (ImageView) viewNoNet.findViewById(R.id.iv_netcancel);
        iv_netcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netView.removeAllViews();
            }
        });
        tv_net = (TextView) viewNoNet.findViewById(R.id.tv_view);
        tv_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings screen from the offline banner.
                Intent intent=new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });

    }
    /**
     * 创建透明的层
     */
    private ViewGroup createAnimLayout()
    {
        // The layer is added as the last child of the window's decor view, so it draws above the
        // whole activity content.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * By default the left title button closes the activity; subclasses override this.
     */
    protected void leftButton(View btn) {
        finish();
    }

    protected void rightButton(View btn) {

    }
    /**
     * Adds the loader filling contentView. It requires initView() to have found lay_content.
     */
    protected void showFullProgressView(){
            contentView.addView(progressView(), new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
            View buttonRight = findViewById(R.id.btn_top_right);

    }

    /**
     * Returns the cached loader, or inflates and caches one, so repeated calls reuse a single view
     * until it is cancelled.
     */
    protected View progressView() {
        if (progressView != null) {
            return progressView;
        }
        progressView = inflater.inflate(R.layout.show_progress_lay_more, null);
        return progressView;
    }
    /**
     * When the check hasn't run and there is no connection, it detaches viewNoNet from any parent,
     * tints it and sets its margin, then puts it alone in netView.
     */
    private void checkNet() {
        netView.removeView(viewNoNet);
        if (!is_check){
            if (!MassageUtils.isNetworkConnected(LesvinAppApplication.getApplication())) {
                ViewGroup vp = (ViewGroup) viewNoNet.getParent();
                if (vp != null) {
                    vp.removeAllViews();
                }
                int statusHeight = MassageUtils.getStatusHeight();
                RelativeLayout layout=(RelativeLayout) viewNoNet.findViewById(R.id.no_net_relative);
                int bg_relative=Color.argb(0xcb, 0xba, 0x1c, 0x0b);          //没有网络时的背景颜色
                layout.setBackgroundColor(bg_relative);
                FrameLayout.LayoutParams frame_params =(FrameLayout.LayoutParams)layout.getLayoutParams();
                if (isAddActivity==true){
                    // For example, if dip2px(45) yields 135 and the status bar is 72px, the top
                    // margin is 207px.
                    frame_params.topMargin=MassageUtils.dip2px(45)+statusHeight;

                }else {
                    frame_params.topMargin=MassageUtils.dip2px(45);
                }
                netView.removeAllViews();
                netView.addView(viewNoNet);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowCheckNet){

        }
    }



    @Override
    public void cancelDialog() {
        // Interface callback that removes the loader. A later showFullProgressView() inflates a
        // fresh one.
        cancelFullProgressView();
    }

    /**
     * Does nothing when contentView or the cached loader is missing. Otherwise it detaches the
     * loader and clears the cache.
     */
    protected void cancelFullProgressView() {
        if (contentView != null) {
            if (progressView != null) {
                contentView.removeView(progressView);
                progressView = null;
            }
        }
    }



    /**
     * Default success handler returns 0; subclasses override it.
     */
    @Override
    public int handleSuccessMessage(Message msg) {
        return 0;
    }

    /**
     * Expects msg.obj to be a JSONObject with a "body" object and a "method" string. It returns 1
     * only for the two method names below.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        JSONObject result = (JSONObject) msg.obj;
        JSONObject object = result.optJSONObject("body");
        String method=result.optString("method");
        // A NO_NET error code only sizes v_noNet to the screen and shows nothing.
        if (object.optInt("ErrorCode") == ExceptionConstant.NO_NET) {
            String str = object.optString("ErrorMsg");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MassageUtils.getSceenWidth(), MassageUtils.getSceenHeight());
            v_noNet.setLayoutParams(params);
            if (v_noNet.getParent() == null) {
            }
        } else {
            String success = object.optString("Success");
            // Success is compared as the string "false", so a reply without that field triggers no
            // toast.
            if ("false".equals(success)) {
                String message = object.optString("ErrorMsg");
              //登录报错登录失败吐司提示
              if (method.equals("GetHTMLToAppData,aftermarket.refundIscan")){
                  // This combined method name fails silently and returns 1.
                  return 1;
              }else if(method.equals("Login")){
                  Tost(message);
                  return 1;
              }else {
                  // For example, message "timeout" from method "GetList" shows "timeoutGetList"
                  // and returns 0.
                  Tost(message+method);
              }

            }
        }
        return 0;
    }
    /**
     * Shows a centred short toast and schedules its cancel one second later. Any earlier timer is
     * stopped before the new one is created.
     */
    public void Tost(String Text){
        final Toast toast= Toast.makeText(this,Text,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        if(cdt==null){
            // The total is 1000ms with a 1000ms tick, so onFinish cancels this toast after about
            // one second.
            cdt= new CountDownTimer(1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    toast.cancel();
                }
                };
            }else {
                cdt.cancel();
             cdt= new CountDownTimer(1000*1,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish() {
                        toast.cancel();
                    }
                    };
          }
        cdt.start();
    }
    /**
     * 当前页面提示出现顶部，不影响其他页面操作
     */

    public void showTopLine(String str){
        // Called for its effect: it tints the overtime banner and sets its top margin.
        FrameLayout.LayoutParams frame_params = getFrameLayouParams(Viewovertime);
        netView.removeAllViews();
        netView.addView(Viewovertime);
        if (runable!=null){
            // Removing the pending runnable before reposting means the banner clears 2000ms after
            // the latest call.
            netView.removeCallbacks(runable);
            netView.postDelayed(runable,2000);
        }
    }

    /**
     * The view must contain no_net_relative with FrameLayout params. They are modified in place
     * and the same object is returned.
     */
    public  FrameLayout.LayoutParams getFrameLayouParams(View view){
        int statusHeight = MassageUtils.getStatusHeight();
        RelativeLayout layout=(RelativeLayout) view.findViewById(R.id.no_net_relative);
        int bg_relative=Color.argb(0xcb, 0xba, 0x1c, 0x0b);          //没有网络时的背景颜色
        layout.setBackgroundColor(bg_relative);
        FrameLayout.LayoutParams frame_params =(FrameLayout.LayoutParams)layout.getLayoutParams();
        if (isAddActivity==true){

            frame_params.topMargin=MassageUtils.dip2px(45)+statusHeight;

        }else {
            frame_params.topMargin=MassageUtils.dip2px(45);
        }
        return  frame_params;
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
    public void notifyDataChanged(JSONObject object) {

    }

    @Override
    public void finishAll() {
    }

    /**
     * The key is this instance's toString().
     */
    @Override
    public String getActivityKey() {
        return this.toString();
    }

    /**
     * Called by the retry button in the no_data view.
     */
    protected abstract void reload();

    @Override
    protected void onDestroy() {
        // Removes the loader and all other content children before teardown.
        if (contentView != null) {
            contentView.removeAllViews();
        }
        if(isAddActivity==true){
            getRoyaHandler().removeCallbacks(null);
        }
        super.onDestroy();
        LesvinAppApplication.getApplication().removeLesvinContext(this);
        // A null token removes every pending callback and message, so none reach this destroyed
        // activity.
        getRoyaHandler().removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = getSupportFragmentManager();
        // The upper 16 bits, minus one, are used as a position in getFragments(). For example,
        // 0x00020005 gives position 1, and that fragment gets code 5. Codes with zero upper bits
        // are not routed here.
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            // Positions outside the current fragment list are dropped.
            if (fm.getFragments() == null || index < 0 || index >= fm.getFragments().size()) {
                return;
            }
            Fragment frag = fm.getFragments().get(index);
            if (frag == null) {
            }
            else {
                handleResult(frag, requestCode, resultCode, data);
            }
            return;
        }
    }

    /**
     * Delivers the lower 16 bits to the fragment, then recurses depth-first into each non-null
     * child fragment with the full code, which is masked again at each level.
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }
}
