/*
 * Shows a shoot button and an upload button and fits a spacer to the status-bar height. The upload
 * button opens MediaActivity, and the shoot button opens VideoEditActivity with the current
 * catalogId. On each resume, public static fields are filled with the album, challenge or music
 * context taken from the hosting activity's type. Inside VideoPlayActivity the shoot button
 * instead becomes a no-music button that calls the host's cancleMusic. onDestroy releases
 * MusicVideoFragment's static player and clears the album and challenge fields.
 */
package com.solnetec.doulong.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.R;
import com.solnetec.doulong.crop.MediaActivity;
import com.solnetec.doulong.special.SpecialClassDetailActivity;
import com.solnetec.doulong.special.SpecialExerciseDetailActivity;

import java.util.ArrayList;

public class MusicClassFragment extends BaseFragment {
    private View view_status_height;
    /**
     * These statics are process-wide, so whatever the last resumed instance stored is what every
     * reader sees; onDestroy clears all but MusicId.
     */
    public static String catalogId="";//专辑的id
    public static String Specialid ="";//挑战赛的id
    public static String  MusicId ="";
    public static String catalogName ="";//专辑名字
   public static String specialName ="";//挑战赛名字
    @Override
    protected void setContextView() {
        progressViewIshow = false;
        activity_LayoutId = R.layout.add_main_view;
    }
    private TextView tv_pai,tv_upload;
    public static MusicClassFragment newInstance(int type) {
        MusicClassFragment fragment = new MusicClassFragment();
        fragment.type = 0;
        return fragment;
    }
    @Override
    protected void initview(View mview,LayoutInflater inflater) {
        super.initview(mview,inflater);
        view_status_height = mview.findViewById(R.id.view_status_height);
        tv_upload =(TextView)mview. findViewById(R.id.tv_upload);
        tv_pai = (TextView) mview.findViewById(R.id.tv_pai);
        RelativeLayout.LayoutParams Rparams = (RelativeLayout.LayoutParams)view_status_height.getLayoutParams();
        // Sizes the spacer to the status-bar height so the content below starts under the status
        // bar.
        Rparams.height = getStatusBarHeight();
        view_status_height.setLayoutParams(Rparams);
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MediaActivity.class));
            }
        });
    }

    private int type =-1;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootview.removeAllViews();
        rootview =null;
    }
    @Override
    protected void reload() {

    }
    @Override
    public void onResume() {
        super.onResume();
           // Visibility and the shoot listener are reset on every resume; the VideoPlayActivity
           // branch below then overrides them.
           tv_pai.setVisibility(View.VISIBLE);
            tv_upload.setVisibility(View.VISIBLE);
            tv_pai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // catalogId is read when the button is clicked, not when this listener is set,
                    // so it picks up the value the host-type branches assign below.
                    startActivity(new Intent(getActivity(), VideoEditActivity.class).putExtra("music_path","").putExtra("category_id",catalogId).putExtra("Specialid",""));
                }
            });
        // The host activity's type chooses which static gets filled: a SpecialClassDetailActivity
        // sets catalogId and catalogName from its category, a SpecialExerciseDetailActivity sets
        // Specialid and specialName from its challenge, and a MusicPlayVideoActivity sets MusicId.
        if(getActivity() instanceof  SpecialClassDetailActivity){
            SpecialClassDetailActivity act = (SpecialClassDetailActivity)getActivity();
            catalogId = act.getSeek().getCategory_id();
            catalogName = act.getSeek().getTitle();
        }else if (getActivity() instanceof  SpecialExerciseDetailActivity){
            SpecialExerciseDetailActivity act = (SpecialExerciseDetailActivity)getActivity();
            Specialid = act.getChallenge().getChallenge_id();
            specialName = act.getChallenge().getTitle();
        }else if (getActivity() instanceof MusicPlayVideoActivity){
            MusicPlayVideoActivity act = (MusicPlayVideoActivity)getActivity();
            MusicId = act.getMusicId();
        }
        else if (getActivity() instanceof VideoPlayActivity){
            // Inside VideoPlayActivity the upload button is hidden and the shoot button is
            // restyled; its new listener replaces the one set above and calls the host's
            // cancleMusic.
            tv_upload.setVisibility(View.GONE);
            tv_pai.setText("不使用音乐");
            tv_pai.setTextColor(getResources().getColor(R.color.txt_black));
            tv_pai.setBackground(getResources().getDrawable(R.drawable.shape_gray));
            tv_pai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoPlayActivity act = (VideoPlayActivity)getActivity();
                   act.cancleMusic();
                }
            });

        }


        }
    class ViewHolder {
        TextView tvTabName;
        View mview;
        public ViewHolder(View tabView) {
            tvTabName = (TextView) tabView.findViewById(R.id.tv_tab_name);
            mview = tabView.findViewById(R.id.tv_view);
        }
    }
    /**
     * State pager adapter over baseFragments; getItem returns null for any position past the end.
     */
    public class CommonFragementPagerAdapter extends FragmentStatePagerAdapter {

        public CommonFragementPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return getCount()>position?baseFragments.get(position):null;
        }

        @Override
        public int getCount() {
            return baseFragments==null?0:baseFragments.size();
        }
    }
      @Override
    public void destoryObject() {
          // Empties the list that the pager adapter reads its pages from.
          baseFragments.clear();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player shared through MusicVideoFragment's static field and sets it to
        // null, so code checking that field sees no player.
        if (MusicVideoFragment.mediaPlayer != null) {
            MusicVideoFragment.mediaPlayer.release();
            MusicVideoFragment.mediaPlayer = null;
        }
        catalogId ="";
        catalogName ="";
        specialName ="";
        Specialid ="";
    }

    public void pasueMediaPlay() {
        if (baseFragments.size() > 0) {
        }
    }
    /**
     * Public list the pager adapter reads; getCount treats null as zero pages.
     */
    public ArrayList<BaseFragment> baseFragments =new ArrayList<>();
    @Override
    public void onPause() {
        super.onPause();
        pasueMediaPlay();
    }





}
