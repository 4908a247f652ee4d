/*
 * Recording screen that also offers downloadable pasters. initView copies the music extras and
 * builds a five-column grid over the pasters list, which starts with a null placeholder. loadData
 * posts the PasterList request, and notifyDataChanged appends the returned pasters after that
 * placeholder. Tapping a paster downloads its zip into a folder named from the URL's MD5. A
 * successful camera recording goes through toVideoPlay, which MediaActivity also uses, and a
 * result code of 1000 finishes this screen.
 */
package com.solnetec.doulong.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.svideo.sdk.external.struct.form.PreviewPasterForm;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.utils.FileDownloaderCallback;
import com.solnetec.doulong.utils.MD5Utils;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.utils.zipprocessor.ZIPFileProcessor;
import com.solnetec.doulong.widgets.PasterAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄: records with the device camera, keeps the chosen music and hands the video to VideoPlayActivity.
 * The paster grid (position 0 = none) downloads and unpacks the chosen paster package.
 */
public class VideoEditActivity extends BaseActivity {

    private static final int REQUEST_VIDEO = 1;

    /**
     * These are read from the intent in initView and passed on unchanged to VideoPlayActivity; any
     * of them may be null when the extra is absent.
     */
    private String music_path, category_id, Specialid;
    private Serializable musicInfo;
    /**
     * Set by record() and read when the camera returns, so it names the file the camera was told
     * to write.
     */
    private File videoFile;
    private int selectPostion = 0;
    private PasterAdapter pasterAdapter;
    /**
     * Shares its indices with the grid: index 0 is the null placeholder, so server pasters occupy
     * positions 1 onward and a click position maps directly to pasters.get(position).
     */
    private List<PreviewPasterForm> pasters = new ArrayList<>();

    public VideoEditActivity() {
        activity_LayoutId = R.layout.activity_video_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        txt_top_title.setText("拍摄");
        music_path = getIntent().getStringExtra("music_path");
        musicInfo = getIntent().getSerializableExtra("MusicInfo");
        category_id = getIntent().getStringExtra("category_id");
        Specialid = getIntent().getStringExtra("Specialid");

        // Added before any server data, so the placeholder stays at index 0.
        pasters.add(null);
        RecyclerView paster_list = (RecyclerView) findViewById(R.id.paster_list);
        paster_list.setLayoutManager(new GridLayoutManager(this, 5));
        // Passes a fifth of the screen width, one column's share of the five-column grid: 1080 px
        // gives 216.
        pasterAdapter = new PasterAdapter(this, pasters, MassageUtils.getSceenWidth() / 5);
        pasterAdapter.setOnitemClickListener(new PasterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0, the placeholder, starts no download.
                if (position > 0) {
                    downloadPaster(position);
                }
            }
        });
        paster_list.setAdapter(pasterAdapter);

        findViewById(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
    }

    @Override
    protected void loadData() {
        // notifyDataChanged compares body.method with the name "PasterList" to pick out this
        // reply.
        client.postRequest("PasterList", DLURL.URL_PasterList, new RequestParams(), getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        // Replies for other methods are ignored here. A reply without "body" or "method" raises a
        // JSONException, which is only printed.
        super.notifyDataChanged(object);
        try {
            JSONObject body = object.getJSONObject("body");
            if ("PasterList".equals(body.getString("method"))) {
                // Appends without clearing, so the pasters from each reply are added after those
                // already shown.
                pasters.addAll(MassageUtils.jsonToArrayList(body.getString("data"), PreviewPasterForm.class));
                pasterAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSelectPostion() {
        return selectPostion;
    }

    public void setSelectPostion(int selectPostion) {
        this.selectPostion = selectPostion;
    }

    /**
     * Downloads the paster package once, showing the ring at its position, and unpacks it under files/paster/.
     */
    private void downloadPaster(final int position) {
        String url = pasters.get(position).getUrl();
        // The same URL always maps to the same folder name, so a paster whose folder already
        // exists is skipped below. The zip itself is saved beside it, as that folder path plus
        // ".zip".
        final File dir = new File(getFilesDir(), "paster/" + MD5Utils.MD5(url));
        if (dir.exists()) {
            return;
        }
        final FileDownloaderCallback callback = new FileDownloaderCallback() {
            @Override
            public void onProgress(int downloadId, long soFarBytes, long totalBytes, long distance, int progress) {
                // Progress is keyed by grid position in the adapter's map, and only that cell is
                // redrawn.
                pasterAdapter.getHashProgerss().put(position, progress);
                pasterAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFinish(int downloadId, String path) {
                // The position's progress entry is removed before redrawing, on both success and
                // failure, so the cell stops showing progress.
                pasterAdapter.getHashProgerss().remove(position);
                new ZIPFileProcessor(dir, downloadId).process(new File(path));
                pasterAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                pasterAdapter.getHashProgerss().remove(position);
                pasterAdapter.notifyItemChanged(position);
                Tost("下载失败");
            }
        };
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(url).setPath(dir.getPath() + ".zip").setListener(new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percent uses long arithmetic: 30,000,000 of 60,000,000 bytes gives 50,
                // whereas int multiplication would overflow past about 21 MB downloaded. An
                // unknown or zero total reports 0, and distance is always 0.
                callback.onProgress(task.getId(), soFarBytes, totalBytes, 0, totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // getTargetFilePath is the .zip path set above, which onFinish passes to
                // ZIPFileProcessor.
                callback.onFinish(task.getId(), task.getTargetFilePath());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                callback.onError(task, e);
            }
        }).start();
    }

    private void record() {
        videoFile = new File(MassageUtils.getCacheDirectory(this), System.currentTimeMillis() + ".mp4");
        Uri outputUri = MassageUtils.getFileProviderUri(this, videoFile);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Write access is granted to every activity that can handle the intent, because the system
        // may start any of them.
        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            grantUriPermission(resolveInfo.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            toVideoPlay(this, videoFile.getAbsolutePath(), music_path, musicInfo, category_id, Specialid);
        } else if (resultCode == 1000) {
            // VideoPlayActivity published the video.
            finish();
        }
    }

    /**
     * Saves a frame of the video as its cover (a JPEG beside it), reads its duration in ms and opens
     * VideoPlayActivity for result 1000 with the music extras.
     */
    public static void toVideoPlay(Activity act, String videoPath, String music_path, Serializable musicInfo, String category_id, String Specialid) {
        // The cover sits beside the video with ".jpg" appended: ".../123.mp4" gives
        // ".../123.mp4.jpg".
        String corverPath = videoPath + ".jpg";
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            // The duration comes back as a millisecond string or as null, which the extra turns
            // into "0"; any exception also leaves it null.
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The frame, when the retriever returns one, is written as JPEG at quality 90. With no
            // frame, no cover file is written, but its path is still passed on.
            Bitmap frame = mmr.getFrameAtTime();
            if (frame != null) {
                FileOutputStream out = new FileOutputStream(corverPath);
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        act.startActivityForResult(new Intent(act, VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.VIDEO_PATH, videoPath)
                .putExtra("video_corve_path", corverPath)
                .putExtra("recordDuration", duration == null ? "0" : duration)
                .putExtra("music_path", music_path)
                .putExtra("MusicInfo", musicInfo)
                .putExtra("category_id", category_id)
                .putExtra("Specialid", Specialid), 1000);
    }

    @Override
    protected void reload() {

    }
}
