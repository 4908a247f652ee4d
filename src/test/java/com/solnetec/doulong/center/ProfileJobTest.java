/*
 * Tests the profile area under Robolectric. On the own profile tab in MainActivity it covers the
 * header, the published and liked video grids, paging, the message dot and the first-video guide,
 * along with video deletion. It also covers other users' profiles and follow toggles, the follow
 * and fans lists, changing the avatar by album or camera with cropping and upload, and the profile
 * editor. Tests set data up through server calls (register, publish, Follow, collectionVideo),
 * store a user on the application, launch the screen, and check results both on screen and through
 * data queries. Grids are reached through a profile fragment's child fragments, where page 0 holds
 * the published videos and page 1 the liked ones. FileProvider's static cache is cleared before
 * every test.
 */
package com.solnetec.doulong.center;

import static com.solnetec.doulong.TestSupport.api;
import static com.solnetec.doulong.TestSupport.call;
import static com.solnetec.doulong.TestSupport.data;
import static com.solnetec.doulong.TestSupport.idle;
import static com.solnetec.doulong.TestSupport.pullUp;
import static com.solnetec.doulong.TestSupport.register;
import static com.solnetec.doulong.TestSupport.row;
import static com.solnetec.doulong.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.main.PlayHomeActivity;
import com.solnetec.doulong.model.Challenge;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.utils.MassageUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Hands the cleanup after each test to TestSupport.settle.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }
    /**
     * Eight bytes used as the content of every uploaded, picked or camera file; tests compare the
     * bytes, never decode them as an image.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4};

    /** FileProvider keeps its roots in a static cache, while Robolectric gives every test new app directories. */
    @Before
    public void freshFileProvider() throws ReflectiveOperationException {
        // Reaches the private static field by reflection; emptying its map makes FileProvider
        // build its roots again from this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---- jobs

    @Test
    public void myProfileShowsHeaderVideosLikesPagingAndMessageDot() {
        // Fresh accounts keep the counts exact: me owns every video, and fan provides the single
        // follower.
        DLUser me = register(), fan = register();
        // Eleven videos, one more than the ten that the first grid page holds.
        String first = publish(me);
        for (int i = 0; i < 10; i++) {
            publish(me);
        }
        api("collectionVideo", "token", me.getToken(), "video_id", first);
        api("Follow", "token", fan.getToken(), "other", me.getMember_id());
        LesvinAppApplication.getApplication().setUsers(me);
        MainActivity main = profile();
        assertEquals("1", text(main, R.id.tv_fans));
        RecyclerView videos = grid(center(main), 0), likes = grid(center(main), 1);
        // The first page holds 10 of the 11 videos, and the likes grid holds the one liked video.
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 10 && likes.getAdapter().getItemCount() == 1);
        // The header shows the server's totals, 11 and 1, not the 10 that are loaded.
        assertEquals("11", text(main, R.id.tv_left_text_size));
        assertEquals("1", text(main, R.id.tv_right_text_size));
        // After idling 600 ms, the message dot appears in the header and on tab 3 of the bar, and
        // the local value under doulong reads 2; the guide stays hidden because this user has
        // videos.
        idle(600);
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_circle_ponit).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ((ViewGroup) main.getJPTabBar().getTabAtPosition(3)).getChildAt(1).getVisibility());
        assertEquals("2", MassageUtils.loadDataFromLocate(main, "doulong"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_play_guide).getVisibility());
        // The full-screen player opened on a cell pages on to the 11th video.
        row(videos, 0).findViewById(R.id.iv_imageview).performClick();
        // Robolectric only records the intent the cell started, so the test launches that intent
        // itself.
        PlayHomeActivity player = TestSupport.launch(PlayHomeActivity.class, TestSupport.started(main));
        ViewPager pager = player.findViewById(R.id.verticalviewpager);
        // Moving to item 9, the last of the first ten, makes the player fetch the next page, so
        // its adapter grows to 11.
        pager.setCurrentItem(9);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 11);
        // Scrolls the grid to its last row, then pulls up on the refresh layout two parents above
        // it, which loads the 11th video.
        videos.scrollToPosition(videos.getAdapter().getItemCount() - 1);
        idle(50);
        pullUp((View) videos.getParent().getParent(), true);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 11);
        // Tapping the second tab shows its indicator, view_2.
        main.findViewById(R.id.ly_page2).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_2).getVisibility());
    }

    @Test
    public void deletingMyVideoAsksFirstThenRemovesIt() {
        DLUser me = register();
        publish(me);
        publish(me);
        LesvinAppApplication.getApplication().setUsers(me);
        RecyclerView videos = grid(center(profile()), 0);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 2);
        // The delete icon asks first; cancelling keeps the video, and only a confirmed delete
        // removes it.
        row(videos, 0).findViewById(R.id.iv_image_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该视频?", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_cancle).performClick();
        row(videos, 0).findViewById(R.id.iv_image_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 1);
        // The server's count agrees with the single row left.
        assertEquals("1", data("GetVideoById", "token", me.getToken()).get("count").getAsString());
    }

    @Test
    public void loadMoreAfterAFailedOneAsksForTheSamePage() {
        DLUser me = register();
        // Likes the existing video ids 1 to 11, one more than a page, so the likes grid needs a
        // second page.
        for (int v = 1; v <= 11; v++) {
            api("collectionVideo", "token", me.getToken(), "video_id", v);
        }
        LesvinAppApplication.getApplication().setUsers(me);
        MainActivity main = profile();
        RecyclerView likes = grid(center(main), 1);
        // Switches to the likes tab before waiting for its first page of 10.
        main.findViewById(R.id.ly_page2).performClick();
        TestSupport.waitFor(() -> likes.getAdapter().getItemCount() == 10);
        likes.scrollToPosition(9);
        idle(50);
        // Keeps the real network info so it can be restored after the failed load.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the first pull-up fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        pullUp((View) likes.getParent().getParent(), true);
        idle(300);
        shadowOf(cm).setActiveNetworkInfo(network);
        // Once the network is back, the retry must ask for page 2 again; had the failed attempt
        // advanced the page, the retry would request page 3, which is empty for 11 likes, and the
        // count would stay at 10.
        pullUp((View) likes.getParent().getParent(), true);
        TestSupport.waitFor(() -> likes.getAdapter().getItemCount() == 11);
    }

    @Test
    public void deletingTwoVideosBackToBackRemovesTheChosenOnes() {
        DLUser me = register();
        String kept = publish(me);
        publish(me);
        publish(me);
        // The kept video gets one like, so its cell's tv_text reads 1 at the end, which ties the
        // surviving row to that video.
        api("collectionVideo", "token", me.getToken(), "video_id", kept);
        LesvinAppApplication.getApplication().setUsers(me);
        RecyclerView videos = grid(center(profile()), 0);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 3);
        // Both delete icons are captured while the grid still has three rows, so the second one
        // belongs to the video that was at position 1 then.
        View first = row(videos, 0).findViewById(R.id.iv_image_delete), second = row(videos, 1).findViewById(R.id.iv_image_delete);
        first.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        // The second dialog is still open when the first reply has removed its row.
        second.performClick();
        // The first delete shrinks the grid while the second dialog is still open; confirming it
        // must then remove the video that was chosen, not whichever row now sits at position 1.
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 1);
        // Only the kept video remains on the server.
        assertEquals(kept, data("GetVideoById", "token", me.getToken()).getAsJsonArray("list").get(0).getAsJsonObject().get("video_id").getAsString());
        assertEquals("1", text(row(videos, 0), R.id.tv_text));
    }

    @Test
    public void otherProfileShowsHeaderGridsAndTogglesFollow() {
        DLUser me = register();
        LesvinAppApplication.getApplication().setUsers(me);
        // Member 3 is an existing account; its profile is ready once the header shows its name.
        OtherCenterActivity other = TestSupport.launch(OtherCenterActivity.class, new Intent().putExtra("Member_id", "3"));
        TestSupport.waitFor(() -> "阿青".equals(text(other, R.id.tv_text_name)));
        // The follow and unfollow controls swap visibility according to whether the viewer follows
        // this member.
        View follow = other.findViewById(R.id.linear_edit_layout), unfollow = other.findViewById(R.id.iv_cancle_gz);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(View.GONE, unfollow.getVisibility());
        follow.performClick();
        TestSupport.waitFor(() -> unfollow.getVisibility() == View.VISIBLE && follow.getVisibility() == View.GONE);
        // Each toggle reaches the server, where is_follow becomes 1 and then 0.
        assertEquals("1", data("GetUserInfo", "token", me.getToken(), "member_id", "3").get("is_follow").getAsString());
        unfollow.performClick();
        TestSupport.waitFor(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals("0", data("GetUserInfo", "token", me.getToken(), "member_id", "3").get("is_follow").getAsString());
        // The activity's first fragment is the profile page that hosts both grids.
        Fragment page = other.getSupportFragmentManager().getFragments().get(0);
        RecyclerView videos = grid(page, 0), likes = grid(page, 1);
        // The expected counts are read from the server for member 3 rather than fixed in the test.
        int made = count("GetVideoById", 3), liked = count("Collection", 3);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == made && likes.getAdapter().getItemCount() == liked);
        assertEquals("" + made, text(other, R.id.tv_left_text_size));
        assertEquals("" + liked, text(other, R.id.tv_right_text_size));
        // Someone else's grid hides the delete icon.
        assertEquals(View.GONE, row(videos, 0).findViewById(R.id.iv_image_delete).getVisibility());
        // Tapping the fans count starts the list with type 2 and this member's id as memberId.
        other.findViewById(R.id.linear_fans).performClick();
        Intent fans = TestSupport.started(other);
        assertEquals(2, fans.getIntExtra("type", 0));
        assertEquals("3", fans.getStringExtra("memberId"));
    }

    @Test
    public void otherProfileRecreatedKeepsOnePageOfTheSameUser() {
        LesvinAppApplication.getApplication().setUsers(register());
        ActivityController<OtherCenterActivity> host = Robolectric.buildActivity(OtherCenterActivity.class, new Intent().putExtra("Member_id", "3")).setup();
        TestSupport.waitFor(() -> "阿青".equals(text(host.get(), R.id.tv_text_name)));
        // After recreate, exactly one OtherCenterFragment exists, so the restored activity has not
        // added a second page, and that page loads member 3's videos again.
        host.recreate();
        OtherCenterActivity other = host.get();
        TestSupport.waitFor(() -> "阿青".equals(text(other, R.id.tv_text_name)));
        assertEquals(1, other.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OtherCenterFragment).count());
        Fragment page = TestSupport.find(other.getSupportFragmentManager().getFragments(), OtherCenterFragment.class);
        RecyclerView videos = grid(page, 0);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == count("GetVideoById", 3));
    }

    @Test
    public void followListTogglesRowButtonAndOpensTheProfile() {
        DLUser me = register(), friend = register();
        api("Follow", "token", me.getToken(), "other", friend.getMember_id());
        LesvinAppApplication.getApplication().setUsers(me);
        MainActivity main = profile();
        // The follow count opens FollowListActivity, and the test launches the intent that it
        // started.
        main.findViewById(R.id.linear_left_gz).performClick();
        FollowListActivity list = TestSupport.launch(FollowListActivity.class, TestSupport.started(main));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(friend.getNickname(), ((TextView) row(rows, 0).findViewById(R.id.tv_text_name)).getText().toString());
        // The row's button toggles between 已关注 and 关注, and the server's is_follow follows each
        // tap.
        assertEquals("已关注", button(rows, 0).getText().toString());
        button(rows, 0).performClick();
        TestSupport.waitFor(() -> "关注".equals(button(rows, 0).getText().toString()));
        assertEquals("0", data("GetUserInfo", "token", me.getToken(), "member_id", friend.getMember_id()).get("is_follow").getAsString());
        button(rows, 0).performClick();
        TestSupport.waitFor(() -> "已关注".equals(button(rows, 0).getText().toString()));
        // Tapping a row's avatar opens that user's profile, with Member_id passed as a string.
        row(rows, 0).findViewById(R.id.iv_circle_image).performClick();
        Intent profile = TestSupport.started(list);
        assertEquals(OtherCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("" + friend.getMember_id(), profile.getStringExtra("Member_id"));
    }

    @Test
    public void changingAvatarFromAlbumCropsUploadsAndSavesIt() throws IOException {
        DLUser me = register();
        LesvinAppApplication.getApplication().setUsers(me);
        MainActivity main = profile();
        // The album item starts an ACTION_PICK for a result.
        Intent pick = sheet(main, "从相册选择");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Registers the photo bytes under a content URI so the app can read the picked image.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PHOTO));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The pick result leads to UCropActivity, which carries the output URI that the app chose.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes the crop output itself from the first 6 of the 8 bytes, so the upload can be told
        // apart from the picked original.
        byte[] cropped = Arrays.copyOf(PHOTO, 6);
        Files.write(new File(out.getPath()).toPath(), cropped);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        TestSupport.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored headimg matches the server's, and fetching that URL returns exactly the 6
        // cropped bytes.
        String headimg = LesvinAppApplication.getApplication().getUsers().getHeadimg();
        assertEquals(headimg, data("GetUserInfo", "token", me.getToken()).get("headimg").getAsString());
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(headimg).build()).execute()) {
            assertArrayEquals(cropped, served.body().bytes());
        }
    }

    @Test
    public void editingProfileSavesItAndTheProfileShowsItAgain() {
        DLUser me = register();
        LesvinAppApplication.getApplication().setUsers(me);
        // Built through a controller so the profile can be paused and resumed after editing.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = open(host.get(), me);
        main.findViewById(R.id.tv_text_name).performClick();
        UserEditorActivity editor = TestSupport.launch(UserEditorActivity.class, TestSupport.started(main));
        ((EditText) editor.findViewById(R.id.ed_text_name)).setText("新名字");
        // The sex popup is answered by choosing linear_layout_nv and confirming with tv_text,
        // which stores sex 2.
        editor.findViewById(R.id.ed_text_sex).performClick();
        View sex = editor.rolepoppWindowProp.getContentView();
        sex.findViewById(R.id.linear_layout_nv).performClick();
        sex.findViewById(R.id.tv_text).performClick();
        // pickDate takes a zero-based month as DatePickerDialog does, so month 2 is March and the
        // field reads 2000-3-5.
        pickDate(editor, 2000, 2, 5);
        assertEquals("2000-3-5", text(editor, R.id.tv_text_birthday));
        editor.findViewById(R.id.ed_text_area).performClick();
        // The area dialog is walked by child index: the third child of the root holds the
        // NumberPicker that is set to 2, and the first child's third view confirms the choice.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) picker.getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(2)).getChildAt(0)).setValue(2);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("广东省广州市", text(editor, R.id.ed_text_area));
        ((EditText) editor.findViewById(R.id.ed_text_sign)).setText("新签名");
        editor.findViewById(R.id.btn_button).performClick();
        TestSupport.waitFor(editor::isFinishing);
        // Pausing and resuming makes the profile show the saved user again.
        host.pause().resume();
        TestSupport.waitFor(() -> "新名字".equals(text(main, R.id.tv_text_name)));
        assertEquals("新签名", text(main, R.id.tv_sign));
        // The header's tv_text_3 shows only the city part of the area.
        assertEquals("广州市", text(main, R.id.tv_text_3));
        DLUser saved = LesvinAppApplication.getApplication().getUsers();
        assertEquals("2000-3-5", saved.getBirthday());
        assertEquals("广东省", saved.getProvince());
        assertEquals(2, saved.getSex());
    }

    // ---- rules and branches

    @Test
    public void withNoVideoTheFirstVideoGuideShowsAndClosingItIsStored() {
        LesvinAppApplication.getApplication().setUsers(register());
        MainActivity main = profile();
        RecyclerView videos = grid(center(main), 0);
        // The empty-state view sits three parents above the grid.
        View empty = ((View) videos.getParent().getParent().getParent()).findViewById(R.id.linear_no_info);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // With no video, the local value under doulong is 1.
        assertEquals("1", MassageUtils.loadDataFromLocate(main, "doulong"));
        idle(600);
        // After idling 600 ms the guide shows, and closing it hides the guide and stores 3.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_play_guide).getVisibility());
        main.findViewById(R.id.tv_close).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_play_guide).getVisibility());
        assertEquals("3", MassageUtils.loadDataFromLocate(main, "doulong"));
    }

    @Test
    public void reviewBadgesFollowIsConfirm() {
        // The seed account has enough videos in different review states for this check.
        TestSupport.login("13800000001", "123456");
        RecyclerView videos = grid(center(profile()), 0);
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() >= 6);
        Set<Integer> badges = new HashSet<>();
        for (int i = 0; i < videos.getAdapter().getItemCount(); i++) {
            ImageView badge = row(videos, i).findViewById(R.id.iv_image_examine);
            // A hidden badge counts as 0 and a shown badge as the resource its drawable came from,
            // so the set collects each state that occurs.
            badges.add(badge.getVisibility() == View.GONE ? 0 : shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
        // Three states occur: no badge, iv_examine and iv_examine_reject.
        assertEquals(new HashSet<>(Arrays.asList(0, R.mipmap.iv_examine, R.mipmap.iv_examine_reject)), badges);
    }

    @Test
    public void otherProfileHeaderNeedsLoginAndOpensFromAChallengeCreator() {
        // When logged out, the likes grid still loads but the header name stays empty.
        LesvinAppApplication.getApplication().setUsers(null);
        OtherCenterActivity guest = TestSupport.launch(OtherCenterActivity.class, new Intent().putExtra("Member_id", "3"));
        RecyclerView likes = grid(guest.getSupportFragmentManager().getFragments().get(0), 1);
        TestSupport.waitFor(() -> likes.getAdapter().getItemCount() == count("Collection", 3));
        assertEquals("", text(guest, R.id.tv_text_name));

        LesvinAppApplication.getApplication().setUsers(register());
        // A Challenge carrying only member_id, passed as the detail extra, opens that member's
        // profile.
        Challenge challenge = new Gson().fromJson("{\"member_id\":\"3\"}", Challenge.class);
        OtherCenterActivity creator = TestSupport.launch(OtherCenterActivity.class, new Intent().putExtra("detail", challenge));
        TestSupport.waitFor(() -> "阿青".equals(text(creator, R.id.tv_text_name)));
    }

    @Test
    public void followButtonsFollowIsFollowMutualAndSelf() {
        DLUser me = register(), friend = register();
        // Mutual follows, so friend's profile shows unfollow and hides follow.
        api("Follow", "token", me.getToken(), "other", friend.getMember_id());
        api("Follow", "token", friend.getToken(), "other", me.getMember_id());
        LesvinAppApplication.getApplication().setUsers(me);
        OtherCenterActivity mutual = TestSupport.launch(OtherCenterActivity.class, new Intent().putExtra("Member_id", "" + friend.getMember_id()));
        TestSupport.waitFor(() -> friend.getNickname().equals(text(mutual, R.id.tv_text_name)));
        assertEquals(View.VISIBLE, mutual.findViewById(R.id.iv_cancle_gz).getVisibility());
        assertEquals(View.GONE, mutual.findViewById(R.id.linear_edit_layout).getVisibility());
        // On one's own profile both follow controls are hidden.
        OtherCenterActivity self = TestSupport.launch(OtherCenterActivity.class, new Intent().putExtra("Member_id", "" + me.getMember_id()));
        TestSupport.waitFor(() -> me.getNickname().equals(text(self, R.id.tv_text_name)));
        assertEquals(View.GONE, self.findViewById(R.id.iv_cancle_gz).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.linear_edit_layout).getVisibility());
    }

    @Test
    public void fansListShowsMutualAndFollowBackAndOpensTheFansProfile() {
        DLUser me = register(), friend = register(), fan = register();
        // friend follows back and fan follows one-way, so the fans list has two rows.
        api("Follow", "token", me.getToken(), "other", friend.getMember_id());
        api("Follow", "token", friend.getToken(), "other", me.getMember_id());
        api("Follow", "token", fan.getToken(), "other", me.getMember_id());
        LesvinAppApplication.getApplication().setUsers(me);
        FollowListActivity list = TestSupport.launch(FollowListActivity.class, new Intent().putExtra("type", 2));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("我的粉丝", text(list, R.id.txt_top_title));
        // Row 0 is the one-way fan, offered 关注, and row 1 is friend, marked 相互关注.
        assertEquals("关注", button(rows, 0).getText().toString());
        assertEquals("相互关注", button(rows, 1).getText().toString());
        // Following the fan back turns the row into 相互关注, and its avatar opens the fan's profile.
        button(rows, 0).performClick();
        TestSupport.waitFor(() -> "相互关注".equals(button(rows, 0).getText().toString()));
        row(rows, 0).findViewById(R.id.iv_circle_image).performClick();
        assertEquals("" + fan.getMember_id(), TestSupport.started(list).getStringExtra("Member_id"));
    }

    @Test
    public void avatarFromCameraGoesToCropAndEmptyResultsAreRejected() throws IOException {
        LesvinAppApplication.getApplication().setUsers(register());
        MainActivity main = profile();
        // A pick result without data shows the empty data toast.
        shadowOf(main).receiveResult(sheet(main, "从相册选择"), Activity.RESULT_OK, new Intent());
        assertEquals("empty data", ShadowToast.getTextOfLatestToast());
        Intent camera = sheet(main, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Returning from the camera before any file exists shows the empty file toast.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("empty file", ShadowToast.getTextOfLatestToast());
        // The app reads the taken picture from its external cache dir under the last path segment
        // of the camera's output URI, so writing PHOTO there stands for a photo taken.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(main.getExternalCacheDir(), photo.getLastPathSegment()).toPath(), PHOTO);
        // With the file present, a second camera round goes to crop with that same URI as input.
        shadowOf(main).receiveResult(sheet(main, "拍照"), Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // A crop result without an output URI shows the empty file toast.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals("empty file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void birthdayAfterTodayIsRefusedWithTheMessage() {
        LesvinAppApplication.getApplication().setUsers(register());
        UserEditorActivity editor = TestSupport.launch(UserEditorActivity.class, new Intent());
        // Tomorrow lies after the current time, so it is refused and the birthday field stays
        // empty.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(editor, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("设置时间不能超过当前系统时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(editor, R.id.tv_text_birthday));
    }

    @Test
    public void sexConfirmedWithoutAChoiceKeepsTheStoredSex() {
        // The seed account's stored sex is 1, shown as 男, and confirming the popup without a
        // choice keeps it.
        TestSupport.login("13800000001", "123456");
        UserEditorActivity editor = TestSupport.launch(UserEditorActivity.class, new Intent());
        editor.findViewById(R.id.ed_text_sex).performClick();
        editor.rolepoppWindowProp.getContentView().findViewById(R.id.tv_text).performClick();
        assertEquals(1, LesvinAppApplication.getApplication().getUsers().getSex());
        assertEquals("男", text(editor, R.id.ed_text_sex));
    }

    // ---- helpers

    private static MainActivity profile() {
        // Opens the profile for the user already stored on the application.
        return open(TestSupport.launch(MainActivity.class, new Intent()), LesvinAppApplication.getApplication().getUsers());
    }

    /** Opens the profile tab and waits for the header. */
    private static MainActivity open(MainActivity main, DLUser me) {
        // frame_layout_5 is the profile tab; it is ready once the header shows the user's
        // nickname.
        main.findViewById(R.id.frame_layout_5).performClick();
        TestSupport.waitFor(() -> me.getNickname().equals(text(main, R.id.tv_text_name)));
        return main;
    }

    private static CenterFragment center(MainActivity main) {
        // Returns the first CenterFragment in the activity's fragments and fails the test if none
        // exists.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) {
                return (CenterFragment) f;
            }
        }
        throw new AssertionError("no profile tab");
    }

    private static RecyclerView grid(Fragment host, int page) {
        // The page's child fragment, a RecyclerViewSimpleFragment, exposes its list through
        // getScrollableView.
        return (RecyclerView) ((RecyclerViewSimpleFragment) host.getChildFragmentManager().getFragments().get(page)).getScrollableView();
    }

    private static TextView button(RecyclerView list, int position) {
        // The follow button in a list row.
        return row(list, position).findViewById(R.id.tv_gz);
    }

    /** Taps the avatar, then the action sheet's item; returns the intent started for its result. */
    private static Intent sheet(MainActivity main, String item) {
        // Opens the avatar action sheet and clicks every TextView item whose text equals the item
        // given.
        main.findViewById(R.id.iv_head_imageview).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        // Returns the next intent that was started for a result, which the tests feed back through
        // receiveResult.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static void pickDate(Activity editor, int year, int month, int day) {
        // Sets the date on the picker and confirms with the positive button; idle(0) runs the work
        // that the confirmation posted.
        editor.findViewById(R.id.tv_text_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** How many videos of a user the stand-in lists for the given call (GetVideoById or Collection). */
    private static int count(String name, int member) {
        // Reads the server's count for member_id; no token is sent.
        return data(name, "member_id", member).get("count").getAsInt();
    }

    /** Publishes a video as the upload flow does (VOD upload, then ddVideo); it stays under review. Returns its id. */
    private static String publish(DLUser user) {
        // Sends PHOTO as the mp4 part of a multipart form to /vod/upload.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "video")
                .addFormDataPart("file", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), PHOTO)).build();
        JsonObject vod = call(new Request.Builder().url(TestSupport.server() + "/vod/upload").post(body).build());
        // Passes the upload's data.id to ddVideo under the user's token and returns the video_id
        // from that reply.
        return data("ddVideo", "token", user.getToken(), "title", "作品", "videoId",
                vod.getAsJsonObject("data").get("id").getAsString()).get("video_id").getAsString();
    }
}
