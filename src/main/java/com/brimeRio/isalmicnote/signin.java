/*
 * Activity for the phone-number step of sign-up: the user picks a country calling code and types a
 * number, and the combined number is sent to the server to request a pin. onCreate applies the
 * stored app language, fills a spinner from the CountryCodes array, keeps the code field and the
 * spinner in step through text watchers, and preselects the SIM's country. The subscribe button
 * checks and normalises the number. signuptask then saves it under the "account" preferences,
 * posts it, and opens loginsubmit, MainActivity or login depending on the response code.
 */
package com.brimeRio.isalmicnote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

public class signin extends AppCompatActivity {
    static String Disclamer = "";
    private TextView phone;

    private EditText phonenumber;
    String pincodetouse;
    private Button subscribe;
    ProgressDialog progress;
    private TabLayout tabs;
    Spinner spinner;
    List<String> categories;
    String deviceLanguage = Locale.getDefault().getLanguage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        // Creates the shared preferences wrapper if nothing has set it yet. An empty "language"
        // value is replaced by "en"; otherwise the stored language is applied to this activity.
        if(GlobalValue.prefs==null){
            GlobalValue.prefs = new FruitySharedPreferences(signin.this);
        }
        if(!(GlobalValue.prefs.getStringValue("language").equals("")))
            GlobalFunctions.changeLang(signin.this, GlobalValue.prefs.getStringValue("language"));
        else {
            GlobalValue.prefs.putStringValue("language", "en");
        }
        phone = findViewById(R.id.editTextcode);
        phonenumber = findViewById(R.id.editTextphone);
        subscribe = findViewById(R.id.subscribe);
        // The SIM country ISO code, upper-cased for libphonenumber, becomes the calling-code
        // string, e.g. "eg" gives "EG" and then "20". An empty or unknown region gives 0, so the
        // field starts as "0" and no spinner entry matches.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String countryCode  = String.valueOf(phoneUtil.getCountryCodeForRegion(countryCodeValue));
        spinner = findViewById(R.id.spinner_new);
        RelativeLayout layout = findViewById(R.id.country);
        final TextView   countryName = findViewById(R.id.countname);
        // Keeps three spaces at the start of the number field. Text that lacks them gets three
        // more inserted, and the insert fires this watcher again, which then finds them and stops.
        // For example, "5" becomes "   5", while deleting one padding space from "   5" leaves "
        // 5", which becomes "     5".
        phonenumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String val = phonenumber.getText().toString();

                if(!val.startsWith("   ")){
                    phonenumber.getText().insert(0, "   ");
                }else
                 if(!val.startsWith("  ")){
                    phonenumber.getText().insert(0, "  ");
                }else if(!val.startsWith(" ")){
                    phonenumber.getText().insert(0, " ");
                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Tapping the country row opens the spinner's dropdown.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                spinner.performClick();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Entries look like "Egypt +20": the text after the last space, "+20", goes into the
            // code field and the full entry goes into the country label. Setting the code field
            // also fires its watcher below.
            String val = parent.getItemAtPosition(position).toString();

                String substring = val.substring(val.lastIndexOf(" ") + 1);
                substring = substring.trim()+"    ";

                phone.setText(substring.trim());
                countryName.setText(val);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        categories = new ArrayList<>();

        // Each CountryCodes item must have the form "code,name", e.g. "20,Egypt", which becomes
        // "Egypt +20"; an item without a comma throws here.
        String[] s = getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<s.length;i++){
            String[] split = s[i].split(",");
            categories.add(split[1].trim()+" +"+split[0].trim());
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,categories);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);

        // Compares the code field, with "+" removed, against each CountryCodes item and selects
        // the first whose code matches, so a code shared by several countries selects the earliest
        // one; no match leaves the selection unchanged.
        phone.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String val = phone.getText().toString().replace("+","").trim();
                String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
                for(int i=0;i<countryCodes.length;i++){
                    String[] split =countryCodes[i].split(",");
                    if(split[0].trim().equals(val)){
                        spinner.setSelection(categories.indexOf(split[1].trim()+" +"+split[0].trim()));
                        break;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Runs after the adapter is set, so the watcher above can preselect the SIM's country in
        // the spinner.
        phone.setText(countryCode);

        subscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(phonenumber.getText().toString().trim().equals("")){
                    if(deviceLanguage.equals("ar")) {
                        Toast toast = Toast.makeText(signin.this, "يجب ادخال رقم الهاتف", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }else {
                        Toast toast = Toast.makeText(signin.this, "Please enter your phone number", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                    return;
                }

                if(phonenumber.getText().toString().trim().equals(""))
                    return;

                // The length counts the code field plus the number without spaces, including any
                // "+". For example, "+20" and "   1234" give "+201234", 7 characters, which is
                // under 9 and rejected.
                int numberlengthcheck =(phone.getText().toString().trim()+phonenumber.getText().toString().trim()).replaceAll(" ","").length();
                if( numberlengthcheck < 9){


                if(deviceLanguage.equals("ar")) {
                    Toast toast = Toast.makeText(signin.this, "يجب ادخال رقم الهاتف", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else {
                    Toast toast = Toast.makeText(signin.this, "Please enter your phone number", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
                return;
            }
                // Keeps only digits and drops leading zeros, e.g. "   0100 123" becomes "100123".
                // Writing it back fires the padding watcher, which puts three spaces in front
                // again.
                String substring = phonenumber.getText().toString().replaceAll("[^0-9]+","");
                while (substring.trim().startsWith("0")){
                    substring = substring.trim().substring(1);
                }




                phonenumber.setText(substring.trim());
                progress = new ProgressDialog(signin.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                try {
                    progress.show();
                }catch (Exception e){
                    e.printStackTrace();
                }


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);





              // The dialog shown above is dismissed by signuptask.onPostExecute.
              new signuptask().execute();


            }

        });

    }

    /**
     * Builds the full number from the two fields, saves it and posts it to request a pin. Response
     * code 1 opens loginsubmit with the returned pin and number, 6 opens MainActivity, and any
     * other code returns to login. Only a parse failure returns the localized error text, which
     * onPostExecute shows.
     */
    class signuptask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            // Building Parameters
            HashMap<String, String> data_signup = new HashMap<String, String>();
            TextView phone = findViewById(R.id.editTextcode);
            EditText phonenumber = findViewById(R.id.editTextphone);


            // For example, code "+20" and number "   100123" give "+20100123". This is the value
            // loginsubmit later reads from the "account" preferences.
            String  phonenumbervalue = (phone.getText().toString().trim()+phonenumber.getText().toString().trim()).replaceAll(" ","");
            data_signup.put("phonen", phonenumbervalue);

            SharedPreferences pref = getSharedPreferences("account", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("phonenumber", phonenumbervalue);
            // commit writes synchronously on this worker thread, so the number is stored before
            // any next screen starts.
            editor.commit();


            if(deviceLanguage.equals("ar")) {
                data_signup.put("lang", "ar");
            }else {
                data_signup.put("lang", "en");
            }

            JSONParser jsonParser_signup = new JSONParser();
            JSONObject json = jsonParser_signup.makeHttpRequest("https://backend.example/he/egypt/signupphonerequest.php", "POST", data_signup);
            // check for success tag

            try {
                int success_signup = json.getInt("success");
                String msg_signup = json.getString("message");

                try {
                    // A missing or non-integer "key" leaves pincodetouse as it was, null on first
                    // use, and that value is passed on as the pincode extra.
                    pincodetouse = String.valueOf(json.getInt("key")).trim();
                } catch (Exception e) {

                }
                if (success_signup == 1) {
                    Intent intent = new Intent(getApplicationContext(), loginsubmit.class);
                    intent.putExtra("pincode",pincodetouse);
                    intent.putExtra("phonenumber",phonenumbervalue);
                    startActivity(intent);

                    finish();
                } else if (success_signup == 6) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);

                    finish();

                }else
                {
                    finish();
                    Intent intent2 = new Intent(getApplicationContext(), login.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent2, 0);
                }

            } catch (Exception j) {
                Log.wtf("IntentError",j);
                return getString(R.string.error);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String error) {
            // Dismisses the dialog opened by the subscribe button; an empty result means the
            // response parsed, whatever its code.
            progress.dismiss();
            if (!error.isEmpty()) {
                Toast.makeText(signin.this, error, Toast.LENGTH_LONG).show();
            }
        }
    }



}
