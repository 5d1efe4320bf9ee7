/*
 * Counts taps on a button and shows the total, and a reset button sets it back to zero. Both
 * buttons go through show(), which keeps the field and the text in step.
 */
package com.brimeRio.isalmicnote.tasbeeh;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mmt.alsirat.R;

/**
 * Tasbeeh counter: each tap on the count button adds one, reset sets it back to 0.
 */
public class Tasbeeh extends AppCompatActivity {
    /**
     * The count is held only in this instance and is not saved, so it starts at 0 each time the
     * activity is created.
     */
    private int count;
    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasbeeh);
        countView = findViewById(R.id.tvCount);
        findViewById(R.id.btnCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(count + 1);
            }
        });
        findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(0);
            }
        });
        // Sets the starting value on the view, so it shows 0 before any tap.
        show(0);
    }

    /**
     * show() is the only writer of count, so the text always matches the field. For example, three
     * taps give 3 and a reset gives 0.
     */
    private void show(int value) {
        count = value;
        countView.setText(String.valueOf(count));
    }
}
