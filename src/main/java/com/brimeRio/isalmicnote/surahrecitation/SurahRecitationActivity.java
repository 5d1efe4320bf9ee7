/*
 * Lists the surah names. A tap on a row starts the raw recitation resource, and a tap on the row
 * that is playing stops it. The player and the playing position are the only state, and stop() is
 * the single place that resets both. The screen stops playback when it is destroyed.
 */
package com.brimeRio.isalmicnote.surahrecitation;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mmt.alsirat.R;

/**
 * The 114 surahs: a tap plays the surah's recitation, a second tap on it stops it. One placeholder
 * recording (res/raw/recitation) stands for every surah.
 */
public class SurahRecitationActivity extends AppCompatActivity {
    private MediaPlayer player;
    /**
     * The list position now sounding, or -1 when nothing plays.
     */
    private int playing = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.surahs)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // again is read before stop() resets playing. A tap on the playing row only stops
                // it, and any other tap stops the current recitation and starts a new one.
                boolean again = position == playing;
                stop();
                if (!again) {
                    // MediaPlayer.create returns an already prepared player, so start() can follow
                    // at once. It returns null if the resource cannot be opened.
                    player = MediaPlayer.create(SurahRecitationActivity.this, R.raw.recitation);
                    player.start();
                    playing = position;
                }
            }
        });
    }

    /**
     * release() frees the native player. Setting the field to null makes a later call do nothing.
     */
    private void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        playing = -1;
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the screen goes away, so the sound does not outlive it.
        stop();
        super.onDestroy();
    }
}
