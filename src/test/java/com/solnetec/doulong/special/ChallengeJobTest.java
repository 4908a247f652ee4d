/*
 * Robolectric tests of the challenge screens against the test server: browsing and paging the
 * challenge list, searching it, the challenge detail page with its tabs, follow, profile, share
 * and music panel, opening a detail by id, and the music panel's close rules. openList opens the
 * challenge tab of MainActivity and waits past the search header row; openDetail then clicks the
 * row whose title matches and launches the detail intent that click started. Every test signs out
 * afterwards through logout, and the music panel helper is static so other tests can reuse it on
 * any activity with the same panel ids.
 */
package com.solnetec.doulong.special;

import static com.solnetec.doulong.TestSupport.api;
import static com.solnetec.doulong.TestSupport.find;
import static com.solnetec.doulong.TestSupport.idle;
import static com.solnetec.doulong.TestSupport.pullUp;
import static com.solnetec.doulong.TestSupport.row;
import static com.solnetec.doulong.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.center.OtherCenterActivity;
import com.solnetec.doulong.main.MusicClassFragment;
import com.solnetec.doulong.main.PlayHomeActivity;
import com.solnetec.doulong.model.Challenge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChallengeJobTest {

    /** The root view of the pager's page at position. */
    static View tab(ViewPager pager, int position) {
        // Returns the view of the fragment the adapter gives for the position; it is null if that
        // fragment has no view.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String title(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.tv_name)).getText().toString();
    }

    private static ExerciseChallengeFragment openList(MainActivity main) {
        // The second bottom tab switches MainActivity to the challenge list.
        main.findViewById(R.id.frame_layout_2).performClick();
        ExerciseChallengeFragment f = find(main.getSupportFragmentManager().getFragments(), ExerciseChallengeFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // Row 0 is the search header, so more than one row means challenges have loaded.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 1);
        return f;
    }

    private static SpecialExerciseDetailActivity openDetail(String challengeTitle) {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        RecyclerView rv = openList(main).getView().findViewById(R.id.recyclerView);
        // The loop starts at 1 to skip the header; if no title matches nothing is clicked and the
        // intent assertion below fails.
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            if (title(rv, i).equals(challengeTitle)) {
                row(rv, i).performClick();
                break;
            }
        }
        Intent next = TestSupport.started(main);
        assertEquals(SpecialExerciseDetailActivity.class.getName(), next.getComponent().getClassName());
        return TestSupport.launch(SpecialExerciseDetailActivity.class, next);
    }

    @After
    public void logout() {
        // Clearing the user after settling makes every test start signed out.
        TestSupport.settle();
        LesvinAppApplication.getApplication().setUsers(null);
    }

    @Test
    public void browsePagesToTheEndAndOpeningAsksForLogin() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        ExerciseChallengeFragment f = openList(main);
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        // 21 rows are the header plus a first page of 20 challenges.
        assertEquals(21, rv.getAdapter().getItemCount());
        assertEquals("街舞挑战", title(rv, 1));
        rv.scrollToPosition(20);
        idle(1000);
        View refresh = f.getView().findViewById(R.id.refreshLayout);
        pullUp(refresh, true);
        // Pulling up at the end adds four more rows, 25 in all, the last at position 24.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 25);
        assertEquals("打卡第21天", title(rv, 24));
        idle(1000);
        pullUp(refresh, false);
        // A pull with nothing left to load returns the list to its place.
        assertEquals(0f, ((View) rv.getParent()).getTranslationY(), 0f);
        row(rv, 24).performClick();
        // Opening a challenge while signed out starts login.
        assertEquals(LoginActivity.class.getName(), TestSupport.started(main).getComponent().getClassName());
    }

    @Test
    public void searchTogglesAndShowsTheHotListWhenNothingIsFound() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        ExerciseChallengeFragment f = openList(main);
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        View head = row(rv, 0);
        EditText query = head.findViewById(R.id.edit_text);
        TextView button = head.findViewById(R.id.btn_button);
        query.setText("舞");
        button.performClick();
        TestSupport.waitFor(() -> "结束".equals(button.getText().toString()));
        // Searching switches the button label, and a single match gives the header plus one row.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("街舞挑战", title(rv, 1));
        assertEquals(View.GONE, head.findViewById(R.id.linear_layout_hot).getVisibility());

        button.performClick();
        assertEquals("搜索", button.getText().toString());
        // Pressing the button again ends the search, clears the query and restores the full 21-row
        // list.
        assertEquals("", query.getText().toString());
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 21);

        query.setText("没有这个挑战");
        button.performClick();
        TextView notFound = head.findViewById(R.id.tv_challeng_search);
        // With no match, a not-found note and the hot list appear, giving the header plus 10 hot
        // challenges.
        TestSupport.waitFor(() -> notFound.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 11);
        assertEquals("没有找到相关挑战", notFound.getText().toString());
        assertEquals("结束", button.getText().toString());
        assertEquals(View.VISIBLE, head.findViewById(R.id.linear_layout_hot).getVisibility());
        assertEquals("街舞挑战", title(rv, 1));
    }

    @Test
    public void detailShowsHeaderTabsFollowsProfileSharesAndTakesPart() throws Exception {
        String token = TestSupport.login("13800000003", "123456").getToken();
        SpecialExerciseDetailActivity detail = openDetail("宠物日常");
        TextView people = detail.findViewById(R.id.tv_people_num);
        // Each of the two tabs fills its own count from its own reply.
        TestSupport.waitFor(() -> !"0".equals(text(detail, R.id.tv_left_text_size)) && !"0".equals(text(detail, R.id.tv_right_text_size)));
        // The participant count, header texts and tab counts come from the detail and tab replies
        // for this challenge.
        assertEquals("3人参与", people.getText().toString());
        assertEquals("宠物日常", text(detail, R.id.txt_title));
        assertEquals("@小紫", text(detail, R.id.tv_text_name));
        assertEquals("晒晒你家的小可爱", text(detail, R.id.tv_text_desc));
        assertEquals("3", text(detail, R.id.tv_left_text_size));
        assertEquals("3", text(detail, R.id.tv_right_text_size));
        View hot = tab((ViewPager) detail.findViewById(R.id.vp_scroll), 0);
        RecyclerView grid = hot.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The hot tab's three videos all fit, so a pull up leaves the list frame in place.
        pullUp(hot.findViewById(R.id.refreshLayout), false);
        assertEquals(0f, hot.findViewById(R.id.frame_root_list).getTranslationY(), 0f);
        row(grid, 0).findViewById(R.id.iv_imageview).performClick();
        Intent play = TestSupport.started(detail);
        assertEquals(PlayHomeActivity.class.getName(), play.getComponent().getClassName());
        // The grid hands its videos to the player with requestType 4 and the challenge id, the
        // form WatchJobTest pages by.
        assertEquals("4", play.getStringExtra("requestType"));
        assertEquals("2", play.getStringExtra("challenge_id"));
        detail.findViewById(R.id.ly_page2).performClick();
        idle(500);
        // Clicking the second tab header moves the pager to page 1 and shows its marker.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_scroll)).getCurrentItem());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_2).getVisibility());

        View follow = detail.findViewById(R.id.tv_gz);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        TestSupport.waitFor(() -> follow.getVisibility() == View.GONE);
        // Relaunching with the same intent shows the follow was stored on the server, not only
        // hidden here.
        SpecialExerciseDetailActivity again = TestSupport.launch(SpecialExerciseDetailActivity.class, detail.getIntent());
        TestSupport.waitFor(() -> "3人参与".equals(text(again, R.id.tv_people_num)));
        assertEquals(View.GONE, again.findViewById(R.id.tv_gz).getVisibility());
        api("Follow", "token", token, "other", "2");

        detail.findViewById(R.id.iv_round).performClick();
        Intent profile = TestSupport.started(detail);
        assertEquals(OtherCenterActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the whole challenge, whose member_id names the creator.
        assertEquals("2", ((Challenge) profile.getSerializableExtra("detail")).getMember_id());
        OtherCenterActivity creator = TestSupport.launch(OtherCenterActivity.class, profile);
        TestSupport.waitFor(() -> "小紫".equals(text(creator, R.id.tv_text_name)));

        detail.findViewById(R.id.iv_image_right).performClick();
        PopupWindow share = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertEquals("@抖龙官方", text(detail, R.id.tv_share_name));
        share.getContentView().findViewById(R.id.linear_image_1).performClick();
        // Sharing saves the share card as one file in saveFile on external storage.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "saveFile").list().length);

        detail.findViewById(R.id.iv_image_video).performClick();
        idle(1000);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.frame_fragment) instanceof MusicClassFragment);
        // Taking part opens the music panel fully slid in and stores this challenge's id and name
        // in MusicClassFragment's static fields.
        assertEquals(0f, detail.findViewById(R.id.relative_music).getTranslationY(), 0f);
        assertEquals("2", MusicClassFragment.Specialid);
        assertEquals("宠物日常", MusicClassFragment.specialName);
        detail.findViewById(R.id.tv_cancle).performClick();
        idle(1000);
        // Cancelling clears the stored id again.
        assertEquals("", MusicClassFragment.Specialid);
    }

    @Test
    public void creatorSeesNoFollowButton() {
        TestSupport.login("13800000002", "123456");
        SpecialExerciseDetailActivity own = openDetail("宠物日常");
        TestSupport.waitFor(() -> "3人参与".equals(text(own, R.id.tv_people_num)));
        // Member 2 created this challenge, as the profile intent above shows, so the follow button
        // stays hidden for that account.
        assertEquals(View.GONE, own.findViewById(R.id.tv_gz).getVisibility());
    }

    @Test
    public void videoLinkOpensByIdAndAnUnknownIdIsReported() {
        TestSupport.login("13800000003", "123456");
        SpecialExerciseDetailActivity detail = TestSupport.launch(SpecialExerciseDetailActivity.class,
                new Intent().putExtra("challenge_id", "1"));
        TestSupport.waitFor(() -> "街舞挑战".equals(text(detail, R.id.txt_title)));
        assertEquals("@小蓝", text(detail, R.id.tv_text_name));
        TestSupport.waitFor(() -> "3人参与".equals(text(detail, R.id.tv_people_num)));

        // An id the server does not know is reported by toast.
        TestSupport.launch(SpecialExerciseDetailActivity.class, new Intent().putExtra("challenge_id", "999"));
        TestSupport.waitFor(() -> "挑战不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMusicPanelIgnoresACloseWhileClosedOrSlidingInAndIsRemovedWhenClosed() {
        TestSupport.login("13800000003", "123456");
        // The publish page's broadcast, first to a page whose challenge never loaded.
        Intent released = new Intent("android.intent.action.doulong.releasevideo");
        SpecialExerciseDetailActivity unknown = TestSupport.launch(SpecialExerciseDetailActivity.class,
                new Intent().putExtra("challenge_id", "999"));
        TestSupport.waitToast("挑战不存在");
        // The page whose challenge never loaded receives the broadcast with no assertion after it;
        // the test passes if nothing fails.
        unknown.sendBroadcast(released);
        idle(1000);

        SpecialExerciseDetailActivity detail = TestSupport.launch(SpecialExerciseDetailActivity.class,
                new Intent().putExtra("challenge_id", "1"));
        TestSupport.waitFor(() -> "3人参与".equals(text(detail, R.id.tv_people_num)));
        musicPanelIgnoresACloseWhileClosedOrSlidingIn(detail);
    }

    /** The publish page's broadcast to a closed panel, a cancel while it slides in, then a close that removes its fragment. */
    static void musicPanelIgnoresACloseWhileClosedOrSlidingIn(FragmentActivity detail) {
        View panel = detail.findViewById(R.id.relative_music);
        // parked is the closed panel's resting offset, whatever the layout gives it.
        float parked = panel.getTranslationY();
        detail.sendBroadcast(new Intent("android.intent.action.doulong.releasevideo"));
        idle(1000);
        // The broadcast leaves a closed panel where it was.
        assertEquals(parked, panel.getTranslationY(), 0f);

        // Cancel while the panel slides in.
        detail.findViewById(R.id.iv_image_video).performClick();
        // The cancel comes before any idling, while the panel is still sliding in, and is ignored:
        // the panel ends fully open.
        detail.findViewById(R.id.tv_cancle).performClick();
        idle(1000);
        assertEquals(0f, panel.getTranslationY(), 0f);
        // A cancel on the open panel closes it and removes the fragment from frame_fragment.
        detail.findViewById(R.id.tv_cancle).performClick();
        idle(1000);
        assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.frame_fragment));
    }
}
