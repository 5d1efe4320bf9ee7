package com.brimeRio.isalmicnote.fawkes;

import android.app.NotificationManager;
import android.content.Context;

import com.brimeRio.isalmicnote.ControllerRequest;

/**
 * Stops the adhan that is sounding.
 */
public class Notifier {

    /**
     * Cancels MyService's adhan notification (id 0), which silences its sound.
     */
    public static void stop() {
        NotificationManager manager = (NotificationManager) ControllerRequest.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(0);
    }
}
