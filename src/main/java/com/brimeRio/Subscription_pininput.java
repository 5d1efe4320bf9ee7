/*
 * Runs the screen where a user enters the PIN sent to their stored phone number to confirm a paid
 * subscription, and then creates their account. onCreate wires up the buttons and starts two
 * background requests: one fetches the disclaimer text and the other decides whether the resend
 * button is shown. Confirming the PIN runs RetrieveFeedTask_sim, which on success chains into
 * RetrieveFeedTask_CreateAccount; that task saves the phone and PIN and opens MainActivity. The
 * tasks share deviceLanguage, which picks the Arabic or English texts and the request language.
 * They also share progdialog, which the confirm path may open and the tasks later dismiss. Every
 * request posts a parameter map through JSONParser and reads integer and string fields from the
 * JSON reply.
 */
package com.brimeRio;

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
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brimeRio.isalmicnote.JSONParser;
import com.brimeRio.isalmicnote.MainActivity;
import com.brimeRio.isalmicnote.login;
import com.mmt.alsirat.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class Subscription_pininput extends AppCompatActivity  {

    Button bsetcode;
    /**
     * Read once when the activity object is created. "ar" selects the Arabic toasts and dialog
     * texts and sends "lang" as "ar"; any other language gets the English texts and "en".
     */
    String deviceLanguage = Locale.getDefault().getLanguage();
    /**
     * Shared busy dialog. It is assigned only on the confirm path for numbers not starting with
     * "20". RetrieveFeedTask_sim dismisses it on failure, and RetrieveFeedTask_CreateAccount
     * dismisses it when it finishes. The null checks cover the "20" path, which does not assign
     * it.
     */
    ProgressDialog progdialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_pininput);
        // These tasks use the default AsyncTask executor, which runs tasks one at a time, so a
        // later PIN request queues behind them. Their results only change the disclaimer text and
        // the resend button's visibility once replies arrive.
        new getDisclamer().execute();
        TextView link =findViewById(R.id.textView281);
        Button restartButton =findViewById(R.id.restart);
        TextView link1 =findViewById(R.id.textView289);
        new resendinvisible().execute();
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the stored number with flag "1". Only a success value of 1 leads back to
                // login and closes this screen; any other reply leaves the user here with no
                // message.
                new restart().execute();
            }
        });
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse("https://portal.example/termsandconditions.html"));
                browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can open the link, ActivityNotFoundException is caught and the tap
                // does nothing.
                try {
                    startActivity(browse);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same page as textView281, with the same handling when no app can open
                // it.
                Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse("https://portal.example/termsandconditions.html"));
                browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(browse);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        Button resend = findViewById(R.id.resend);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is only a two-second busy indicator: the timer below closes it
                // whatever Resend_Pincode returns, and Resend_Pincode reports its own result by
                // toast.
                final ProgressDialog progressDialog = new ProgressDialog(Subscription_pininput.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                progressDialog.show();


                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }

                }, 2000);
                new Resend_Pincode().execute();
            }
        });


        bsetcode =findViewById(R.id.buttonrequestactivsetcode);
		final EditText  cod =findViewById(R.id.Textcode);
        TextView phone =findViewById(R.id.Textphone);

        // The "phonenumber" value in the "account" preferences is shown in Textphone.
        // Resend_Pincode, the click handler and RetrieveFeedTask_CreateAccount read the number
        // back from that view, while restart and RetrieveFeedTask_sim read the stored value.
        SharedPreferences account = getSharedPreferences("account",Context.MODE_PRIVATE);

        String value = account.getString("phonenumber", null);
        phone.setText(value);

		bsetcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Trimmed, so a code made only of spaces counts as empty and gets the warning
                // toast instead of a request.
                String code = cod.getText().toString().trim();

				if(code.equals("")){
                    if(deviceLanguage.equals("ar")) {
                        Toast toast = Toast.makeText(Subscription_pininput.this, "يجب ادخال رمز التفعيل", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else{
                        Toast toast = Toast.makeText(Subscription_pininput.this, "Empty pin code", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

				}
				
				else {
                    // A displayed number starting with "20" first gets a confirmation dialog
                    // stating the charge. Any other number goes straight to a delayed request
                    // behind progdialog.
                    String accountNumber = ((TextView)findViewById(R.id.Textphone)).getText().toString().trim();
                    if(accountNumber.startsWith("20")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Subscription_pininput.this);
                        String message;
                        if(deviceLanguage.equals("ar")) {
                            builder.setTitle("تاكيد");
                            message = "سوف تشترك بخدمة Acme بتكلفة 1.5 جنيه خلال حسابك  " +
                                    "تتجدد كل يوم. إضغط على موافق للمتابعة";
                        }
                        else{
                            builder.setTitle("Confirm");
                            message = "You are about to subscribe to Acme service for 1.5 EGP/day through your  account " +
                                      "and it will be automatically renewed every month. Click continue to proceed. ";
                        }
                        String okText, cancelText;
                        if(deviceLanguage.equals("ar")) {
                            okText = "موافق";
                            cancelText = "الغاء";
                        }
                        else{
                            okText = "continue";
                            cancelText = "cancel";
                        }

                        // Continue shows its own busy dialog, starts the PIN request and closes
                        // that dialog after 2000 ms. This local dialog is not progdialog, so the
                        // task's failure paths cannot close it early.
                        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final ProgressDialog d = new ProgressDialog(Subscription_pininput.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                d.show();
                                new RetrieveFeedTask_sim().execute();

                                android.os.Handler handler = new android.os.Handler();
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        d.dismiss();
                                    }

                                }, 2000);
                                dialog.dismiss();
                            }
                        });

                        // Cancel only closes the dialog; no request is made.
                        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // number prefixes that pick the carrier name used in the message
                        String[] alfa = {"+96131","+96132","+96133","+96134","+96135","+961701"
                                ,"+961702","+961703","+961704","+961705","+961710","+961716"
                                ,"+961717","+961718","+961719","+961761","+961762","+961763"
                                ,"+961764","+961765","+961771","+961772","+961773","+96174"
                                ,"+961775","+961781","+961782","+961783","+961784","+961785"
                                ,"+961791","+961792","+961793","+961794","+961795","+961811"
                                ,"+961812","+961813","+961814","+961815"};
                        String[] touch = {"+96130","+96136","+96137","+96138","+96139","+961706"
                                ,"+961707","+961708","+961709","+961700","+961711","+961712"
                                ,"+961713","+961714","+961715","+961766","+961767","+961768"
                                ,"+961769","+961760","+961776","+961777","+961778","+96179"
                                ,"+961770","+961786","+961787","+961788","+961789","+961780"
                                ,"+961796","+961797","+961798","+961799","+961790","+961816"
                                ,"+961817","+961818","+961819","+961810"};

                        AlertDialog alert = builder.create();
                        // Cancelable, so the back key also closes the dialog without sending a
                        // request, just like cancel.
                        alert.setCancelable(true);
                        // replace leaves message unchanged when the placeholder text is absent.
                        // The touch loop runs after the alfa loop, so its wording is applied last.
                        for (String s : alfa) {
                            if (accountNumber.startsWith(s)) {
                                message = message.replace("Alfa/touch", "alfa").replace("تاتش/الفا", "الفا");
                            }
                        }
                        for (String s : touch) {
                            if (accountNumber.startsWith(s)) {
                                message = message.replace("Alfa/touch", "touch").replace("تاتش/الفا", "تاتش");
                            }
                        }

                        alert.setMessage(message);
                        alert.show();
                    }else {
                        // On this path progdialog is stored in the field so RetrieveFeedTask_sim
                        // can dismiss it. Any exception from show() is only printed, so the
                        // request is still scheduled.
                        progdialog = new ProgressDialog(Subscription_pininput.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        try {
                            progdialog.show();
                        }catch (Exception e){e.printStackTrace();}
                        android.os.Handler handler = new android.os.Handler();
                        // The PIN request starts 2000 ms later, and the dialog stays open until
                        // one of the tasks dismisses it.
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

    /**
     * Posts the displayed number and language to ask for a new PIN. Both outcomes show a toast and
     * then start a fresh instance of this screen without finishing the current one.
     */
    class Resend_Pincode extends AsyncTask<String, String, String> {

        private Exception exception;

        @Override
        protected String doInBackground(String... args) {



            String android_id = "";
            try {
                android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {

            }
            try {
                if (android_id == null || android_id.length() == 0) {
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));


                    if (telephonyManager != null) {

                        telephonyManager.getDeviceId();
                    }

                }
            } catch (Exception e) {

            }
            String accountNumber = ((TextView)findViewById(R.id.Textphone)).getText().toString().trim();
            HashMap<String, String> params = new HashMap<>();
            params.put("number", accountNumber);
            if(deviceLanguage.equals("ar")) {
                params.put("lang", "ar");
            }
            else{
                params.put("lang", "en");
            }

            JSONParser jParser = new JSONParser();
            // If json is null or lacks a key, the exception is caught below and only logged, so
            // the user sees no message and the screen is not restarted.
            JSONObject json = jParser.makeHttpRequest("https://portal.example/he/egypt/appresendpincode.php", "POST", params);


            try {
                final int success = json.getInt("success");

                final String message = json.getString("message");
                // Requires both success 1 and message "success". For example, success 1 with any
                // other message takes the error branch.
                if (success == 1 && message.equals("success")) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if(deviceLanguage.equals("ar")) {
                                Toast.makeText(Subscription_pininput.this, "تم اعادة طلب رمز التفعيل", Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(Subscription_pininput.this, "pincode requested", Toast.LENGTH_LONG).show();
                            }
                            startActivity(new Intent(Subscription_pininput.this,Subscription_pininput.class));
                        }

                    });
                }


                else {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if(deviceLanguage.equals("ar")) {
                                Toast.makeText(Subscription_pininput.this, "هناك خطأ ما يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(Subscription_pininput.this, "an error occurred please try again", Toast.LENGTH_LONG).show();
                            }
                            startActivity(new Intent(Subscription_pininput.this,Subscription_pininput.class));
                        }

                    });

                }
            } catch (Exception e) {
                Log.wtf("Error", e);

            }
            return "";
        }

    }
    class restart extends AsyncTask<String, String, String> {

        private Exception exception;

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> params = new HashMap<>();

             SharedPreferences shareds = Subscription_pininput.this.getSharedPreferences("account",
                    Context.MODE_PRIVATE);
            // Defaults to "" when the key is absent, so the request is still sent, with an empty
            // number.
            String phone = shareds.getString("phonenumber","");


            params.put("flag", "1");
            params.put("phonen", phone);

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.makeHttpRequest("https://portal.example/he/egypt/restart.php", "POST", params);


            try {

                final int success = json.getInt("success");
                final String message = json.getString("message");

                // message is read but only success decides the outcome. A reply without "message"
                // throws before this check and is only logged.
                if (success == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(Subscription_pininput.this, login.class));
                            finish();

                        }
                    });

                }
            } catch (Exception e) {
                Log.wtf("IntentError", e);

            }
            return "";
        }

    }
    /**
     * Fetches the disclaimer in the device language and puts the "disc" field into disclamer1. For
     * any success value other than 1, or a failed reply, the view keeps the text from its layout.
     */
    class getDisclamer extends AsyncTask<String, String, String> {

        private Exception exception;

        @Override
        protected String doInBackground(String... args) {


            HashMap<String, String> params = new HashMap<>();
            if(deviceLanguage.equals("ar")) {
                params.put("lang", "ar");
            }
            else{
                params.put("lang", "en");
            }
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.makeHttpRequest("https://portal.example/he/egypt/getDisclamer.php", "POST", params);

           // Looked up before parsing so the runnable can capture it as a final local.
           final TextView disclaimerView = findViewById(R.id.disclamer1);


            try {

                final int success = json.getInt("success");
                final String message = json.getString("message");

                if (success == 1) {

                    final  String disclaimer = json.getString("disc");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            disclaimerView.setText(disclaimer);
                        }
                    });

                }


            } catch (Exception e) {
                Log.wtf("IntentError", e);

            }
            return "";
        }

    }

    /**
     * Posts only the language. The reply's "unsub" decides the resend button: 1 hides it with
     * GONE, which also frees its space; any other integer shows it. A failed or keyless reply
     * leaves the layout's default visibility.
     */
    class resendinvisible extends AsyncTask<String, String, String> {

        private Exception exception;

        @Override
        protected String doInBackground(String... args) {



            HashMap<String, String> params = new HashMap<>();
            if(deviceLanguage.equals("ar")) {
                params.put("lang", "ar");
            }
            else{
                params.put("lang", "en");
            }
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.makeHttpRequest("https://portal.example/he/egypt/checkunsub.php", "POST", params);
            final Button resend = findViewById(R.id.resend);



            try {
                final int unsub = json.getInt("unsub");
                if(unsub==1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resend.setVisibility(View.GONE);

                        }
                    });


                }
                else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resend.setVisibility(View.VISIBLE);


                        }
                    });
                }



            } catch (Exception e) {
                Log.wtf("IntentError", e);

            }
            return "";
        }

    }


    /**
     * Sends the stored number, the entered PIN, a device identifier and the key fields. success 1
     * chains into account creation, success 10 shows the credit message and goes to login, and
     * anything else shows the wrong-PIN toast.
     */
    class  RetrieveFeedTask_sim extends AsyncTask<String, String, String> {

		private Exception exception;

		@Override
		protected String doInBackground(String... args) {
            String android_id = "";


            // Uses ANDROID_ID first. It falls back to TelephonyManager.getDeviceId() only when
            // that value is null or empty. Each lookup's exceptions, such as a SecurityException,
            // are swallowed, so "ahwe" may be sent empty or null.
            try {
                android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {

            }
            try {
                if (android_id == null || android_id.length() == 0) {
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));


                    if (telephonyManager != null) {

                        android_id = telephonyManager.getDeviceId();
                    }

                }
            } catch (Exception e) {

            }
            HashMap<String, String> params = new HashMap<>();
            SharedPreferences shareds = Subscription_pininput.this.getSharedPreferences("account",
                    Context.MODE_PRIVATE);
            String phone = shareds.getString("phonenumber","");
                final EditText pincode = findViewById(R.id.Textcode);
                params.put("phonen", phone);
                // Trimmed the same way as the click handler's emptiness check, so the server gets
                // the code without surrounding spaces.
                params.put("pinc", pincode.getText().toString().trim() + "");
            params.put("ahwe", android_id);
            params.put("vfeg", "YOUR_API_KEY");
            params.put("jfdwgri", "YOUR_API_SECRET");
            if(deviceLanguage.equals("ar")) {
                params.put("lang", "ar");
            }
            else{
                params.put("lang", "en");
            }

			JSONParser jParser = new JSONParser();
            JSONObject json = jParser.makeHttpRequest("https://portal.example/he/egypt/subpinrequest.php","POST", params);
			try {
				final int success = json.getInt("success");

				final String message = json.getString("message");
				// progdialog stays open on this path; RetrieveFeedTask_CreateAccount's
				// onPostExecute closes it after the account request finishes.
				if (success == 1 && message.equals("success")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
                            if(deviceLanguage.equals("ar")) {
                                Toast.makeText(Subscription_pininput.this, "تم الاشتراك بنجاح", Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(Subscription_pininput.this, "OK pin code you are subscribed", Toast.LENGTH_LONG).show();
                            }
                            new RetrieveFeedTask_CreateAccount().execute();
						}

					});
				}
                else if (success == 10 && message.equals("success")) {
                    if (progdialog != null) {
                        progdialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The handler is created inside runOnUiThread, so it posts to the main
                            // thread. Login opens and this screen finishes right away, and the
                            // credit toast follows 2000 ms later.
                            android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    if(deviceLanguage.equals("ar")) {
                                        Toast.makeText(Subscription_pininput.this, " ليس لديك رصيد كافي يرجى تعبئة خطك والمحاولة لاحقا ", Toast.LENGTH_LONG).show();
                                    }
                                    else{
                                        Toast.makeText(Subscription_pininput.this, "You do not have enough credit, please fill in your line and try again later", Toast.LENGTH_LONG).show();
                                    }
                                }

                            }, 2000);
                            Intent intent = new Intent(getApplicationContext(),login.class);
                            startActivity(intent);

                            finish();


                        }

                    });
                }
				else {
                    if (progdialog != null) {
                        progdialog.dismiss();
                    }
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
                            if(deviceLanguage.equals("ar")) {
                                Toast toast = Toast.makeText(Subscription_pininput.this, "رمز التفعيل غير صحيح", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            else{
                                Toast.makeText(Subscription_pininput.this, "", Toast.LENGTH_LONG).show();
                                Toast toast = Toast.makeText(Subscription_pininput.this, "ERROR pin code", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
						}

					});

				}
			} catch (Exception e) {
                // Network failures and unparseable replies get the same message. progdialog is set
                // to null so later null checks skip it, and the inner try absorbs the exception
                // when it was never assigned.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            progdialog.dismiss();
                            progdialog = null;
                        }catch (Exception e) {}
                        Toast.makeText(Subscription_pininput.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }

                });

			}
            return "";
        }

    }

    /**
     * Registers the account with the device identifier, key fields, home operator codes, phone and
     * a random code. On success 1 it saves the phone and PIN and opens MainActivity. The returned
     * string drives onPostExecute: null means retry once, "" means nothing to show, and other text
     * is shown as a toast.
     */
    class RetrieveFeedTask_CreateAccount extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            String android_id = "";
            try {
                android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {

            }
            try {
                // Same identifier lookup as RetrieveFeedTask_sim: ANDROID_ID first, then
                // getDeviceId only when that is null or empty, with every exception swallowed.
                if (android_id == null || android_id.length() == 0) {
                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));


                    if (telephonyManager != null) {

                        android_id = telephonyManager.getDeviceId();
                    }

                }
            } catch (Exception e) {

            }
            HashMap<String, String> params = new HashMap<>();
            params.put("ahwe", android_id);
            params.put("vfeg", "YOUR_API_KEY");
            params.put("jfdwgri", "YOUR_API_SECRET");
            // mcc and mnc are sent only for GSM phones that are not roaming. The operator string's
            // first three digits are the MCC and the rest the MNC: "12345" gives mcc 123 and mnc
            // 45. parseInt drops leading zeros, so "12305" sends mnc 5. An empty operator string
            // makes substring throw, and the catch skips both fields.
            TelephonyManager telephonyManager   = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            try{
                int phoneType = telephonyManager.getPhoneType();
                if(phoneType==TelephonyManager.PHONE_TYPE_GSM){
                    String networkOperator   = telephonyManager.getNetworkOperator();
                    if( telephonyManager.isNetworkRoaming()==false) {
                        if (networkOperator != null) {
                            int mcc = Integer.parseInt(networkOperator.substring(0, 3));
                            int mnc = Integer.parseInt(networkOperator.substring(3));
                            params.put("mcc", "" + mcc);
                            params.put("mnc", "" + mnc);
                        }
                    }
                }

            }catch (Exception e){}
            // Both values come from the on-screen views; the PIN saved below is the one still in
            // the input field.
            final EditText code = findViewById(R.id.Textcode);
            final TextView phone =findViewById(R.id.Textphone);

                params.put("phonen", "" + phone.getText().toString().trim());

        // nextInt(9985) yields 0 to 9984, so strcode ranges from 15 to 9999: 0 gives 15 and 9984
        // gives 9999.
        params.put("strcode", "" + (new Random().nextInt(9985) + 15));
        JSONParser jParser = new JSONParser();
        JSONObject json = jParser.makeHttpRequest("https://portal.example/he/egypt/createaccount.php", "POST", params);

        try {
            final int success = json.getInt("success");
            final String message = json.getString("message");
            if (success == 1 ) {
                SharedPreferences preferences = getSharedPreferences("account", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Saved under "phone" and "pincode", separate from the "phonenumber" key this
                // screen reads. commit writes synchronously, so the values are stored before
                // MainActivity starts.
                editor.putString("phone", ""+phone.getText().toString().trim());
                editor.putString("pincode", ""+code.getText().toString().trim());
                editor.commit();
                Intent main = new Intent(Subscription_pininput.this, MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(main);
                // Finishing removes this screen, so going back from MainActivity does not return
                // to PIN entry.
                finish();

            }
        }catch (Exception e) {
            // An unreadable reply is tried once more (null); a second one is reported.
            return args.length == 0 ? null : "Please check your internet connection";
        }
            // A reply with success other than 1 also ends here with "", so onPostExecute only
            // closes progdialog and shows no toast.
            return "";
        }

        /**
         * Runs on the main thread. Trace: a first run that throws returns null, so a second task
         * runs with args {"retry"}. If that one also throws, it returns the connection message,
         * which is shown as a toast after progdialog is dismissed.
         */
        @Override
        protected void onPostExecute(String error) {
            if (error == null) {
                new RetrieveFeedTask_CreateAccount().execute("retry");
                return;
            }
            if (progdialog != null) {
                progdialog.dismiss();
            }
            if (!error.isEmpty()) {
                Toast.makeText(Subscription_pininput.this, error, Toast.LENGTH_LONG).show();
            }
        }
    }

}
