package com.solnetec.doulong.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.DLUser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App-wide helpers: request parameters, screen metrics, local object store, files and downloads.
 */
public class MassageUtils {
    private static final OkHttpClient downloadClient = new OkHttpClient();

    /**
     * Adds "token" (the logged-in user's) when the params carry neither token nor access_token,
     * and returns the params as a JSONObject in their order.
     */
    public static JSONObject getRequestJsonObject(RequestParams params) {
        DLUser user = LesvinAppApplication.getApplication().getUsers();
        if (user != null && !params.urlParams.containsKey("token") && !params.urlParams.containsKey("access_token")) {
            params.put("token", user.getToken());
        }
        return new JSONObject(params.urlParams);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getSceenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSceenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Status bar height in pixels, 0 when the system does not define it.
     */
    public static int getStatusHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Stores a Serializable value under key in the app's files dir. The application's files dir is
     * used, so a fragment may pass a null context before it is attached.
     */
    public static void saveDataToLocate(Context context, String key, Object value) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getLocateFile(key)));
            out.writeObject(value);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value saved under key, or null when there is none.
     */
    public static Object loadDataFromLocate(Context context, String key) {
        File file = getLocateFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text for a time in epoch seconds: "刚刚", "N分钟前", "N小时前", "N天前" (under 30 days), else
     * "yyyy-MM-dd".
     */
    public static String format(long seconds) {
        long passed = System.currentTimeMillis() / 1000 - seconds;
        if (passed < 60) {
            return "刚刚";
        } else if (passed < 3600) {
            return passed / 60 + "分钟前";
        } else if (passed < 86400) {
            return passed / 3600 + "小时前";
        } else if (passed < 30 * 86400) {
            return passed / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * Draws view into a new bitmap; null while the view has no size.
     */
    public static Bitmap getNormalViewScreenshot(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves bitmap in the external storage folder name (FragmentUtils empties it when the share
     * popup closes), tells the media scanner and returns the path, or "" when it cannot be written.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * content:// Uri of file through the app's FileProvider (authority: package + ".fileprovider").
     */
    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * Paths of the filter folders (sub-folders of "filter" in the app's external files dir),
     * sorted; empty when there are none.
     */
    public static List<String> getColorFilterList() {
        List<String> list = new ArrayList<>();
        File[] folders = new File(LesvinAppApplication.getApplication().getExternalFilesDir(null), "filter").listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    list.add(folder.getAbsolutePath());
                }
            }
        }
        return list;
    }

    /**
     * Downloads url on the calling thread into the cache dir (named by the URL's MD5 and its
     * extension). Sends handler what 0 with arg1 = total bytes and arg2 = bytes so far after each
     * chunk, then calls downloaderSuccess(url, file), or downloaderFail() on any error.
     */
    public static void downLoadFile(String url, DLInterface.DownLoaderBGMusicInterface listener, Handler handler) {
        try {
            Request request = new Request.Builder().url(url).build();
            List<String> segments = request.url().pathSegments();
            String last = segments.get(segments.size() - 1);
            String extension = last.contains(".") ? last.substring(last.lastIndexOf('.')) : "";
            File file = new File(getCacheDirectory(LesvinAppApplication.getApplication()), MD5Utils.MD5(url) + extension);
            Response response = downloadClient.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long sum = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sum += len;
                    handler.sendMessage(handler.obtainMessage(0, (int) total, (int) sum));
                }
                out.close();
            } finally {
                response.close();
            }
            listener.downloaderSuccess(url, file);
        } catch (Exception e) {
            e.printStackTrace();
            listener.downloaderFail();
        }
    }

    private static Resources getResources() {
        return LesvinAppApplication.getApplication().getResources();
    }

    private static File getLocateFile(String key) {
        return new File(LesvinAppApplication.getApplication().getFilesDir(), key);
    }
}
