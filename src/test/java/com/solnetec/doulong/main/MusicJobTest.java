/*
 * Drives the app's music flows end to end under Robolectric. It opens the music panel from the
 * main tab, from a class page and from the publish page, previews a track, confirms it, and checks
 * the intent handed to the next screen. It also covers the music detail page, shooting with a
 * paster and importing a device video. The static helpers are reused by PublishJobTest: they lay
 * out a list so its rows exist, wait for the panel's first page, work out where a downloaded file
 * lands, copy a bundled video into the cache and drain the app's thread pool. Some tests read
 * static fields of the app's fragments directly, such as MusicVideoFragment.mediaPlayer and
 * MusicClassFragment.catalogName.
 */
package com.solnetec.doulong.main;

import static com.solnetec.doulong.TestSupport.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.center.RecyclerViewSpecialMusicDetailFragment;
import com.solnetec.doulong.crop.MediaActivity;
import com.solnetec.doulong.model.ConfigureMusic;
import com.solnetec.doulong.model.Seek;
import com.solnetec.doulong.special.SpecialClassDetailActivity;
import com.solnetec.doulong.utils.CommonThreadPool;
import com.solnetec.doulong.utils.MD5Utils;
import com.solnetec.doulong.utils.MassageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CyclicBarrier;

/** Jobs 32-34: the music panel, the music detail, shooting and importing, each ending on the publish page. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {

    /**
     * Runs after every test, whether it passed or failed, so each test hands its leftovers to
     * TestSupport.settle before the next one starts.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Returns the item view at an adapter position, which only exists once the list has been
     * measured and laid out.
     */
    static View row(RecyclerView rv, int pos) {
        // An exact 1080x1920 measure lets RecyclerView bind holders for the positions that fit.
        // Without a layout pass, findViewHolderForAdapterPosition returns null and the .itemView
        // access below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The music list of the panel shown in the activity, once its first page arrived. */
    static RecyclerView musicList(final FragmentActivity activity) {
        // The panel fragment is looked up only after the click's transaction has added it; a
        // lookup made earlier would hand getView a null.
        TestSupport.waitFor(() -> find(activity.getSupportFragmentManager().getFragments(), MusicListFragment.class) != null);
        final RecyclerView rv = find(activity.getSupportFragmentManager().getFragments(), MusicListFragment.class)
                .getView().findViewById(R.id.recyclerView);
        // An empty adapter means the first page has not arrived yet, and callers index rows
        // straight after this returns.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /**
     * Builds the cache path that a downloaded URL is expected at: the cache directory, then the
     * MD5 of the whole URL, then the text from the URL's last '.'. For .../files/music1.mp3 that
     * gives MD5(url) + ".mp3". The first test asserts this equals the music_path the panel passes
     * on.
     */
    static File cached(String url) {
        return new File(MassageUtils.getCacheDirectory(LesvinAppApplication.getApplication()), MD5Utils.MD5(url) + url.substring(url.lastIndexOf('.')));
    }

    /**
     * Copies the bundled stub video into the app cache under the given name, giving a page a real
     * file path. Files.copy refuses to overwrite, so each name can be used only while no file of
     * that name is present.
     */
    static File video(String name) throws Exception {
        File file = new File(MassageUtils.getCacheDirectory(LesvinAppApplication.getApplication()), name);
        Files.copy(MusicJobTest.class.getResourceAsStream("/stubdata/files/video1.mp4"), file.toPath());
        return file;
    }

    /**
     * Logs in and opens the panel from the plus tab. Before any track is chosen, upload opens
     * MediaActivity and shooting passes an empty music_path.
     */
    @Test
    public void plusOpensPanelPreviewsTrackThenConfirmDownloadsItAndOpensShooting() throws Exception {
        TestSupport.login("13800000001", "123456");
        final MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_3).performClick();
        RecyclerView rv = musicList(main);
        assertEquals(2, rv.getAdapter().getItemCount());
        main.findViewById(R.id.tv_upload).performClick();
        assertEquals(MediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_pai).performClick();
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("music_path"));
        String url = TestSupport.server() + "/files/music1.mp3";
        // Registers the track under its cache path, with a 2000 ms duration and no preparation
        // delay. This has to happen before the row is tapped, because the shadow can only prepare
        // sources it knows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached(url).getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));

        row(rv, 0).performClick();
        // The static player is checked for null first, since the wait may poll before the fragment
        // has created it.
        TestSupport.waitFor(() -> MusicVideoFragment.mediaPlayer != null && MusicVideoFragment.mediaPlayer.isPlaying());
        assertEquals("夏日微风", ((TextView) row(rv, 0).findViewById(R.id.tv_music_name)).getText().toString());
        // Climbs three parents from the list to reach the panel's loading overlay. The overlay
        // must be hidden once the preview plays.
        assertEquals(View.GONE, ((View) rv.getParent().getParent().getParent()).findViewById(R.id.frame_layout).getVisibility());

        // Confirming the previewed track downloads it and opens VideoEditActivity once the file is
        // in place.
        row(rv, 0).findViewById(R.id.tv_confirm_shooting).performClick();
        TestSupport.waitFor(() -> TestSupport.started(main) != null);
        Intent next = TestSupport.started(main);
        assertEquals(VideoEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cached(url).getPath(), next.getStringExtra("music_path"));
        // The bytes read back through the passed path must match the cached file, so the path
        // names a readable, complete file.
        assertArrayEquals(Files.readAllBytes(cached(url).toPath()), Files.readAllBytes(new File(next.getStringExtra("music_path")).toPath()));
        // The MusicInfo extra carries the tapped track, whose id is "1" in the stub list.
        assertEquals("1", ((ConfigureMusic) next.getSerializableExtra("MusicInfo")).getMusic_id());
    }

    /** Returns once the app's download pool has finished every task queued before, and the main looper their messages. */
    static void drainPool() throws Exception {
        // Four parties: the three pool tasks below plus this thread.
        final CyclicBarrier meet = new CyclicBarrier(4);
        for (int i = 0; i < 3; i++) {
            // The three tasks are queued behind any earlier work. They can all be waiting only
            // after the pool has taken them, so with three workers no earlier task can still be
            // running.
            CommonThreadPool.getThreadPool().addFixedTask(() -> {
                try {
                    meet.await();
                } catch (Exception e) {
                    // await throws checked exceptions, which a Runnable cannot declare, so they
                    // are rethrown unchecked.
                    throw new AssertionError(e);
                }
            });
        }
        // Once the three tasks are parked, the main thread's await releases all four parties
        // together.
        TestSupport.waitFor(() -> meet.getNumberWaiting() == 3);
        meet.await();
        // Runs the messages the finished tasks posted to the main looper, so their UI effects are
        // in place for the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drives the panel through a refresh, quick repeat taps, two rounds of leaving and returning,
     * and a download that cannot be stored.
     */
    @Test
    public void panelRefreshesInPlaceSurvivesQuickTapsAndLeavingTwiceAndHidesTheOverlayWhenConfirmFails() throws Exception {
        TestSupport.login("13800000001", "123456");
        // Built through a controller rather than TestSupport.launch, so the lifecycle can be
        // stepped by hand further down.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity main = host.get();
        main.findViewById(R.id.frame_layout_3).performClick();
        RecyclerView rv = musicList(main);
        View refresh = find(main.getSupportFragmentManager().getFragments(), MusicListFragment.class).getView().findViewById(R.id.refreshLayout);
        // Pull to refresh.
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: down at y=10, then moves to 50 and 600, then up. The 590-pixel pull
        // downward triggers the refresh. All the events share one timestamp.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        TestSupport.settle();
        // The refreshed page replaces the list rather than appending to it, so the count stays at
        // 2.
        assertEquals(2, rv.getAdapter().getItemCount());

        // The track is tapped again before it is prepared, then plays; the user leaves twice.
        String url = TestSupport.server() + "/files/music1.mp3";
        // A 500 ms preparation delay leaves a window in which the next taps arrive before the
        // player is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached(url).getPath()), new ShadowMediaPlayer.MediaInfo(2000, 500));
        row(rv, 0).performClick();
        drainPool();
        // Set only after the first tap has gone through the pool, because the static player exists
        // from then on. ASSERT makes the shadow throw on any call the real MediaPlayer forbids in
        // its current state.
        shadowOf(MusicVideoFragment.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        row(rv, 0).performClick();
        row(rv, 0).performClick();
        drainPool();
        // Advancing 1000 ms passes the 500 ms preparation, so the last tap's playback has started.
        TestSupport.idle(1000);
        assertTrue(MusicVideoFragment.mediaPlayer.isPlaying());
        // Leaves and returns twice: pause, stop, start, resume, then pause and resume again. Under
        // ASSERT, any player call in a wrong state would fail here.
        host.pause().stop().start().resume().pause().resume();

        // The phone cannot store the track.
        cached(url).delete();
        cached(url).mkdirs();
        row(rv, 0).performClick();
        drainPool();
        row(rv, 0).findViewById(R.id.tv_confirm_shooting).performClick();
        drainPool();
        // After the failed confirm, the overlay is hidden again and no next screen is started.
        assertEquals(View.GONE, ((View) rv.getParent().getParent().getParent()).findViewById(R.id.frame_layout).getVisibility());
        assertNull(TestSupport.started(main));
    }

    /**
     * Opened from a class page, the panel tags the shot with that class's id and stores its title
     * in a static field.
     */
    @Test
    public void panelUnderAClassTagsTheShotWithThatClass() {
        // Gson's fromJson parses leniently, so unquoted names and single-quoted strings are
        // accepted.
        Seek seek = new com.google.gson.Gson().fromJson("{category_id:'12',title:'民族舞'}", Seek.class);
        final SpecialClassDetailActivity detail = TestSupport.launch(SpecialClassDetailActivity.class, new Intent().putExtra("Seek", seek));
        detail.findViewById(R.id.iv_image_video).performClick();
        RecyclerView rv = musicList(detail);
        row(rv, 0).performClick();
        // The confirm button only shows once the preview is under way, so the test waits for it
        // before tapping.
        TestSupport.waitFor(() -> row(rv, 0).findViewById(R.id.tv_confirm_shooting).getVisibility() == View.VISIBLE);
        row(rv, 0).findViewById(R.id.tv_confirm_shooting).performClick();
        TestSupport.waitFor(() -> TestSupport.started(detail) != null);
        assertEquals("12", TestSupport.started(detail).getStringExtra("category_id"));
        assertEquals("民族舞", MusicClassFragment.catalogName);
    }

    /**
     * Without a login, the plus tab opens LoginActivity instead of the panel.
     */
    @Test
    public void plusNeedsLogin() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_3).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.started(main).getComponent().getClassName());
    }

    /**
     * Under the publish page, the panel chooses a track for the current video instead of starting
     * a new shot.
     */
    @Test
    public void underPublishPageTheChosenTrackComesBackAndNoMusicResetsIt() throws Exception {
        TestSupport.login("13800000001", "123456");
        final VideoPlayActivity publish = TestSupport.launch(VideoPlayActivity.class, new Intent()
                .putExtra("video_path", video("v.mp4").getPath()).putExtra("recordDuration", "2000"));
        final TextView name = publish.findViewById(R.id.tv_text_name);
        name.performClick();
        RecyclerView rv = musicList(publish);
        TextView pai = publish.findViewById(R.id.tv_pai);
        // Here the shoot button is relabelled to mean no music, and the upload button is hidden.
        assertEquals("不使用音乐", pai.getText().toString());
        assertEquals(View.GONE, publish.findViewById(R.id.tv_upload).getVisibility());

        // Picking row 1 writes its name, 节拍, back into the page. No confirm button appears and no
        // activity is started.
        row(rv, 1).performClick();
        TestSupport.waitFor(() -> "节拍".equals(name.getText().toString()));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_confirm_shooting).getVisibility());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.tv_eidt).getVisibility());
        assertNull(TestSupport.started(publish));

        // The no-music button resets the label to the default 音乐.
        pai.performClick();
        assertEquals("音乐", name.getText().toString());
    }

    @Test
    public void musicDetailShowsVideosWithTheSongInTwoTabsPagesThemInThePlayerAndShootsWithIt() {
        TestSupport.login("13800000001", "123456");
        final MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.frame_layout_3).performClick();
        // The row's image opens the music detail page, which is then launched from the recorded
        // intent.
        row(musicList(main), 1).findViewById(R.id.image_view).performClick();
        final MusicPlayVideoActivity detail = TestSupport.launch(MusicPlayVideoActivity.class, TestSupport.started(main));
        final TextView left = detail.findViewById(R.id.tv_left_text_size), right = detail.findViewById(R.id.tv_right_text_size);
        // Both tab counters have to reach 11 before the detail is checked.
        TestSupport.waitFor(() -> "11".equals(left.getText().toString()) && "11".equals(right.getText().toString()));
        assertEquals("节拍", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("11人参与", ((TextView) detail.findViewById(R.id.tv_people_num)).getText().toString());

        // A cell opens the full-screen player, which pages on to the 11th video of the same song.
        RecyclerView grid = (RecyclerView) find(detail.getSupportFragmentManager().getFragments(), RecyclerViewSpecialMusicDetailFragment.class).getScrollableView();
        row(grid, 0).findViewById(R.id.iv_imageview).performClick();
        PlayHomeActivity player = TestSupport.launch(PlayHomeActivity.class, shadowOf(detail).getNextStartedActivity());
        final PlayHomeFragment feed = find(player.getSupportFragmentManager().getFragments(), PlayHomeFragment.class);
        // Moving to item 9, the last of a 10-item first page, makes the feed fetch page 2. Item 10
        // must then be the first entry of the stub reply for page 2.
        feed.verticalViewPager.setCurrentItem(9);
        TestSupport.waitFor(() -> feed.mDummyAdapter.getCount() == 11);
        assertEquals(TestSupport.data("VideoByMusic", "music_id", "3", "is_confirm", "1", "type", "1", "page", "2").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("title").getAsString(), feed.mDummyAdapter.getData().get(10).getTitle());

        detail.findViewById(R.id.iv_image_video).performClick();
        TestSupport.waitFor(() -> TestSupport.started(detail) != null);
        Intent next = TestSupport.started(detail);
        assertEquals(VideoEditActivity.class.getName(), next.getComponent().getClassName());
        // The detail's shoot button passes a music_path that points at an existing file.
        assertTrue(new File(next.getStringExtra("music_path")).isFile());
    }

    @Test
    public void musicDetailOpenedByIdWaitsForItsTrackAndItsPreviewSurvivesQuickTapsAFailedSourceAndLeaving() throws Exception {
        // Called only for its effect before the activity is built; its base URL is not needed
        // until later.
        TestSupport.server();
        // The video button is tapped before the detail reply is handled.
        ActivityController<MusicPlayVideoActivity> host = Robolectric.buildActivity(MusicPlayVideoActivity.class, new Intent().putExtra("music_id", "3")).create().start().resume();
        final MusicPlayVideoActivity detail = host.get();
        // ASSERT is turned on right after creation, so every later call on the detail's player is
        // checked against its state.
        shadowOf(detail.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        detail.findViewById(R.id.iv_image_video).performClick();
        host.visible();
        drainPool();
        // Once the pool and looper are drained, the loading overlay is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.frame_layout).getVisibility());

        final TextView title = detail.findViewById(R.id.txt_title);
        TestSupport.waitFor(() -> "节拍".equals(title.getText().toString()));
        DataSource track = DataSource.toDataSource(TestSupport.server() + "/files/music1.mp3");
        // A 500 ms preparation delay, so the second tap lands while the player is still preparing.
        ShadowMediaPlayer.addMediaInfo(track, new ShadowMediaPlayer.MediaInfo(2000, 500));
        ImageView play = detail.findViewById(R.id.iv_image_play);
        play.performClick();
        play.performClick();
        TestSupport.idle(1000);
        // Two quick taps leave the player stopped, with the button's tag at "1".
        assertFalse(detail.mediaPlayer.isPlaying());
        assertEquals("1", play.getTag());

        // From now on, setting this source throws the IOException. The failed attempt must leave
        // the tag at "1" and throw nothing else.
        ShadowMediaPlayer.addException(track, new java.io.IOException("unreachable"));
        play.performClick();
        assertEquals("1", play.getTag());

        // Tearing down with ASSERT still set fails the test if release touches the player in a
        // wrong state.
        host.pause().stop().destroy();
    }

    @Test
    public void shootingDownloadsAndUnpacksAPasterThenTheCameraVideoGoesToPublish() throws Exception {
        ConfigureMusic music = new com.google.gson.Gson().fromJson("{music_id:'1',name:'夏日微风'}", ConfigureMusic.class);
        final VideoEditActivity edit = TestSupport.launch(VideoEditActivity.class, new Intent()
                .putExtra("music_path", "/m.mp3").putExtra("MusicInfo", music).putExtra("category_id", "11").putExtra("Specialid", ""));
        // The download library binds a separate-process service. Here a Robolectric-built instance
        // is registered, so the bind connects in-process to its binder.
        Intent bind = new Intent(edit, FileDownloadService.SeparateProcessService.class);
        shadowOf(edit.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        final RecyclerView pasters = edit.findViewById(R.id.paster_list);
        // The paster list loads three entries; row 1 is then chosen.
        TestSupport.waitFor(() -> pasters.getAdapter().getItemCount() == 3);
        row(pasters, 1).performClick();
        // The expected unpack location: filesDir/paster/MD5(zip URL)/paster.png.
        final File unpacked = new File(edit.getFilesDir(), "paster/" + MD5Utils.MD5(TestSupport.server() + "/files/paster1.zip") + "/paster.png");
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper by 20 ms, so the download's posted and delayed
            // callbacks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return unpacked.isFile();
        });

        edit.findViewById(R.id.tv_record).performClick();
        Intent camera = TestSupport.started(edit);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part by writing three bytes to the cache file named by the output
        // Uri's last segment.
        Files.write(new File(MassageUtils.getCacheDirectory(edit), output.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        // Returning RESULT_OK with an empty intent makes the page read the video from the output
        // file itself.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        Intent next = TestSupport.started(edit);
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(next.getStringExtra("video_path")).toPath()));
        // The music path, category and MusicInfo extras pass through unchanged to the publish
        // page.
        assertEquals("/m.mp3", next.getStringExtra("music_path"));
        assertEquals("11", next.getStringExtra("category_id"));
        assertEquals("夏日微风", ((ConfigureMusic) next.getSerializableExtra("MusicInfo")).getName());
    }

    @Test
    public void importingCopiesTheChosenDeviceVideoAndOpensPublish() throws Exception {
        // Inserts one video row into the shadow MediaStore, with a 2000 ms duration.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "dance.mp4");
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.DURATION, 2000L);
        ContentResolver resolver = LesvinAppApplication.getApplication().getContentResolver();
        byte[] bytes = {4, 5, 6};
        // The DATA column of the inserted row gives the path the app will read, so the file is
        // created there with three known bytes.
        try (Cursor inserted = resolver.query(resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row), new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            inserted.moveToFirst();
            File file = new File(inserted.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        }
        final MediaActivity media = TestSupport.launch(MediaActivity.class, new Intent());
        ListView list = media.findViewById(R.id.lv_media);
        // The inserted video sits at index 1. Its label shows the 2000 ms duration as 2 seconds.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(1).toString().contains("dance.mp4  2秒"));

        // Passes no view, with position 1 and id 1.
        list.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> TestSupport.started(media) != null);
        Intent next = TestSupport.started(media);
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // The publish page receives a copy holding the same three bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(next.getStringExtra("video_path")).toPath()));
    }
}
