package com.brimeRio.isalmicnote.fawkes.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.brimeRio.isalmicnote.MyReceiver;
import com.brimeRio.isalmicnote.fawkes.Schedule;
import com.brimeRio.isalmicnote.fawkes.WakeLock;
import com.brimeRio.isalmicnote.fawkes.service.StartNotificationService;

import java.util.Calendar;

/**
 * The Class StartNotificationReceiver.
 */
public class StartNotificationReceiver extends BroadcastReceiver {

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onReceive(Context context, Intent intent) {
		// The wake lock is taken before the handoff so the device stays awake until the service
		// runs. It is not released here.
		WakeLock.acquire(context);

		Intent serviceIntent = new Intent(context, StartNotificationService.class);
		// All extras from the alarm intent are copied to the service intent.
		context.startService(serviceIntent.putExtras(intent));
	}

	/**
	 * Schedules the alarm for the next prayer time of today.
	 *
	 * @param context the context
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setNext(Context context) {
		Schedule todaySchedule = Schedule.today();

		// The index selects an entry in getTimes() and is also passed with the alarm.
		short timeIndex = todaySchedule.nextTimeIndex();
		Log.e("timeindex",String.valueOf(timeIndex));

		// If the selected time is null, the exception is caught and logged, and no alarm is
		// scheduled.
		try{
			Log.e("timeindexa",String.valueOf(todaySchedule.getTimes()[timeIndex]));

			set(context, timeIndex,todaySchedule.getTimes()[timeIndex]);


		}catch ( NullPointerException e)
		{
			Log.d ("exception noti",e.toString());


		}

	}

	/**
	 * Schedules an alarm that triggers the given prayer time, unless it is already past.
	 *
	 * @param context the context
	 * @param timeIndex the time index
	 * @param time the time
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void set(Context context, short timeIndex, Calendar time) {
		// Times already in the past are skipped, so nothing fires late.
		if (Calendar.getInstance().after(time)) {
			return;
		}
		Log.d("StartNotifreceiver", String.valueOf(time.getTime()));
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
				alarmIntent.putExtra("timeIndex", timeIndex);
				alarmIntent.putExtra("actualTime", time.getTimeInMillis());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each call replaces the
		// pending alarm and its extras, so only one is ever pending.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Log.wtf("nexttime",String.valueOf(time.getTime()));

		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// From M, setExactAndAllowWhileIdle keeps the alarm exact and lets it fire during Doze. From
		// KitKat, setExact is needed because set() became inexact. Before KitKat, set() is already
		// exact.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			manager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
		} else {

			manager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);

		}
	}

	/**
	 * Start alarm 1.
	 *
	 * @param context the context
	 * @param time the time
	 */
	private static void startAlarm1(Context context, Calendar time ) {
		// Schedules an exact broadcast to MyReceiver. Request code 1 keeps it apart from the
		// code-0 alarm.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent_adhan = new Intent (context, MyReceiver.class);
		PendingIntent pending_intent_adhan = PendingIntent.getBroadcast(context, 1, intent_adhan, 0);

		alarmManager.setExact(AlarmManager.RTC_WAKEUP,time.getTimeInMillis(),pending_intent_adhan);
	}
}
