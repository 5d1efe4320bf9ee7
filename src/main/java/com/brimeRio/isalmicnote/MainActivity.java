/*
 * Home screen activity. onCreate loads shared preferences and applies the saved language, storing
 * "en" on first run. It then sets the shared VARIABLE context and settings, starts a single
 * location request, and shows the current time and the Hijri date. When the location library
 * delivers a fix, onLocationReceived saves it into VARIABLE.settings and schedules the next prayer
 * notification, so that callback relies on the settings being set earlier in onCreate. Clicker
 * switches on the clicked view's id and starts the matching feature screen.
 */
package com.brimeRio.isalmicnote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.google.android.gms.location.LocationRequest;
import com.brimeRio.isalmicnote.fawkes.Schedule;
import com.brimeRio.isalmicnote.fawkes.VARIABLE;
import com.brimeRio.isalmicnote.fawkes.receiver.StartNotificationReceiver;
import com.brimeRio.isalmicnote.fawkes.util.LocaleManager;
import com.brimeRio.isalmicnote.names.NamesOfAllah;
import com.brimeRio.isalmicnote.nearmosque.MosqueFinderActivity;
import com.brimeRio.isalmicnote.prayertimings.PrayerTimingActivity;
import com.brimeRio.isalmicnote.prayertimings.SettingsActivity;
import com.brimeRio.isalmicnote.qibladirection.QiblaCompass;
import com.brimeRio.isalmicnote.ramadantimings.RamadanTimingActivity;
import com.brimeRio.isalmicnote.surahrecitation.SurahRecitationActivity;
import com.brimeRio.isalmicnote.tasbeeh.Tasbeeh;
import com.brimeRio.isalmicnote.universal.GPSTracker;
import com.brimeRio.isalmicnote.universal.ThemeManager;
import com.mmt.alsirat.R;

import fi.joensuu.joyds1.calendar.Calendar;
import fi.joensuu.joyds1.calendar.IslamicCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MainActivity extends EasyLocationAppCompatActivity {
    TextView currentDate;
    TextView currentTime;
    Context context;
    /**
     * These static fields hold the latest fix for other classes to read; they stay 0.0 until
     * onLocationReceived runs.
     */
    public static double lati;
    public static double longi;
    private NotificationManagerCompat notificationManager;
    private static LocaleManager localeManager;
    private static ThemeManager themeManager;
    private ImageView setting;

    private Calendar hijriDate;
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationManager = NotificationManagerCompat.from(this);
        setContentView(R.layout.activity_main);
        context = this;

        hijriDate = new IslamicCalendar();
        //Setting Prefrence
        if (GlobalValue.prefs == null)
            GlobalValue.prefs = new FruitySharedPreferences(MainActivity.this);


        // A stored language is applied to this activity; otherwise "en" is saved for later
        // launches and the current locale is left unchanged.
        if (!GlobalValue.prefs.getStringValue("language").isEmpty()) {
            GlobalFunctions.changeLang(MainActivity.this,GlobalValue.prefs.getStringValue("language"));
        } else {
            GlobalValue.prefs.putStringValue("language", "en");
        }

        // VARIABLE.context and VARIABLE.settings are set before getlocation and Schedule run, and
        // onLocationReceived writes through VARIABLE.settings.
        VARIABLE.context = this;

        if (VARIABLE.settings == null) {
            VARIABLE.settings = this.getSharedPreferences("settingsFile", Context.MODE_PRIVATE);
        }
        // The fix arrives later through onLocationReceived, so the time and date shown below do
        // not wait for it.
        getlocation();


        // The Schedule is built for the current date. hijriDateText is its Hijri date, shown in the
        // date view.
        Schedule schedule = new Schedule(new GregorianCalendar());
        String hijriDateText = schedule.hijriDateToString(MainActivity.this);


        localeManager = new LocaleManager();

        SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy");
        DateFormat formatTime = new SimpleDateFormat("h:mm a");
        // The time is formatted once, for example "3:07 PM", and is not updated while the activity
        // stays open.
        String formattedTime = formatTime.format(java.util.Calendar.getInstance().getTime());
        Log.wtf("timeeee", formattedTime);
        currentTime = findViewById(R.id.idTvTimeHome);
        currentTime.setText(formattedTime);
        currentDate = findViewById(R.id.idTvDateHome);
        // The date view shows the Hijri text from the Schedule.
        currentDate.setText(hijriDateText);

    }

    private void getlocation() {
        gps = new GPSTracker(MainActivity.this);

        // Asks for a balanced-power fix every 5000 ms, falling back to the last known location
        // after 3000 ms.
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);

        EasyLocationRequest easyLocationRequest = new EasyLocationRequestBuilder()
                .setLocationRequest(locationRequest)
                .setFallBackToLastLocationTime(3000)
                .build();

        requestSingleLocationFix(easyLocationRequest);


    }


    public void Clicker(View view) {

        // Ids that match no case do nothing.
        int id = view.getId();

        switch (id) {
            case R.id.ivtasbeeh:
                Intent subIntent = new Intent(context, Tasbeeh.class);
                startActivity(subIntent);
                break;

            case R.id.ivlearnquran:
                Intent subIntent2 = new Intent(context, SurahRecitationActivity.class);
                startActivity(subIntent2);
                break;

            case R.id.ivprayertiming:
                Intent subIntent3 = new Intent(context, PrayerTimingActivity.class);
                startActivity(subIntent3);
                break;

            case R.id.ivramadantiming:
                Intent subIntent4 = new Intent(context, RamadanTimingActivity.class);
                startActivity(subIntent4);
                break;

            case R.id.ivqibladirction:
                Intent subIntent5 = new Intent(context, QiblaCompass.class);
                startActivity(subIntent5);
                break;

            case R.id.ivmosquenearby:
                Intent subIntent6 = new Intent(context, MosqueFinderActivity.class);
                startActivity(subIntent6);
                break;

            case R.id.iv6kalma:
                Intent subIntent7 = new Intent(context, NamesOfAllah.class);
                startActivity(subIntent7);
                break;
            case R.id.duaa:
                Intent subIntent8 = new Intent(context, Duaa.class);
                startActivity(subIntent8);
                break;
            case R.id.ivsettings:
                Intent subIntent9 = new Intent(context, SettingsActivity.class);
                startActivity(subIntent9);
                break;

        }

    }

    /**
     * Left empty, so a granted permission adds no step beyond what the location library does
     * itself.
     */
    @Override
    public void onLocationPermissionGranted() {

    }

    /**
     * Left empty: without permission no fix arrives, and the stored coordinates keep their
     * previous values.
     */
    @Override
    public void onLocationPermissionDenied() {

    }

    @Override
    public void onLocationReceived(Location location) {
        // The received fix is stored, and the next prayer alarm is set for it.
        lati=location.getLatitude();
        longi= location.getLongitude();
        SharedPreferences.Editor editor = VARIABLE.settings.edit();
        // Narrowing to float keeps about 7 significant digits, so 24.8607343 is stored as roughly
        // 24.860735.
        editor.putFloat("latitude", (float) lati);
        editor.putFloat("longitude", (float) longi);
        // commit writes synchronously, so both values are saved before setNext runs.
        editor.commit();
        StartNotificationReceiver.setNext(this);
    }

    @Override
    public void onLocationProviderEnabled() {

    }

    @Override
    public void onLocationProviderDisabled() {

    }

}
