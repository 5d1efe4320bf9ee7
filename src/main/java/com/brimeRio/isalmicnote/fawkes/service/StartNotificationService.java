package com.brimeRio.isalmicnote.fawkes.service;

import android.app.IntentService;
import android.content.Intent;

import com.brimeRio.isalmicnote.fawkes.WakeLock;
import com.brimeRio.isalmicnote.fawkes.receiver.StartNotificationReceiver;

/**
 * Started by StartNotificationReceiver: sets the next prayer alarm, then lets the wake lock go.
 */
public class StartNotificationService extends IntentService {

    public StartNotificationService() {
        super("StartNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            StartNotificationReceiver.setNext(this);
        } finally {
            WakeLock.release();
        }
    }
}
