/*
 * Builds a single-choice dialog of the language codes from LocaleManager, each written in its own
 * language, with the code stored under prefs "language" ticked. Picking a row closes the dialog,
 * then stores and applies that language through LocaleManager. It then starts the activity's own
 * intent and finishes the current instance, so the screen is rebuilt in the new locale.
 */
package com.brimeRio.isalmicnote.fawkes.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brimeRio.isalmicnote.GlobalValue;
import com.brimeRio.isalmicnote.fawkes.util.LocaleManager;
import com.brimeRio.isalmicnote.universal.ThemeManager;
import com.mmt.alsirat.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * Lets the user choose the app's language; the settings screen then opens again in it.
 */
public class SettingsDialog {
    private final Activity activity;
    private final LocaleManager localeManager;

    public SettingsDialog(Activity activity, LocaleManager localeManager, ThemeManager themeManager) {
        this.activity = activity;
        this.localeManager = localeManager;
    }

    public void show() {
        final String[] languages = localeManager.getLanguages();
        String[] names = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            // A Locale built from each code names itself, so "en" shows as English.
            Locale locale = new Locale(languages[i]);
            names[i] = locale.getDisplayLanguage(locale);
        }
        // GlobalValue.prefs must be set before show(). indexOf gives -1 when the stored code is
        // not among the languages, and the dialog then ticks no row.
        int checked = Arrays.asList(languages).indexOf(GlobalValue.prefs.getStringValue("language"));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.language)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The language is applied before the restart so the new instance starts
                        // under the updated configuration. finish() drops the old instance, so
                        // Back does not return to the old language.
                        localeManager.setLanguage(activity, languages[which]);
                        activity.startActivity(activity.getIntent());
                        activity.finish();
                    }
                })
                .show();
    }
}
