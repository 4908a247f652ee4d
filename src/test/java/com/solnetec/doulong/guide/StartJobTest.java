package com.solnetec.doulong.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.solnetec.doulong.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void splashAsksStartPageThenOpensGuideAfterThreeSeconds() throws Exception {
        final StartMainActivity activity = TestSupport.launch(StartMainActivity.class, new Intent());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestSupport.started(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = TestSupport.started(activity);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
