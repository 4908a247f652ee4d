/*
 * Tests the publish page and the address, challenge and class pickers it opens. publishPage builds
 * the page from a copied stub video and an optional cover, with external storage mounted, and
 * returns once the located address is shown. release types a title and taps publish. Picker
 * results are fed back through receiveResult with the intent the page started, using result code
 * 1005 for an address, 1000 for a challenge and 1003 for a class.
 */
package com.solnetec.doulong.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.center.AddressManagerActivity;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.model.Challenge;
import com.solnetec.doulong.special.ClassListFragment;
import com.solnetec.doulong.special.ExerciseChallengeFragment;
import com.solnetec.doulong.special.PlaySpecialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 35-37: publishing a video, picking its address, picking its challenge or class. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * The cover path is passed even when withCover is false, so the page then receives a path to a
     * missing file.
     */
    private static VideoPlayActivity publishPage(boolean withCover) throws Exception {
        File video = MusicJobTest.video("shot.mp4");
        File cover = new File(video.getPath() + ".jpg");
        // Storage is mounted before launch, because the publish test checks the storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (withCover) Files.copy(PublishJobTest.class.getResourceAsStream("/stubdata/files/cover1.png"), cover.toPath());
        final VideoPlayActivity publish = TestSupport.launch(VideoPlayActivity.class, new Intent()
                .putExtra("video_path", video.getPath()).putExtra("video_corve_path", cover.getPath()).putExtra("recordDuration", "2000")
                .putExtra("category_id", "").putExtra("Specialid", ""));
        final TextView address = publish.findViewById(R.id.tv_coordinate);
        // Waiting for the located address means later taps on the address field act on a page that
        // has finished locating.
        TestSupport.waitFor(() -> "人民大道200号".equals(address.getText().toString()));
        return publish;
    }

    /**
     * Only sets the title and taps publish. Callers wait for the outcome themselves.
     */
    private static void release(VideoPlayActivity publish, String title) {
        ((EditText) publish.findViewById(R.id.et_text)).setText(title);
        publish.findViewById(R.id.btn_release).performClick();
    }

    @Test
    public void publishUploadsVideoAndCoverThenAddsItAndItShowsInMyProfile() throws Exception {
        TestSupport.login("13800000001", "123456");
        // An empty directory under filter/ is enough for the filter list to show it, at row 1.
        new File(LesvinAppApplication.getApplication().getExternalFilesDir(null), "filter/暖阳").mkdirs();
        final VideoPlayActivity publish = publishPage(true);
        RecyclerView filters = publish.findViewById(R.id.effect_list_filter);
        assertEquals("暖阳", ((TextView) MusicJobTest.row(filters, 1).findViewById(R.id.resource_name)).getText().toString());
        release(publish, "我的舞蹈");
        // The loading overlay shows as soon as publishing starts.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.frame_layout).getVisibility());
        TestSupport.waitFor(publish::isFinishing);
        assertEquals("视频审核中，请耐心等待~", ShadowToast.getTextOfLatestToast());
        // On success the page finishes with result code 1000, shows the review toast and sends the
        // release broadcast.
        assertEquals(1000, shadowOf(publish).getResultCode());
        assertEquals("android.intent.action.doulong.releasevideo",
                shadowOf(LesvinAppApplication.getApplication()).getBroadcastIntents().get(0).getAction());

        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_5).performClick();
        final TextView mine = main.findViewById(R.id.tv_left_text_size);
        // The profile's video counter then reads 7 from the stub data.
        TestSupport.waitFor(() -> "7".equals(mine.getText().toString()));
    }

    @Test
    public void publishChecksTitleAndStorageAndReportsUploadFailure() throws Exception {
        TestSupport.login("13800000001", "123456");
        VideoPlayActivity publish = publishPage(false);
        // A title of only spaces counts as empty.
        release(publish, "  ");
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        release(publish, "标题");
        // With the external storage removed, publishing stops with the storage toast.
        TestSupport.waitFor(() -> "没有内存卡或空间不足".equals(ShadowToast.getTextOfLatestToast()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        release(publish, "标题");
        // With storage back and no cover file created, publishing reports failure and hides the
        // overlay.
        TestSupport.waitFor(() -> "发布失败，请重新发布".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, publish.findViewById(R.id.frame_layout).getVisibility());

        final File video = new File(publish.getIntent().getStringExtra("video_path"));
        // Leaving by the back arrow finishes the page, and the video file is deleted soon after.
        publish.findViewById(R.id.iv_image_left).performClick();
        assertTrue(publish.isFinishing());
        TestSupport.waitFor(() -> !video.exists());
    }

    @Test
    public void leavingAndReturningReleasesTheEarlierPreviewPlayer() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on. The last one recorded
        // after setup is the page's preview player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TestSupport.server();
        ActivityController<VideoPlayActivity> publish = Robolectric.buildActivity(VideoPlayActivity.class, new Intent()
                .putExtra("video_path", MusicJobTest.video("back.mp4").getPath()).putExtra("video_corve_path", "")
                .putExtra("recordDuration", "2000").putExtra("category_id", "").putExtra("Specialid", "")).setup();
        ShadowMediaPlayer first = players.get(players.size() - 1);
        publish.pause().resume();
        // After pause and resume, the first player has been released (END) and a different player
        // has been created.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertTrue(players.get(players.size() - 1) != first);
    }

    @Test
    public void addressPickerListsNearbyPoisSearchesTheCityAndReturnsTheChosenPoi() throws Exception {
        VideoPlayActivity publish = publishPage(true);
        publish.findViewById(R.id.tv_coordinate).performClick();
        Intent open = TestSupport.started(publish);
        final AddressManagerActivity picker = Robolectric.buildActivity(AddressManagerActivity.class, open).setup().get();
        final RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // More than two rows means nearby points of interest have arrived after the two fixed
        // rows, the city and 不显示位置.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 2);
        assertEquals("上海", ((TextView) MusicJobTest.row(rows, 0).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("不显示位置", ((TextView) MusicJobTest.row(rows, 1).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("人民广场家常餐馆", ((TextView) MusicJobTest.row(rows, 2).findViewById(R.id.tv_text)).getText().toString());
        final int nearby = rows.getAdapter().getItemCount();

        picker.findViewById(R.id.tv_search).performClick();
        // Searching with an empty field only shows a toast.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) picker.findViewById(R.id.edit_text)).setText("博物馆");
        picker.findViewById(R.id.tv_search).performClick();
        // The search results replace the nearby list, so a change in count marks their arrival.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() != nearby);
        assertEquals("上海博物馆", ((TextView) MusicJobTest.row(rows, 2).findViewById(R.id.tv_text)).getText().toString());

        MusicJobTest.row(rows, 2).performClick();
        // Choosing a row returns code 1005 with the PoiInfo under "poi". The page then shows that
        // name.
        assertEquals(1005, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(publish).receiveResult(open, 1005, result);
        assertEquals(((PoiInfo) result.getParcelableExtra("poi")).getName(), ((TextView) publish.findViewById(R.id.tv_coordinate)).getText().toString());
    }

    @Test
    public void addressSearchWithNoHitsEndsTheLoadingAndTheFirstRowsCarryTheirMarkers() throws Exception {
        VideoPlayActivity publish = publishPage(true);
        publish.findViewById(R.id.tv_coordinate).performClick();
        AddressManagerActivity picker = Robolectric.buildActivity(AddressManagerActivity.class, TestSupport.started(publish)).setup().get();
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 2);
        ((EditText) picker.findViewById(R.id.edit_text)).setText("月球");
        picker.findViewById(R.id.tv_search).performClick();
        // A search with no hits shows 未找到结果.
        TestSupport.waitToast("未找到结果");
        // The toast is reset so the second wait sees a new toast and not the first.
        ShadowToast.reset();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestSupport.idle(1000);
        View refresh = picker.findViewById(R.id.refreshLayout);
        // Pulling up at the end of the list loads more, which also finds nothing.
        TestSupport.pullUp(refresh, true);
        TestSupport.waitToast("未找到结果");
        TestSupport.idle(1000);
        TestSupport.pullUp(refresh, false);
        // The second pull, made with false, leaves frame_root_list shifted upward.
        assertTrue(picker.findViewById(R.id.frame_root_list).getTranslationY() < 0);

        MusicJobTest.row(rows, 0).performClick();
        PoiInfo poi = shadowOf(picker).getResultIntent().getParcelableExtra("poi");
        assertEquals("上海", poi.getName());
        // Row 0 returns the city entry, with a distance of -1.
        assertEquals(-1, poi.distance);
    }

    @Test
    public void pickingAChallengeAndAClassNeedsLoginAndTagsThePost() throws Exception {
        VideoPlayActivity publish = publishPage(true);
        publish.findViewById(R.id.tv_special).performClick();
        Intent open = TestSupport.started(publish);
        PlaySpecialActivity picker = Robolectric.buildActivity(PlaySpecialActivity.class, open).setup().get();
        final RecyclerView challenges = TestSupport.find(picker.getSupportFragmentManager().getFragments(), ExerciseChallengeFragment.class)
                .getView().findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> challenges.getAdapter().getItemCount() > 1);
        MusicJobTest.row(challenges, 1).performClick();
        // Choosing a challenge while logged out opens LoginActivity instead of returning.
        assertEquals(LoginActivity.class.getName(), TestSupport.started(picker).getComponent().getClassName());

        TestSupport.login("13800000001", "123456");
        MusicJobTest.row(challenges, 1).performClick();
        assertTrue(picker.isFinishing());
        // Once logged in, the same row finishes the picker with code 1000 and the Challenge under
        // "mchallenge".
        assertEquals(1000, shadowOf(picker).getResultCode());
        Challenge challenge = (Challenge) shadowOf(picker).getResultIntent().getSerializableExtra("mchallenge");
        shadowOf(publish).receiveResult(open, 1000, shadowOf(picker).getResultIntent());

        picker = Robolectric.buildActivity(PlaySpecialActivity.class, open).setup().get();
        // picker is reassigned, so a final copy is needed for the lambda below.
        final PlaySpecialActivity classes = picker;
        TestSupport.waitFor(() -> TestSupport.find(classes.getSupportFragmentManager().getFragments(), ClassListFragment.class) != null);
        // The class list fragment's root view is itself the RecyclerView.
        RecyclerView tiles = (RecyclerView) TestSupport.find(picker.getSupportFragmentManager().getFragments(), ClassListFragment.class).getView();
        MusicJobTest.row(tiles, 0).performClick();
        assertEquals(1003, shadowOf(picker).getResultCode());
        shadowOf(publish).receiveResult(open, 1003, shadowOf(picker).getResultIntent());
        // The label joins both picks: the challenge title after "挑战：#", three spaces, then the
        // class name after "剧本：".
        assertEquals("挑战：#" + challenge.getTitle() + "   剧本：街舞", ((TextView) publish.findViewById(R.id.tv_special)).getText().toString());
    }
}
