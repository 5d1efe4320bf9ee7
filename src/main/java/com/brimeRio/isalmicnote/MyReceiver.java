/*
 * Posts a fixed "AZAN" notification on the channel that ControllerRequest registers, each time a
 * broadcast arrives.
 */
package com.brimeRio.isalmicnote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brimeRio.isalmicnote.fawkes.Schedule;
import com.mmt.alsirat.R;

public class MyReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Schedule sch = Schedule.today();
        int i = sch.nextTimeIndex();

        // From API 26 the channel's high importance decides how the notification is shown;
        // PRIORITY_DEFAULT applies only on older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ControllerRequest.Channel_1_id)
                .setSmallIcon(R.drawable.logo11)
                .setContentTitle("AZAN")
                .setContentText("hello")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // The id is fixed at 200, so each post replaces the previous notification instead of
        // adding another.
        notificationManager.notify(200, builder.build());
    }
}
