// Stand-in for the Alibaba VOD upload SDK's short-video client: uploads the video, then the cover, as multipart
// POSTs to <doulong.server>/vod/upload on a background thread; outcome callbacks run on the main looper.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Unlike the SDK, which uploads to cloud storage authorised by the session's STS credentials, this
 * stub posts both files to the test backend. It never reads the credentials and never calls
 * onUploadRetry, onUploadRetryResume or onSTSTokenExpried.
 */
public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private final Handler main = new Handler(Looper.getMainLooper());

    public VODSVideoUploadClientImpl(Context context) {
    }

    /** Nothing to set up: each upload builds its HTTP client from the session's settings. */
    @Override
    public void init() {
    }

    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(() -> upload(info, callback), "vod-upload").start();
    }

    private void upload(VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        for (String path : new String[]{info.getVideoPath(), info.getImagePath()}) {
            if (path == null || !new File(path).isFile()) {
                failed(callback, "FileNotExist", "no such file: " + path);
                return;
            }
        }
        File video = new File(info.getVideoPath());
        File image = new File(info.getImagePath());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        VodHttpClientConfig config = info.getVodHttpClientConfig();
        if (config != null) {
            builder.connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS);
        }
        OkHttpClient client = builder.build();
        long total = video.length() + image.length();
        try {
            final String videoId = send(client, video, "video", 0, total, callback).getString("id");
            final String imageUrl = send(client, image, "image", video.length(), total, callback).getString("url");
            main.post(() -> callback.onUploadSucceed(videoId, imageUrl));
        } catch (Refused e) {
            failed(callback, e.code, e.getMessage());
        } catch (IOException | JSONException e) {
            failed(callback, "UploadError", e.toString());
        }
    }

    /** Uploads one file and returns the reply's data ({id, url}). */
    private JSONObject send(OkHttpClient client, File file, String type, long done, long total,
                            VODSVideoUploadCallback callback) throws IOException, JSONException, Refused {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("file", file.getName(), fileBody(file, done, total, callback))
                .build();
        Request request = new Request.Builder()
                .url(System.getProperty("doulong.server", "http://127.0.0.1:8080") + "/vod/upload")
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Refused(String.valueOf(response.code()), response.message());
            }
            JSONObject reply = new JSONObject(response.body().string());
            int code = reply.getInt("code");
            if (code != 0) {
                throw new Refused(String.valueOf(code), reply.optString("message"));
            }
            return reply.getJSONObject("data");
        }
    }

    /** The file's bytes, reporting progress over both files as they are written. */
    private static RequestBody fileBody(final File file, final long done, final long total,
                                        final VODSVideoUploadCallback callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    long sent = 0;
                    long read;
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        sent += read;
                        callback.onUploadProgress(done + sent, total);
                    }
                }
            }
        };
    }

    private void failed(final VODSVideoUploadCallback callback, final String code, final String message) {
        main.post(() -> callback.onUploadFailed(code, message));
    }

    private static class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
