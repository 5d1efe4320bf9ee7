/*
 * Shows the settings screen. It applies the saved app language, or stores "en" as the default,
 * opens a SettingsDialog, and starts a background check that asks a remote endpoint whether this
 * device is unsubscribed. The answer hides or shows the logout view. Tapping logout opens UNSUB
 * and finishes this activity. The static context field lets other code reach this activity once
 * onCreate has run.
 */
package com.brimeRio.isalmicnote.prayertimings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brimeRio.isalmicnote.GlobalFunctions;
import com.brimeRio.isalmicnote.GlobalValue;
import com.brimeRio.isalmicnote.JSONParser;
import com.brimeRio.isalmicnote.UNSUB;
import com.brimeRio.isalmicnote.fawkes.dialog.SettingsDialog;
import com.brimeRio.isalmicnote.fawkes.util.LocaleManager;
import com.brimeRio.isalmicnote.universal.ThemeManager;
import com.mmt.alsirat.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsActivity extends Activity {

    /**
     * Set to the current instance in onCreate; because it is static, it holds the most recently
     * created settings activity.
     */
    public static Activity context;
    private static LocaleManager localeManager;
    private static ThemeManager themeManager;
    String deviceLanguage = Locale.getDefault().getLanguage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localeManager = new LocaleManager();
        setContentView(R.layout.setting_activity);

        TextView logout = findViewById(R.id.logout);

        // deviceLanguage comes from the default locale when the instance is constructed, so Arabic
        // devices get this label before any saved language is applied.
        if (deviceLanguage.equals("ar")) {
            logout.setText("إلغاء الإشتراك");
        }

        // A non-empty saved language is applied; otherwise "en" is stored so later reads find a
        // value.
        if (!GlobalValue.prefs.getStringValue("language").isEmpty()) {
            // The language is defined
            GlobalFunctions.changeLang(this, GlobalValue.prefs.getStringValue("language"));
        } else {
            GlobalValue.prefs.putStringValue("language", "en");
        }


        // Assigned before the dialog is shown, so code reached from the dialog can already use
        // this activity.
        context = this;
        new SettingsDialog(SettingsActivity.this, localeManager, themeManager).show();

        new checkunsub().execute();

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(SettingsActivity.this, UNSUB.class));
                finish();

            }
        });


    }


    class checkunsub extends AsyncTask<String, String, String> {

        private Exception exception;
        TextView logout;

        /**
         * Runs when the task is created in onCreate, after setContentView, so the view lookup
         * succeeds.
         */
        public checkunsub() {
            logout = findViewById(R.id.logout);
        }


        @Override
        protected String doInBackground(String... args) {


            HashMap<String, String> params = new HashMap<String, String>();


            // Starts empty so that, if the Android id lookup throws, the telephony fallback below
            // still runs.
            String deviceId = "";
            try {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }

            try {

                // Fall back to the telephony device id when no Android id is available
                if (deviceId == null || deviceId.length() == 0) {
                    final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // A null service leaves the id as it was; any exception, such as a missing
                    // permission, is swallowed the same way.
                    if (tm != null)
                        deviceId = tm.getDeviceId();
                }

            } catch (Exception e) {
            }


            params.put("mvkfdl", "YOUR_API_KEY");
            params.put("ahwe", deviceId);

            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest("https://www.service.example/he/egypt/checkunsub.php", "POST", params);


            try {

                // An unsub value of 1 hides logout and any other value shows it: {"unsub":0} makes
                // it visible. A missing field or no response throws, which is logged and leaves
                // visibility unchanged.
                final int unsub = json.getInt("unsub");
                String message = json.getString("message");

                if (unsub == 1) {
                    // doInBackground runs on a worker thread, so view changes are posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logout.setVisibility(View.GONE);
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logout.setVisibility(View.VISIBLE);
                        }
                    });


                }

            } catch (Exception e) {
                Log.wtf("IntentError", e);
            }

            // The result is not used, since the task defines no onPostExecute.
            return "";
        }


    }


}
