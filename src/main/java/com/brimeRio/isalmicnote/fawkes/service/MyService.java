package com.brimeRio.isalmicnote.fawkes.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.brimeRio.isalmicnote.fawkes.receiver.ClearNotificationReceiver;
import com.brimeRio.isalmicnote.fawkes.receiver.ClickNotificationReceiver;
import com.brimeRio.isalmicnote.fawkes.receiver.StartNotificationReceiver;
import com.mmt.alsirat.R;

/**
 * An {@link IntentService} subclass that shows the adhan notification
 * on a separate handler thread.
 */
public class MyService extends IntentService {

	/**
	 * Must match the channel created below. On O and later, a notification posted to a channel
	 * that does not exist is not shown.
	 */
	private static final String CHANNEL_ID = "com.example.notificationDemo.channelId";

	public MyService() {
		// Names the worker thread. Intents are handled one at a time, off the main thread.
		super("MyService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

        // A tap goes to ClickNotificationReceiver, which stops the adhan and opens the app's main
        // page; a dismissal goes to ClearNotificationReceiver, which stops it.
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares and refreshes
        // the same PendingIntents.
        Intent click = new Intent(getApplicationContext(), ClickNotificationReceiver.class);
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Intent clear = new Intent(getApplicationContext(), ClearNotificationReceiver.class);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, clear,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        // Resource URI pointing at res/raw/adhan in this package.
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/adhan");

		// setChannelId exists only from O.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(CHANNEL_ID);
		}

        Notification notification = builder.setContentTitle("الله أكبر")
                .setContentText("حان الآن موعد الآذان").setTicker("الله أكبر الله أكبر")
                .setSound(soundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
				.setContentIntent(resultPendingIntent)
				.setDeleteIntent(deletePendingIntent)
                .build();

		NotificationManager notificationManager = (NotificationManager)
				getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Recreating an existing channel is harmless, so it runs on every intent. It must come
		// before notify.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
			// From O the channel's sound governs, so it gets the adhan too.
			channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}

		// Fixed ID 0, so each new notification replaces the previous one instead of piling up.
		notificationManager.notify(0, notification);
		StartNotificationReceiver.setNext(this);
	}
}
