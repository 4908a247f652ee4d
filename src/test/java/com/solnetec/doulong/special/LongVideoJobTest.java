/*
 * Robolectric test that opens the long-video tab of the main screen and waits for its two category
 * tabs and their lists to load from the test server. It then checks the first entry's title,
 * starts inline playback of that entry and switches to the second category, whose list must hold
 * one entry.
 */
package com.solnetec.doulong.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LongVideoJobTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void longVideoTabsListEachCatalogAndPlayInline() {
        String host = TestSupport.server();
        // MediaInfo(60000, 0) gives a 60-second duration and no preparation delay. Robolectric's
        // ShadowMediaPlayer needs each data source registered like this before a player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host + "/files/long1.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_4).performClick();
        SpecialLongFragment longTab = null;
        // The loop keeps the last match. If no SpecialLongFragment is attached, longTab stays null
        // and the findViewById call below throws a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialLongFragment) {
                longTab = (SpecialLongFragment) f;
            }
        }
        final TabLayout tabs = (TabLayout) longTab.getView().findViewById(R.id.tabLayout);
        TestSupport.waitFor(() -> tabs.getTabCount() == 2);
        final RecyclerView first = list(longTab, 0);
        TestSupport.waitFor(() -> first.getAdapter().getItemCount() == 3);
        // Flushes pending main-looper work so the RecyclerView lays out its rows.
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        JZVideoPlayerStandard video = (JZVideoPlayerStandard) first.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoplayer);
        assertEquals("街舞入门第一课", video.titleTextView.getText().toString());
        // Marks the video library's mobile-network warning as already shown, so the click goes
        // straight to preparing instead of opening a dialog.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        video.startButton.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, video.currentState);

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView second = list(longTab, 1);
        TestSupport.waitFor(() -> second.getAdapter().getItemCount() == 1);
    }

    /**
     * The child fragment at an index is taken as the page for the tab at that index. The page must
     * already be created, or the list lookup fails.
     */
    private static RecyclerView list(SpecialLongFragment host, int index) {
        return (RecyclerView) host.getChildFragmentManager().getFragments().get(index).getView().findViewById(R.id.recyclerView);
    }
}
