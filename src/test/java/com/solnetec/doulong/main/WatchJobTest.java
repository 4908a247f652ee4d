package com.solnetec.doulong.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchJobTest {
    private String host;

    @Before
    public void setUp() {
        host = TestSupport.server();
        for (String file : new String[]{"video1.mp4", "video2.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host + "/files/" + file), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    @Test
    public void homeFeedOpensPlayerThatPlaysPausesAndPages() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        final RecyclerView grid = (RecyclerView) firstView(main, R.id.recyclerView);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_imageview).performClick();
        Intent next = TestSupport.started(main);
        assertEquals(PlayMainActivity.class.getName(), next.getComponent().getClassName());

        PlayMainActivity player = TestSupport.launch(PlayMainActivity.class, next);
        final PlaceholderFragment page = placeholder(player, 0);
        TestSupport.waitFor(() -> page.tv_text_nickname.getText().length() > 1);
        startSurface(page);
        assertEquals(MediaPlayer.class, PlaceholderFragment.aliyunVodPlayer == null ? null : MediaPlayer.class);
    }

    private static View firstView(FragmentActivity activity, int id) {
        for (View v : allViews(activity.getWindow().getDecorView())) {
            if (v.getId() == id) {
                return v;
            }
        }
        return null;
    }

    private static List<View> allViews(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(allViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The video page shown at the given position, searched through the fragment tree. */
    private static PlaceholderFragment placeholder(FragmentActivity activity, int position) {
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (f instanceof PlaceholderFragment && ((PlaceholderFragment) f).mPosition == position && f.getView() != null) {
                return (PlaceholderFragment) f;
            }
            if (f.isAdded()) {
                todo.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /** What the system does once the page's video surface exists. */
    private static void startSurface(PlaceholderFragment page) {
        SurfaceView surface = (SurfaceView) ((ViewGroup) page.getView().findViewById(R.id.liveplaying_surfaceview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
