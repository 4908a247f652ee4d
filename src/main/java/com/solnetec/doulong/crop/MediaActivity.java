/*
 * Lists the device's videos grouped by folder and lets one be picked for the upload flow.
 * queryVideos reads MediaStore newest first and groups rows by parent folder in insertion order,
 * so folders appear in the order of their newest video. initView flattens that into adapter rows
 * plus the parallel rows list. Picking a video copies it off the UI thread and then calls
 * VideoEditActivity.toVideoPlay, which opens VideoPlayActivity; a result code of 1000 coming back
 * closes this screen too.
 */
package com.solnetec.doulong.crop;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.crop.media.MediaCache;
import com.solnetec.doulong.crop.media.MediaDir;
import com.solnetec.doulong.crop.media.MediaInfo;
import com.solnetec.doulong.main.MusicClassFragment;
import com.solnetec.doulong.main.VideoEditActivity;
import com.solnetec.doulong.utils.MassageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传: the device's videos by folder; the chosen one is copied to a work file (VideoPlayActivity deletes
 * its video when it closes) and handed on as VideoEditActivity does.
 */
public class MediaActivity extends BaseActivity {

    /**
     * Parallel to the adapter: entry i describes list row i, and header rows hold null, so every
     * adapter.add must be matched by exactly one rows.add in the same order.
     */
    private List<MediaInfo> rows = new ArrayList<>();

    public MediaActivity() {
        activity_LayoutId = R.layout.activity_media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        txt_top_title.setText("上传视频");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // One header row per folder (its MediaInfo is null), then its videos.
        for (MediaCache cache : queryVideos()) {
            // Header text such as "Camera (3)"; fileCount is already final here because
            // queryVideos has finished counting.
            adapter.add(cache.dir.dirName + " (" + cache.dir.fileCount + ")");
            rows.add(null);
            for (MediaInfo info : cache.list) {
                // Duration is in milliseconds and integer-divided, so 65400 ms shows as 65
                // seconds.
                adapter.add("    " + info.fileName + "  " + info.duration / 1000 + "秒");
                rows.add(info);
            }
        }
        ListView lv_media = (ListView) findViewById(R.id.lv_media);
        lv_media.setAdapter(adapter);
        lv_media.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows hold null here, so taps on them are ignored.
                if (rows.get(position) != null) {
                    choose(rows.get(position));
                }
            }
        });
    }

    private List<MediaCache> queryVideos() {
        Map<String, MediaCache> caches = new LinkedHashMap<>();
        // The projection order fixes the column indices 0 to 4 read below, and reordering it would
        // shift every cursor.get call.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, so the screen shows no rows.
        if (cursor == null) {
            return new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            MediaInfo info = new MediaInfo();
            info.id = cursor.getInt(0);
            info.filePath = cursor.getString(1);
            info.fileName = cursor.getString(2);
            info.mimeType = cursor.getString(3);
            info.duration = cursor.getLong(4);
            File dirFile = new File(info.filePath).getParentFile();
            // Videos are grouped by the full folder path, so two folders with the same name in
            // different places stay separate even though their headers look alike.
            MediaCache cache = caches.get(dirFile.getPath());
            if (cache == null) {
                cache = new MediaCache();
                cache.dir = new MediaDir();
                cache.dir.dirName = dirFile.getName();
                cache.dir.VideoDirPath = dirFile.getPath();
                // With DATE_ADDED descending, the first video met in a folder, which is the one
                // used here, is its newest.
                cache.dir.thumbnailUrl = info.filePath;
                cache.list = new ArrayList<>();
                caches.put(dirFile.getPath(), cache);
            }
            cache.list.add(info);
            cache.dir.fileCount = cache.list.size();
        }
        cursor.close();
        return new ArrayList<>(caches.values());
    }

    private void choose(final MediaInfo info) {
        // Each pick gets a new cache file named by the current time in milliseconds, so earlier
        // copies are not overwritten.
        final File work = new File(MassageUtils.getCacheDirectory(this), System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    InputStream in = new FileInputStream(info.filePath);
                    OutputStream out = new FileOutputStream(work);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                // The anonymous Runnable can only capture an effectively final variable, hence
                // this copy of ok.
                final boolean copied = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (copied) {
                            // Uploads carry no music: an empty music path and Specialid, null
                            // music info, and the category from MusicClassFragment.catalogId.
                            VideoEditActivity.toVideoPlay(MediaActivity.this, work.getAbsolutePath(), "", null,
                                    MusicClassFragment.catalogId, "");
                        } else {
                            Tost("视频读取失败");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked. 1000 is the code VideoEditActivity also treats as a
        // published video, so this list closes along with the screens it opened.
        if (resultCode == 1000) {
            finish();
        }
    }

    @Override
    protected void reload() {

    }
}
