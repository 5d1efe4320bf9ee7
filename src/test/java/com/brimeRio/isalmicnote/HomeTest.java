/*
 * Exercises the home screen and the settings screen under Robolectric. Each test builds
 * MainActivity through its lifecycle with home() and then checks what it shows, stores or starts.
 * Location updates land in MainActivity's static lati/longi and in the "settingsFile" preferences.
 * Language choices land in GlobalValue.prefs and the default Locale. The base class nulls those
 * statics before each test, so a test that reads GlobalValue.prefs first builds a home screen,
 * which sets it, as the first test asserts.
 */
package com.brimeRio.isalmicnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brimeRio.isalmicnote.fawkes.Schedule;
import com.brimeRio.isalmicnote.names.NamesOfAllah;
import com.brimeRio.isalmicnote.nearmosque.MosqueFinderActivity;
import com.brimeRio.isalmicnote.prayertimings.PrayerTimingActivity;
import com.brimeRio.isalmicnote.prayertimings.SettingsActivity;
import com.brimeRio.isalmicnote.qibladirection.QiblaCompass;
import com.brimeRio.isalmicnote.ramadantimings.RamadanTimingActivity;
import com.brimeRio.isalmicnote.surahrecitation.SurahRecitationActivity;
import com.brimeRio.isalmicnote.tasbeeh.Tasbeeh;
import com.mmt.alsirat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;
import java.util.Locale;

/** The home screen, its location fix and tiles, and the settings screen's language. */
public class HomeTest extends AppTestBase {
    /**
     * The application context is used to grant permissions, to reach the LocationManager shadow
     * and to read the "settingsFile" preferences the app writes.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * setup() drives the activity through create, start and resume, so any listeners and
     * permission requests made at start-up already exist when this returns.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsTheTimeAndTodaysHijriDate() {
        MainActivity home = home();
        // The pattern accepts a 12-hour time such as "9:05 AM" or "12:30 PM". A 24-hour reading
        // such as "21:05" fails it.
        assertTrue(((TextView) home.findViewById(R.id.idTvTimeHome)).getText().toString().matches("\\d{1,2}:\\d\\d [AP]M"));
        assertEquals(new Schedule(new GregorianCalendar()).hijriDateToString(home),
                ((TextView) home.findViewById(R.id.idTvDateHome)).getText().toString());
        // A first launch with nothing stored records "en" as the language.
        assertEquals("en", GlobalValue.prefs.getStringValue("language"));
    }

    @Test
    public void aLocationFixIsStored() {
        // Permission and the network provider are set before the activity is built, because the
        // location is simulated only after start-up, so the app's listener must already be
        // registered by then.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity home = home();
        Location cairo = new Location(LocationManager.NETWORK_PROVIDER);
        cairo.setLatitude(30.0444);
        cairo.setLongitude(31.2357);
        // simulateLocation hands the location to the registered listeners, and idling the main
        // looper runs whatever they posted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(cairo);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(30.0444, MainActivity.lati, 1e-9);
        assertEquals(31.2357, MainActivity.longi, 1e-9);
        // The preferences hold floats, so 30.0444 comes back only to about six digits; the 1e-4
        // tolerance covers that, while the static doubles are held to 1e-9.
        assertEquals(30.0444f, app.getSharedPreferences("settingsFile", 0).getFloat("latitude", 0), 1e-4f);
        assertEquals(31.2357f, app.getSharedPreferences("settingsFile", 0).getFloat("longitude", 0), 1e-4f);
    }

    @Test
    public void aRefusedPermissionLeavesTheLocationAsItWas() {
        MainActivity home = home();
        // With no permission granted, start-up asks for it; reusing the request code it asked with
        // routes the denial to the same handler the real dialog would reach.
        int request = shadowOf(home).getLastRequestedPermission().requestCode;
        home.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // lati is still the 0 the base class set, and "settingsFile" has no keys at all, so
        // start-up writes nothing else there.
        assertEquals(0, MainActivity.lati, 0);
        assertTrue(app.getSharedPreferences("settingsFile", 0).getAll().isEmpty());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity home = home();
        // tiles and screens are parallel arrays: tile i must open screens[i], so a new tile needs
        // an entry in both at the same index.
        int[] tiles = {R.id.ivtasbeeh, R.id.ivlearnquran, R.id.ivprayertiming, R.id.ivramadantiming,
                R.id.ivqibladirction, R.id.ivmosquenearby, R.id.iv6kalma, R.id.duaa, R.id.ivsettings};
        Class<?>[] screens = {Tasbeeh.class, SurahRecitationActivity.class, PrayerTimingActivity.class,
                RamadanTimingActivity.class, QiblaCompass.class, MosqueFinderActivity.class, NamesOfAllah.class,
                Duaa.class, SettingsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // performClick returns true only when a click listener is attached, and
            // getNextStartedActivity removes the intent it returns. Each pass therefore sees only
            // the start its own click caused, as long as a tile starts one activity.
            assertTrue(home.findViewById(tiles[i]).performClick());
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Building SettingsActivity shows an AlertDialog. Clicking item which (0 gives "en", 1 gives
     * "ar" in the tests below) must restart SettingsActivity and finish this instance. A new
     * instance is built afterwards so its views are inflated under the new locale.
     */
    private SettingsActivity chooseLanguage(int which) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(which);
        assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void theSettingsDialogSwitchesTheLanguage() {
        home();
        SettingsActivity arabic = chooseLanguage(1);
        assertEquals("ar", GlobalValue.prefs.getStringValue("language"));
        // The default Locale is changed as well as the stored preference; the base class restores
        // the default Locale after each test.
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("إلغاء الإشتراك", ((TextView) arabic.findViewById(R.id.logout)).getText().toString());
        assertEquals("اللغة", arabic.getString(R.string.language));

        // Choosing item 0 after Arabic must bring both the stored language and the logout label
        // back to English.
        SettingsActivity english = chooseLanguage(0);
        assertEquals("en", GlobalValue.prefs.getStringValue("language"));
        assertEquals("Unsubscribe", ((TextView) english.findViewById(R.id.logout)).getText().toString());
    }

    @Test
    public void cancellingTheSettingsDialogChangesNothing() {
        home();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Cancelling without choosing an item leaves the stored "en" as it was and does not close
        // the settings screen.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("en", GlobalValue.prefs.getStringValue("language"));
        assertTrue(!settings.isFinishing());
    }
}
