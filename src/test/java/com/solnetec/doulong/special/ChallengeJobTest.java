package com.solnetec.doulong.special;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeJobTest {

    private static <T extends Fragment> T find(java.util.List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (type.isInstance(f)) return type.cast(f);
            T t = find(f.getChildFragmentManager().getFragments(), type);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void browse() throws Exception {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_2).performClick();
        final ExerciseChallengeFragment f = find(main.getSupportFragmentManager().getFragments(), ExerciseChallengeFragment.class);
        final RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 1);
        assertEquals(4, rv.getAdapter().getItemCount());
    }
}
