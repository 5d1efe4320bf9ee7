package com.brimeRio.isalmicnote.fawkes.util;

import android.content.Context;

import com.brimeRio.isalmicnote.GlobalFunctions;
import com.brimeRio.isalmicnote.GlobalValue;

/**
 * The languages the app handles, and the switch to the one chosen.
 */
public class LocaleManager {
    private static final String[] LANGUAGES = {"en", "ar"};

    public String[] getLanguages() {
        return LANGUAGES.clone();
    }

    /**
     * Stores the language under prefs "language" and applies it.
     */
    public void setLanguage(Context context, String language) {
        GlobalValue.prefs.putStringValue("language", language);
        GlobalFunctions.changeLang(context, language);
    }
}
