/*
 * Stops the playing adhan through Notifier when the user dismisses the notification, because
 * MyService sets this receiver as the notification's delete intent.
 */
package com.brimeRio.isalmicnote.fawkes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brimeRio.isalmicnote.fawkes.Notifier;

/**
 * The Class ClearNotificationReceiver.
 */
public class ClearNotificationReceiver extends BroadcastReceiver {

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Notifier.stop();
	}

}
