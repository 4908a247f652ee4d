/*
 * Robolectric tests that drive the splash screen, StartMainActivity, through its outcomes. With
 * the test server up, the splash waits at least three seconds and then opens GuideActivity with
 * the comma-joined guide image URLs; the guide opens MainActivity after a further three seconds.
 * Other cases check that a stored user is refreshed from the server, that a stale account still
 * leads to exactly one guide start, that backing out early starts nothing, and that a failed
 * request starts StartVideoActivity with an empty videoUrl. Simulated time is moved on with the
 * main looper's idleFor, so the delays cost no real waiting.
 */
package com.solnetec.doulong.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.model.DLUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * JUnit runs this after every test, failed or not, so each case ends with TestSupport.settle.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void splashAsksStartPageThenOpensGuideAfterThreeSeconds() throws Exception {
        // The returned host is the prefix of every expected image URL below.
        String host = TestSupport.server();
        final StartMainActivity activity = TestSupport.launch(StartMainActivity.class, new Intent());
        // Waits until the splash has either scheduled its delayed runnable or already started
        // something.
        TestSupport.waitFor(() -> activity.runnable != null || TestSupport.started(activity) != null);
        // Passes if nothing has started yet; otherwise at least 3000 ms must have passed since
        // startTime, so a start at startTime + 2000 fails.
        assertTrue("left the splash before 3 s", TestSupport.started(activity) == null
                || System.currentTimeMillis() - activity.startTime >= 3000);
        // Moving simulated time forward three seconds lets the pending delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = TestSupport.started(activity);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // Expected order is guide3, guide2, guide1, joined by commas with no spaces.
        assertEquals(host + "/files/guide3.png," + host + "/files/guide2.png," + host + "/files/guide1.png",
                next.getStringExtra("imageUrl"));

        GuideActivity guide = TestSupport.launch(GuideActivity.class, next);
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpage)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), TestSupport.started(guide).getComponent().getClassName());
    }

    @Test
    public void storedUserIsRefreshedFromTheServer() {
        // Nickname and city are set to local values that differ from the server's, so the refresh
        // is seen when they are replaced.
        DLUser user = TestSupport.login("13800000002", "123456");
        user.setNickname("旧昵称");
        user.setCity("");
        LesvinAppApplication.getApplication().setUsers(user);
        TestSupport.launch(StartMainActivity.class, new Intent());
        // Once the nickname matches the server, the city is checked too, showing the whole user
        // was replaced.
        TestSupport.waitFor(() -> "小紫".equals(LesvinAppApplication.getApplication().getUsers().getNickname()));
        assertEquals("杭州市", LesvinAppApplication.getApplication().getUsers().getCity());
    }

    @Test
    public void staleAccountStillOpensOnlyTheStartPagesGuide() {
        // A stored account the server no longer knows: getUserInfo fails with the server's message.
        DLUser gone = new DLUser();
        gone.setMember_id(99);
        LesvinAppApplication.getApplication().setUsers(gone);
        StartMainActivity activity = TestSupport.launch(StartMainActivity.class, new Intent());
        // The error toast comes first; the splash must still reach the same scheduled-or-started
        // point as in the first test.
        TestSupport.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> activity.runnable != null || TestSupport.started(activity) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes each intent it returns, so the null below proves the
        // guide was the only start.
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashOrTheGuideEarlyOpensNothing() {
        TestSupport.server();
        // A controller is used here instead of TestSupport.launch so the test can pause, stop and
        // destroy the activity itself.
        ActivityController<StartMainActivity> splash = Robolectric.buildActivity(StartMainActivity.class, new Intent()).setup();
        TestSupport.waitFor(() -> splash.get().runnable != null);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra("imageUrl", "")).setup();
        guide.get().onBackPressed();
        guide.pause().stop().destroy();
        // Time moves on only after both activities are destroyed, so any still-pending delayed
        // start would run here; the nulls show none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(TestSupport.started(splash.get()));
        assertNull(TestSupport.started(guide.get()));
    }

    @Test
    public void requestErrorsPlayTheBundledVideo() {
        // No network: the start page request fails at once.
        ConnectivityManager cm = (ConnectivityManager) LesvinAppApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the start-page request fails straight away.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartMainActivity activity = TestSupport.launch(StartMainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent video = startedVideo(activity);
        assertEquals("", video.getStringExtra("videoUrl"));
        StartVideoActivity player = TestSupport.launch(StartVideoActivity.class, video);
        player.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.started(player).getComponent().getClassName());
    }

    /**
     * Drains the started-activity queue in order and returns the first StartVideoActivity intent;
     * every intent before it is consumed, and their class names go into the failure message.
     */
    private static Intent startedVideo(StartMainActivity activity) {
        List<String> seen = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(StartVideoActivity.class.getName())) {
                return i;
            }
            seen.add(i.getComponent().getClassName());
        }
        throw new AssertionError("no StartVideoActivity, started " + seen);
    }
}
