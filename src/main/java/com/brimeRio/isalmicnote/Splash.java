/*
 * Shows a splash screen that settles the app language, animates the layout and then routes the
 * user onward. onCreate stores a language in GlobalValue.prefs from the device locale and applies
 * it through GlobalFunctions.changeLang. Two timers then each run the same routing: a background
 * thread after about 3500 ms and a main-thread Handler after 3000 ms. The routing reads the
 * "account" and "getip" SharedPreferences and either starts login or MainActivity directly or runs
 * the getIP task. When the server returns anything but 1, getIP hands off to Checkisactive, which
 * picks the next screen from the returned status code.
 */
package com.brimeRio.isalmicnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeRio.Subscription_pininput;
import com.mmt.alsirat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Splash extends Activity {
    /**
     * Delay in milliseconds for the Handler route; the background thread waits 3500 ms on its own,
     * so the Handler route normally runs about 500 ms earlier.
     */
    public static final int SPLASH_TIME_OUT = 3000;
    Thread splashTread;
    List<String> listPermission = new ArrayList<String>();
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Captured once when the instance is created, as a language code such as "ar" or "en"; it
     * drives both the stored language and the "lang" value sent by Checkisactive.
     */
    String deviceLanguage = Locale.getDefault().getLanguage();
    private Context self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);




        //get language from device
        if (GlobalValue.prefs == null)
            GlobalValue.prefs = new FruitySharedPreferences(this);
        // With no stored language, the device language is kept only if it is "ar" or "en"; for
        // example a device set to "fr" stores "en" and changeLang is not called.
        if (GlobalValue.prefs.getStringValue("language").isEmpty()){
            if (deviceLanguage.equals("ar")){ GlobalValue.prefs.putStringValue("language", "ar");}
            if (deviceLanguage.equals("en")){ GlobalValue.prefs.putStringValue("language", "en");}

            if (!GlobalValue.prefs.getStringValue("language").isEmpty())
            {
                GlobalFunctions.changeLang(this, GlobalValue.prefs.getStringValue("language"));
            }
            else
            {
                GlobalValue.prefs.putStringValue("language", "en");
            }
        }
        else {
            // With a stored language, a device language of "ar" or "en" overwrites it and is
            // applied on every launch; any other device language leaves the stored value as it is
            // and applies nothing here.
            if (deviceLanguage.equals("ar")) {
                GlobalValue.prefs.putStringValue("language", "ar");
                GlobalFunctions.changeLang(this, GlobalValue.prefs.getStringValue("language"));

            }
            if (deviceLanguage.equals("en")){ GlobalValue.prefs.putStringValue("language", "en"); GlobalFunctions.changeLang(this, GlobalValue.prefs.getStringValue("language"));}

        }


        // Both the local variable and the self field hold the application context.
        Context context = this.self = getApplicationContext();

        if (GlobalValue.prefs == null) {
            GlobalValue.prefs = new FruitySharedPreferences(context);
        }

        // The background route starts the animations and then blocks its own thread, so the UI
        // thread stays free while it waits.
        splashTread = new Thread() {
            @Override
            public void run() {

                    // Splash screen pause time; the animations start on the UI thread, which owns the views.
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
                    a.reset();
                    RelativeLayout splash = findViewById(R.id.splash);
                    splash.clearAnimation();
                    splash.startAnimation(a);
                    Animation translate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate);
                    translate.reset();
                    TextView textView = findViewById(R.id.text1);
                    textView.clearAnimation();
                    textView.startAnimation(translate);
                    }
                    });
                    // Waits 35 steps of 100 ms, which adds up to 3500 ms; an interruption is only
                    // logged and the loop goes on counting, so the wait is not cut short.
                    int waited = 0;
                    while (waited < 3500) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        waited += 100;
                    }

                    Intent intent1 = new Intent(Splash.this, login.class);
                    Intent intent3 = new Intent(Splash.this, MainActivity.class);

                    SharedPreferences pref = getSharedPreferences("account", 0);

                    // A stored, non-empty phone number with a stored "ip" of "1" opens
                    // MainActivity directly. A stored number with no "ip" key runs getIP. An empty
                    // number opens login, and no number at all runs getIP.
                    if (pref.contains("phonenumber")) {
                        String x = pref.getString("phonenumber", null);
                        // Comparing as "".equals(x) means a null x counts as non-empty instead of
                        // throwing.
                        if (!"".equals(x)) {
                            SharedPreferences pref1 = getSharedPreferences("getip", 0);

                            if (pref1.contains("ip")) {
                                String y = pref1.getString("ip", null);

                                if (y.equals("1")) {
                                    startActivity(intent3);
                                }

                            } else
                                new getIP().execute();
                        } else
                            startActivity(intent1);

                    } else {
                        new getIP().execute();
                    }

                    // Whichever branch ran, MainActivity is then started and the splash activity
                    // is finished.
                    startActivity(intent3);
                    finish();
            }

        };
        splashTread.start();

        // The Handler belongs to the main looper, so this copy of the routing runs on the UI
        // thread 3000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
                Intent intent1 = new Intent(Splash.this, login.class);
                Intent intent3 = new Intent(Splash.this, MainActivity.class);

                SharedPreferences pref = getSharedPreferences("account", 0);

                if (pref.contains("phonenumber")) {
                    String x = pref.getString("phonenumber", null);
                    if (!"".equals(x)) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                            }
                        }, 2000);


                        SharedPreferences pref1 = getSharedPreferences("getip", 0);

                        if (pref1.contains("ip")) {
                            String y = pref1.getString("ip", null);

                            if (y.equals("1")) {
                                startActivity(intent3);
                            }

                        } else
                            new getIP().execute();
                    }
                    else
                        startActivity(intent1);

                } else {
                    new getIP().execute();
                }

                // As in the thread route, MainActivity is started and the activity finished after
                // any branch.
                startActivity(intent3);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Sends the stored phone number, a device id and a language to the server, then opens the
     * screen that matches the returned "success" code.
     */
    class Checkisactive extends AsyncTask<String, String, String> {

        private Exception exception;

        protected String doInBackground(String... args) {

            Log.wtf("testtt", "checkk");

            HashMap<String,String> parama = new HashMap<>();

            String androidId = "";

            try {
                // Failures are swallowed: if the secure id lookup throws, androidId stays "", and
                // if it returns null or "", the telephony device id is tried next.
                androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {}

            if (androidId == null || androidId.length() == 0) {
                try {
                    androidId = ((TelephonyManager) Splash.this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (Exception e) {}
            }

            JSONParser jsonParser = new JSONParser();
            JSONObject json;
            int success;
            String message;
            String result = null;

            SharedPreferences pref = getSharedPreferences("account", 0);
            if(pref.contains("phonenumber")){
                // Trims and removes every space, so " 012 345 " is sent as "012345".
                parama.put("phonen", ""+pref.getString("phonenumber",null).trim().replaceAll(" ",""));
                parama.put("ime",androidId);

                // The same device id is sent under both the "ime" and "ahwe" keys.
                parama.put("ahwe",androidId);
                // Any device language other than "ar" is sent as "en".
                if(deviceLanguage.equals("ar")) {
                    parama.put("lang", "ar");
                }
                else{
                    parama.put("lang", "en");}

                Log.wtf("testtt1", "123");

                // The request runs inside doInBackground, so the network call stays off the main
                // thread.
                json = jsonParser.makeHttpRequest("https://service.example/he/egypt/checkisactive1.php", "POST", parama);
                Log.wtf("testtt1", "" + json);

                try {
                    // If reading "success" or "message" throws, the catch below only logs it and
                    // no screen is opened.
                    success = json.getInt("success");
                    message = json.getString("message");
                    result = "success";

                    Log.wtf("testtt1", "" + success);

                    // Route by the subscription status returned by the server
                    if (success == 1) {
                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        Splash.this.finish();

                    } else if (success == 2) {
                        Intent intent = new Intent(Splash.this, Subscription_pininput.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        Splash.this.finish();

                    }
                    else if (success == 3) {
                        Intent intent = new Intent(Splash.this, unsubpinsubmit.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        Splash.this.finish();

                    }
                    else if (success == 4) {
                        Intent intent = new Intent(Splash.this, loginsubmit.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        Splash.this.finish();

                    }

                    else {
                        // Any other code marks the result as "error" and falls back to login.
                        result = "error";
                        Intent intent = new Intent(getApplicationContext(), login.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        Splash.this.finish();
                    }

                } catch (Exception e) {
                    Log.wtf("IntentError", e);
                }
            }
            else{
                // Without a stored phone number no request is made and the user goes straight to
                // login.
                Intent intent = new Intent(getApplicationContext(), login.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                Splash.this.finish();
            }
            // Returns "success" for codes 1 to 4 and "error" for other codes; it returns null when
            // no request was made or the response could not be read.
            return result;
        }
    }


    /**
     * Asks the server with only "lang" set to "en" and uses the returned "success" flag to choose
     * between MainActivity and a subscription check.
     */
    class getIP extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {

            Log.wtf("testttccc", "getIPnew");

            int success;

            HashMap<String, String> parama = new HashMap<>();

            parama.put("lang", "en");

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest("https://service.example/he/egypt/getIPnew.php", "POST", parama);



            try {
                success = json.getInt("success");


                Log.wtf("testttccc", json + "///" +success);
                // Only a success of 1 skips the subscription check and opens MainActivity.
                if (success == 1) {
                    Log.wtf("testtt", "if 11");
                    Intent intent2 = new Intent(Splash.this, MainActivity.class);
                    startActivity(intent2);
                    finish();
                }
                else{
                    Log.wtf("testtt", "else 00");
                    // Any other value hands control to Checkisactive, which opens the next screen
                    // from its own status code.
                    new Checkisactive().execute();
                    finish();
                }

            } catch (Exception e) {
                // A failed or malformed response is only logged, so neither MainActivity nor
                // Checkisactive is started from here.
                Log.wtf("IntentError", e);
            }
            // The return value is always an empty string; this task acts only through the
            // activities it starts.
            return "";
        }
    }

    }
