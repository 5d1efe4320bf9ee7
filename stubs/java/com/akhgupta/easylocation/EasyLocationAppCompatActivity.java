/*
 * Stand-in for the com.akhgupta.easylocation library, which no registry serves: only the members
 * this project calls. An AppCompatActivity that asks for the location permission, then hands one
 * fix from Android's LocationManager to onLocationReceived, falling back to the last known
 * location when no fresh fix came within the request's fallback time.
 */
package com.akhgupta.easylocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 4711;
    private EasyLocationRequest pendingRequest;
    private LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };

    private final Runnable fallBack = new Runnable() {
        @Override
        public void run() {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
        }
    };

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    protected void requestSingleLocationFix(EasyLocationRequest request) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            pendingRequest = request;
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST);
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = request.locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            provider = LocationManager.GPS_PROVIDER.equals(provider)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        }
        if (!locationManager.isProviderEnabled(provider)) {
            onLocationProviderDisabled();
            return;
        }
        onLocationProviderEnabled();
        locationManager.requestLocationUpdates(provider, request.locationRequest.getInterval(), 0,
                listener, Looper.getMainLooper());
        handler.postDelayed(fallBack, request.fallBackToLastLocationTime);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || pendingRequest == null) {
            return;
        }
        EasyLocationRequest request = pendingRequest;
        pendingRequest = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
            requestSingleLocationFix(request);
        } else {
            onLocationPermissionDenied();
        }
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void deliver(Location location) {
        stop();
        onLocationReceived(location);
    }

    private void stop() {
        handler.removeCallbacks(fallBack);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
