/*
 * Handles a tap on the adhan notification: it stops the adhan through Notifier, then opens the
 * app's main activity.
 */
package com.brimeRio.isalmicnote.fawkes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brimeRio.isalmicnote.MainActivity;
import com.brimeRio.isalmicnote.fawkes.Notifier;

/**
 * The Class ClickNotificationReceiver.
 */
public class ClickNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "ClickNotificationReceiver";

    @Override
    public void onReceive( Context context, Intent intent ) {
        Notifier.stop();

        // activate the app after the user clicks the notification
        Intent mainAppPage = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's non-activity context;
        // CLEAR_TOP reuses an existing MainActivity and drops the activities above it.
        mainAppPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainAppPage);
        Log.d(TAG, "onReceive");

    }

}
