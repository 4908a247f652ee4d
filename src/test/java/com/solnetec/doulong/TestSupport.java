package com.solnetec.doulong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}
