/*
 * Shows the duaa string array on the shared list layout, one plain text row for each entry. It
 * reads the array once and stores or changes nothing.
 */
package com.brimeRio.isalmicnote;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mmt.alsirat.R;

/**
 * Everyday duaa, Arabic with their English meaning.
 */
public class Duaa extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_list must hold a ListView with id list, or findViewById returns null and the
        // setAdapter call below throws.
        setContentView(R.layout.activity_list);
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.duaa)));
    }
}
