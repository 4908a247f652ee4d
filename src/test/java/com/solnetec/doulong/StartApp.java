package com.solnetec.doulong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solnetec.doulong.guide.StartMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the program here: the backend stand-in on this machine, then the launcher StartMainActivity under Robolectric
 * (the host), following each screen it opens and printing it. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + TestSupport.server());
        Activity screen = Robolectric.buildActivity(StartMainActivity.class, new Intent()).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = TestSupport.started(screen);
            if (next == null || next.getComponent().getClassName().equals(screen.getClass().getName())) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " " + next.getExtras());
        }
    }
}
