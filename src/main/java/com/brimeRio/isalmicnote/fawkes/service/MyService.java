package com.brimeRio.isalmicnote.fawkes.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.brimeRio.isalmicnote.MainActivity;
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

        // create an intent that you want to start when the user clicks the notification
        // this intent is opening the app main page when clicking the notification.
        Intent mainAppPage = new Intent(getApplicationContext(), MainActivity.class);
        // create PendingIntent from the TaskStackBuilder to show the user the path on clicking the notification.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class); // Adds the back stack
        stackBuilder.addNextIntent(mainAppPage); // Adds the Intent to the top of the stack
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares and refreshes
        // the same PendingIntent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder noti = new Notification.Builder(getApplicationContext());
        // Resource URI pointing at res/raw/adhan in this package.
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/adhan");

		// setChannelId exists only from O.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			noti.setChannelId(CHANNEL_ID);
		}

        Notification notification = noti.setContentTitle("الله أكبر")
                .setContentText("حان الآن موعد الآذان").setTicker("الله أكبر الله أكبر")
                .setSound(soundUri)
                .setSmallIcon((R.mipmap.ic_launcher))
				.setContentIntent(resultPendingIntent)
                .build();

		NotificationManager notificationManager = (NotificationManager)
				getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Recreating an existing channel is harmless, so it runs on every intent. It must come
		// before notify.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			android.app.NotificationChannel channel = new android.app.NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}

		// Fixed ID 0, so each new notification replaces the previous one instead of piling up.
		notificationManager.notify(0, notification);
		StartNotificationReceiver.setNext(this);
	}
}
