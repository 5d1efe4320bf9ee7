package com.brimeRio.isalmicnote;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.brimeRio.isalmicnote.fawkes.VARIABLE;
import com.example.server.SubscriptionServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the subscription server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SubscriptionServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SubscriptionServer.start();
    }

    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    /** The app switches the default Locale, and tests switch the time zone: both go back. */
    @After
    public void restoreZoneAndLocale() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /** What one test stores in the app's statics must not reach the next one. */
    @Before
    public void forgetState() {
        server.reset();
        // A device has an ANDROID_ID, which the screens send to the server.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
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

    /** Posts form fields to the server's stand-in the way the app does, through its JSONParser. */
    protected static JSONObject post(String endpoint, String... fields) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return new JSONParser().makeHttpRequest("https://portal.example/he/egypt/" + endpoint, "POST", params);
    }

    /** Makes the number a subscriber the way the screens do: PIN asked, number paid, PIN sent, account created. */
    protected static void subscribe(String number) throws Exception {
        post("subphonerequest.php", "phonen", number);
        server.markPaid(number);
        post("subpinrequest.php", "phonen", number, "pinc", server.lastPin(number));
        post("createaccount.php", "phonen", number);
    }

    /** Stores the location MainActivity stores from a fix. */
    protected static void storeLocation(double latitude, double longitude) {
        ApplicationProvider.getApplicationContext().getSharedPreferences("settingsFile", 0).edit()
                .putFloat("latitude", (float) latitude).putFloat("longitude", (float) longitude).commit();
    }

    /**
     * Runs the code in a device time zone whose clock, and the sun at the given longitude, read
     * about localHour now: the real clock can't be set, the zone and the place can.
     */
    protected static double longitudeAtLocalHour(int localHour) {
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        int offset = Math.floorMod(localHour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        return offset * 15;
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
