/*
 * Shows a paged, pull-to-refresh list of music tracks, optionally filtered by one category, and
 * lets the user preview, confirm or open a track. load_data sends the request, and its JSON reply
 * arrives in notifyDataChanged, which fills the DataAdapter; the page field decides whether rows
 * are replaced or appended. Tapping a row downloads the track on a pool thread while MyHandler
 * shows and hides an overlay with a progress ring. The file then goes to a VideoPlayActivity host
 * or is played by the static MediaPlayer kept in MusicVideoFragment, which the lifecycle callbacks
 * here pause or stop.
 */
package com.solnetec.doulong.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseListFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DYGlide.GlideApp;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.ConfigureMusic;
import com.solnetec.doulong.model.MusicCategory;
import com.solnetec.doulong.model.MusicModel;
import com.solnetec.doulong.utils.CommonThreadPool;
import com.solnetec.doulong.utils.DLInterface;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.RingProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicListFragment extends BaseListFragment {

    /**
     * Created in initview and holds every row loaded so far; the visibility and resume checks read
     * its data size.
     */
    DataAdapter mdataAdapter;
    /**
     * Page number sent as the page parameter, starting at 1; OnRefresh resets it and onloadMore
     * increments it, so the first load-more asks for page 2.
     */
    private int page=1;
    private int pageSize=5;
    /**
     * catalogId and channegeId are only forwarded, as the category_id and Specialid extras given
     * to VideoEditActivity.
     */
    private String catalogId="";
    private String channegeId="";
    private String musicId="";
    private boolean isPageSize;
    /**
     * Overlay shown while a track downloads (message 1) and hidden afterwards (message 2); the
     * ring inside it is driven by message 0.
     */
    private FrameLayout frame_layout;
    private RingProgressBar ringProgressBar;
    /**
     * Created in initview; the download tasks post to it from pool threads, and it is also handed
     * to the downloader.
     */
    private MyHandler myHandler;
    /**
     * When set, its category id is added to each list request.
     */
    private MusicCategory musicCategory;
    @Override
    protected void setContextView() {
        progressViewIshow=false;
        activity_LayoutId=R.layout.fragment_music_lay;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见
        //如果为true 则该页面为可见状态
        //首次可以进行懒加载,数据没有加载过则加载数据
        if (isVisibleToUser && contentView != null && mdataAdapter.getData().size() == 0) {
            mRefreshLayout.autoRefresh();//利用RefreshLayout自动刷新到数据请求
        }
    }
    @Override
    protected void initview(View mview, final LayoutInflater inflater) {
        super.initview(mview, inflater);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mdataAdapter=new DataAdapter(inflater));
        frame_layout= (FrameLayout)mview.findViewById(R.id.frame_layout);
        ringProgressBar=(RingProgressBar) mview.findViewById(R.id.fanprogress_bar);
        myHandler=new MyHandler(this);

    }
    public void load_data() {
        // Each request asks for status 1, the current page and a fixed page_size of 20 rows.
        RequestParams requestParams=new RequestParams();
        requestParams.put("status","1");
        requestParams.put("page",""+page);
        requestParams.put("page_size","20");
        if(musicCategory!=null){
            requestParams.put("category_id",musicCategory.getCategory_id());
        }
        // The "MusicList" tag comes back as body.method, which is how notifyDataChanged recognises
        // this reply among others.
        client.postRequest("MusicList", DLURL.URl_MusicList,requestParams,getActivityKey());
    }

    @Override
    protected void onloadMore() {
        super.onloadMore();
        // Incremented before the request, so when the reply arrives page already names the page
        // just fetched and the append branch is taken.
        page++;
        load_data();
    }

    @Override
    protected void OnRefresh() {
        super.OnRefresh();
        // Back to page 1 so that the reply clears the old rows instead of appending to them.
        page=1;
        load_data();
    }

    @Override
    protected void reload() {
        // A reload is handled the same way as a pull-to-refresh.
        OnRefresh();
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            // Replies for other methods are ignored; a missing body, method or data key throws
            // JSONException, which is only logged and leaves the list as it was.
            JSONObject bodyjsonObject=object.getJSONObject("body");
            if(bodyjsonObject.getString("method").equals("MusicList")){
                Gson gson=new Gson();
                MusicModel musicModel= gson.fromJson(bodyjsonObject.getJSONObject("data").toString(), MusicModel.class);
                // count is the server's total. With 20 rows per page and a count of 45, pages 1
                // and 2 give 40 rows and load-more stays open; page 3 brings the size to 45 and no
                // more data is signalled.
                int count=Integer.parseInt(musicModel.getCount());
                // Page 1 (a refresh) replaces the rows held; later pages are appended after them, in
                // the order the response lists them.
                if (page == 1) {
                    mdataAdapter.getData().clear();
                }
                mdataAdapter.addAll(musicModel.getList());
                if (mdataAdapter.getData().size() >= count) {
                    isPageSize = true;
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
                // Needed after the clear on page 1, which itself sends no change notice, so the
                // view redraws every row.
                mdataAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 要释放的资源
     */
    @Override
    public void destoryObject() {

    }
    /**
     * Keeps the loaded rows and the one selected position; the selected row shows a pause icon and
     * the confirm button.
     */
    private class DataAdapter extends RecyclerView.Adapter {

        private ArrayList<ConfigureMusic> mDataList = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        /**
         * -1 means no row is selected; it is set on a row tap and reset in onResume.
         */
        private int selectMusic=-1;
        public DataAdapter(LayoutInflater mLayoutInflater){
            this.mLayoutInflater=mLayoutInflater;
        }

        private void addAll(List<ConfigureMusic> list) {
            // Start of the inserted range: with 20 rows held and 20 added, positions 20 to 39 are
            // announced. An empty list makes addAll return false, so nothing is announced.
            int lastIndex = this.mDataList.size();
            if (this.mDataList.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
        }
        public void setSelectMusic(int selectMusic) {
            this.selectMusic = selectMusic;
        }

        public ArrayList<ConfigureMusic> getData() {
            return mDataList;
        }

        @Override
        public DaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DaViewHolder(mLayoutInflater.inflate(R.layout.music_item_lay, parent, false));
        }

        private class DaViewHolder extends RecyclerView.ViewHolder{
            private View itemView;
            private TextView tv_confirm_shooting;
            private ImageView image_head;
            private TextView tv_music_name;
            private TextView tv_time;
            private ImageView iv_music_play;
            private ImageView image_music_view;

            public DaViewHolder(final View itemView) {
                super(itemView);
                this.itemView=itemView;
                tv_confirm_shooting=(TextView)itemView.findViewById(R.id.tv_confirm_shooting);
                image_head=(ImageView)itemView.findViewById(R.id.iv_image);
                tv_music_name=(TextView)itemView.findViewById(R.id.tv_music_name);
                tv_time=(TextView)itemView.findViewById(R.id.tv_time);
                iv_music_play=(ImageView)itemView.findViewById(R.id.iv_music_play);
                image_music_view=(ImageView)itemView.findViewById(R.id.image_view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DaViewHolder dataholder=(DaViewHolder)holder;
            // The listeners below capture this position and row; they are set again on each bind,
            // so they follow whatever row the holder shows.
            final ConfigureMusic configureMusic=mDataList.get(position);
            // The singer image is requested only when a URL is present.
            if (!TextUtils.isEmpty(configureMusic.getSinger_image())) {
                GlideApp.with(MusicListFragment.this.getActivity()).asDrawable().load(configureMusic.getSinger_image()).into(dataholder.image_head);
            }
            dataholder.tv_music_name.setText(configureMusic.getName());
            dataholder.tv_time.setText(configureMusic.getTime());
            // Only the selected row gets the pause icon and a visible confirm button; every other
            // row shows the play icon with the button gone.
            if(selectMusic==position){
                dataholder.iv_music_play.setImageResource(R.mipmap.ic_music_pause);
                dataholder.tv_confirm_shooting.setVisibility(View.VISIBLE);
            }else {
                dataholder.tv_confirm_shooting.setVisibility(View.GONE);
                dataholder.iv_music_play.setImageResource(R.mipmap.iv_music_play);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row again clears the selection and pauses the shared
                    // player.
                    if(selectMusic==position){
                        selectMusic=-1;
                        mdataAdapter.notifyDataSetChanged();
                        // A player still preparing (or stopped) cannot pause.
                        if (MusicVideoFragment.mediaPlayer!= null && MusicVideoFragment.mediaPlayer.isPlaying()) {
                            MusicVideoFragment.mediaPlayer.pause();
                        }
                    }else {
                        // In a VideoPlayActivity host the row is never marked selected, so no
                        // confirm button appears there, though the download below still runs.
                        if(!(MusicListFragment.this.getActivity() instanceof VideoPlayActivity)){
                            selectMusic=position;
                        }
                        mdataAdapter.notifyDataSetChanged();
                        // Message 1 shows the overlay before the download starts; both the success
                        // and the fail callbacks send message 2 to hide it again.
                        CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
                            @Override
                            public void run() {
                                myHandler.sendEmptyMessage(1);
                                MassageUtils.downLoadFile(configureMusic.getUrl(), new DLInterface.DownLoaderBGMusicInterface() {
                                    @Override
                                    public void downloaderSuccess(String bg_url, final File mfile) {
                                        myHandler.sendEmptyMessage(2);
                                        if (mfile == null) {
                                            // The toast is posted only while the fragment is still
                                            // attached, since getActivity is null otherwise.
                                            if(MusicListFragment.this.getActivity()!=null){
                                                MusicListFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MusicListFragment.this.getActivity(), "文件是空的", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                        }else if(MusicListFragment.this.getActivity()!=null&&MusicListFragment.this.getActivity() instanceof VideoPlayActivity){
                                            MusicListFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A VideoPlayActivity host takes the downloaded path
                                                    // and the track itself through setMusic, and nothing
                                                    // plays here.
                                                    VideoPlayActivity videoPlayActivity=(VideoPlayActivity)MusicListFragment.this.getActivity();
                                                    videoPlayActivity.setMusic(mfile.getAbsolutePath(), configureMusic);
                                                }
                                            });
                                        }else {
                                            // Any other host plays the file through the shared
                                            // player held in MusicVideoFragment.
                                            initMediaPlayer(mfile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void downloaderFail() {
                                        myHandler.sendEmptyMessage(2);
                                    }
                                }, myHandler);
                            }
                        });
                    }
                }
            });
            // Confirming downloads the track and opens VideoEditActivity for request code 1001,
            // passing the file path, the track, catalogId and channegeId.
            dataholder.tv_confirm_shooting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
                        @Override
                        public void run() {
                            myHandler.sendEmptyMessage(1);
                            MassageUtils.downLoadFile(configureMusic.getUrl(), new DLInterface.DownLoaderBGMusicInterface() {
                                @Override
                                public void downloaderSuccess(String bg_url, final File mfile) {
                                    myHandler.sendEmptyMessage(2);
                                    if (mfile == null) {
                                        Toast.makeText(MusicListFragment.this.getActivity(), "文件是空的", Toast.LENGTH_SHORT).show();

                                    }else if(MusicListFragment.this.getActivity()!=null&&MusicListFragment.this.getActivity() instanceof VideoPlayActivity){
                                        final   VideoPlayActivity videoPlayActivity=(VideoPlayActivity)MusicListFragment.this.getActivity();
                                    }else {
                                        startActivityForResult(new Intent(MusicListFragment.this.getActivity(), VideoEditActivity.class)
                                                .putExtra("music_path", mfile.getAbsolutePath()).putExtra("MusicInfo",configureMusic)
                                                .putExtra("category_id",catalogId).putExtra("Specialid",channegeId), 1001);
                                    }
                                }

                                @Override
                                public void downloaderFail() {
                                    myHandler.sendEmptyMessage(2);
                                }
                            }, myHandler);
                        }
                    });
                }
            });

            dataholder.image_music_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Tapping the image opens MusicPlayVideoActivity with the track passed as
                        // the MusicInfo extra, without any download.
                        startActivity(new Intent(MusicListFragment.this.getActivity(),MusicPlayVideoActivity.class).putExtra("MusicInfo",configureMusic));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    /**
     * A null musicCategory means the list is loaded without a category filter.
     */
    public static MusicListFragment newInstance(MusicCategory musicCategory, String catalogId,String execiseId,String musicId) {
        // Fields are set directly on the new instance; the execiseId argument is stored as
        // channegeId.
        MusicListFragment fragment=new MusicListFragment();
        fragment.musicCategory=musicCategory;
        fragment.catalogId=catalogId;
        fragment.channegeId=execiseId;
        fragment.musicId=musicId;
        return fragment;
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
     * alive; messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MusicListFragment> musicListFragment=null;
        public MyHandler(MusicListFragment musicFragment) {
            musicListFragment = new WeakReference<>(musicFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(musicListFragment.get()!=null){
                final MusicListFragment fragment=musicListFragment.get();
                switch (msg.what){
                    case 0:
                        // Progress is arg2 out of arg1, computed in float so that integer division
                        // does not round it to 0: arg1 200 and arg2 50 give 0.25, shown as 25.
                        float progerss=msg.arg2*1.0f/msg.arg1;
                        int zProgerss= (int) (progerss*100);
                        fragment.ringProgressBar.setProgress(zProgerss);
                        break;
                    case 1:
                        // Visibility changes are queued through the overlay view's post rather
                        // than applied inside handleMessage.
                        fragment.frame_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.frame_layout.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    case 2:
                        fragment.frame_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.frame_layout.setVisibility(View.GONE);
                            }
                        });
                        break;

                }
            }

        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(MusicVideoFragment.mediaPlayer!=null) {
            // After stop the player must be reset and prepared again before it can play;
            // initMediaPlayer does both on the next download.
            MusicVideoFragment.mediaPlayer.stop();
        }
    }

    //初始化音频
    public void initMediaPlayer(String uri) {
        try {
            Log.i("llc",""+MusicVideoFragment.isDestroyed);
            // When MusicVideoFragment.isDestroyed is true no playback is started at all.
            if (!MusicVideoFragment.isDestroyed) {
                // A single player is shared across screens: it is created once and reused
                // afterwards.
                if(MusicVideoFragment.mediaPlayer==null){
                    MusicVideoFragment.mediaPlayer = new MediaPlayer();
                }
                // reset returns the player to its idle state, which setDataSource requires,
                // dropping any track that was playing.
                MusicVideoFragment.mediaPlayer.reset();
                MusicVideoFragment.mediaPlayer.setDataSource(uri);
                MusicVideoFragment.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 准备完成后开始播放
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        MusicVideoFragment.mediaPlayer.start();
                    }
                });
                // prepareAsync returns at once and onPrepared starts playback later; any failure
                // to set the source is caught below, only logged, and leaves nothing playing.
                MusicVideoFragment.mediaPlayer.prepareAsync();
                // Looping applies to the track being prepared, so the preview repeats until it is
                // paused or stopped.
                MusicVideoFragment.mediaPlayer.setLooping(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After onStop has stopped it, the player cannot pause when the screen is left again.
        if (MusicVideoFragment.mediaPlayer != null && MusicVideoFragment.mediaPlayer.isPlaying()) {
            MusicVideoFragment.mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mdataAdapter!=null) {
            // Clears the selection so that no row still shows a pause icon after the screen
            // returns, matching the player paused in onPause.
            mdataAdapter.setSelectMusic(-1);
            mdataAdapter.notifyDataSetChanged();
        }
        // Loads directly, with no pull-to-refresh animation, when the page is visible but still
        // empty.
        if(getUserVisibleHint()){
            if(mdataAdapter.getData().size()==0){
                load_data();
            }
        }
    }
}
