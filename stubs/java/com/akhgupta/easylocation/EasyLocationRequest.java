/*
 * Stand-in for the com.akhgupta.easylocation library, which no registry serves: only the members
 * this project calls. What a single location fix asks for.
 */
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequest {
    final LocationRequest locationRequest;
    final long fallBackToLastLocationTime;

    EasyLocationRequest(LocationRequest locationRequest, long fallBackToLastLocationTime) {
        this.locationRequest = locationRequest;
        this.fallBackToLastLocationTime = fallBackToLastLocationTime;
    }
}
