package com.solnetec.doulong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.nineoldandroids.animation.ValueAnimator;
import com.solnetec.doulong.model.DLUser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

/** Shared by the job tests: the backend stand-in on a free port of this machine, and waiting for its replies. */
public final class TestSupport {
    private static String host;

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points the app's settings (DLURL) at it. */
    public static String server() {
        if (host == null) {
            host = "http://127.0.0.1:" + BackendServer.start(0);
            System.setProperty("doulong.server", host);
            System.setProperty("doulong.wxapi", host);
        }
        return host;
    }

    /** Logs in through the backend stand-in (seed user 13800000001 / 123456, for example) and stores the user as the app does. */
    public static DLUser login(String phone, String password) {
        Request request = new Request.Builder().url(server() + "/api/Login")
                .post(new FormBody.Builder().add("phone", phone).add("password", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String data = new JsonParser().parse(response.body().string()).getAsJsonObject().get("data").toString();
            DLUser user = new Gson().fromJson(data, DLUser.class);
            LesvinAppApplication.getApplication().setUsers(user);
            return user;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while the HTTP replies arrive on other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        try {
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("condition not met in time", false);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        server();
        // nineoldandroids keeps running animations in lists of this thread; one left by an earlier test, whose frame
        // message Robolectric dropped, would stop every later animation after its first frame.
        ValueAnimator.clearAllAnimations();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}
