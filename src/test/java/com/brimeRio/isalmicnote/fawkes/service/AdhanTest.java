/*
 * Drives the adhan alarm chain under Robolectric. A boot broadcast must start
 * StartNotificationService, which schedules one exact alarm at the schedule's next time and
 * releases its wake lock. Broadcasting that alarm's saved intent must start MyService, which posts
 * the adhan notification and schedules the following alarm. Each chain test stores a location
 * through the base class first, because the prayer times depend on it, and intent services run
 * synchronously through onHandleIntent.
 */
package com.brimeRio.isalmicnote.fawkes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brimeRio.isalmicnote.AppTestBase;
import com.brimeRio.isalmicnote.ControllerRequest;
import com.brimeRio.isalmicnote.MainActivity;
import com.brimeRio.isalmicnote.MyReceiver;
import com.brimeRio.isalmicnote.fawkes.Schedule;
import com.brimeRio.isalmicnote.fawkes.receiver.AlarmReceiver;
import com.brimeRio.isalmicnote.fawkes.receiver.StartNotificationReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Method;
import java.util.Calendar;

/** The adhan alarms, the notification they post, and the receivers around it. */
public class AdhanTest extends AppTestBase {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling it runs the receivers, so
        // the services they start are recorded before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm left for the next prayer, checked against the schedule, and its intent fired. */
    private Intent nextAlarm() {
        // getNextScheduledAlarm removes the alarm it returns, so a second call sees only alarms
        // not yet read.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals("an exact alarm", 0, alarm.getWindowLengthMs());
        Schedule today = Schedule.today();
        short index = today.nextTimeIndex();
        // Two schedules of one day differ only in the milliseconds of the moment they were made.
        assertEquals(today.getTimes()[index].getTimeInMillis(), alarm.getTriggerAtMs(), 1000);
        // The shadow never fires alarms, so the saved intent of the alarm's PendingIntent is
        // returned for the caller to broadcast itself.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(index, fired.getShortExtra("timeIndex", (short) -1));
        return fired;
    }

    /** Boot with a stored location: the start service sets the next alarm and lets the wake lock go. */
    private Intent boot() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(StartNotificationService.class.getName(), start.getComponent().getClassName());
        // The boot receiver holds a wake lock while the service is pending; the check after
        // onHandleIntent proves the service lets it go.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // onHandleIntent is protected and reachable because this test shares the service's
        // package; calling it runs the work at once rather than on the service's worker thread.
        Robolectric.buildIntentService(StartNotificationService.class, start).create().get().onHandleIntent(start);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return nextAlarm();
    }

    @Test
    public void afterBootTheAlarmPostsTheAdhanAndSetsTheNextOne() {
        storeLocation(30.0444, 31.2357);
        Intent fired = boot();

        broadcast(fired);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(MyService.class, service).create().get().onHandleIntent(service);

        Notification adhan = shadowOf(notifications).getNotification(0);
        assertEquals("الله أكبر", shadowOf(adhan).getContentTitle());
        assertEquals("حان الآن موعد الآذان", shadowOf(adhan).getContentText());
        assertEquals("android.resource://" + app.getPackageName() + "/raw/adhan", adhan.sound.toString());
        // From Android 8 a notification's sound comes from its channel, so the channel must carry
        // the same raw resource.
        assertEquals(adhan.sound, notifications.getNotificationChannel(adhan.getChannelId()).getSound());
        // boot() already consumed the first alarm, so this one must have been set anew, still for
        // the schedule's next time.
        nextAlarm();
    }

    @Test
    public void afterIshaaTheAlarmGoesToTheNextDaysFajr() {
        // longitudeAtLocalHour from the base class gives a longitude where the local hour is 22,
        // after the day's last prayer.
        storeLocation(0, longitudeAtLocalHour(22));
        // boot() already matched the alarm to getTimes()[index], so index 6 is the schedule's slot
        // for the next day's Fajr.
        assertEquals(6, boot().getShortExtra("timeIndex", (short) -1));
    }

    @Test
    public void aTimeAlreadyPastSetsNoAlarm() throws Exception {
        // set is private and static, so it is reached by reflection and invoked with a null
        // target.
        Method set = StartNotificationReceiver.class.getDeclaredMethod("set", Context.class, short.class, Calendar.class);
        set.setAccessible(true);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        set.invoke(null, app, (short) 2, past);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aClickOnTheAdhanStopsItAndOpensTheApp() throws Exception {
        storeLocation(30.0444, 31.2357);
        Intent post = new Intent(app, MyService.class);
        Robolectric.buildIntentService(MyService.class, post).create().get().onHandleIntent(post);
        shadowOf(notifications).getNotification(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(0));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The click is handled outside any activity, where starting one requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Robolectric.buildIntentService(MyService.class, post).create().get().onHandleIntent(post);
        shadowOf(notifications).getNotification(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(0));
        // A dismissal stops the adhan without opening the app.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theAzanAlertPostsOnTheAppsChannel() {
        // The channel must exist before anything is posted, and ControllerRequest must hold the
        // application itself as its static context.
        assertNotNull(notifications.getNotificationChannel(ControllerRequest.Channel_1_id));
        assertSame(app, ControllerRequest.getContext());
        storeLocation(30.0444, 31.2357);
        broadcast(new Intent().setComponent(new ComponentName(app, MyReceiver.class)));
        Notification azan = shadowOf(notifications).getNotification(200);
        assertEquals("AZAN", shadowOf(azan).getContentTitle());
        assertEquals(ControllerRequest.Channel_1_id, azan.getChannelId());
    }
}
