package com.sytavio.wayg.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.sytavio.wayg.Data.GpsData.GpsDataController;

public class GPS {

    private static GPS instance;

    public static GPS getInstance() {
        if (instance == null) {
            instance = new GPS();
        }

        return instance;
    }

    /**
     * Asks the GPS provider for one fix. The fix is stored in GpsDataController before the
     * callback runs on the main thread. Location permission is granted at install (target 22).
     */
    @SuppressLint("MissingPermission")
    public void setCurrentPosition(final Context context, final gpsCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                GpsDataController.getInstance().setLatitude(context, String.valueOf(location.getLatitude()));
                GpsDataController.getInstance().setLongitude(context, String.valueOf(location.getLongitude()));
                callback.gpsCallbackMethod(location.getLatitude(), location.getLongitude());
            }

            // The three below have no default body before API 30, so they are written out.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        }, Looper.getMainLooper());
    }

    public interface gpsCallback {
        void gpsCallbackMethod(double latitude, double longitude);
    }
}
