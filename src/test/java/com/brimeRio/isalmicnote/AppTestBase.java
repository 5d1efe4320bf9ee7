package com.brimeRio.isalmicnote;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brimeRio.isalmicnote.fawkes.VARIABLE;
import com.example.server.SubscriptionServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the subscription server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SubscriptionServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SubscriptionServer.start();
    }

    /** What one test stores in the app's statics must not reach the next one. */
    @Before
    public void forgetState() {
        server.reset();
        GlobalValue.prefs = null;
        VARIABLE.settings = null;
        VARIABLE.context = null;
        MainActivity.lati = 0;
        MainActivity.longi = 0;
    }

    /** Runs the main looper (and waits for background tasks) until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start the activity of that class, passing over the others it starts. */
    protected static Intent waitForStart(Class<?> activity) {
        final Intent[] found = new Intent[1];
        waitUntil(activity.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                    .getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
