/*
 * Lists today's prayers from a Schedule for the current day, one row per name in prayer_names,
 * each followed by its time. A timingPrayer holds the rows and both date strings. The Gregorian
 * date is today's, and the Hijri date comes from the Schedule.
 */
package com.brimeRio.isalmicnote.prayertimings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brimeRio.isalmicnote.fawkes.Schedule;
import com.brimeRio.isalmicnote.timingPrayer;
import com.mmt.alsirat.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Today's prayers with their times at the stored location, under today's Gregorian and Hijri dates.
 */
public class PrayerTimingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_timing);

        Schedule schedule = Schedule.today();
        GregorianCalendar[] times = schedule.getTimes();
        // The names are matched by index to getTimes(), so their order must follow Schedule's
        // order. There may be at most seven names, or times[i] throws
        // ArrayIndexOutOfBoundsException.
        String[] names = getResources().getStringArray(R.array.prayer_names);
        // A 12-hour format such as 4:35 AM, using the default zone and locale.
        DateFormat formatTime = new SimpleDateFormat("h:mm a");

        timingPrayer today = new timingPrayer();
        today.timings = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            // A null entry, for a place that has no such time that day, shows as a dash instead of
            // throwing.
            today.timings.add(names[i] + "   " + (times[i] == null ? "-" : formatTime.format(times[i].getTime())));
        }
        // A weekday, day, short month and four-digit year for the current moment. It is formatted
        // separately from the Schedule's own day.
        today.geoDate = new SimpleDateFormat("EEE, d MMM yyyy").format(new GregorianCalendar().getTime());
        today.hijreDate = schedule.hijriDateToString(this);

        ((TextView) findViewById(R.id.tvGeoDate)).setText(today.geoDate);
        ((TextView) findViewById(R.id.tvHijriDate)).setText(today.hijreDate);
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, today.timings));
    }
}
