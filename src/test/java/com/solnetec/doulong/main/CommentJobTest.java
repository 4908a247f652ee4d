package com.solnetec.doulong.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.utils.MassageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {

    private PlaceholderFragment openComments(String videoId) {
        ArrayList<HomeVideo> list = new ArrayList<>();
        list.add(new Gson().fromJson("{video_id:'" + videoId + "',member_id:'1',title:'t',up_num:'0',up_status:'0',and_play_link:'x.mp4'}", HomeVideo.class));
        PlayHomeActivity activity = TestSupport.launch(PlayHomeActivity.class, new Intent()
                .putExtra("pos", "0").putExtra("page", "1").putExtra("countSize", "1").putExtra("requestType", "2").putExtra("menberId", "1"));
        MassageUtils.saveDataToLocate(activity, "doulongData", list);
        return null;
    }

    @Test
    public void explore() {
        TestSupport.server();
        TestSupport.login("13800000001", "123456");
        ArrayList<HomeVideo> list = new ArrayList<>();
        list.add(new Gson().fromJson("{video_id:'1',member_id:'1',title:'t',up_num:'0',up_status:'0',and_play_link:'x.mp4'}", HomeVideo.class));
        MassageUtils.saveDataToLocate(org.robolectric.RuntimeEnvironment.getApplication(), "doulongData", list);
        PlayHomeActivity activity = TestSupport.launch(PlayHomeActivity.class, new Intent()
                .putExtra("pos", "0").putExtra("page", "1").putExtra("countSize", "1").putExtra("requestType", "2").putExtra("menberId", "1"));
        View msg = activity.findViewById(R.id.iv_image_message);
        System.out.println("MSG " + msg);
        msg.performClick();
        PlaceholderFragment f = null;
        for (android.support.v4.app.Fragment a : activity.getSupportFragmentManager().getFragments())
            for (android.support.v4.app.Fragment b : a.getChildFragmentManager().getFragments())
                for (android.support.v4.app.Fragment c : b.getChildFragmentManager().getFragments())
                    if (c instanceof PlaceholderFragment) f = (PlaceholderFragment) c;
        System.out.println("FRAG " + f + " vis " + f.mIsVisibleToUser);
        final PlaceholderFragment ff = f;
        TestSupport.waitFor(() -> ff.myRecyclerAdapter != null && ff.myRecyclerAdapter.getItemCount() > 0);
        System.out.println("COUNT " + ((TextView) ff.rolepoppWindowProp.getContentView().findViewById(R.id.tv_comment_count)).getText());
    }
}
