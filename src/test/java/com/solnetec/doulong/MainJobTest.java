/*
 * Robolectric tests that drive MainActivity and the screens it opens through clicks, back-key
 * events and the main looper, against the local backend that TestSupport.launch starts on a
 * loopback port. Most tests first log in the seed user with TestSupport.login. They then launch a
 * screen, click, and advance the paused looper with idle or waitFor before checking pager
 * positions, fragments, toasts, dialogs and started intents. The @After hook waits until every
 * outstanding request has finished, so a late reply cannot reach the next test. exitStatus checks
 * exit paths by turning a System.exit call into a returned status instead of ending the JVM.
 */
package com.solnetec.doulong;

import static com.solnetec.doulong.TestSupport.idle;
import static com.solnetec.doulong.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.center.PlayCenterActivity;
import com.solnetec.doulong.center.RecyclerViewSimpleFragment;
import com.solnetec.doulong.exercise.PlayExerciseActivity;
import com.solnetec.doulong.main.HomeMainFragment;
import com.solnetec.doulong.main.MusicClassFragment;
import com.solnetec.doulong.utils.MD5Utils;
import com.solnetec.doulong.utils.MassageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MainJobTest {

    /**
     * JUnit runs this after each test, whether it passed or failed, so replies still in flight
     * from one test's screens are drained before the next test starts.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void tabsSwitchPagesAndAskForLoginWhereTheCodeDoes() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // frame_layout_2 and frame_layout_4 need no user and move the pager to pages 1 and 2.
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.frame_layout_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.frame_layout_4).performClick();
        assertEquals(2, pager.getCurrentItem());

        // With no user, the profile tab must start LoginActivity and leave the pager on page 2
        // instead of moving to page 3.
        main.findViewById(R.id.frame_layout_5).performClick();
        assertLogin(main);
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.frame_layout_3).performClick();
        assertLogin(main);
        // While logged out, the music tab adds no fragment to frame_fragment.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame_fragment));
        main.findViewById(R.id.frame_layout_1).performClick();
        TabLayout homeTabs = (TabLayout) main.findViewById(R.id.tl_homepage_navigation);
        homeTabs.getTabAt(1).getCustomView().performClick();
        assertLogin(main);
        assertEquals(0, homeTabs.getSelectedTabPosition());

        // Login only stores the user in the application, yet the already launched activity now
        // lets the same clicks through without being relaunched.
        TestSupport.login("13800000001", "123456");
        homeTabs.getTabAt(1).getCustomView().performClick();
        assertEquals(1, homeTabs.getSelectedTabPosition());
        main.findViewById(R.id.frame_layout_5).performClick();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.frame_layout_3).performClick();
        // Advancing the paused looper by a second lets the music panel finish moving before its
        // translationY of 0 is checked.
        idle(1000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_fragment) instanceof MusicClassFragment);
        assertEquals(0f, main.findViewById(R.id.relative_music).getTranslationY(), 0f);
    }

    @Test
    public void backClosesMusicPanelThenExitsOnSecondBackWithinTwoSeconds() throws Exception {
        TestSupport.login("13800000001", "123456");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_3).performClick();
        idle(1000);
        back(main);
        idle(1000);
        // After the first back the panel sits at twice the screen height, off screen. That back
        // was used by the panel, so no exit toast may have appeared yet.
        assertEquals(MassageUtils.getSceenHeight() * 2f, main.findViewById(R.id.relative_music).getTranslationY(), 0f);
        assertNotEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // The second back shows the exit toast. The real sleep of 2050 ms is just past two
        // seconds, so the third back opens a new window and shows the toast again instead of
        // exiting.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2050);
        // Clearing the recorded toast makes the next assertion prove that a new toast was shown,
        // not the earlier one.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A back press within two seconds of the toast must call System.exit(0). exitStatus
        // catches that call and returns 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> back(main)));
    }

    /**
     * tv_cancle on the open music panel must remove its fragment from frame_fragment once the
     * looper has run for a second.
     */
    @Test
    public void closingTheMusicPanelRemovesItsFragment() {
        TestSupport.login("13800000001", "123456");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_3).performClick();
        idle(1000);
        main.findViewById(R.id.tv_cancle).performClick();
        idle(1000);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame_fragment));
    }

    @Test
    public void profileListLoaderGoesWhenItsVideosArriveAfterTheTabCameBack() {
        TestSupport.login("13800000001", "123456");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_2).performClick();
        // The first settle lets the page behind frame_layout_2 finish its own requests before the
        // tab switches start.
        TestSupport.settle();
        // 长视频 brings 我的 beside it; one frame lays out its lists, which ask for their videos, and
        // 专题 drops 我的 again before any reply is handled.
        main.findViewById(R.id.frame_layout_4).performClick();
        // Measuring and laying out the decor view by hand gives exactly one layout pass without
        // running the looper. The list fragments' requests start, but their replies stay unhandled
        // on the queue.
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        // The list fragment is looked up now, while its page is still attached, and the reference
        // is kept across the next tab switches.
        Fragment works = TestSupport.find(main.getSupportFragmentManager().getFragments(), RecyclerViewSimpleFragment.class);
        main.findViewById(R.id.frame_layout_2).performClick();
        // This settle lets the queued replies arrive after the page was dropped, which is the case
        // under test.
        TestSupport.settle();
        main.findViewById(R.id.frame_layout_5).performClick();
        TestSupport.settle();
        // Only the list and its empty text are left, no loader.
        assertEquals(2, ((ViewGroup) works.getView()).getChildCount());
    }

    /**
     * Serves the start video from a server socket that announces a 2048-byte chunk but sends 1024
     * bytes and then closes. The partial file must appear during the download and be gone after
     * the cut.
     */
    @Test
    public void startVideoCutOffMidwayLeavesNoPartFileForTheNextLaunch() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 picks a free port on the loopback address. A backlog of 1 suffices for the single
        // connection the app makes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/start.mp4";
            // The file is expected in the app's folder under external storage, named by the MD5 of
            // the URL with .mp4 appended.
            File part = new File(Environment.getExternalStorageDirectory(), "/sdcard/doulong/dlmp4/" + MD5Utils.MD5(url) + ".mp4");
            TestSupport.launch(MainActivity.class, new Intent().putExtra("videoUrl", url));
            // accept waits at most 15 seconds for the app to connect and then throws, failing the
            // test.
            server.setSoTimeout(15000);
            try (Socket socket = server.accept()) {
                OutputStream out = socket.getOutputStream();
                // The chunk size 800 is hexadecimal, 2048 bytes, but only 1024 bytes follow. The
                // body is therefore incomplete when the try block closes the socket.
                out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n800\r\n".getBytes());
                out.write(new byte[1024]);
                out.flush();
                TestSupport.waitFor(part::exists);
            }
            // Closing the socket cuts the download. The test passes only once the partial file has
            // been removed.
            TestSupport.waitFor(() -> !part.exists());
        }
    }

    /**
     * At launch the home tab asks the backend for a version and shows the update dialog for
     * v1.1.0. Confirming downloads the package, which fails its check with a toast, closes the
     * dialog and leaves no apk in the app folder.
     */
    @Test
    public void homeTabChecksForUpdateAndDownloadsTheNewerPackage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.launch(MainActivity.class, new Intent());
        // waitFor keeps running the looper while the version reply arrives on an HTTP thread.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本v1.1.0", text(dialog, R.id.tv_version));
        assertEquals("修复了一些问题，提升了播放体验", text(dialog, R.id.tv_msg));

        dialog.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "/sdcard/doulong/dlmp4/doulong.apk").exists());
    }

    /**
     * Calling checkVersion again after a failed download must fetch and check the package a second
     * time, ending in the same failure toast.
     */
    @Test
    public void secondUpdateMessageDownloadsTheWholePackageAgain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        TestSupport.waitToast("安装包校验失败");
        // Resetting the toasts means the next waitToast can only match a toast produced by the
        // second download.
        ShadowToast.reset();

        HomeMainFragment home = TestSupport.find(main.getSupportFragmentManager().getFragments(), HomeMainFragment.class);
        home.checkVersion("修复了一些问题，提升了播放体验", "1.1.0", "2", TestSupport.server() + "/files/doulong.apk");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        TestSupport.waitToast("安装包校验失败");
    }

    /**
     * Setting Robolectric's recorded versionName to 1.1.0 makes the installed version equal the
     * server's, so no update dialog may appear.
     */
    @Test
    public void noUpdateDialogForTheSameVersion() {
        LesvinAppApplication app = LesvinAppApplication.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        TestSupport.launch(MainActivity.class, new Intent());
        // settle waits until the version reply has been handled, so an absent dialog means none
        // was shown, not that one was still pending.
        TestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Cancelling the startup dialog only closes it. For the dialog from checkVersion with "3",
     * cancel calls System.exit(0) and finishes the activity.
     */
    @Test
    public void cancellingOptionalUpdateClosesTheDialogButForcedUpdateExits() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog optional = ShadowDialog.getLatestDialog();
        optional.findViewById(R.id.btn_cancle).performClick();
        assertFalse(optional.isShowing());
        assertFalse(main.isFinishing());

        HomeMainFragment home = null;
        // Keeps the last HomeMainFragment among the top-level fragments only. Unlike
        // TestSupport.find, it does not search child fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMainFragment) {
                home = (HomeMainFragment) f;
            }
        }
        home.checkVersion("必须更新", "1.1.0", "3", TestSupport.server() + "/files/doulong.apk");
        Dialog forced = ShadowDialog.getLatestDialog();
        // The lambda captures the forced dialog, which must be effectively final, so it is held in
        // its own variable.
        assertEquals(Integer.valueOf(0), exitStatus(() -> forced.findViewById(R.id.btn_cancle).performClick()));
        assertTrue(main.isFinishing());
    }

    /**
     * TestActivity's button starts PoiSearchDemo. The first city and keyword list six rows of name
     * and address separated by a newline. The second keyword finds nothing, shows a toast and
     * empties the list.
     */
    @Test
    public void testScreenOpensPoiSearchWhichListsWhatItFinds() {
        TestActivity test = TestSupport.launch(TestActivity.class, new Intent());
        test.findViewById(R.id.button).performClick();
        Intent next = TestSupport.started(test);
        assertEquals(PoiSearchDemo.class.getName(), next.getComponent().getClassName());

        // Robolectric only records started intents, so the PoiSearchDemo screen is built by hand
        // from the recorded intent.
        PoiSearchDemo poi = TestSupport.launch(PoiSearchDemo.class, next);
        ((EditText) poi.findViewById(R.id.et_city)).setText("上海市");
        ((EditText) poi.findViewById(R.id.et_keyword)).setText("餐馆");
        poi.findViewById(R.id.btn_search).performClick();
        // idle(0) runs only the tasks already due on the main looper, and the result is expected
        // among them.
        idle(0);
        ListView list = (ListView) poi.findViewById(R.id.lv_poi);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("人民广场家常餐馆\n上海市黄浦区西藏中路200号", list.getAdapter().getItem(0));

        ((EditText) poi.findViewById(R.id.et_keyword)).setText("火锅");
        poi.findViewById(R.id.btn_search).performClick();
        idle(0);
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        // A search with no result also clears the six rows from the earlier search.
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Each screen loads its content from the backend, so the test waits for the name text and for
     * the two tabs before checking the first tab's label.
     */
    @Test
    public void playCenterAndPlayExerciseShowTheirFragment() {
        TestSupport.login("13800000001", "123456");
        PlayCenterActivity center = TestSupport.launch(PlayCenterActivity.class, new Intent());
        TestSupport.waitFor(() -> text(center, R.id.tv_text_name).equals("小蓝"));

        PlayExerciseActivity exercise = TestSupport.launch(PlayExerciseActivity.class, new Intent());
        TabLayout tabs = (TabLayout) exercise.findViewById(R.id.tabLayout);
        TestSupport.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("舞蹈", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.choose_icon_tab_tv)).getText().toString());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks a new start. If
     * nothing was started, it returns null and getComponent throws.
     */
    private static void assertLogin(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Sends one back key-down event through dispatchKeyEvent, with no matching key-up.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the action and returns the status it passed to System.exit, or null if it did not exit. */
    @SuppressWarnings("removal")
    private static Integer exitStatus(Runnable action) {
        // Exit extends SecurityException, so the throw in checkExit leaves System.exit, passes out
        // of action.run and is caught below with its status.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        // The previous manager is restored in finally, so later tests and the runner see the JVM
        // as before, whichever way the action ends.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission means only exit is intercepted. Other checks made by the
            // app and Robolectric still pass.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
