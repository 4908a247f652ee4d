/*
 * Builds a home screen whose tab bar, sized from the screen height, is bound to a non-swiping
 * pager holding two HomeFollowFragment pages (types 1 and 2), with custom tab views restyled on
 * each selection and the second tab gated behind a logged-in user. During setup it posts an
 * "Update" request, and notifyDataChanged turns the reply into an update dialog when the server
 * version string differs from the app's. Confirming the dialog runs downloadAPK on a worker
 * thread, which appends to an APK file on external storage and can resume with an HTTP Range
 * header. Progress, resume offset, the cancel flag, the dialog and the file paths are shared
 * fields written by the worker and read on the UI thread through runOnUiThread. A finished
 * download reaches update(), which installs only an archive signed like the running app.
 */
package com.solnetec.doulong.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DouLongDialog.UnForceUpdate;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.model.UpdateHome;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.NoScrollViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen with two tabs, each a HomeFollowFragment page. It also asks for the "Update"
 * version data, shows the update dialog, downloads the APK and installs it.
 */
public class HomeMainFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private ArrayList<String> mTitles = null;
    /**
     * Reassigned on every tab setup and every selection change, so it only ever points at the most
     * recently touched tab view.
     */
    ViewHolder holder;
    /**
     * The same list instance is handed to the adapter, so clearing it here also empties the
     * pager's pages.
     */
    ArrayList mFragments = new ArrayList();
    HomepageAdapter mAdapter;
    @Override
    protected void setContextView() {
        progressViewIshow = false;
        activity_LayoutId = R.layout.activity_home_layout;
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void initview(View mview,LayoutInflater inflater) {
        super.initview(mview,inflater);
        mViewPager = (NoScrollViewPager)mview. findViewById(R.id.vp_homepage_show);
        mTabLayout = (TabLayout) mview.findViewById(R.id.tl_homepage_navigation);
        RelativeLayout.LayoutParams RelativeParams = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
          // Tab bar height is 6.146% of the screen height, truncated to whole pixels; a 1920 px
          // screen gives (int)(1920 * 0.06146) = 118 px.
          RelativeParams.height = (int) (MassageUtils.getSceenHeight()*0.06146);
          mTabLayout.setLayoutParams(RelativeParams);
        // Order matters: initData builds the adapter, setData attaches it and lets
        // setupWithViewPager create one tab per page title, and only then can setTabView fetch
        // those tabs with getTabAt.
        initData(mview);
        setData();
        setTabView();
  reflex(mTabLayout);
        // The reply comes back through notifyDataChanged with body.method equal to "Update".
        client.postRequest("Update", DLURL.URL_Update, new RequestParams(), getActivityKey());
    }

    private void setData() {
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setTabView() {
        holder = null;
        for (int i = 0; i < mTitles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            // The tag holds the tab's index, which the click listener reads back to know which tab
            // was tapped.
            tab.getCustomView().setTag(i);
            holder = new ViewHolder(tab.getCustomView());
            holder.tvTabName.setText(mTitles.get(i));
            // Tab 0 starts in the selected style (white, 18, selected) and is shifted right by
            // 30dp; the other tab is aligned left with a 30dp margin and its indicator view
            // hidden.
            if (i == 0) {
                LinearLayout CustomViewLayout = (LinearLayout) tab.getCustomView().findViewById(R.id.linearlayout);
                RelativeLayout.LayoutParams Rparms =(RelativeLayout.LayoutParams) CustomViewLayout.getLayoutParams();
                Rparms.rightMargin = MassageUtils.dip2px(30f);
                CustomViewLayout.setLayoutParams(Rparms);
                holder.tvTabName.setTextColor(getActivity().getResources().getColor(R.color.txt_white));
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextSize(18);
            }
            else {
                LinearLayout ccustomViewLayout = (LinearLayout) tab.getCustomView().findViewById(R.id.linearlayout);
                RelativeLayout.LayoutParams RRightparms =(RelativeLayout.LayoutParams) ccustomViewLayout.getLayoutParams();
                RRightparms.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
                RRightparms.leftMargin = MassageUtils.dip2px(30f);
                ccustomViewLayout.setLayoutParams(RRightparms);
                holder.mview.setVisibility(View.INVISIBLE);
            }
            // The custom view takes the click itself, so every tap goes through this check before
            // a tab is selected.
            tab.getCustomView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    // Tab 1 needs a logged-in user; without one the login screen opens and the
                    // current tab stays selected.
                    if(pos ==1 && LesvinAppApplication.getApplication().getUsers() ==null){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }else {

                        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                        if (tab != null)
                            tab.select(); //切换
                    }
                }
            });
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected style: white 18 text and visible indicator; onTabUnselected reverses it
                // to grey 15 text with the indicator hidden. The pager follows the selected tab's
                // position.
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextColor(getActivity().getResources().getColor(R.color.txt_white));
                holder.tvTabName.setTextSize(18);
                holder. mview.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选中
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(false);
                holder.tvTabName. setTextColor(getActivity().getResources().getColor(R.color.dl_A6A6A6));
                holder.mview.setVisibility(View.INVISIBLE);
                holder.tvTabName.setTextSize(15);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    class ViewHolder {
        TextView tvTabName;
       View mview;
        public ViewHolder(View tabView) {
            tvTabName = (TextView) tabView.findViewById(R.id.tv_tab_name);
            mview = tabView.findViewById(R.id.tv_view);
        }
    }
    //初始化数据
    private void initData(View view) {
        // Titles and fragments must stay the same length: getCount comes from the fragment list
        // while getPageTitle indexes the title list.
        mTitles = new ArrayList<>();
        mTitles.add("推荐");
        mTitles.add("关注");

        mFragments.clear();//清空

        // Index 0 gets HomeFollowFragment.newInstance(1) and index 1 gets newInstance(2); any
        // further title would add no fragment.
        for(int i=0;i<mTitles.size();i++){
            if (i==0){//第一个tab界面
                mFragments.add(HomeFollowFragment.newInstance(1));
            }else if (i==1){//第二个tab界面
                mFragments.add(HomeFollowFragment.newInstance(2));

            }
        }
        mAdapter = new HomepageAdapter(getChildFragmentManager(),mFragments,mTitles);
        mAdapter.notifyDataSetChanged();

    }
    /**
     * Backs the pager with the fragment and title lists passed in; it keeps those references
     * rather than copies of its own.
     */
    class HomepageAdapter extends FragmentPagerAdapter {

        private List<String> mTitles;
        private List<Fragment> mFragments;

        public HomepageAdapter(FragmentManager fm,List<Fragment> framents,List<String> titles) {
            super(fm);
            mFragments  =framents;
            this.mTitles = titles;
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null fragment list counts as zero pages.
            return mFragments == null ? 0 : mFragments.size();
        }

        // ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }


    }
    public void reflex(TabLayout tab){
    }
   @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {
            JSONObject bodyjsonObject = jsonObject.getJSONObject("body");
            if (bodyjsonObject.getString("method").equals("Update")){
                Gson mgson =new Gson();
                JSONObject mjsonObj =   bodyjsonObject.getJSONObject("data");
                String version =   mjsonObj.getString("version");
                if (!version.equals(LesvinAppApplication.getApplication().getVersionName())){
                    UpdateHome mupdateHome =mgson.fromJson(mjsonObj.toString(), UpdateHome.class);
                        if (!mupdateHome.getUpdate_type().equals("1")){
                            if(mupdateHome.getUpdate_type().equals("2")){
                                checkVersion(mjsonObj.getString("explain"),mjsonObj.getString("version"),mupdateHome.getUpdate_type(),mupdateHome.getUrl());
                            }else if (mupdateHome.getUpdate_type().equals("3")){
                                checkVersion(mjsonObj.getString("explain"),mjsonObj.getString("version"),mupdateHome.getUpdate_type(),mupdateHome.getUrl());
                            }
                        }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void destoryObject() {
        // Clears the lists the adapter also holds and drops the adapter and pager references.
        mFragments.clear();
        mTitles.clear();
        mAdapter=null;
        mViewPager = null;
    }
    File updateDir;
    File updateFile;
    UnForceUpdate un_forceUpdate;
    /**
     * Prepares the update paths and clears old files, resets the download counters and builds the
     * dialog whose confirm button starts downloadAPK with the given url.
     */
    public void checkVersion(String msg,String updateversion,final String status,final String url) {
        // Without mounted external storage only a toast is shown, but the dialog is still built.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 如果手机有内存卡，那么APK安装包就下载到如下目录
            updateDir = new File(Environment
                    .getExternalStorageDirectory(), "/sdcard/doulong/dlmp4");
            updateFile = new File(updateDir.getPath() + SystemClock.currentThreadTimeMillis(), "doulong.apk");
            cheanUpdateFile();
        } else {
            Toast.makeText(getActivity(), "没有sd卡", Toast.LENGTH_SHORT).show();

        }
        // A new update message starts a fresh download, not a resume of the last one.
        mLoadedByteLength = 0;
        count = 0;
        // A finished download leaves cancelFlag true, so clearing it keeps the next download loop
        // from stopping after its first chunk.
        cancelFlag = false;
        un_forceUpdate =new UnForceUpdate(getActivity(), msg,updateversion, new UnForceUpdate.OnUnForceDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                    downloadAPK(url);
            }
            @Override
            public void onDialogCancleClick() {
                // Status "3" is the forced update: cancelling closes the activity and ends the
                // process.
                if (status.equals("3")){
                        getActivity().finish();
                        System.exit(0);
                }
            }
        },true,status);
    }
    /**
     * Needs updateDir and updateFile set first. Both are deleted when either of them exists.
     */
    private void cheanUpdateFile() {

        if (updateFile.exists() || updateDir.exists()) {
            updateDir.delete();
            updateFile.delete();
        }
    }

    // 下载APK，支持从已下载的长度处继续下载
    public void downloadAPK(final String http_update_app) {
        // Network and file I/O run on a new thread; every dialog or toast change is posted back
        // with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // 如果手机有内存卡，那么APK安装包就下载到如下目录
                        updateDir = new File(Environment
                                .getExternalStorageDirectory(), "/sdcard/doulong/dlmp4");
                        updateFile = new File(updateDir.getPath(), "doulong.apk");
                        // A fresh download (nothing loaded yet) deletes leftovers first, because
                        // the file is opened in append mode below.
                        if (mLoadedByteLength <= 0) {
                            cheanUpdateFile();
                        }
                        FileOutputStream fos = null;
                        InputStream is = null;
                        try {
                            URL url = new URL(http_update_app);
                            HttpURLConnection conn = (HttpURLConnection) url
                                    .openConnection();
                            conn.setUseCaches(false);
                            // Resuming asks only for the missing tail, for example "bytes=524288-"
                            // after 512 KB; length keeps the total from the first attempt, so
                            // progress stays measured against the whole file.
                            if (mLoadedByteLength > 0) {
                                conn.setRequestProperty("Range", "bytes=" + mLoadedByteLength + "-");
                                conn.connect();
                            } else {    // 初次下载
                                conn.connect();
                                // getContentLength gives -1 when the server sends no length; the
                                // value is also stored in preferences by saveData.
                                length = conn.getContentLength();
                                // 保存文件totalLength
                                saveData(length);
                            }
                            is = conn.getInputStream();
                            if (!updateDir.exists()) {
                                updateDir.mkdirs();
                            }
                            if (!updateFile.exists()) {
                                updateFile.createNewFile();
                            }

                            // Append mode lets a resumed download continue after the bytes already
                            // on disk.
                            fos = new FileOutputStream(updateFile, true);
                            byte[] buf = new byte[1024];
                            int numread;
                            do {
                                numread = is.read(buf);
                                count += numread;
                                // Float division keeps early values from truncating to 0; for
                                // example count 2,560,000 of length 5,120,000 gives 50.
                                progress = (int) (((float) count / length) * 100);
                                if (getActivity() != null) {
                                    // A progress update is posted after every read of up to 1024
                                    // bytes.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            un_forceUpdate.setProgress(progress);
                                        }
                                    });
                                }
                                // read returns -1 at end of stream, which is handled as
                                // completion.
                                if (numread > 0) {
                                    fos.write(buf, 0, numread);
                                    mLoadedByteLength += numread;// 累计已经下载过的
                                    // Cancel is checked only after a chunk is written and counted,
                                    // so mLoadedByteLength always matches the bytes in the file
                                    // for a later Range resume.
                                    if (cancelFlag) {
                                        break;
                                    }

                                } else {
                                    // Completion dismisses the dialog and installs only if the
                                    // fragment is still attached; otherwise the loop just ends.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (un_forceUpdate != null) {
                                                    un_forceUpdate.setProgress(100);
                                                    un_forceUpdate.dismiss();
                                                    un_forceUpdate = null;
                                                }
                                                update();
                                            }
                                        });
                                        cancelFlag = true;
                                        //下载完了,转安装界面
                                    }
                                    break;
                                }
                            } while (true);
                        } catch (Exception e) {
                            // Any failure (URL, connection, read or write) turns the dialog into a
                            // cancel/continue choice; the bytes already counted in
                            // mLoadedByteLength make the next attempt send a Range request.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (un_forceUpdate != null) {
                                            un_forceUpdate.setContinueUpdate("确定取消", "继续更新");
                                        }
                                    }
                                });
                            }
                            e.printStackTrace();
                        } finally {
                            // Both streams are closed here whether the loop finished, broke on
                            // cancel or threw.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),"没有内存卡或空间不足",Toast.LENGTH_SHORT).show();

                                }
                            });
                        }

                    }
                } finally {
                }
            }
        }).start();
    }

    /**
     * Stores the total length under "totalLength" in the "downloadTool" preferences; commit writes
     * synchronously, which is acceptable on this worker thread.
     */
    private void saveData(long totalLength) {
        SharedPreferences settings = getActivity().getSharedPreferences("downloadTool",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("totalLength", totalLength);
        editor.commit();
    }


    /**
     * Download state that persists across downloadAPK calls for one update dialog; checkVersion
     * resets it. mLoadedByteLength drives the resume, and count and length drive the progress.
     */
    private int progress;
    /**
     * Bytes written to the file so far across attempts; above zero it switches downloadAPK to
     * Range requests and stops it from deleting the file.
     */
    private int mLoadedByteLength;
    boolean cancelFlag;
    private int count;
    private int length;
    /**
     * Runs on the UI thread after a completed download. It opens the system installer only for an
     * APK that passes the signature check.
     */
    public void update() {
        // A failed check deletes the file and shows a toast, so a rejected archive is never kept
        // for a later install.
        if (!isSignedLikeThisApp(updateFile)) {
            if (updateFile != null) {
                updateFile.delete();
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "安装包校验失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(Uri.fromFile(updateFile),
                "application/vnd.android.package-archive");

        startActivity(intent);

    }

    /**
     * True only if the file exists and parses as an archive whose package name equals this app's
     * and whose signatures equal the installed app's.
     */
    private boolean isSignedLikeThisApp(File apk) {
        Context context = getActivity();
        if (context == null || apk == null || !apk.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the archive must carry the
            // same signatures in the same order; missing installed signatures give false.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
