/*
 * Robolectric tests that drive the video player screens against the test server from
 * TestSupport.server(): opening from the home grid, play and pause on taps, paging, likes,
 * follows, shares and the WeChat callback. setUp registers fake media for two files on that host,
 * and a create listener collects each ShadowMediaPlayer, so a test reads the newest player as the
 * last entry of players. The helpers chain: open or fromHomeGrid launches a player activity, page
 * finds a video page by position through find's breadth-first walk, startSurface fires the surface
 * callbacks that start playback, and tap sends timed touch pairs. tearDown also runs at the start
 * of setUp, so the static aliyunVodPlayer is released before and after every test.
 */
package com.solnetec.doulong.main;

import static com.solnetec.doulong.TestSupport.api;
import static com.solnetec.doulong.TestSupport.data;
import static com.solnetec.doulong.TestSupport.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.center.OtherCenterFragment;
import com.solnetec.doulong.center.RecyclerViewSimpleFragment;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.special.SpecialExerciseDetailActivity;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.VerticalViewPager;
import com.solnetec.doulong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchJobTest {
    /**
     * Base URL of the test server; the fake media data sources and the expected play links are
     * built from it.
     */
    private String host;
    /**
     * Shadows of every media player created during the test, in creation order; JUnit makes a new
     * instance per test, so this list starts empty each time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Clearing first means a player left in the static field by an earlier failed test cannot
        // leak into this one.
        tearDown();
        host = TestSupport.server();
        for (String file : new String[]{"video1.mp4", "video2.mp4"}) {
            // ShadowMediaPlayer only handles data sources with registered info; each file gets a
            // 10000 ms duration and a zero preparation delay, so prepare completes at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host + "/files/" + file), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // Every player the app creates is recorded here, which is how tests reach the shadow
        // without touching the app's fields.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        // The player is held in a static field shared by all pages, so it outlives the activity
        // and must be released by hand.
        if (PlaceholderFragment.aliyunVodPlayer != null) {
            PlaceholderFragment.aliyunVodPlayer.release();
            PlaceholderFragment.aliyunVodPlayer = null;
        }
    }

    @Test
    public void homeFeedGridOpensPlayerThatPlaysPausesOnTapAndPages() {
        // The full list, with page_size 100, is the reference for expected names, links and how
        // many items a second page can bring.
        final ArrayList<HomeVideo> all = videos("HomeListVideo", "type", "1", "is_confirm", "1", "page_size", "100");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        PlayMainActivity player = fromHomeGrid(main);
        PlaceholderFragment page = page(player, 0);
        assertEquals("@" + all.get(0).getNickname(), page.tv_text_nickname.getText().toString());
        startSurface(page);
        // The last shadow created is the one bound to the page just started.
        ShadowMediaPlayer media = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(all.get(0).getAnd_play_link()), media.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        View play = page.getView().findViewById(R.id.iv_image_play);
        // A single tap pauses and shows the play icon; the second tap resumes and hides it again.
        tap(page.getView().findViewById(R.id.liveplaying_surfaceview), 1);
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        tap(page.getView().findViewById(R.id.liveplaying_surfaceview), 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(View.GONE, play.getVisibility());
        // The icon finishes the player, but the activity object stays usable for the paging checks
        // below.
        page.getView().findViewById(R.id.iv_image_view_icon).performClick();
        assertTrue(player.isFinishing());

        final PlayHomeFragment feed = find(player, PlayHomeFragment.class).get(0);
        // The home grid loads 10 items per page (homeGrid waits for exactly 10), so moving to item
        // 9, the last one, must fetch the next page; min(20, all.size()) covers a server holding
        // fewer than 20 videos, e.g. 14 gives 14.
        feed.verticalViewPager.setCurrentItem(9);
        TestSupport.waitFor(() -> feed.mDummyAdapter.getCount() == Math.min(20, all.size()));

        final RecyclerView grid = homeGrid(main);
        // Scrolling to the last loaded row, then idling so layout runs, puts the grid at its end
        // before the pull.
        grid.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid's grandparent is the view that receives the pull gesture.
        pullUp((View) grid.getParent().getParent(), true);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == Math.min(20, all.size()));
    }

    @Test
    public void homeFeedPlayerRebuiltAfterRotationSendsSignedOutUserToLoginFromTheFourthTab() {
        MassageUtils.saveDataToLocate(null, "doulongData", videos("HomeListVideo", "type", "1", "is_confirm", "1"));
        // All extras are strings, the same shape open builds, with requestType 1 for this player.
        Intent start = new Intent().putExtra("pos", "0").putExtra("page", "1").putExtra("countSize", "").putExtra("requestType", "1");
        // recreate() destroys and rebuilds the activity as a rotation would, so the click below
        // hits the rebuilt views.
        PlayMainActivity player = Robolectric.buildActivity(PlayMainActivity.class, start).setup().recreate().get();
        // No user is signed in, so this tab starts LoginActivity instead of switching.
        player.findViewById(R.id.frame_layout_5).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.started(player).getComponent().getClassName());
    }

    @Test
    public void feedVideoWithoutPlayLinkPlaysItsVodIdWithUploadTokenCredentials() {
        // A video with an empty play link and a real_id naming a file the fake server serves; the
        // player must reach host/files/video1.mp4 through the id alone.
        JsonObject json = info("2", "");
        json.addProperty("and_play_link", "");
        json.addProperty("real_id", "video1.mp4");
        ArrayList<HomeVideo> list = new ArrayList<>();
        list.add(new Gson().fromJson(json, HomeVideo.class));
        PlayMainActivity player = open(PlayMainActivity.class, list, 0, "", null);
        final PlaceholderFragment page = page(player, 0);
        // The SurfaceView is added into the container only after the play details arrive, so
        // startSurface would find no surface before this wait.
        TestSupport.waitFor(() -> ((ViewGroup) page.getView().findViewById(R.id.liveplaying_surfaceview)).getChildAt(0) instanceof SurfaceView);
        startSurface(page);
        assertEquals(DataSource.toDataSource(host + "/files/video1.mp4"), players.get(players.size() - 1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void homeFeedAvatarPausesTheVideoAndOpensTheAuthorsPageBeside() {
        TestSupport.login("13800000001", "123456");
        PlayMainActivity player = fromHomeGrid(TestSupport.launch(MainActivity.class, new Intent()));
        final PlaceholderFragment page = page(player, 0);
        TestSupport.waitFor(() -> ((ViewGroup) page.getView().findViewById(R.id.liveplaying_surfaceview)).getChildAt(0) instanceof SurfaceView);
        startSurface(page);
        // Playback starts asynchronously after the surface exists, so the state is polled rather
        // than asserted.
        TestSupport.waitFor(() -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        final TextView name = (TextView) player.otherCenterFragment.getView().findViewById(R.id.tv_text_name);
        // The author page sits beside the video in the pager and loads separately; waiting for its
        // name to match keeps the avatar check below from racing that load.
        TestSupport.waitFor(() -> page.mHomeVideo.getNickname().equals(name.getText().toString()));
        page.getView().findViewById(R.id.iv_round).performClick();
        // 600 ms lets the pager's move to the author page and the pause finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.iv_image_play).getVisibility());
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(players.size() - 1).getState());
        // Item 1 of the outer pager is the author page.
        assertEquals(1, player.mViewPager.getCurrentItem());
        assertAuthorsVideos(player.otherCenterFragment, page.mHomeVideo.getMember_id());
    }

    @Test
    public void followingTabAsksLoginThenListsFollowedUsersVideos() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_homepage_navigation);
        // A signed-out tap on the second tab starts login and leaves the selection on the first
        // tab.
        tabs.getTabAt(1).getCustomView().performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.started(main).getComponent().getClassName());
        assertEquals(0, tabs.getSelectedTabPosition());

        DLUser me = TestSupport.login("13800000001", "123456");
        // The server's list of followed users' videos for this token is the expected content.
        ArrayList<HomeVideo> followed = videos("HomeListVideo", "type", "2", "is_confirm", "1", "token", me.getToken());
        tabs.getTabAt(1).getCustomView().performClick();
        // find walks fragments breadth-first, and the second HomeFollowFragment it meets is the
        // following tab; the first is the home grid that homeGrid uses.
        final RecyclerView grid = (RecyclerView) find(main, HomeFollowFragment.class).get(1).getView().findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Idling lets the grid lay out, so a view holder exists at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(followed.size(), grid.getAdapter().getItemCount());
        assertEquals(followed.get(0).getTitle(), ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void gridPlayerPagesByRequestTypeAndShowsTheAuthorBeside() {
        TestSupport.login("13800000002", "123456");
        ArrayList<HomeVideo> list = videos("challengeDetail", "challenge_id", "1", "type", "1");
        // The handed list is made to differ from the server's challenge list; the feed is expected
        // to settle at 3 pages, the countSize passed to open.
        list.remove(2);
        // requestType 4 with a challenge_id is what a challenge detail grid hands over, as
        // ChallengeJobTest checks.
        Intent intent = new Intent().putExtra("requestType", "4").putExtra("challenge_id", "1");
        PlayHomeActivity player = open(PlayHomeActivity.class, list, 1, "3", intent);
        final PlayHomeFragment feed = find(player, PlayHomeFragment.class).get(0);
        TestSupport.waitFor(() -> feed.mDummyAdapter.getCount() == 3);

        PlaceholderFragment page = page(player, 1);
        startSurface(page);
        final OtherCenterFragment author = find(player, OtherCenterFragment.class).get(0);
        final TextView name = (TextView) author.getView().findViewById(R.id.tv_text_name);
        // The author page fills its name from its own request, so an empty name means it has not
        // loaded yet.
        TestSupport.waitFor(() -> name.getText().length() > 0);
        assertEquals(page.mHomeVideo.getNickname(), name.getText().toString());
        page.getView().findViewById(R.id.iv_round).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // In this player the pager holding the author page belongs to a PlayHome_HomeFragment, not
        // to the activity.
        assertEquals(1, find(player, PlayHome_HomeFragment.class).get(0).mViewPager.getCurrentItem());
        assertAuthorsVideos(author, page.mHomeVideo.getMember_id());
    }

    @Test
    public void overlayShowsDetailsChallengeLinkAndReviewOrRiskNotes() {
        DLUser me = TestSupport.login("13800000001", "123456");
        ArrayList<HomeVideo> list = new ArrayList<>();
        for (String id : new String[]{"1", "14", "5"}) {
            // Each video is fetched with the token so per-user fields match what the signed-in
            // user would see.
            list.add(new Gson().fromJson(info(id, me.getToken()), HomeVideo.class));
        }
        PlayHomeActivity player = open(PlayHomeActivity.class, list, 0, "", new Intent().putExtra("requestType", "2"));
        PlaceholderFragment page = page(player, 0);
        // Video 1 is the normal case: nickname, address, title, music row and first tag are shown
        // and no risk tip.
        assertEquals("@小蓝", page.tv_text_nickname.getText().toString());
        assertEquals("深圳市南山区", page.tv_text_address.getText().toString());
        assertEquals("街舞挑战", page.tv_title.getText().toString());
        assertEquals(View.VISIBLE, page.iv_relative_music.getVisibility());
        assertEquals("热门", ((TextView) page.lienar_tag.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());
        assertEquals(View.GONE, page.linea_risk_Tip.getVisibility());
        // Its challenge row starts the challenge detail with the video's challenge_id.
        page.linear_challenge.performClick();
        Intent next = TestSupport.started(player);
        assertEquals(SpecialExerciseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("challenge_id"));

        // Video 14 carries a review rejection: the risk tip shows the reason and challenge,
        // address and music are hidden.
        PlaceholderFragment rejected = page(player, 1);
        assertEquals(View.VISIBLE, rejected.linea_risk_Tip.getVisibility());
        assertEquals("抱歉您的视频因为画面模糊审核未通过", rejected.tv_text_risk_tip.getText().toString());
        assertEquals(View.GONE, rejected.linear_challenge.getVisibility());
        assertEquals(View.GONE, rejected.tv_text_address.getVisibility());
        assertEquals(View.INVISIBLE, rejected.iv_relative_music.getVisibility());
        // Video 5 passed review but carries a risk note, shown in the same tip view.
        PlaceholderFragment risky = page(player, 2);
        assertEquals("请在专业指导下拍摄此视频，请谨慎模仿。。", risky.tv_text_risk_tip.getText().toString());
    }

    @Test
    public void pagingAwayStopsThePagesProgressAndDropsItsKeyboardWatch() {
        // Six videos let the pager move five pages away from the first, far enough for its view to
        // be destroyed.
        PlayHomeActivity player = open(PlayHomeActivity.class, videos("HomeListVideo", "type", "1", "is_confirm", "1", "page_size", "6"), 0, "", new Intent());
        PlaceholderFragment first = page(player, 0);
        startSurface(first);
        // Message 0 on the page's handler is pending while it plays.
        assertTrue(first.myHandler.hasMessages(0));
        VerticalViewPager pager = find(player, PlayHomeFragment.class).get(0).verticalViewPager;
        for (int i = 1; i <= 5; i++) {
            // Paging without animation, then idling, lets each page change run to completion
            // before the check.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(first.myHandler.hasMessages(0));
        }
        // Once far enough away the pager has destroyed the first page's view.
        assertNull(first.getView());
        // mListenerInfo and mOnLayoutChangeListeners are private View fields, read by reflection
        // to see which layout listeners the window's decor view still holds.
        Object info = ReflectionHelpers.getField(player.getWindow().getDecorView(), "mListenerInfo");
        List<View.OnLayoutChangeListener> watches = ReflectionHelpers.getField(info, "mOnLayoutChangeListeners");
        long pages = find(player, PlaceholderFragment.class).stream().filter(f -> f.getView() != null).count();
        // Only listeners of classes nested in PlaceholderFragment count; their number must equal
        // the pages that still have a view, so a destroyed page has removed its own.
        assertEquals(pages, watches.stream().filter(l -> l.getClass().getEnclosingClass() == PlaceholderFragment.class).count());
    }

    @Test
    public void likeInTheHomeFeedPlayerAsksLoginThenTogglesTheCount() {
        PlayMainActivity player = fromHomeGrid(TestSupport.launch(MainActivity.class, new Intent()));
        final PlaceholderFragment page = page(player, 0);
        final String id = page.mHomeVideo.getVideo_id();
        // more is the count after one like, e.g. a shown 7 gives "8"; both stay strings to compare
        // with the label.
        final String likes = page.tv_text_live.getText().toString(), more = "" + (Integer.parseInt(likes) + 1);
        // Signed out, the like button only starts login and the count does not change.
        tap(page.iv_live, 1);
        assertEquals(LoginActivity.class.getName(), TestSupport.started(player).getComponent().getClassName());
        assertEquals(likes, page.tv_text_live.getText().toString());

        // A freshly registered user has not liked the video, so the first like adds one.
        LesvinAppApplication.getApplication().setUsers(TestSupport.register());
        tap(page.iv_live, 1);
        TestSupport.waitFor(() -> more.equals(page.tv_text_live.getText().toString()));
        // The server's up_num must follow the label, so the toggle is stored and not only drawn.
        assertEquals(more, info(id, "").get("up_num").getAsString());
        tap(page.iv_live, 1);
        TestSupport.waitFor(() -> likes.equals(page.tv_text_live.getText().toString()));
        assertEquals(likes, info(id, "").get("up_num").getAsString());
        // A double tap only likes.
        for (int i = 0; i < 2; i++) {
            // Two taps 100 ms apart form a double tap; each one must leave the count at more, and
            // a second double tap must not unlike.
            tap(page.getView().findViewById(R.id.liveplaying_surfaceview), 2);
            TestSupport.waitFor(() -> more.equals(page.tv_text_live.getText().toString()));
        }
        assertEquals(more, info(id, "").get("up_num").getAsString());
        // A final single tap unlikes, leaving the video's count as the test found it.
        tap(page.iv_live, 1);
        TestSupport.waitFor(() -> likes.equals(page.tv_text_live.getText().toString()));
    }

    @Test
    public void followFromOverlayAsksLoginThenFollowsTheAuthor() {
        ArrayList<HomeVideo> list = new ArrayList<>();
        list.add(new Gson().fromJson(info("8", ""), HomeVideo.class));
        PlayHomeActivity player = open(PlayHomeActivity.class, list, 0, "", new Intent());
        final PlaceholderFragment page = page(player, 0);
        // Signed out, the follow button is still shown.
        assertEquals(View.VISIBLE, page.tv_follow.getVisibility());
        page.tv_follow.performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.started(player).getComponent().getClassName());

        DLUser me = TestSupport.login("13800000003", "123456");
        page.tv_follow.performClick();
        // The success toast appears once the server replied.
        TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.tv_follow.getVisibility());
        // Reading the video again with the token shows the follow stored on the server.
        assertEquals("1", info("8", me.getToken()).get("is_follow").getAsString());
        api("Follow", "token", me.getToken(), "other", "2");
    }

    @Test
    public void shareSavesTheCardHandsItToWeChatAndCountsTheShare() {
        ArrayList<HomeVideo> list = new ArrayList<>();
        list.add(new Gson().fromJson(info("6", ""), HomeVideo.class));
        PlayHomeActivity player = open(PlayHomeActivity.class, list, 0, "", new Intent());
        final PlaceholderFragment page = page(player, 0);
        // The label is the share count before sharing, read as a number to predict the next value.
        final int shares = Integer.parseInt(page.tv_text_share.getText().toString());
        page.iv_video_share.performClick();
        // The share options open in a popup, reached through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.linear_image_1).performClick();
        // No WeChat app here: the SDK refuses the request and nothing is started.
        assertNull(TestSupport.started(player));
        // Both the label and the server's share_num rise by one, so the share is counted even
        // though WeChat refused it.
        TestSupport.waitFor(() -> page.tv_text_share.getText().toString().equals("" + (shares + 1)));
        assertEquals("" + (shares + 1), info("6", "").get("share_num").getAsString());
        // The share card is saved as one image file in saveFile on external storage.
        final File saved = new File(Environment.getExternalStorageDirectory(), "saveFile");
        assertEquals(1, saved.list().length);
        popup.dismiss();
        // Dismissing the popup removes the saved image again.
        TestSupport.waitFor(() -> saved.list().length == 0);

        page.iv_video_share.performClick();
        // Laying the card view out at zero size makes the next share fail, shown by the failure
        // toast.
        page.getView().findViewById(R.id.realtive_layout).layout(0, 0, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_image_1).performClick();
        assertEquals("分享失败，请重新分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothShareOptionsReportAScreenshotThatCouldNotBeSaved() throws Exception {
        ArrayList<HomeVideo> list = new ArrayList<>();
        list.add(new Gson().fromJson(info("6", ""), HomeVideo.class));
        PlayHomeActivity player = open(PlayHomeActivity.class, list, 0, "", new Intent());
        final PlaceholderFragment page = page(player, 0);
        // A file where the gallery folder should be: the screenshot cannot be saved.
        new File(Environment.getExternalStorageDirectory(), "saveFile").createNewFile();
        page.iv_video_share.performClick();
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both share options are checked against the same unsavable screenshot.
        for (int id : new int[]{R.id.linear_image_2, R.id.linear_image_1}) {
            // Resetting first means the assertion reads the toast from this click, not one left
            // from the previous option.
            ShadowToast.reset();
            options.findViewById(id).performClick();
            assertEquals("分享失败，请重新分享", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void weChatCallbackToastsTheShareResult() {
        WXEntryActivity entry = TestSupport.launch(WXEntryActivity.class, new Intent());
        // toasts and codes are index-aligned: success, cancel and auth denied each map to their
        // own toast.
        String[] toasts = {"分享成功", "分享取消", "分享失败"};
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        for (int i = 0; i < codes.length; i++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- helpers

    /** The home feed grid (推荐) of MainActivity, once its first page arrived. */
    private static RecyclerView homeGrid(MainActivity main) {
        // The first page holds 10 items, so waiting for exactly 10 also ensures a second page has
        // not loaded yet.
        final RecyclerView grid = (RecyclerView) find(main, HomeFollowFragment.class).get(0).getView().findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        // Idling lets the grid lay out so view holders exist for the callers.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** Taps the first cell of the home feed grid and opens the home feed player that it starts. */
    private static PlayMainActivity fromHomeGrid(MainActivity main) {
        // Robolectric records a started activity without running it, so the intent is read back
        // and launched by hand.
        homeGrid(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_imageview).performClick();
        Intent next = TestSupport.started(main);
        assertEquals(PlayMainActivity.class.getName(), next.getComponent().getClassName());
        return TestSupport.launch(PlayMainActivity.class, next);
    }

    /** Waits until the author page's 作品 grid lists the author's videos as the server has them, and its count shows. */
    private static void assertAuthorsVideos(OtherCenterFragment author, String memberId) {
        // The server's list for the author is the expected grid, fetched with the signed-in user's
        // token as the app would.
        final JsonObject made = data("GetVideoById", "member_id", memberId, "page", "1",
                "token", LesvinAppApplication.getApplication().getUsers().getToken());
        TestSupport.waitFor(() -> {
            // The works grid is a child fragment of the author page and may not exist yet, so null
            // and a missing view count as not ready.
            RecyclerViewSimpleFragment grid = TestSupport.find(author.getChildFragmentManager().getFragments(), RecyclerViewSimpleFragment.class);
            return grid != null && grid.getView() != null
                    && ((RecyclerView) grid.getScrollableView()).getAdapter().getItemCount() == made.getAsJsonArray("list").size();
        });
        // Checked after the wait: with an empty list a zero-item grid would match trivially.
        assertTrue(made.getAsJsonArray("list").size() > 0);
        // The count label shows the server's count field, not the size of the first page.
        assertEquals(made.get("count").getAsString(), TestSupport.text(author.getView(), R.id.tv_left_text_size));
    }

    /** Opens a full-screen player on the list as the grids hand it over. */
    private static <T extends FragmentActivity> T open(Class<T> type, ArrayList<HomeVideo> list, int pos, String countSize, Intent intent) {
        // The list is stored under "doulongData", where the player reads the videos handed to it.
        MassageUtils.saveDataToLocate(null, "doulongData", list);
        // A passed intent keeps its own extras; pos, page and countSize are set on top as strings.
        Intent start = (intent == null ? new Intent() : intent).putExtra("pos", pos + "").putExtra("page", "1").putExtra("countSize", countSize);
        if (type == PlayMainActivity.class) {
            // PlayMainActivity always gets requestType 1, replacing any value the caller set.
            start.putExtra("requestType", "1");
        }
        return TestSupport.launch(type, start);
    }

    /** The video page at the position, once its details have arrived. */
    private static PlaceholderFragment page(FragmentActivity activity, final int position) {
        for (PlaceholderFragment f : find(activity, PlaceholderFragment.class)) {
            // Pages whose views the pager has destroyed are skipped; a position with no live page
            // fails with the AssertionError below.
            if (f.mPosition == position && f.getView() != null) {
                // The nickname shows as "@" plus the name, so a length over 1 rules out an empty
                // or lone-character label before details arrive.
                TestSupport.waitFor(() -> f.tv_text_nickname.getText().length() > 1);
                return f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> List<F> find(FragmentActivity activity, Class<F> type) {
        List<F> out = new ArrayList<>();
        // A queue seeded with the activity's fragments, walked breadth-first so the result order
        // is top level first, then children in the order found.
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (type.isInstance(f)) {
                out.add((F) f);
            }
            // Child fragments are only read from fragments that are added.
            if (f.isAdded()) {
                todo.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return out;
    }

    /** What the system does once the page's video surface exists. */
    private static void startSurface(PlaceholderFragment page) {
        // The SurfaceView is the container's first child, added by the page after its details
        // load.
        SurfaceView surface = (SurfaceView) ((ViewGroup) page.getView().findViewById(R.id.liveplaying_surfaceview)).getChildAt(0);
        // Robolectric never creates real surfaces, so the fake holder's callbacks are fired by
        // hand to stand for the system.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Iterating a copy keeps the loop valid if a callback adds or removes callbacks on the
        // holder.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        // Idling runs the work the callbacks post, such as starting playback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v, int times) {
        long t = SystemClock.uptimeMillis();
        // Each tap is DOWN at t and UP 50 ms later, the next tap 100 ms on; with t starting at
        // 1000, two taps give 1000/1050 and 1100/1150, inside Android's double-tap timeout.
        for (int i = 0; i < times; i++, t += 100) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        // 400 ms lets a pending single-tap confirmation and the page's reaction run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private JsonObject info(String videoId, String token) {
        // An empty token reads the video as a signed-out user.
        return data("GetVideoInfo", "video_id", videoId, "token", token);
    }

    private static ArrayList<HomeVideo> videos(String name, String... kv) {
        ArrayList<HomeVideo> out = new ArrayList<>();
        // The cast passes the key-value pairs as the varargs array itself, and each list element
        // is mapped to HomeVideo with Gson.
        for (com.google.gson.JsonElement e : data(name, (Object[]) kv).getAsJsonArray("list")) {
            out.add(new Gson().fromJson(e, HomeVideo.class));
        }
        return out;
    }
}
