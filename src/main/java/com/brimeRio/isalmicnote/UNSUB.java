/*
 * Lets the user submit a phone number to end a subscription. It fills a country-code spinner from
 * the CountryCodes array, preselects the code for the SIM's country, checks the typed number, then
 * posts code plus number with a device id to a remote endpoint on a background task. The code
 * field and the spinner keep each other in step through a selection listener and a text watcher.
 * When the response has success 1, the full number is saved to the "account" preferences and the
 * unsubpinsubmit activity is started; otherwise the screen restarts after an error toast.
 */
package com.brimeRio.isalmicnote;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class UNSUB extends AppCompatActivity {
    Spinner spinner;
    List<String> categories;
    private Button unsub;
    private TextView phone;
    private TabLayout tabs;
    static String Disclamer ="";
    private EditText phonenumber;

    String pincodetouse;
    /**
     * Read once when the activity object is created. "ar" selects the Arabic toasts and the "ar"
     * lang parameter; every other language gets English.
     */
    String deviceLanguage = Locale.getDefault().getLanguage();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_n_s_u_b);
        phone = findViewById(R.id.editTextcode);
        phonenumber = findViewById(R.id.editTextphone);
        unsub = findViewById(R.id.subscribe);
        unsub.setText(R.string.logout);
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase ISO region, which is upper-cased for PhoneNumberUtil.
        // With no SIM it is empty, and getCountryCodeForRegion then yields 0, which matches no
        // spinner entry.
        String countryCode = manager.getSimCountryIso().toUpperCase();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String phoneNumberCountryCode = String.valueOf(phoneUtil.getCountryCodeForRegion(countryCode));
        RelativeLayout country = findViewById(R.id.country);
        TextView countryName = findViewById(R.id.countname);
        spinner = findViewById(R.id.spinner_new);
        phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // keeps the number field padded with leading spaces
            @Override
            public void afterTextChanged(Editable s) {
                String text = phonenumber.getText().toString();

                // Any text lacking the three-space prefix gets three spaces inserted. That insert
                // fires this watcher again, which then finds the prefix and stops. Typing "5" into
                // an empty field gives "   5".
                if (!text.startsWith("   ")) {
                    phonenumber.getText().insert(0, "   ");

                } else if (!text.startsWith("  ")) {
                    phonenumber.getText().insert(0, "  ");
                } else if (!text.startsWith(" ")) {
                    phonenumber.getText().insert(0, " ");
                }
            }
        });
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            // Takes the text after the last space of the label as the code, so "Name +44" puts
            // "+44" into the code field. That in turn runs the code watcher below.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                String item = parent.getItemAtPosition(position).toString();
                String code = (item.substring(item.lastIndexOf(" ") + 1).trim())+"    ";
                phone.setText(code.trim());
                countryName.setText(item);
            }
            public void onNothingSelected(AdapterView<?> arg){
            }
        });
        categories = new ArrayList<String>();
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
        // Each array entry is "code,name"; for example "44,Name" becomes the label "Name +44".
        for (int i = 0; i < countryCodes.length; i++) {
            String[] entry = countryCodes[i].split(",");
            String label = entry[1].trim() + " +" + entry[0].trim();
            categories.add(label);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // The SIM-based code is set after this is registered, so that the spinner follows it
        // instead of its first entry overwriting the code.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips "+" so that both the SIM-derived "44" and the spinner-derived "+44" match
                // entry[0]. Only the first matching entry is selected.
                String select = phone.getText().toString().replace("+","").trim();
                String[] codes = getResources().getStringArray(R.array.CountryCodes);
                for (int i = 0; i < codes.length; i++) {
                    String[] entry = codes[i].split(",");
                    if (entry[0].trim().equals(select)) {
                        spinner.setSelection(categories.indexOf(entry[1].trim() + " +" + entry[0].trim()));
                        break;
                    }
                }
            }
        });
        // Runs after the watcher is attached, so the spinner moves to the SIM country's entry.
        phone.setText(phoneNumberCountryCode);
        unsub.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(phonenumber.getText().toString().trim().equals("")){
                    if(deviceLanguage.equals("ar")){
                        Toast toast= Toast.makeText(getApplicationContext(),"يجب ادخال رقم الهاتف", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else{
                        Toast toast= Toast.makeText(getApplicationContext(),"Please enter your phone number", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }else{
                    if(phonenumber.getText().toString().trim().equals(""))
                    {

                    }else{
                        String check=phone.getText().toString().trim()+phonenumber.getText().toString().trim();
                        // The length counts the "+" of the code. For example, "+44" with "   1234"
                        // gives "+441234", seven characters, which is under 9 and is rejected with
                        // the same message as an empty field.
                        if(check.replaceAll(" ","").length()<9) {
                            if(deviceLanguage.equals("ar")){
                                Toast toast= Toast.makeText(getApplicationContext(),"يجب ادخال رقم الهاتف", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }else{
                                Toast toast= Toast.makeText(getApplicationContext(),"Please enter your phone number", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }else{
                            // Keeps only digits and drops leading zeros, so "   0123 45" becomes
                            // "12345". Writing it back re-triggers the padding watcher, which is
                            // why the background task trims the field again.
                            String phonenumbertouse = phonenumber.getText().toString().replaceAll("[^0-9]+", "");
                            while(phonenumbertouse.trim().startsWith("0")){
                                phonenumbertouse =phonenumbertouse.trim().substring(1);
                            }
                            phonenumber.setText(phonenumbertouse.trim());
                            // Must be created before execute, because onPostExecute dismisses it
                            // on both outcomes.
                            dialog = new ProgressDialog(UNSUB.this);
                            dialog.show();
                            final Handler handler = new Handler();
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                }
                            };
                            int delay = 2000;
                            handler.postDelayed(runnable, delay);
                            new Unsubscribe().execute();
                        }

                    }
                }




            }
        });





    }


    class Unsubscribe extends AsyncTask<String, String, String> {
        private Exception exception;
        /**
         * Builds the POST parameters from the on-screen fields. It returns "" when the request
         * completes and the error string when anything throws, so onPostExecute knows whether to
         * toast.
         */
        protected String doInBackground(final String... args) {

            HashMap<String, String> params = new HashMap<>();
            String deviceId = "";
            try {
                // Any failure here is ignored, which leaves deviceId empty so the device-id
                // fallback below is tried.
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {

            }
            try {
                // Falls back to the telephony device id only when ANDROID_ID is null or empty. A
                // SecurityException or any other failure there is swallowed, and the id stays as
                // it was.
                if ((deviceId == null || deviceId.length() == 0)) {
                    final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        deviceId = telephonyManager.getDeviceId();
                    }
                }
            } catch (Exception e) {

            }
            TextView getcode = findViewById(R.id.editTextcode);
            EditText phonenumber = findViewById(R.id.editTextphone);
            String code = getcode.getText().toString().trim();
            String phonenum = phonenumber.getText().toString().trim();
            // Code and number are joined and spaces are removed. For example "+44" and "12345" are
            // sent as "+4412345".
            String comb = code + phonenum;
            params.put("mvkfdl", "API_KEY_PLACEHOLDER");
            params.put("phonen", "" + comb.replaceAll(" ", ""));
            params.put("ahwe", deviceId);

            // Sends "ar" for Arabic devices and "en" for everything else, matching the toast
            // language.
            if(deviceLanguage.equals("ar")){
                params.put("lang", "ar");
            }else{
                params.put("lang", "en");
            }



            JSONParser jsonParser = new JSONParser();
            String url = "https://service.example/he/egypt/unsub2.php";
            // The response is a JSONObject. Its "success" value alone decides the branch below.
            JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
            try {

                // A null response or a missing "success" key throws and lands in the catch below,
                // which logs it and reports the error.
                int success = json.getInt("success");
                json.getString("message");
                EditText numberInput = findViewById(R.id.editTextphone);
                EditText codeInput = findViewById(R.id.editTextcode);
                    // Rebuilt from the fields in the same way as the phonen parameter, so the
                    // stored and forwarded number equals what was sent.
                    String fullNumber = codeInput.getText().toString().trim() + numberInput.getText().toString().trim();
                    fullNumber = fullNumber.replaceAll(" ", "");
                    // On success the number is saved under "phonenumber" in the private "account"
                    // preferences and passed along with pincodetouse to unsubpinsubmit. This
                    // activity then finishes so Back does not return to it.
                    if (success == 1) {
                        SharedPreferences sharedPreferences = getSharedPreferences("account", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("phonenumber", fullNumber);
                        editor.commit();
                        editor.apply();
                        Intent it = new Intent(getApplicationContext(),unsubpinsubmit.class);
                        it.putExtra("phonenumber",fullNumber);
                        it.putExtra("pincode",pincodetouse);
                        startActivity(it);
                        finish();
                    } else {

                        // Any success value other than 1 shows the error toast, finishes this
                        // screen and starts a fresh copy of it on the UI thread. This path returns
                        // "", so no second toast follows.
                        UNSUB.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(UNSUB.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                                finish();
                                Intent intent = new Intent(getApplicationContext(), UNSUB.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                startActivityForResult(intent, 0);
                            }
                        });
                    }
            } catch (Exception e) {
                // Logs the failure, including a null response or a missing key, and hands the
                // error text to onPostExecute.
                Log.wtf("IntentError", e);
                return getString(R.string.error);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String error) {
            dialog.dismiss();
            // An empty string means the request completed and any error was already shown, so only
            // the exception path shows a toast here.
            if (!error.isEmpty()) {
                Toast.makeText(UNSUB.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
