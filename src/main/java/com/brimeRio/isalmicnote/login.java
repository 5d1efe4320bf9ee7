/*
 * Runs the phone-number login screen. On start it applies the saved language, fills a country
 * spinner from the CountryCodes array, and pre-fills the dial code from the SIM country; the
 * dial-code field and the spinner keep each other in sync through their listeners. getDisclamer
 * loads the disclaimer texts in the background. On subscribe the number is checked and stripped of
 * non-digits and leading zeros; "+20" opens a web page, and any other code posts the number
 * through RetrieveFeedTaskgetcode, which saves it and opens MainActivity on success. The
 * background tasks share pincodetouse and the static Disclamer with the activity.
 */
package com.brimeRio.isalmicnote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mmt.alsirat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class login extends AppCompatActivity {

    private EditText phonenumber;
    private TextView phone;
    private Button subscribe;
    private TabLayout tabs;
    /**
     * Set from the optional "key" field of a server response by the background tasks, then passed
     * on as the "pincode" extra; it keeps its previous value, possibly null, when a response has
     * no usable key.
     */
    String pincodetouse;
    /**
     * Captured when the activity object is constructed, before onCreate applies the saved
     * language, and used only to pick "ar" or "en" for messages and request parameters; any
     * language other than "ar" counts as English.
     */
    String deviceLanguage = Locale.getDefault().getLanguage();
    List<String> categories;
    Spinner spinner;
    TextView signin;
    /**
     * Static, so the last disclaimer text fetched by getDisclamer outlives this activity instance
     * and is shared by every instance.
     */
    static String Disclamer = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //checking user settings
        if(GlobalValue.prefs==null){
            GlobalValue.prefs = new FruitySharedPreferences(login.this);
        }
        // A non-empty saved language is applied; otherwise "en" is stored, so later launches
        // always find a value. This runs before setContentView, so the layout is inflated after
        // the change.
        if(!GlobalValue.prefs.getStringValue("language").isEmpty()){
            GlobalFunctions.changeLang(this,GlobalValue.prefs.getStringValue("language"));
        }else{
            GlobalValue.prefs.putStringValue("language","en");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
         phone=findViewById(R.id.editTextcode);
        phonenumber=findViewById(R.id.editTextphone);
        subscribe=findViewById(R.id.subscribe);
        signin=findViewById(R.id.signin);
        //auto detect phone code

        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country comes back as a lowercase ISO code, for example "eg"; PhoneNumberUtil
        // expects region codes in uppercase, such as "EG".
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();
        PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
        // For "EG" this gives 20; for an unknown or empty region, such as a device with no SIM,
        // PhoneNumberUtil returns 0.
        int countryCode = pnu.getCountryCodeForRegion(countryCodeValue);


        TextView terms1=findViewById(R.id.textView281);
        TextView terms2=findViewById(R.id.textView289);
        // Fetched off the main thread; the two disclaimer views stay as laid out until the
        // response arrives.
        new getDisclamer().execute();

       // Opens the terms page in whatever app handles web links; if no app can handle it, the
       // exception is caught and the tap does nothing.
       terms1.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent i = new Intent(Intent.ACTION_VIEW);
               i.setData(Uri.parse("https://portal.example/termsandconditions.html"));
               try {
                   startActivity(i);
               } catch (
                       ActivityNotFoundException ex) {
               }
           }
       });
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(login.this, signin.class));
            }
        });
        terms2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://portal.example/termsandconditions.html"));
                try {
                    startActivity(i);
                } catch (
                        ActivityNotFoundException ex) {
                }
            }
        });
        final RelativeLayout country = findViewById(R.id.country);
        final TextView countryname=findViewById(R.id.countname);
        spinner = findViewById(R.id.spinner_new);



        //keeps leading spaces in front of the typed number
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String test=phonenumber.getText().toString();
                if(!test.startsWith("   ")){
                    phonenumber.getText().insert(0,"   ");
                }else if(!test.startsWith("  ")){
                    phonenumber.getText().insert(0,"  ");
                }else if(!test.startsWith(" ")){
                    phonenumber.getText().insert(0," ");
                }
            }
        });
        // The whole country row acts as the spinner's trigger, opening its dropdown.
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.performClick();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = adapterView.getItemAtPosition(i).toString();
                // A label such as "Egypt +20" yields "+20", the text after the last space. Setting
                // it fires the dial-code listener below, which finds the same entry again.
                String code = item.substring(item.lastIndexOf(" ") + 1).trim() + "    ";
                phone.setText(code.trim());
                countryname.setText(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //filling the spinner with countries codes
        categories = new ArrayList<String>();
        // Each entry must hold a dial code and a name separated by a comma, such as "20,Egypt",
        // which becomes the label "Egypt +20". An entry without a comma throws an
        // ArrayIndexOutOfBoundsException here.
        String[] CountryCode =  getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<CountryCode.length;i++){
            String[] item=CountryCode[i].split(",");
            categories.add(item[1].trim()+" +"+item[0].trim());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Strips the plus sign so "+20" and "20" both match the code part of an entry.
                // When several entries share a code, the first one in the array is selected. The
                // label is rebuilt exactly as in the loop above, so indexOf finds it in
                // categories.
                String code=phone.getText().toString().replace("+","").trim();
                String[] CountryCode = getResources().getStringArray(R.array.CountryCodes);
                for(int i=0;i<CountryCode.length;i++){
                    String[] item=CountryCode[i].split(",");
                    if(item[0].trim().equals(code)) {
                        spinner.setSelection(categories.indexOf(item[1].trim()+" +"+item[0].trim()));
                        break;
                    }
                }


            }
        });
        // Runs only after the adapter and the dial-code listener are in place, so setting the
        // SIM's code here also moves the spinner to that country. With a code of 0 the spinner
        // changes only if some entry has the code 0.
        phone.setText(String.valueOf(countryCode));
        subscribe.setOnClickListener(new View.OnClickListener() {
            // Rejects a blank number, then rejects a dial code plus number shorter than 9
            // characters once spaces are removed. The plus sign counts toward the length: "+20"
            // with "12345" gives "+2012345", 8 characters, so it is refused with the same message
            // as a blank field.
            public void onClick(View view) {
                //checking the phone number field
                if(phonenumber.getText().toString().trim().equals("")){
                    if(deviceLanguage.equals("ar")){
                        Toast toast=Toast.makeText(login.this,"يجب ادخال رقم الهاتف",Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }else{
                        Toast toast=Toast.makeText(login.this,"Please enter your phone number",Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                    return;
                }else if(phonenumber.getText().toString().trim().equals("")){
                    return;
                }else if((phone.getText().toString().trim() +phonenumber.getText().toString().trim()).replaceAll(" ","").length()<9){
                    if(deviceLanguage.equals("ar")){
                        Toast toast=Toast.makeText(login.this,"يجب ادخال رقم الهاتف",Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }else{
                        Toast toast=Toast.makeText(login.this,"Please enter your phone number",Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();

                    }
                    return;

                }




                // Keeps digits only and drops leading zeros: "   0101" becomes "0101" and then
                // "101". Writing it back fires the number listener, which adds the three leading
                // spaces again.
                String subscribenumber = phonenumber.getText().toString().replaceAll("[^0-9]+", "");
                while (subscribenumber.trim().startsWith("0")) {
                    subscribenumber = subscribenumber.trim().substring(1);
                }
                phonenumber.setText(subscribenumber.trim());
                // Compared below with "+20" exactly, so the dial code must include the plus sign,
                // as the spinner selection sets it.
                String dialCode = phone.getText().toString();

                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 2000);

                // For this code no request is made from the app; the user is sent to a web page in
                // the device language.
                if (dialCode.equals("+20")) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    if(deviceLanguage.equals("ar")){
                        i.setData(Uri.parse("https://portal.example/he/egypt/newdesign/he.php?lang=ar"));

                    }else{
                        i.setData(Uri.parse("https://portal.example/he/egypt/newdesign/he.php?lang=en"));
                    }
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                    }

                } else {
                    // The task reads the dial code and number from the fields again on its
                    // background thread.
                    new RetrieveFeedTaskgetcode().execute();
                }

            }
        });

    }


    @Override
    public void onBackPressed() {
        // After the default back handling, a fresh login screen is started, so back returns to
        // this screen instead of leaving it.
        super.onBackPressed();
        Intent i = new Intent(login.this, login.class);
        startActivity(i);

    }

    /**
     * Sends the number stored under "phonenumber" in the "account" preferences, or an empty string
     * if none is stored. A success of 1 opens loginsubmit with the number and pin, 6 opens
     * MainActivity, and any other value closes this screen and restarts it. The response must
     * contain both "success" and "message", or the exception is only logged.
     */
    class signuptask extends AsyncTask<String, String, String> {


        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();



            SharedPreferences pref =getSharedPreferences("account", MODE_PRIVATE);
            String number = pref.getString("phonenumber", "");

            params.put("phonen",number);
            if (deviceLanguage.equals("ar")) {
                params.put("lang","ar");
            }else {
                params.put("lang","en");
            }
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(
                    "https://portal.example/he/egypt/signupphonerequest.php", "POST", params);

                try {
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    // The key is optional; if it is missing or not a number, the pin from an
                    // earlier response is used.
                    try{
                        int key = json.getInt("key");
                        pincodetouse=String.valueOf(key).trim();
                    }catch (Exception e){

                    }

                    if (success == 1){
                        Intent intent=new Intent(login.this.getApplicationContext(), loginsubmit.class);
                        intent.putExtra("phonenumber",number);
                        intent.putExtra("pincode",pincodetouse);
                        startActivity(intent);
                    }
                    else if (success== 6){
                        Intent intent=new Intent(login.this.getApplicationContext(), MainActivity.class);
                        startActivity(intent);

                    }


                    else {
                        login.this.finish();

                        Intent intent = new Intent(login.this.getApplicationContext(), login.class);
                        intent
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivityForResult(intent, 0);

                    }

                } catch (Exception e) {
                    Log.wtf("IntentError", e);
                }
            return "";
        }



    }
    /**
     * Asks the server for the disclaimer in the device language. On a success of 1 it stores the
     * full text in Disclamer and shows both texts. The views are updated through runOnUiThread
     * because doInBackground runs off the main thread. A failed or malformed response is logged
     * and leaves the views unchanged.
     */
    class getDisclamer extends AsyncTask<String, String, String> {

        private Exception exception;

        protected String doInBackground(String... urls) {
            HashMap<String, String> params = new HashMap<String, String>();
            if (deviceLanguage.equals("ar")) {
                params.put("lang","ar");
            }else {
                params.put("lang","en");
            }
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(
                    "https://portal.example/he/egypt/getDisclamer.php", "POST", params);
            final TextView miniDisclamer=findViewById(R.id.miniDisclamer);
            final TextView disclaimerView=findViewById(R.id.Disclamer);
            try {
                int success = json.getInt("success");
                String message = json.getString("message");

                if (success == 1) {
                    final String mini=json.getString("minDisc");
                   login.Disclamer=json.getString("disc");
                   login.this.runOnUiThread(new Runnable() {
                            public void run() {
                                miniDisclamer.setText(mini);
                                disclaimerView.setText(login.Disclamer);
                            }
                        });
                }


            } catch (Exception e) {
                Log.wtf("IntentError", e);
            }
            return "";
        }

    }


    class RetrieveFeedTaskgetcode extends AsyncTask<String, String, String> {

        private Exception exception;

        protected String doInBackground(String... urls) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The ANDROID_ID setting is tried first. The telephony device ID is used only when
            // that is null or empty. Each lookup is wrapped so that a failure, such as a missing
            // permission, leaves whatever value was already found.
            String deviceId = "";
            try{
                deviceId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }catch (Exception e){

            }
            try{
                if (deviceId == null || deviceId.length() == 0) {

                    TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyMgr != null) {
                        deviceId = telephonyMgr.getDeviceId();
                    }

                }
            }catch (Exception e){

            }

            TextView phone = findViewById(R.id.editTextcode);
            EditText numberField = findViewById(R.id.editTextphone);

            // Joins the dial code and the number and removes every space: "+20" and "   101" give
            // "+20101".
            String phonenumber=phone.getText().toString().trim()+numberField.getText().toString().trim();
            phonenumber = phonenumber.replaceAll(" ", "");

            params.put("mvkfdl", "YOUR_API_KEY");
            params.put("phonen",""+phonenumber);
            params.put("ahwe",deviceId);
            if (deviceLanguage.equals("ar")) {
                params.put("lang","ar");
            }else {
                params.put("lang","en");
            }
            JSONParser jsonParser = new JSONParser();
            JSONObject json = jsonParser.makeHttpRequest(
                    "https://portal.example/he/egypt/subphonerequest.php", "POST", params);
            try {
                int success = json.getInt("success");
                String message = json.getString("message");

                Log.wtf("success: ",String.valueOf(success));
                Log.wtf("message: ",message);
                 try{
                     int key = json.getInt("key");
                     pincodetouse=String.valueOf(key).trim();
                 }catch (Exception e){

                 }

                EditText em = findViewById(R.id.editTextphone);

            // Rebuilt from the fields in the same way as the number sent above, so the saved
            // number matches the one the server received.
            String number=((EditText)findViewById(R.id.editTextcode)).getText().toString().trim()+em.getText().toString().trim();
             number=number.replaceAll(" ","");

                // A success of 1 stores the full number in the "account" preferences, where
                // signuptask reads it, and opens MainActivity with the number and pin. Any other
                // value shows the error string, closes this screen and restarts it on the UI
                // thread.
                if (success == 1){
                        SharedPreferences.Editor editor = getSharedPreferences("account", MODE_PRIVATE).edit();

                        editor.putString("phonenumber", number);
                        editor.apply();
                        editor.commit();
                        Intent intent=new Intent(login.this.getApplicationContext(), MainActivity.class);
                        intent.putExtra("phonenumber",number);
                        intent.putExtra("pincode",pincodetouse);
                        startActivity(intent);
                }
                 else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(login.this, R.string.error, Toast.LENGTH_SHORT)
                                        .show();
                                login.this.finish();
                                Intent intent = new Intent(login.this.getApplicationContext(), login.class);
                                intent
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                startActivityForResult(intent, 0);

                            }
                        });
                    }


            }  catch (Exception e) {
                Log.wtf("IntentError", e);
                // Any exception while reading the response returns the error string; onPostExecute
                // shows it on the main thread.
                return getString(R.string.error);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String error) {
            // An empty result means the response was handled in doInBackground, so no extra
            // message is shown.
            if (!error.isEmpty()) {
                Toast.makeText(login.this, error, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
