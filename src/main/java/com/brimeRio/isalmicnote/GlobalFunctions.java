package com.brimeRio.isalmicnote;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class GlobalFunctions {

    /**
     * Switches the app to the language: the default Locale, which the screens read as their
     * deviceLanguage, and the resource configuration of the context and of the application.
     */
    public static void changeLang(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(),
                context.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
