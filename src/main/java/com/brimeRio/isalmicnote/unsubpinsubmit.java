/*
 * Collects a pin code for the phone number saved in the "account" preferences and posts both to a
 * server to end a subscription. onCreate fills the phone field from the preferences and wires the
 * submit button. After a confirmation dialog or a fixed delay, the button starts
 * RetrieveFeedTask_sim. The task sends the request off the UI thread and posts its results back
 * with runOnUiThread. The progdialog field is shared with the task so the task can close the
 * spinner, but only when the direct path has set it.
 */
package com.brimeRio.isalmicnote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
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

public class unsubpinsubmit extends AppCompatActivity {


    Button bsetcode;
    ProgressDialog progdialog;
   /**
    * Read once when the activity instance is built; every language branch below compares it to
    * "ar", so any other language, such as "fr", falls to the English text.
    */
   String deviceLanguage = Locale.getDefault().getLanguage();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubpinsubmit);

        TextView terms1 = findViewById(R.id.textView281);
        TextView terms2 = findViewById(R.id.textView289);
        TextView disclaimer = findViewById(R.id.disclamer1);

        // Both terms views open the same page; a missing browser raises ActivityNotFoundException,
        // which is swallowed, so the tap then does nothing.
        terms1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsIntent = new Intent(Intent.ACTION_VIEW);
                termsIntent.setData(Uri.parse("https://portal.example/termsandconditions.html"));
                termsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(termsIntent);
                } catch (ActivityNotFoundException e) {

                }

            }
        });

        terms2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsIntent = new Intent(Intent.ACTION_VIEW);
                termsIntent.setData(Uri.parse("https://portal.example/termsandconditions.html"));
                termsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(termsIntent);
                } catch (ActivityNotFoundException e) {
                }

            }
        });
        // Having a stored "phonenumber" gates all of the setup below; without it the submit button
        // gets no listener and pressing it does nothing.
        SharedPreferences settings = getSharedPreferences("account", MODE_PRIVATE);
        boolean loggedIn = settings.contains("phonenumber");
        if (loggedIn) {
            String phoneget = settings.getString("phonenumber", null);

            bsetcode = findViewById(R.id.buttonrequestactivsetcode);
            EditText cod = findViewById(R.id.Textcode);
            TextView phone = findViewById(R.id.Textphone);
            phone.setText(phoneget);

            bsetcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input such as "  " trims to "" and only shows a toast; no
                    // request is sent.
                    if (cod.getText().toString().trim().equals("")) {

                        if (deviceLanguage.equals("ar")) {
                            Toast toast = Toast.makeText(getApplicationContext(), "يجب ادخال رمز التفعيل", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            Toast toast = Toast.makeText(getApplicationContext(), "Empty pin code", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    } else {

                        // Read back from the phone view filled at the top from the stored number,
                        // so this is that number trimmed unless the view text changed.
                        String numberfull = ((TextView) findViewById(R.id.Textphone)).getText().toString().trim();
                        // numbers starting with "20" are asked to confirm first
                        if(numberfull.startsWith("20")){

                            AlertDialog.Builder builder = new AlertDialog.Builder(unsubpinsubmit.this);

                             // English text is the default and is replaced by the Arabic text when
                             // the device language is "ar"; the prefix loops below may then
                             // rewrite it.
                             String msgus="You are about to subscribe to Muslims Gate service for 1.5 EGP/day through your  account and it will be automatically renewed every month. Click continue to proceed. ";
                            if (deviceLanguage.equals("ar")) {

                                builder.setTitle("تاكيد");
                                msgus="سوف تشترك بخدمة muslimsgate بتكلفة 1.5 جنيه خلال حسابك  تتجدد كل يوم. إضغط على موافق للمتابعة";

                            } else {
                                builder.setTitle("Confirm");


                            }

                            String msgYES;
                            String msgNo;

                            if (deviceLanguage.equals("ar")) {
                                msgYES="موافق";
                                msgNo="الغاء";

                            } else {
                                msgYES="continue";
                                msgNo="cancel";


                            }
                            builder.setPositiveButton(msgYES, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // This local dialog hides the progdialog field, so the task's
                                    // checks on the field do not see it; it is closed only by the
                                    // timer below.
                                    final ProgressDialog progdialog =
                                            new ProgressDialog(unsubpinsubmit.this);
                                    progdialog.show();
                                    // The request starts at once here, unlike the direct path,
                                    // which waits two seconds before starting it.
                                    new RetrieveFeedTask_sim().execute();


                                    // The Handler is made on the UI thread, so the dismiss runs
                                    // there after 2000 ms whether or not the request has finished.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {


                                            progdialog.dismiss();
                                        }
                                    }, 2000);
                                    // Closes only the confirmation dialog; the progress dialog
                                    // stays up until the timer fires.
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(msgNo, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                    // Cancel sends nothing and leaves the entered pin in place.
                                    dialog.dismiss();
                                }
                            });

                            // number prefixes of the two operators (alfa / touch)
                            String[] MtcArray={"+96131","+96132","+96133","+96134","+96135"
                                    ,"+961701","+961702","+961703","+961704","+961705","+961710"
                                    ,"+961716","+961717","+961718","+961719"
                                    ,"+961761","+961762","+961763","+961764","+961765"
                                    ,"+961771","+961772","+961773","+96174","+961775"
                                    ,"+961781","+961782","+961783","+961784","+961785"
                                    ,"+961791","+961792","+961793","+961794","+961795"
                                    ,"+961811","+961812","+961813","+961814","+961815"};

                            String[] TouchArray={"+96130","+96136","+96137","+96138","+96139"
                                    ,"+961706","+961707","+961708","+961709","+961700"
                                    ,"+961711","+961712","+961713","+961714","+961715"
                                    ,"+961766","+961767","+961768","+961769","+961760"
                                    ,"+961776","+961777","+961778","+96179","+961770"
                                    ,"+961786","+961787","+961788","+961789","+961780"
                                    ,"+961796","+961797","+961798","+961799","+961790"
                                    ,"+961816","+961817","+961818","+961819","+961810"};

                            // The dialog is built before its message is known; setMessage further
                            // down supplies the text after the prefix loops have rewritten it.
                            final AlertDialog alert = builder.create();
                            alert.setCancelable(true);

                            // Every entry is checked with no break, so a number matching several
                            // prefixes gets each replacement in turn; a number matching none keeps
                            // the text unchanged.
                            for(int i=0; i<MtcArray.length; i++) {
                                if (numberfull.startsWith(MtcArray[i])) {

                                    msgus=msgus.replace("Alfa/touch","alfa");

                                    if (deviceLanguage.equals("ar")) {

                                        msgus=msgus.replace("تاتش/الفا","الفا");
                                    }
                                }
                            }

                            // Runs after the first loop, so where a number matched entries in both
                            // arrays, this loop's replacement is the one that takes effect.
                            for(int i=0; i<TouchArray.length; i++) {
                                if (numberfull.startsWith(TouchArray[i])) {

                                    msgus=msgus.replace("Alfa/touch","touch");

                                    if (deviceLanguage.equals("ar")) {

                                        msgus=msgus.replace("تاتش/الفا","تاتش");
                                    }
                                }
                            }




                                // Set on the built dialog so the final rewritten text is the one
                                // shown.
                                alert.setMessage(msgus);
                                alert.show();

                            }
                        else{

                            // Stored in the field so the background task can dismiss it on each
                            // outcome.
                            progdialog = new ProgressDialog(
                                    unsubpinsubmit.this);
                            // Shown right away while the delayed runnable below waits 2000 ms
                            // before starting the task; the task's result paths dismiss it.
                            progdialog.show();


                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new RetrieveFeedTask_sim().execute();
                                }
                            }, 2000);


                        }

                    }
                }
            });
        }
    }


    /**
     * An inner class, so it reads the activity's views, deviceLanguage and progdialog directly.
     */
    class RetrieveFeedTask_sim extends AsyncTask<String, String, String> {

        private Exception exception;

        /**
         * The varargs are not used and the return value is always "", with no onPostExecute; all
         * visible effects come from the runOnUiThread calls.
         */
        protected String doInBackground(String... aurls) {


            HashMap<String, String> params = new HashMap<String, String>();
            // ANDROID_ID is tried first; only a null or empty result falls back to
            // TelephonyManager.getDeviceId. Exceptions from either are swallowed, so devid can
            // still be "" or null when it is sent.
            String devid="";
            try {
                devid = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }catch(Exception e){}
            try{
            if((devid==null)||(devid.length()==0)) {
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    devid = manager.getDeviceId();
                }
            }
                }catch(Exception e){}

                TextView txt=findViewById(R.id.Textphone);
                EditText txtcode=findViewById(R.id.Textcode);
                // The phone number and pin are sent trimmed, the same way the empty check trimmed
                // the pin.
                params.put("phonen",""+txt.getText().toString().trim() );
                params.put("pinc",""+txtcode.getText().toString().trim() );
                params.put("ahwe",devid);
                params.put("vfeg", "VFEG_SECRET_PLACEHOLDER");
                params.put("jfdwgri", "JFDWGRI_SECRET_PLACEHOLDER");
                // The server gets "ar" only for an Arabic device and "en" for every other
                // language.
                if (deviceLanguage.equals("ar")) {
                    params.put("lang", "ar" );

                } else {
                    params.put("lang", "en" );

                }



            JSONParser jsonParser = new JSONParser();
            String unsubscribeUrl = "https://portal.example/he/egypt/unsubpinsubmit.php";
            // Runs on the background thread; if the result is null or lacks "success" or
            // "message", the reads below throw and end in the catch block.
            JSONObject json = jsonParser.makeHttpRequest(unsubscribeUrl, "POST", params);
            try {


                int success = json.getInt("success");
                String message = json.getString("message");

                // Both conditions are needed: a reply with success 1 but message "ok" takes the
                // error branch.
                if ((success ==
                        1)&&(message.equals("success"))) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (deviceLanguage.equals("ar")) {

                                Toast.makeText(
                                        getApplicationContext(),
                                        "تم الغاء الإشتراك بنجاح",
                                        Toast.LENGTH_LONG).show();
                            } else {

                                Toast.makeText(
                                        getApplicationContext(),
                                        "OK pin code" +
                                                " and you are unsubscribe" +
                                                "d"
                                        , Toast.LENGTH_LONG).show();
                            }
                            // commit writes synchronously, so the cleared preferences, including
                            // the removed "phonenumber", are in place before the login screen
                            // starts.
                            SharedPreferences settings = getSharedPreferences("account", MODE_PRIVATE);
                            settings.edit().clear().commit();
                            Intent i = new Intent(unsubpinsubmit.this, login.class);

                            startActivity(i);
                            // The field stays null on the confirmation path, which has its own
                            // timed local dialog.
                            if (progdialog != null) {
                                progdialog.dismiss();
                            }
                            // Finishing removes this screen from the back stack, so Back from the
                            // login screen does not return here.
                            finish();

                        }
                    });


                } else {
                    // the confirmation path uses its own local dialog, so the field may be unset
                    if (progdialog != null) {
                        progdialog.dismiss();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        // A wrong pin and any reply other than the exact success pair both reach
                        // this branch and show the same pin error.
                        if (deviceLanguage.equals("ar")) {
                            Toast toast = Toast.makeText(getApplicationContext(), "رمز الغاء الإشتراك غير صحيح", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {

                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                            Toast toast = Toast.makeText(getApplicationContext(), "ERROR pin code", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        }});



                }
            } catch (Exception e) {


                // Any exception from the request or from reading the JSON lands here, so a
                // malformed reply shows the same connection message as a network failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null field makes dismiss throw, which the empty catch absorbs; nulling
                        // it afterwards means a later failure takes that same path.
                        try {
                            progdialog.dismiss();
                            progdialog = null;
                        }catch(Exception e){}
                        Toast.makeText(
                                getApplicationContext(),
                                "Please check your internet connection"
                                , Toast.LENGTH_LONG).show();
                    }});

            }
            // The empty string is returned on every path and nothing reads it.
            return "";


        }




    }// async



}// activity
