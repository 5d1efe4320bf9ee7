/*
 * Stand-in for the com.akhgupta.easylocation library, which no registry serves: only the members
 * this project calls. Builds an EasyLocationRequest.
 */
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequestBuilder {
    private LocationRequest locationRequest = new LocationRequest();
    private long fallBackToLastLocationTime;

    public EasyLocationRequestBuilder setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
        return this;
    }

    /** Milliseconds to wait for a fresh fix before the last known location is taken instead. */
    public EasyLocationRequestBuilder setFallBackToLastLocationTime(long fallBackToLastLocationTime) {
        this.fallBackToLastLocationTime = fallBackToLastLocationTime;
        return this;
    }

    public EasyLocationRequest build() {
        return new EasyLocationRequest(locationRequest, fallBackToLastLocationTime);
    }
}
