package com.brimeRio.isalmicnote.universal;

import android.content.Context;

/**
 * Kept by MainActivity; the location itself comes through EasyLocationAppCompatActivity.
 */
public class GPSTracker {

    public GPSTracker(Context context) {
    }
}
