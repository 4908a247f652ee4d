package com.solnetec.doulong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nineoldandroids.animation.ValueAnimator;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.okhttp.OkhttpUtil;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;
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
        DLUser user = new Gson().fromJson(data("Login", "phone", phone, "password", password), DLUser.class);
        LesvinAppApplication.getApplication().setUsers(user);
        return user;
    }

    /** Registers a new user with the SMS code the stand-in sent; not logged in. */
    public static DLUser register() {
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        api("Sms", "phone", phone);
        return new Gson().fromJson(api("Register", "phone", phone, "password", "123456",
                "verify", BackendServer.lastSms(phone)).get("data"), DLUser.class);
    }

    /** A POST form (name, value pairs) to the backend stand-in's /api/{name}; its whole reply. */
    public static JsonObject api(String name, Object... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return call(new Request.Builder().url(server() + "/api/" + name).post(form.build()).build());
    }

    /** The "data" of the backend stand-in's reply to api(name, kv). */
    public static JsonObject data(String name, Object... kv) {
        return api(name, kv).getAsJsonObject("data");
    }

    /** Sends the request to the backend stand-in; its JSON reply. */
    public static JsonObject call(Request request) {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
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

    /**
     * Waits until no request of the app is running and the main looper has handled every reply, so that no reply lands in
     * the next test. OkhttpUtil's calls are counted by its client; a call of a video page's own client runs on a thread
     * that OkHttp names after the URL.
     */
    public static void settle() {
        try {
            Field field = OkhttpUtil.class.getDeclaredField("client");
            field.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) field.get(null)).dispatcher();
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http"))
                    && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the paused main looper for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until this text is the latest toast. */
    public static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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

    /** The first fragment of the type in the list or, depth first, among their child fragments; null if none. */
    public static <T extends Fragment> T find(List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            if (type.isInstance(f)) return type.cast(f);
            T t = find(f.getChildFragmentManager().getFragments(), type);
            if (t != null) return t;
        }
        return null;
    }

    /** The item view at the position, once the list has scrolled to it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView with this id in the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the dialog. */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Drags the refresh layout up from its bottom as a finger does to load the next page; lifts the finger only when lift is true. */
    public static void pullUp(View refresh, boolean lift) {
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 340, 0));
        if (lift) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 340, 0));
    }
}
