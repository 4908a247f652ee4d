/*
 * Robolectric tests of the discover tab's classes page and of a class detail page, run against the
 * test server's fixed replies. They cover tab switching and tile counts, opening a class with its
 * two tabs, the grid, the music panel and the shoot button. They also check that state survives
 * activity re-creation and that a signed-out user is sent to login. The tests share openClasses
 * with the helpers imported from TestSupport and ChallengeJobTest. After each test the user is
 * cleared, so every test begins signed out unless it logs in itself.
 */
package com.solnetec.doulong.special;

import static com.solnetec.doulong.TestSupport.find;
import static com.solnetec.doulong.TestSupport.idle;
import static com.solnetec.doulong.TestSupport.pullUp;
import static com.solnetec.doulong.TestSupport.row;
import static com.solnetec.doulong.TestSupport.text;
import static com.solnetec.doulong.special.ChallengeJobTest.musicPanelIgnoresACloseWhileClosedOrSlidingIn;
import static com.solnetec.doulong.special.ChallengeJobTest.tab;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.main.MusicClassFragment;
import com.solnetec.doulong.main.PlayHomeActivity;
import com.solnetec.doulong.main.VideoEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpecialClassJobTest {

    @After
    public void logout() {
        TestSupport.settle();
        // Clearing the user here keeps openingATileAsksForLogin signed out whatever order the
        // tests run in.
        LesvinAppApplication.getApplication().setUsers(null);
    }

    /** Opens the classes page of the discover tab; returns its class pager once the tabs are built. */
    private static ViewPager openClasses(MainActivity main) {
        // The discover tab is selected first, then its second page switch, ly_page2, brings up the
        // classes page.
        main.findViewById(R.id.frame_layout_2).performClick();
        main.findViewById(R.id.ly_page2).performClick();
        // The pause lets the fragment transaction finish before the classify fragment is looked
        // up.
        idle(500);
        View classify = find(main.getSupportFragmentManager().getFragments(), SpecialClassifyFragment.class).getView();
        TabLayout tabs = classify.findViewById(R.id.tabLayout);
        TestSupport.waitFor(() -> tabs.getTabCount() == 2);
        idle(500);
        return classify.findViewById(R.id.viewPager);
    }

    @Test
    public void tabsAndTilesOpenAClassWithItsTwoTabsAndShootInIt() {
        TestSupport.login("13800000001", "123456");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        ViewPager classes = openClasses(main);
        TabLayout tabs = ((View) classes.getParent()).findViewById(R.id.tabLayout);
        TextView life = tabs.getTabAt(1).getCustomView().findViewById(R.id.choose_icon_tab_tv);
        assertEquals("生活", life.getText().toString());
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        idle(500);
        assertEquals(1, classes.getCurrentItem());
        // The second class tab lists one tile and the first lists two, as the assertions below
        // expect.
        assertEquals(1, ((RecyclerView) tab(classes, 1)).getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        idle(500);
        RecyclerView tiles = (RecyclerView) tab(classes, 0);
        assertEquals(2, tiles.getAdapter().getItemCount());
        // With a user logged in, the tile opens the class detail; signed out, it opens login
        // instead (see openingATileAsksForLogin).
        row(tiles, 0).performClick();
        Intent next = TestSupport.started(main);
        assertEquals(SpecialClassDetailActivity.class.getName(), next.getComponent().getClassName());

        SpecialClassDetailActivity detail = TestSupport.launch(SpecialClassDetailActivity.class, next);
        // Each of the two tabs fills its own count from its own reply.
        TestSupport.waitFor(() -> !"0".equals(text(detail, R.id.tv_left_text_size)) && !"0".equals(text(detail, R.id.tv_right_text_size)));
        assertEquals("3人参与", text(detail, R.id.tv_people_num));
        assertEquals("街舞", text(detail, R.id.txt_top_title));
        assertEquals("3", text(detail, R.id.tv_left_text_size));
        assertEquals("3", text(detail, R.id.tv_right_text_size));
        ViewPager pager = detail.findViewById(R.id.vp_scroll);
        // On the detail page, ly_page2 moves the pager to its second page, whose grid is checked
        // below.
        detail.findViewById(R.id.ly_page2).performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        View latest = tab(pager, 1);
        RecyclerView grid = latest.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        pullUp(latest.findViewById(R.id.refreshLayout), false);
        // After the pull-up on the refresh layout, the list root must be back at zero translation.
        assertEquals(0f, latest.findViewById(R.id.frame_root_list).getTranslationY(), 0f);
        row(grid, 0).findViewById(R.id.iv_imageview).performClick();
        Intent play = TestSupport.started(detail);
        assertEquals(PlayHomeActivity.class.getName(), play.getComponent().getClassName());
        // The same id, 11, reaches the player here, the music panel's catalog below and the shoot
        // screen's category_id.
        assertEquals("7", play.getStringExtra("requestType"));
        assertEquals("11", play.getStringExtra("category_id"));

        // The music panel counts as fully slid in when its translation is back to 0 after the
        // one-second wait.
        detail.findViewById(R.id.iv_image_video).performClick();
        idle(1000);
        assertEquals(0f, detail.findViewById(R.id.relative_music).getTranslationY(), 0f);
        // catalogId is static on MusicClassFragment, so it outlives the panel. The cancel below is
        // checked to reset it to the empty string.
        assertEquals("11", MusicClassFragment.catalogId);
        detail.findViewById(R.id.tv_pai).performClick();
        Intent shoot = TestSupport.started(detail);
        assertEquals(VideoEditActivity.class.getName(), shoot.getComponent().getClassName());
        assertEquals("11", shoot.getStringExtra("category_id"));
        detail.findViewById(R.id.tv_cancle).performClick();
        idle(1000);
        assertEquals("", MusicClassFragment.catalogId);
    }

    @Test
    public void theClassesPageAndAClassPageKeepTheirStateWhenTurned() {
        TestSupport.login("13800000001", "123456");
        // The controller is kept so that recreate() can destroy and rebuild the activity as a
        // configuration change does.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        openClasses(home.get());
        home.recreate();
        MainActivity main = home.get();
        // openClasses runs again on the new instance, because views from before recreate() belong
        // to the destroyed activity.
        ViewPager classes = openClasses(main);
        assertEquals(View.VISIBLE, ((View) classes.getParent()).findViewById(R.id.bottom_view).getVisibility());
        // The pages the pager shows after a re-creation are the restored fragments.
        RecyclerView tiles = (RecyclerView) ((Fragment) classes.getAdapter().instantiateItem(classes, 0)).getView();
        assertEquals(2, tiles.getAdapter().getItemCount());
        row(tiles, 0).performClick();
        Intent next = TestSupport.started(main);
        assertEquals(SpecialClassDetailActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SpecialClassDetailActivity> detail = Robolectric.buildActivity(SpecialClassDetailActivity.class, next).setup();
        detail.recreate();
        SpecialClassDetailActivity turned = detail.get();
        // The counts come back asynchronously after re-creation, so the test waits for both the
        // left count and the participant text before reading the grid.
        TestSupport.waitFor(() -> "3".equals(text(turned, R.id.tv_left_text_size)) && "3人参与".equals(text(turned, R.id.tv_people_num)));
        ViewPager pager = turned.findViewById(R.id.vp_scroll);
        RecyclerView grid = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void theMusicPanelIgnoresACloseWhileClosedOrSlidingInAndIsRemovedWhenClosed() {
        TestSupport.login("13800000001", "123456");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        // Opens tile 0 of the first class tab while logged in, then launches the detail intent
        // that click started. The music-panel checks shared with ChallengeJobTest then run on that
        // detail page.
        row((RecyclerView) tab(openClasses(main), 0), 0).performClick();
        musicPanelIgnoresACloseWhileClosedOrSlidingIn(TestSupport.launch(SpecialClassDetailActivity.class, TestSupport.started(main)));
    }

    @Test
    public void openingATileAsksForLogin() {
        // No login call, so the user cleared in logout() is still absent when the tile is clicked.
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        row((RecyclerView) tab(openClasses(main), 0), 1).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.started(main).getComponent().getClassName());
    }
}
