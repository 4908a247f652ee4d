package com.solnetec.doulong.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.model.ConfigureMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {

    private static <T extends Fragment> T find(List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (type.isInstance(f)) return type.cast(f);
            T t = find(f.getChildFragmentManager().getFragments(), type);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void plusOpensMusicPanelThenConfirmDownloadsTrackAndOpensShooting() {
        TestSupport.login("13800000001", "123456");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_3).performClick();
        TestSupport.waitFor(() -> find(main.getSupportFragmentManager().getFragments(), MusicListFragment.class) != null);
        MusicListFragment list = find(main.getSupportFragmentManager().getFragments(), MusicListFragment.class);
        final RecyclerView rv = list.getView().findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        System.out.println("COUNT " + rv.getAdapter().getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        final View confirm = rv.getChildAt(0).findViewById(R.id.tv_confirm_shooting);
        TestSupport.waitFor(() -> rv.getChildAt(0).findViewById(R.id.tv_confirm_shooting).getVisibility() == View.VISIBLE);
        rv.getChildAt(0).findViewById(R.id.tv_confirm_shooting).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getExtras());
    }
}
