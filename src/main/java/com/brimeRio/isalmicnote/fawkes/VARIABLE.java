package com.brimeRio.isalmicnote.fawkes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Set by MainActivity: its context and the "settingsFile" preferences holding the location.
 */
public class VARIABLE {
    public static Context context;
    public static SharedPreferences settings;
}
