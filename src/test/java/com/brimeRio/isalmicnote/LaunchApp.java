/*
 * Launches the app from its launcher intent and prints the screen it ends on, with no assertions.
 * Splash runs until its timeout has passed on the main looper's clock and its thread has been
 * joined. For a two-second window the test then keeps idling the looper and draining started
 * intents, keeping only the last one. That intent's activity is built, given another second for
 * background results, and its visible texts are printed from the decor view down.
 */
package com.brimeRio.isalmicnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher would, with the subscription server's stand-in running, lets the
 * splash time pass and prints the screen it lands on with its visible texts. The host's part and
 * no more: run it with  mvn -q test -Dtest=LaunchApp
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // Advancing the paused main looper by SPLASH_TIME_OUT runs the delayed posts that fall
        // due. join() then waits until Splash's own thread has ended, so any start it makes has
        // been queued.
        ShadowLooper.idleMainLooper(Splash.SPLASH_TIME_OUT, TimeUnit.MILLISECONDS);
        splash.splashTread.join();
        Intent last = null;
        // Screens can start further screens after server answers arrive, so intents are drained
        // for two seconds and the last one wins. If nothing started in that time, last stays null
        // and the next statement throws a NullPointerException.
        for (long quiet = System.currentTimeMillis() + 2000; System.currentTimeMillis() < quiet; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                last = next;
            }
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(last.getComponent().getClassName()).asSubclass(Activity.class), last).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One second of real time lets the new screen's background work finish, and the second
        // idle runs the UI updates it posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Landed on " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first, and an invisible view hides its whole subtree. A TextView,
     * including subclasses such as Button or EditText, prints its text, or its hint in brackets
     * when empty; an empty view with no hint prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
