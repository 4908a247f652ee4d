/*
 * Sends GET, form POST and multipart upload requests without blocking the caller. Each public
 * method only builds a Request and hands it to enqueue, which runs it on the shared client's
 * threads. Failures and parsed results reach the CallBackUtil on the main thread. Parsing itself
 * runs on the network thread, so onParseResponse must not touch views.
 */
package com.solnetec.doulong.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous requests on one shared OkHttpClient, reported through a CallBackUtil.
 */
public class OkhttpUtil {
    /**
     * One client serves every request, so connections and threads are shared rather than built per
     * call.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so a post from a network thread runs its callback on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void okHttpGet(String url, CallBackUtil callBack) {
        enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    /**
     * Sends params as an application/x-www-form-urlencoded form.
     */
    public static void okHttpPost(String url, Map<String, String> params, CallBackUtil callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        // Fields are added in the map's iteration order; an empty map gives an empty form.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    /**
     * Sends a multipart form: params as fields and file as the part fileKey, with content type
     * fileType + "/*" (e.g. "image" gives image/*).
     */
    public static void okHttpUploadFile(String url, File file, String fileKey, String fileType,
                                        Map<String, String> params, CallBackUtil callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(fileType + "/*"), file));
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    private static void enqueue(Request request, final CallBackUtil callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This path runs on the network thread. HTTP error statuses also arrive here, so
                // onParseResponse must check the status itself.
                final Object result;
                try {
                    result = callBack.onParseResponse(call, response);
                } finally {
                    // Closing in finally frees the connection even if onParseResponse throws. In
                    // that case the onResponse post below is never reached.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(result);
                    }
                });
            }
        });
    }
}
