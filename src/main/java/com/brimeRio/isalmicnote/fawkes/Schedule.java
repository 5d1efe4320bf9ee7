package com.brimeRio.isalmicnote.fawkes;

import android.content.Context;
import android.content.SharedPreferences;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.brimeRio.isalmicnote.ControllerRequest;
import com.mmt.alsirat.R;

import fi.joensuu.joyds1.calendar.IslamicCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The prayer times of one day at the location stored in "settingsFile", in the device's time
 * zone: Egyptian General Authority angles, Shafi'i Asr.
 */
public class Schedule {
    private final GregorianCalendar day;
    private final GregorianCalendar[] times = new GregorianCalendar[7];

    public Schedule(GregorianCalendar day) {
        this.day = day;
        SharedPreferences settings = VARIABLE.settings;
        if (settings == null) {
            settings = ControllerRequest.getInstance().getSharedPreferences("settingsFile", Context.MODE_PRIVATE);
        }
        Coordinates coordinates = new Coordinates(settings.getFloat("latitude", 0), settings.getFloat("longitude", 0));
        CalculationParameters parameters = CalculationMethod.EGYPTIAN.getParameters();
        parameters.madhab = Madhab.SHAFI;
        GregorianCalendar nextDay = (GregorianCalendar) day.clone();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        PrayerTimes today = new PrayerTimes(coordinates, dateOf(day), parameters);
        PrayerTimes tomorrow = new PrayerTimes(coordinates, dateOf(nextDay), parameters);
        Date[] dates = {today.fajr, today.sunrise, today.dhuhr, today.asr, today.maghrib, today.isha, tomorrow.fajr};
        for (int i = 0; i < dates.length; i++) {
            if (dates[i] != null) {
                times[i] = new GregorianCalendar();
                times[i].setTime(dates[i]);
            }
        }
    }

    public static Schedule today() {
        return new Schedule(new GregorianCalendar());
    }

    /**
     * Fajr, shurooq, thuhr, assr, maghrib, ishaa and the next day's fajr, in that order (the order
     * of jitl.PrayerTime's constants); an entry is null where the place has no such time that day.
     */
    public GregorianCalendar[] getTimes() {
        return times;
    }

    /**
     * The index in getTimes() of the next prayer time after now, passing over shurooq (sunrise,
     * index 1), which is no prayer: thuhr between fajr and sunrise, and the next day's fajr once
     * ishaa has passed.
     */
    public short nextTimeIndex() {
        Calendar now = Calendar.getInstance();
        for (short i = 0; i < times.length - 1; i++) {
            if (i != 1 && times[i] != null && now.before(times[i])) {
                return i;
            }
        }
        return (short) (times.length - 1);
    }

    /**
     * The day's Hijri date: day, month name, year.
     */
    public String hijriDateToString(Context context) {
        IslamicCalendar hijri = new IslamicCalendar(day);
        String month = context.getResources().getStringArray(R.array.hijri_months)[hijri.getMonth() - 1];
        return hijri.getDay() + " " + month + " " + hijri.getYear();
    }

    private static DateComponents dateOf(Calendar day) {
        return new DateComponents(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }
}
