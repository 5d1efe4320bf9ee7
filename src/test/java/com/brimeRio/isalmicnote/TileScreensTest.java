/*
 * Opens each screen a home tile leads to and checks what it shows or does. Each screen is built
 * with Robolectric, and list() sizes a screen's R.id.list so its rows can be read. Screens that
 * need a place get it either from the "settingsFile" floats through storeLocation or from
 * MainActivity's static lati/longi set directly, whichever the screen reads. Sensors, media
 * playback and activity resolution come from Robolectric shadows, set up before the screen is
 * built.
 */
package com.brimeRio.isalmicnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brimeRio.isalmicnote.fawkes.Schedule;
import com.brimeRio.isalmicnote.names.NamesOfAllah;
import com.brimeRio.isalmicnote.nearmosque.MosqueFinderActivity;
import com.brimeRio.isalmicnote.prayertimings.PrayerTimingActivity;
import com.brimeRio.isalmicnote.qibladirection.QiblaCompass;
import com.brimeRio.isalmicnote.ramadantimings.RamadanTimingActivity;
import com.brimeRio.isalmicnote.surahrecitation.SurahRecitationActivity;
import com.brimeRio.isalmicnote.tasbeeh.Tasbeeh;
import com.mmt.alsirat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.util.GregorianCalendar;

import fi.joensuu.joyds1.calendar.IslamicCalendar;

/** The screens the home tiles open. */
public class TileScreensTest extends AppTestBase {
    /**
     * The application context is used for the sensor service, for the shadow that controls
     * activity resolution, and for string resources.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, and the 1000 by 100000 layout gives the list far
     * more height than its rows need.
     */
    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        return list;
    }

    @Test
    public void tasbeehCountsTapsAndResets() {
        // The counter starts at "0", three taps make it "3", and the reset button puts it back to
        // "0".
        Tasbeeh screen = Robolectric.buildActivity(Tasbeeh.class).setup().get();
        assertEquals("0", text(screen, R.id.tvCount));
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.btnCount).performClick();
        }
        assertEquals("3", text(screen, R.id.tvCount));
        screen.findViewById(R.id.btnReset).performClick();
        assertEquals("0", text(screen, R.id.tvCount));
    }

    @Test
    public void aSurahPlaysAndATapAgainStopsIt() throws Exception {
        // Every data source reports a 60000 ms duration and no preparation delay, so a started
        // player reaches the playing state at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SurahRecitationActivity screen = Robolectric.buildActivity(SurahRecitationActivity.class).setup().get();
        ListView surahs = list(screen);
        assertEquals(114, surahs.getAdapter().getCount());
        assertEquals("1. Al-Fatihah", surahs.getItemAtPosition(0));
        // Reads the private field player by reflection, so renaming that field breaks this test.
        Field field = SurahRecitationActivity.class.getDeclaredField("player");
        field.setAccessible(true);

        // The first click on row 0 starts playback. A second click on the same row stops it and
        // nulls the field, and the player ends in END, the state after release().
        surahs.performItemClick(null, 0, 0);
        MediaPlayer player = (MediaPlayer) field.get(screen);
        assertTrue(player.isPlaying());
        surahs.performItemClick(null, 0, 0);
        assertNull(field.get(screen));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void todaysPrayerTimesAndDatesShow() {
        // The location is stored before building, so the screen computes its times for these
        // coordinates.
        storeLocation(30.0444, 31.2357);
        PrayerTimingActivity screen = Robolectric.buildActivity(PrayerTimingActivity.class).setup().get();
        Schedule today = Schedule.today();
        ListView times = list(screen);
        // The list has six rows, while Schedule.getTimes() returns seven. The first row is "Fajr",
        // three spaces, then the time in "h:mm a" form, and the last row begins with "Isha".
        assertEquals(6, times.getAdapter().getCount());
        assertEquals("Fajr   " + new SimpleDateFormat("h:mm a").format(today.getTimes()[0].getTime()), times.getItemAtPosition(0));
        assertTrue(times.getItemAtPosition(5).toString().startsWith("Isha"));
        assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(new GregorianCalendar().getTime()), text(screen, R.id.tvGeoDate));
        assertEquals(today.hijriDateToString(screen), text(screen, R.id.tvHijriDate));
    }

    @Test
    public void ramadanDaysOfTheCurrentHijriYearShow() {
        storeLocation(30.0444, 31.2357);
        RamadanTimingActivity screen = Robolectric.buildActivity(RamadanTimingActivity.class).setup().get();
        // The year comes from IslamicCalendar, while the month's first day and length come from
        // java.time's HijrahDate. The test therefore holds only while both agree on the current
        // year.
        int year = new IslamicCalendar().getYear();
        HijrahDate first = HijrahDate.of(year, 9, 1);
        LocalDate start = LocalDate.from(first);
        ListView days = list(screen);
        // There is one row per day of Ramadan, 29 or 30 in all. The first row starts with "1
        // Ramadan <year> - " and the Gregorian date in "EEE, d MMM yyyy" form, and each row
        // carries Sehri and Iftar.
        assertEquals(first.lengthOfMonth(), days.getAdapter().getCount());
        String firstDay = days.getItemAtPosition(0).toString();
        assertTrue(firstDay, firstDay.startsWith("1 Ramadan " + year + " - "
                + new SimpleDateFormat("EEE, d MMM yyyy").format(new GregorianCalendar(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth()).getTime())));
        assertTrue(firstDay, firstDay.contains("Sehri") && firstDay.contains("Iftar"));
        LocalDate end = start.plusDays(first.lengthOfMonth() - 1);
        // The day after the last row falls in month 10, which confirms the rows cover exactly that
        // month.
        assertEquals(10, HijrahDate.from(end.plusDays(1)).get(java.time.temporal.ChronoField.MONTH_OF_YEAR));
        assertTrue(days.getItemAtPosition(first.lengthOfMonth() - 1).toString().startsWith(first.lengthOfMonth() + " Ramadan"));
    }

    @Test
    public void theNeedleTurnsToTheQiblaAgainstTheHeading() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A rotation-vector sensor is added before the screen is built so that the screen can
        // register with it.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        MainActivity.lati = 30.0444;
        MainActivity.longi = 31.2357;
        ActivityController<QiblaCompass> controller = Robolectric.buildActivity(QiblaCompass.class).setup();
        QiblaCompass screen = controller.get();
        // With no sensor event yet the heading is 0, so the needle's rotation equals the bearing
        // shown, within 0.3 of 136.1.
        assertTrue(text(screen, R.id.tvBearing), text(screen, R.id.tvBearing).startsWith("Qibla: 136."));
        float bearing = screen.findViewById(R.id.ivNeedle).getRotation();
        assertEquals(136.1, bearing, 0.3);
        assertTrue(shadowOf(sensors).hasListener(screen));

        // The phone turned to face east: the needle turns back by 90 degrees.
        double half = Math.toRadians(-45);
        // The values are a quaternion about the z axis, sin and cos of half the angle. With half
        // at -45 degrees, z is about -0.7071 and w about 0.7071, a 90-degree turn, so about 136.1
        // becomes about 46.1.
        screen.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
        assertEquals(bearing - 90, screen.findViewById(R.id.ivNeedle).getRotation(), 0.5);

        // Pausing must unregister the listener.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(screen));
    }

    @Test
    public void mosquesNearbyGoToAMapAppOrTellTheUserThereIsNone() {
        MainActivity.lati = 30.0444;
        MainActivity.longi = 31.2357;
        MosqueFinderActivity screen = Robolectric.buildActivity(MosqueFinderActivity.class).setup().get();
        // The screen hands a geo URI with the coordinates and a "mosque" query to another app and
        // then finishes.
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals("geo:30.0444,31.2357?q=mosque", map.getDataString());
        assertTrue(screen.isFinishing());

        // checkActivities(true) makes the shadow refuse starts that no activity resolves. The next
        // screen then shows no_map_app and stays open.
        shadowOf(app).checkActivities(true);
        MosqueFinderActivity none = Robolectric.buildActivity(MosqueFinderActivity.class).setup().get();
        assertEquals(app.getString(R.string.no_map_app), text(none, R.id.tvMosqueStatus));
        assertFalse(none.isFinishing());
    }

    @Test
    public void theNamesAndTheDuaaListShow() {
        ListView names = list(Robolectric.buildActivity(NamesOfAllah.class).setup().get());
        // There are 99 names, each row reading number, Arabic name and English meaning. There are
        // 12 duaa rows, each with the Arabic line, a newline and the English line.
        assertEquals(99, names.getAdapter().getCount());
        assertEquals("1. الرحمن - The Most Merciful", names.getItemAtPosition(0));
        ListView duaa = list(Robolectric.buildActivity(Duaa.class).setup().get());
        assertEquals(12, duaa.getAdapter().getCount());
        assertEquals("بسم الله\nIn the name of Allah (before eating)", duaa.getItemAtPosition(0));
    }
}
