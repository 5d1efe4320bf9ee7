/*
 * Relays a fired prayer alarm to MyService: it reads the prayer index that
 * StartNotificationReceiver put on the alarm and starts the service with it under the extra
 * "time".
 */
package com.brimeRio.isalmicnote.fawkes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brimeRio.isalmicnote.fawkes.service.MyService;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "com.example.notificationDemo.channelId";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to a fixed default when the alarm intent carries no timeIndex extra.
        Short timeIndex = intent.getShortExtra("timeIndex", (short) 10594);
        Log.wtf("timeindex", String.valueOf( intent.getShortExtra("timeIndex", (short) 10594)));
        Intent i = new Intent(context, MyService.class);
        i.putExtra("time", timeIndex);
        context.startService(i);
        Log.e("alarmreceiver","alarmreceiver");
    }


}
