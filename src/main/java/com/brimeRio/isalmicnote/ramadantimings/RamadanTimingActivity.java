/*
 * Lists every day of Ramadan for the current Hijri year, one row per day with its Gregorian date
 * and its sehri and iftar times. Each day is turned into a Gregorian day and given its own
 * Schedule, and entries 0 and 4 of that Schedule are used.
 */
package com.brimeRio.isalmicnote.ramadantimings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.brimeRio.isalmicnote.fawkes.Schedule;
import com.mmt.alsirat.R;

import fi.joensuu.joyds1.calendar.IslamicCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Each day of Ramadan of the current Hijri year, with its sehri (fajr) and iftar (maghrib) times at
 * the stored location.
 */
public class RamadanTimingActivity extends AppCompatActivity {
    /**
     * Ramadan is the ninth Hijri month. It also indexes hijri_months from zero, so that array must
     * list the months in order.
     */
    private static final int RAMADAN = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        int year = new IslamicCalendar().getYear();
        DateFormat formatDate = new SimpleDateFormat("EEE, d MMM yyyy");
        DateFormat formatTime = new SimpleDateFormat("h:mm a");
        String month = getResources().getStringArray(R.array.hijri_months)[RAMADAN - 1];
        List<String> days = new ArrayList<String>();
        // HijrahDate.of throws DateTimeException when the year lies outside the range its calendar
        // data covers.
        HijrahDate first = HijrahDate.of(year, RAMADAN, 1);
        // lengthOfMonth gives 29 or 30, so the list always matches the month's real length.
        for (int day = 1; day <= first.lengthOfMonth(); day++) {
            // Day n is n - 1 days after the first, and LocalDate.from turns that into the matching
            // ISO date.
            LocalDate date = LocalDate.from(first.plus(day - 1, java.time.temporal.ChronoUnit.DAYS));
            // GregorianCalendar months start at zero, so ISO month 3 becomes 2.
            GregorianCalendar gregorian = new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            // Each row builds a new Schedule, which reads the location again and computes two days
            // of prayer times.
            GregorianCalendar[] times = new Schedule(gregorian).getTimes();
            // Index 0 is fajr and index 4 is maghrib in Schedule's order. A null entry there
            // throws NullPointerException when it is formatted.
            days.add(day + " " + month + " " + year + " - " + formatDate.format(gregorian.getTime()) + "\n"
                    + getString(R.string.sehri) + " " + formatTime.format(times[0].getTime()) + "   "
                    + getString(R.string.iftar) + " " + formatTime.format(times[4].getTime()));
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, days));
    }
}
