/*
 * Asks a map app to search for mosques around MainActivity's lati and longi. If one opens, this
 * screen finishes at once; if no app handles the intent, the screen stays and shows a no-map-app
 * message.
 */
package com.brimeRio.isalmicnote.nearmosque;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brimeRio.isalmicnote.MainActivity;
import com.mmt.alsirat.R;

/**
 * Hands a search for mosques around the stored location to a map app.
 */
public class MosqueFinderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosque_finder);
        // For example, lati 30.0 and longi 31.2 give geo:30.0,31.2?q=mosque.
        Intent map = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + MainActivity.lati + "," + MainActivity.longi + "?q=mosque"));
        try {
            startActivity(map);
            // finish() runs only after startActivity returns, so on failure the screen is still
            // there to show the message.
            finish();
        } catch (ActivityNotFoundException e) {
            ((TextView) findViewById(R.id.tvMosqueStatus)).setText(R.string.no_map_app);
        }
    }
}
