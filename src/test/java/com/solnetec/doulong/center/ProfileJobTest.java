package com.solnetec.doulong.center;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void myProfileShowsHeaderVideosAndLikes() {
        TestSupport.server();
        TestSupport.login("13800000001", "123456");
        final MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_5).performClick();
        final TextView name = main.findViewById(R.id.tv_text_name);
        TestSupport.waitFor(() -> "小蓝".equals(name.getText().toString()));
        final TextView mine = main.findViewById(R.id.tv_left_text_size);
        TestSupport.waitFor(() -> "6".equals(mine.getText().toString()));
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_right_text_size)).getText().toString());
    }
}
