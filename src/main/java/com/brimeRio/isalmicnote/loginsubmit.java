/*
 * Activity for the pin-code step of phone sign-up: it shows the phone number saved under the
 * "account" preferences, takes a pin typed by the user or matched from SMS, and submits it with a
 * background task. onCreate reads the expected pin from the launching intent, starts getDisclamer
 * to fill the disclaimer text, and starts a six-minute timer that compares the static SMS pin with
 * the expected one and clicks submit on a match. The submit path runs
 * RetrieveFeedTask_CreateAccount, which opens MainActivity on success or relaunches this activity
 * with the same extras on failure. Every server call sends a "lang" field of "ar" or "en".
 */
package com.brimeRio.isalmicnote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mmt.alsirat.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class loginsubmit extends AppCompatActivity {
    String pincodetouse;
    /**
     * Written by setPinCodeValue, which is static so it can be called without an instance, and
     * read by the timer in onCreate. It is reset to "" after an automatic submit so the same code
     * is not submitted twice.
     */
    static String pincodereceivedbysms = "";

    /**
     * Stores the pin only when the trimmed sender equals one fixed sender string; any other sender
     * leaves the current value unchanged. A null sender throws on trim.
     */
    public static void setPinCodeValue(String sender,String pincode) {
        if(sender.trim().equals("gmkwlgnm fvkkfe"))
            pincodereceivedbysms = pincode;
    }
    /**
     * Static flag that is true while an instance of this activity is between onResume and onPause;
     * onCreate also sets it, so it is true before the first resume.
     */
    static boolean issignup;
    @Override
    protected void onResume() {
        issignup = true;
        super.onResume();
    }
    @Override
    protected void onPause() {
        issignup = false;
        super.onPause();
    }

    /**
     * ISO language code of the default locale at the time the activity object is built, e.g. "ar"
     * for Arabic. Every branch below compares against it, and most treat anything other than "ar"
     * as English.
     */
    String deviceLanguage = Locale.getDefault().getLanguage();
   
    /**
     * Created by the submit button and dismissed by RetrieveFeedTask_CreateAccount.onPostExecute;
     * it stays null if that task starts before the button has ever been pressed, which is why that
     * method checks for null.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginsubmit);
        issignup = true;

   
        final TextView phone = findViewById(R.id.Textphone);
        final EditText pincodeinput = findViewById(R.id.Textcode);
        final Button pinsubmitbutton = findViewById(R.id.buttonrequestactivsetcode);


       new getDisclamer().execute();


        // Expected pin from the launching intent. It stays "" when there are no extras, and then
        // no SMS pin can ever match it in the timer below.
        String pincodebyserver = "";
        try {
            Bundle bundle = getIntent().getExtras();
            // If either extra is missing, trim throws, the empty catch swallows it, and the
            // preferences read below is skipped as well.
            if(bundle!=null)
            {
                String phonevalue = bundle.getString("phonenumber");
                phone.setText(phonevalue.trim());
                String pincode = bundle.getString("pincode");
                pincodebyserver = pincode.trim();
            }
            SharedPreferences myPrefs = getSharedPreferences("account",MODE_PRIVATE);
            // The saved number replaces whatever the intent supplied, so the preferences value
            // written by signin is what the user sees.
            phone.setText(myPrefs.getString("phonenumber", null));
        }catch (Exception e){}

        // Copied into a final local so the click listener and the timer's runnables can capture
        // it.
        final String serverPincode = pincodebyserver;
        pinsubmitbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // An empty or all-space pin is rejected before any dialog or network work starts.
                if (pincodeinput.getText().toString().trim().equals("")) {

                    if(deviceLanguage.equals("ar")) {
                        Toast.makeText(getApplicationContext(), "يرجى ادخال رمز التفعيل الذي وصلكم برسالة نصية", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getApplicationContext(), "Please enter the pin code received by sms", Toast.LENGTH_LONG).show();
                    }
                    return;

                }
                // The dialog stays up until RetrieveFeedTask_CreateAccount finishes and dismisses
                // it in onPostExecute.
                progressDialog = new ProgressDialog(loginsubmit.this);
                progressDialog.show();


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);
                // The task reads the pin straight from the input field on its worker thread, so
                // the field must already hold the code; the timer relies on this by calling
                // setText before performClick.
                new RetrieveFeedTask_CreateAccount().execute();
            }
        });

        // Tapping the number offers a return to login to enter a different one. The dialog cannot
        // be cancelled, so a button must be pressed. The positive button finishes this activity so
        // back does not come here again, and the negative button only closes the dialog.
        phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        loginsubmit.this);
                AlertDialog dialog = alert.setTitle("").setMessage(
                        "مرحباً بكم في بوابة المسلمين !")

                        .setPositiveButton("تغيير رقم الهاتف.", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                Intent intent = new Intent(getApplicationContext(), login.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                startActivity(intent);
                                finish();

                            }
                        }).setCancelable(false)

                        .setNegativeButton("لا شكراً",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int a) {


                                    }
                                }).create();
                dialog.show();

            }
        });

            // On a new instance the field is still null, so cancel throws and the empty catch
            // absorbs it; this only stops a timer if one was already assigned.
            try {
                smsPinTimer.cancel();
                smsPinTimer= null;
            }catch (Exception e){}
         // poll for a pin code delivered by SMS and submit it automatically when it matches
         smsPinTimer = new CountDownTimer(360000, 3000) {
                // Runs every 3000 ms for 360000 ms, about 120 ticks over six minutes. Each tick
                // schedules its check 3000 ms later instead of checking at once, so the last
                // checks can run after the timer has finished.
                public void onTick(long millisUntilFinished) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The check needs a non-empty SMS pin that equals the expected
                                    // pin after trimming. For example, expected "4821" and SMS
                                    // "4821 " pass, so the field is filled, submit is clicked and
                                    // the static value is reset.
                                    if(!pincodereceivedbysms.trim().equals("")) {
                                        if (pincodereceivedbysms.trim().equals(serverPincode.trim())) {
                                            pincodeinput.setText(serverPincode);
                                            pinsubmitbutton.performClick();
                                            pincodereceivedbysms = "";
                                        }
                                    }
                                }
                            });
                        }
                    },3000);

                }

                public void onFinish() {

                }

            }.start();
    }
    CountDownTimer smsPinTimer;

    @Override
    protected void onDestroy() {
        // Stops further ticks once the activity is gone; the field is always assigned in onCreate
        // before this can run.
        smsPinTimer.cancel();
        super.onDestroy();
    }

    /**
     * Requests a new pin for the saved phone number from the sign-up endpoint. Whatever the server
     * answers, it starts a new instance of this activity without extras, so that instance has no
     * expected pin for SMS matching. Toasts appear only for "en" and "ar"; other languages see no
     * message.
     */
    class ResendPincode extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> data_signup = new HashMap<String, String>();
            SharedPreferences myPrefs = getSharedPreferences("account",MODE_PRIVATE);
            data_signup.put("phonen", myPrefs.getString("phonenumber",""));
            if(deviceLanguage.equals("ar")) {
                data_signup.put("lang", "ar");
            }else {
                data_signup.put("lang", "en");
            }
            JSONParser jsonParser_signup = new JSONParser();
            JSONObject json = jsonParser_signup.makeHttpRequest("https://backend.example/he/egypt/signupphonerequest.php", "POST", data_signup);
            // check for success tag

            try {
                // A null response or a missing key throws here and lands in the catch, which only
                // logs, so no activity is started in that case.
                int success_signup = json.getInt("success");
                String msg_signup = json.getString("message");

                if (success_signup == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(deviceLanguage.equals("en")) {
                                Toast.makeText(loginsubmit.this, "a new pin code requested,you can only request it 3 times",Toast.LENGTH_LONG).show();
                            }
                            if(deviceLanguage.equals("ar")) {
                                Toast.makeText(loginsubmit.this, "طلب الرقم السري الجديد ، يمكنك فقط طلب ذلك 3 مرات",Toast.LENGTH_LONG).show();
                            }
                            startActivity(new Intent(loginsubmit.this, loginsubmit.class));
                        }
                    });

                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(deviceLanguage.equals("en")) {
                                Toast.makeText(loginsubmit.this, "Error occurred, try again after 2 minutes",Toast.LENGTH_LONG).show();
                            }
                            if(deviceLanguage.equals("ar")) {
                                Toast.makeText(loginsubmit.this, "حدث خطأ ، حاول مرة أخرى بعد دقيقتين",Toast.LENGTH_LONG).show();
                            }
                            startActivity(new Intent(loginsubmit.this, loginsubmit.class));
                        }
                    });

                }

            } catch (Exception j) {
                Log.wtf("IntentError",j);
            }

            return "";
        }
    }
    /**
     * Submits the pin with a device identifier and two fixed values under the keys vfeg and
     * jfdwgri. On success it hands off to RetrieveFeedTask_CreateAccount, which posts the pin to
     * the same endpoint again and does the navigation.
     */
    class RetrieveFeedTask_sim extends AsyncTask<String, String, String> {

        private Exception exception;
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data_signup = new HashMap<String, String>();



            // Falls back from Settings.Secure.ANDROID_ID to TelephonyManager.getDeviceId when the
            // first is null or empty; if a call throws, the value from before it is kept, and
            // whatever results is sent as is.
            String android_id = "";
            try {
                android_id = android.provider.Settings.Secure.getString(getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }catch (Exception e){}
            try {
                if(android_id== null ||android_id.length()==0){
                    android_id = ((TelephonyManager)getSystemService(android.content.Context.TELEPHONY_SERVICE)).getDeviceId();
                }
            }catch (Exception e){}

            EditText pinc = findViewById(R.id.Textcode);
            SharedPreferences myPrefs = getSharedPreferences("account",MODE_PRIVATE);
            data_signup.put("phonen", myPrefs.getString("phonenumber",""));
            data_signup.put("pinc", ""+pinc.getText().toString().trim());
            data_signup.put("ahwe", android_id);
            data_signup.put("vfeg", "YOUR_CLIENT_KEY");
            data_signup.put("jfdwgri", "YOUR_CLIENT_SECRET");
            if(deviceLanguage.equals("ar")) {
                data_signup.put("lang", "ar");
            }else {
                data_signup.put("lang", "en");
            }
            JSONParser jsonParser_signup = new JSONParser();
            JSONObject json = jsonParser_signup.makeHttpRequest("https://backend.example/he/egypt/signuppinsubmit.php", "POST", data_signup);
            // check for success tag

            try {
                int success_signup = json.getInt("success");
                String msg_signup = json.getString("message");

                // Success needs both success 1 and the message exactly "success"; anything else,
                // including success 1 with another message, shows the invalid-pin toast. Parse
                // errors are swallowed with no message.
                if (success_signup == 1&&msg_signup.equals("success")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(deviceLanguage.equals("ar")) {
                                Toast.makeText(getApplicationContext(), "تم تفعيل تطبيق بوابة المسامين!", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(getApplicationContext(), "OK pin code you are Active!", Toast.LENGTH_LONG).show();
                            }
                            new RetrieveFeedTask_CreateAccount().execute();
                        }
                    });
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(deviceLanguage.equals("ar")) {
                                Toast.makeText(getApplicationContext(), "رمز التفعيل غير صحيح", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(getApplicationContext(), "ERROR pin code on signup", Toast.LENGTH_LONG).show();
                            }                        }
                    });

                }

            } catch (Exception j) {

            }

            return "";
        }
    }
    /**
     * Posts the saved phone number and the typed pin to the pin-submit endpoint and navigates on
     * the answer. It returns "1" whenever the response parses, even on rejection, and returns the
     * localized error string only when parsing throws, so onPostExecute toasts only that second
     * case.
     */
    class RetrieveFeedTask_CreateAccount  extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            HashMap<String, String> data_CreateAccount = new HashMap<String, String>();
            if(deviceLanguage.equals("ar")) {
                data_CreateAccount.put("lang", "ar");
            }else {
                data_CreateAccount.put("lang", "en");
            }
            SharedPreferences myPrefs = getSharedPreferences("account",MODE_PRIVATE);
            // A missing saved number gives null here, and null is put into the request map as is.
            String  phonenumber = myPrefs.getString("phonenumber",null);
            EditText pinc = findViewById(R.id.Textcode);
            data_CreateAccount.put("phonen", phonenumber);
            data_CreateAccount.put("pinc", ""+pinc.getText().toString().trim());
            JSONParser jsonParser_CreateAccount = new JSONParser();
            JSONObject json = jsonParser_CreateAccount.makeHttpRequest("https://backend.example/he/egypt/signuppinsubmit.php", "POST", data_CreateAccount);
            // check for success tag

            try {
                int success_signup = json.getInt("success");
                String msg_signup = json.getString("message");
                if (success_signup == 1&&msg_signup.equals("success")) {

                    // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
                    // finish removes this screen so back does not return to pin entry.
                    Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    startActivity(intent);
                    finish();
                }

                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if(deviceLanguage.equals("ar")) {
                                Toast.makeText(getApplicationContext(), "رمز التفعيل غير صحيح", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(getApplicationContext(), "ERROR pin code on signup", Toast.LENGTH_LONG).show();
                            }

                            // Relaunches this activity with the original intent's extras copied
                            // over, so the new instance keeps the expected pin and phone number
                            // for SMS matching; the current instance then finishes.
                            startActivity(new Intent(loginsubmit.this, loginsubmit.class).putExtras(getIntent()));
                            finish();
                        }
                    });

                }

            } catch (Exception j) {
                Log.wtf("error", j);
                return getString(R.string.error);
            }

            return "1";

        }

        @Override
        protected void onPostExecute(String result) {
            // The null check covers runs started before the submit button has created a dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!result.equals("1")) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Fetches the disclaimer text for the current language and shows its "disc" field in the
     * disclamer1 view. Only success 1 updates the view; other codes leave the layout's text, and a
     * missing field or a null response is only logged.
     */
    class getDisclamer extends AsyncTask<String, String, String> {

        private Exception exception;

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> data_signup = new HashMap<String, String>();
            if(deviceLanguage.equals("ar")) {
                data_signup.put("lang", "ar");
            }else {
                data_signup.put("lang", "en");
            }
            JSONParser jsonParser_signup = new JSONParser();
            JSONObject json = jsonParser_signup.makeHttpRequest("https://backend.example/he/egypt/getDisclamer.php", "POST", data_signup);
            // check for success tag
            final TextView disclaimerView = findViewById(R.id.disclamer1);
            try {
                int success_signup = json.getInt("success");
                String msg_signup = json.getString("message");

                if (success_signup == 1 ) {
                    String Disclamermin = json.getString("minDisc");
                    final String disclaimer = json.getString("disc");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            disclaimerView.setText(disclaimer);

                        }
                    });
                }

            } catch (Exception j) {
                Log.wtf("IntentError",j);
            }

            return "";
        }
    }
}
