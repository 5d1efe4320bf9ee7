/*
 * Holds process-wide mutable settings in static fields. prefs stays null until an activity creates
 * it, as MainActivity does on launch.
 */
package com.brimeRio.isalmicnote;

import java.util.Locale;
import java.util.TimeZone;

public class GlobalValue {
    public static final String FRUITY_DROID_PREFERENCES = "FRUITY_DROID_PREFERENCES";
    public static FruitySharedPreferences prefs;
    public static int vibrateOnReminder = 0;
    public static int vibrateAlarm = 7;
    /**
     * Computed once when the class loads from the default zone and locale, so later changes to
     * either are not reflected.
     */
    public static String deviceTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.getDefault());

    public static String leagueId = "1";
    public static int numberLeague = 4;
    public static String alarmFileName = "alarm.mp3";
}
