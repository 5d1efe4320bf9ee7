/*
 * Checks the screen Splash routes to for each stored account and each state the server holds for
 * it. launch() optionally stores a phone number in the "account" preferences, builds Splash from
 * the launcher intent, and lets its timeout and thread run out. It then collects every activity
 * class started in a 1.5-second window and requires that Splash is finishing. Server state is set
 * up beforehand through subscribe() and post() in the base class, and the server is reset only
 * before each test, so one test's launches all see the same state.
 */
package com.brimeRio.isalmicnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brimeRio.Subscription_pininput;
import com.mmt.alsirat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The launcher activity, and where it routes by the stored account and the server's answers. */
public class SplashTest extends AppTestBase {

    /** Launches Splash as the launcher does and gives back the screens it starts. */
    private Set<String> launch(String storedNumber) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // A null number writes nothing, while an empty string is written as it is; the two cases
        // have separate tests.
        if (storedNumber != null) {
            app.getSharedPreferences("account", 0).edit().putString("phonenumber", storedNumber).commit();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is Splash, so the launch matches a real
        // launcher start.
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        assertNotNull(splash.findViewById(R.id.splash));
        assertEquals(splash.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.text1)).getText().toString());

        ShadowLooper.idleMainLooper(Splash.SPLASH_TIME_OUT, TimeUnit.MILLISECONDS);
        splash.splashTread.join();
        // A set is used because one launch may start several screens. Most tests only check that
        // it contains the expected one.
        Set<String> started = new HashSet<>();
        long quiet = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < quiet) {
            shadowOf(Looper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next.getComponent().getClassName());
            }
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());
        return started;
    }

    /**
     * Returns the main looper; the method's name matches the android.os.Looper class, so that
     * class is spelled out in full in this file.
     */
    private static android.os.Looper Looper() {
        return android.os.Looper.getMainLooper();
    }

    @Test
    public void withoutANumberTheLaunchAsksTheServerAndEndsAtLogin() throws Exception {
        assertTrue(launch(null).contains(login.class.getName()));
    }

    @Test
    public void anEmptyNumberOpensLogin() throws Exception {
        assertTrue(launch("").contains(login.class.getName()));
    }

    @Test
    public void aStoredNumberOpensTheScreenOfItsStatus() throws Exception {
        // Each number is left in a different state: 1 fully subscribed, 2 with only a PIN
        // requested, 3 subscribed then sent to unsub2.php, and 4 subscribed then sent to
        // signupphonerequest.php. The number 209999999999 is never posted at all.
        subscribe("201000000001");
        post("subphonerequest.php", "phonen", "201000000002");
        subscribe("201000000003");
        post("unsub2.php", "phonen", "201000000003");
        subscribe("201000000004");
        post("signupphonerequest.php", "phonen", "201000000004");

        Set<String> subscribed = launch("201000000001");
        // The subscribed number must start MainActivity and nothing else, so here the whole set is
        // compared.
        assertEquals(Set.of(MainActivity.class.getName()), subscribed);
        assertTrue(launch("201000000002").contains(Subscription_pininput.class.getName()));
        assertTrue(launch("201000000003").contains(unsubpinsubmit.class.getName()));
        assertTrue(launch("201000000004").contains(loginsubmit.class.getName()));
        assertTrue(launch("209999999999").contains(login.class.getName()));
    }
}
