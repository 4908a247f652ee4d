/*
 * Abstract fragment base that inflates its root once and keeps it across view re-creation,
 * covering lay_content with a loader until cancelDialog() arrives. onCreateView asks the subclass
 * for its layout through setContextView(), creates a new LesvinHandler and registers with the
 * application. onDestroyView clears and unregisters both, and onDestroy removes the transparent
 * banner layer that initview() put on the activity's decor view. The progressViewIshow flag,
 * cleared by cancelDialog(), decides whether a re-created view shows the loader and reloads.
 * Failed replies appear in a top banner that clears itself after two seconds.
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
import android.support.v4.app.Fragment;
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

import org.json.JSONObject;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements LesvinContext {

    /**
     * Recreated in every onCreateView and cleared in onDestroyView. getRoyaHandler() returns null
     * before the first view is created.
     */
    LesvinHandler ActivityHandler;
    /**
     * Must be assigned in setContextView(), which runs before inflation.
     */
    protected int activity_LayoutId = -1;
    protected HttpClient client = HttpClient.instances();
    protected RelativeLayout contentView;
    /**
     * Inflated once; a non-null value means initview() has already run.
     */
    protected ViewGroup rootview;
    protected FrameLayout frame_root_list;
    protected Button btn_request;
    protected View no_data_net_view;//没网情况下的View的根部局,用于显示点击可刷新等
    protected View v_noNet;
    /**
     * Text of the overtime banner, filled by showTopLine().
     */
    protected TextView tv_request_timeout;
    protected ViewGroup netView;//添加网络结果的View
    protected View viewNoNet;//没网情况下的View
    protected boolean is_check = false;//网络是否有检测过;
    protected boolean isShowCheckNet=true;
    protected View Viewovertime;
    protected CountDownTimer cdt;
    protected View progressView;
    protected TextView tv_net;
    protected ImageView iv_netcancel;
    /**
     * Starts true. cancelDialog() sets it false, and no code shown sets it back, so later
     * re-created views skip the loader and loadData().
     */
    protected boolean progressViewIshow=true;
    protected Runnable runable= new Runnable() {
        @Override
        public void run() {
            netView.removeAllViews();
        }
    };
    /**
     * Must assign activity_LayoutId. It is the first call in onCreateView.
     */
    protected abstract void setContextView();

    /**
     * 加载适配器和数据
     */
    protected void loadData(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContextView();
       // Each view lifecycle gets its own handler bound to this fragment.
       ActivityHandler = new LesvinHandler(this);
        LesvinAppApplication.getApplication().addLesvinContext(this);
        // rootview survives view destruction. On re-creation it is only detached from its old
        // parent, because adding a parented view would throw. Initialisation is not repeated;
        // progress and loadData() are, while no reply has cancelled the loader (a reply that came
        // while the view was gone was dropped with the handler).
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
            // Inflated with attachToRoot false, because the framework attaches the returned view
            // itself.
            rootview = (ViewGroup) inflater.inflate(activity_LayoutId, container, false);
            initview(rootview, inflater);
            if(progressViewIshow)
              showFullProgressView(inflater);
            else
                cancelFullProgressView();
            // On first creation loadData() runs whatever the flag says.
            loadData();
        }
        return rootview;
    }
    /**
     * 初始化视图
     */
    protected void initview(View mview, LayoutInflater mInflater) {
        // The retry view, the overlay and both banners are created only when the layout has
        // lay_content.
        contentView = (RelativeLayout) mview.findViewById(R.id.lay_content);
        if (contentView != null) {
            v_noNet = mInflater.inflate(R.layout.no_data, null);//没网界面
            no_data_net_view = v_noNet.findViewById(R.id.no_data_net_view);
            btn_request = (Button) v_noNet.findViewById(R.id.btn_request);
            btn_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });

            // The overlay lives on the activity's decor view, not in rootview, so it outlasts this
            // fragment's view until onDestroy.
            netView = createAnimLayout();
            viewNoNet = mInflater.inflate(R.layout.check_no_net,null);
            Viewovertime = mInflater.inflate(R.layout.overtime,null);
            tv_request_timeout = (TextView)Viewovertime.findViewById(R.id.tv_request_timeout);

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
                    Intent intent=new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * 显示对话框
     */
    protected void showFullProgressView(LayoutInflater mInflater) {
        if (contentView != null) {
            contentView.addView(progressView(mInflater), new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (contentView!=null && isShowCheckNet==true){

        }
    }
    /**
     * Same flow as the activity version, but the top margin is always 45dp without the status-bar
     * height.
     */
    private void checkNet() {
            netView.removeView(viewNoNet);
            if (is_check==false){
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
                    frame_params.topMargin=MassageUtils.dip2px(45);
                    netView.removeAllViews();
                    netView.addView(viewNoNet);
                }
               }

    }

    protected abstract void reload();

    /**
     * Inflates a fresh loader and records it so cancelFullProgressView() can remove it.
     */
    protected View progressView(LayoutInflater mInflater) {
        progressView=mInflater.inflate(R.layout.show_progress_lay_more, null);
        return progressView;
    }

    /**
     * Hides the current loader and records that loading has finished.
     */
    @Override
    public void cancelDialog() {
        progressViewIshow=false;
        cancelFullProgressView();
    }

    protected void cancelFullProgressView() {
        if (contentView != null&&contentView!=null) {
            if (progressView != null) {
                contentView.removeView(progressView);
                progressView=null;
            }
        }
    }

    @Override
    public int handleSuccessMessage(Message msg) {
        return 0;
    }

    /**
     * A NO_NET error code causes no visible change here. A Success of "false" puts ErrorMsg in the
     * top banner. The method always returns 0.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        JSONObject result = (JSONObject) msg.obj;
        JSONObject object = result.optJSONObject("body");
        String method=result.optString("method");
        if (object.optInt("ErrorCode") == ExceptionConstant.NO_NET) {
            String str = object.optString("ErrorMsg");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MassageUtils.getSceenWidth(), MassageUtils.getSceenHeight());
        } else {
            String success = object.optString("Success");
            if ("false".equals(success)) {
                String message = object.optString("ErrorMsg");
                showTopLine(message);
            }
        }
        return 0;
    }
    /**
     * 当前页面提示出现顶部，不影响其他页面操作
     */

    public void showTopLine(String str){
        tv_request_timeout.setText(str);
        FrameLayout.LayoutParams frame_params = getFrameLayouParams(Viewovertime);

        netView.removeAllViews();
        netView.addView(Viewovertime);
        if (runable!=null){
            netView.removeCallbacks(runable);
            netView.postDelayed(runable,2000);
        }
    }
    /**
     * 创建透明的层
     */
    private ViewGroup createAnimLayout()
    {
        // Needs an attached activity; onCreateView supplies one.
        ViewGroup rootViewd = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootViewd.addView(animLayout);
        return animLayout;
    }
    public  FrameLayout.LayoutParams getFrameLayouParams(View view){
        int statusHeight = MassageUtils.getStatusHeight();
        RelativeLayout layout=(RelativeLayout) view.findViewById(R.id.no_net_relative);
        int bg_relative=Color.argb(0xcb, 0xba, 0x1c, 0x0b);          //没有网络时的背景颜色
        layout.setBackgroundColor(bg_relative);
        FrameLayout.LayoutParams frame_params =(FrameLayout.LayoutParams)layout.getLayoutParams();
        // The margin is always 45dp here, without the status-bar height.
        frame_params.topMargin=MassageUtils.dip2px(45);
        return  frame_params;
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

    @Override
    public String getActivityKey() {
        return this.toString();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader leaves the kept root with the view, so no stale one stays in it.
        cancelFullProgressView();
        // Clears Glide's memory cache, then empties the handler, detaches it from this fragment
        // and unregisters. The next onCreateView creates and registers them again.
        Glide.get(getContext()).clearMemory();
        getRoyaHandler().removeCallbacks(null);
        getRoyaHandler().removeCallbacksAndMessages(null);
        getRoyaHandler().clearContext();
        LesvinAppApplication.getApplication().removeLesvinContext(this);
    }
    public abstract void destoryObject();
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay added to the decor view in initview() goes with the fragment.
        if (netView != null && netView.getParent() != null) {
            ((ViewGroup) netView.getParent()).removeView(netView);
        }
    }

    protected int getStatusBarHeight() {
        Resources resources = getActivity().getResources();
        // Looks up the platform status_bar_height dimen by name. If it is absent, the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
