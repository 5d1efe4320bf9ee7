/*
 * Application subclass that runs when the process starts. It keeps itself in static fields so
 * other code can reach it, and on Android 8.0 and later it registers one high-importance
 * notification channel. It also installs MultiDex when the base context is attached. Notification
 * builders elsewhere must pass Channel_1_id, and that channel exists once onCreate has finished.
 */
package com.brimeRio.isalmicnote;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

public class ControllerRequest extends Application {
    public static final String Channel_1_id = "channel1";
    public static final String TAG = ControllerRequest.class.getSimpleName();
    private static ControllerRequest controller;
    /**
     * Set in onCreate and null until then, so code that calls getContext earlier receives null.
     */
    private static Context mContext;

    private static final String TRACKING_PREF_KEY = "trackingPreference";
    private static final String GOOGLE_ANALYTIC_KEY = "UA-XXXXXXXX-X";
    private static final int GA_DISPATCH_PERIOD = 30;
    private static final boolean GA_IS_DRY_RUN = false;

    public static Context getContext(){
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        controller = this;
        mContext = this;
        createNotificationChannels();
    }

    private void createNotificationChannels() {
        // NotificationChannel exists only from API 26; on older versions notifications are posted
        // without a channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationChannel channel1 = new NotificationChannel(Channel_1_id,"Channel_1", NotificationManager.IMPORTANCE_HIGH);
            channel1.setDescription("This is a sample notification");
            NotificationManager manager =getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel1);
        }
    }

    // singleTon Global Instance
    public static ControllerRequest getInstance(){
        return controller;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes kept in secondary dex files
        // can be loaded by onCreate and by all later code.
        MultiDex.install(this);
    }

}
