package com.brimeRio.isalmicnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brimeRio.isalmicnote.fawkes.Schedule;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** The prayer schedule's rules, which home, prayer times, Ramadan and the adhan rest on. */
public class ScheduleTest extends AppTestBase {

    /** Minutes past midnight UTC of the schedule's thuhr. */
    private static double thuhrUtcMinutes(double latitude, double longitude) {
        storeLocation(latitude, longitude);
        GregorianCalendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        day.set(2026, Calendar.JUNE, 21);
        GregorianCalendar[] times = new Schedule(day).getTimes();
        assertEquals(7, times.length);
        for (int i = 1; i < times.length; i++) {
            assertTrue("time " + i + " after the one before it", times[i].after(times[i - 1]));
        }
        // The next day's fajr comes a day after this one's, give or take a few minutes.
        assertEquals(24 * 60, (times[6].getTimeInMillis() - times[0].getTimeInMillis()) / 60000.0, 5);
        Calendar thuhr = times[2];
        thuhr.setTimeZone(TimeZone.getTimeZone("UTC"));
        return thuhr.get(Calendar.HOUR_OF_DAY) * 60 + thuhr.get(Calendar.MINUTE);
    }

    @Test
    public void timesComeInOrderNearEachPlacesSolarNoon() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Solar noon is 12:00 less four minutes a degree east; thuhr follows it within minutes.
        assertEquals(12 * 60 - 4 * 31.2357, thuhrUtcMinutes(30.0444, 31.2357), 8);
        assertEquals(12 * 60 - 4 * 106.8456, thuhrUtcMinutes(-6.2088, 106.8456), 8);
        assertEquals(12 * 60 + 4 * 74.0060, thuhrUtcMinutes(40.7128, -74.0060), 8);
    }

    @Test
    public void nextTimeIndexIsTheFirstPrayerStillToCome() {
        storeLocation(0, longitudeAtLocalHour(2));
        assertEquals(0, Schedule.today().nextTimeIndex());
        // 05:15 by the sun: fajr has passed, sunrise has not, and sunrise is no prayer.
        storeLocation(0, longitudeAtLocalHour(5) - (Calendar.getInstance().get(Calendar.MINUTE) - 15) / 4.0);
        assertEquals(2, Schedule.today().nextTimeIndex());
        storeLocation(0, longitudeAtLocalHour(9));
        assertEquals(2, Schedule.today().nextTimeIndex());
        storeLocation(0, longitudeAtLocalHour(22));
        assertEquals(6, Schedule.today().nextTimeIndex());
    }

    @Test
    public void theHijriDateFollowsTheLanguage() {
        GregorianCalendar day = new GregorianCalendar(2026, Calendar.FEBRUARY, 18);
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        assertEquals("1 Ramadan 1447", new Schedule(day).hijriDateToString(app));
        GlobalFunctions.changeLang(app, "ar");
        assertEquals("1 رمضان 1447", new Schedule(day).hijriDateToString(app));
    }
}
