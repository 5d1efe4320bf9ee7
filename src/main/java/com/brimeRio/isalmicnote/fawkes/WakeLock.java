package com.brimeRio.isalmicnote.fawkes;

import android.content.Context;
import android.os.PowerManager;

/**
 * A partial wake lock held from a receiver until the service it hands over to is done.
 */
public class WakeLock {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "alsirat:adhan");
            wakeLock.acquire();
        }
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
