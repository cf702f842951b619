/*
 * Saves latitude and longitude as strings in the app's private "Gps" SharedPreferences file and
 * reads them back, through one shared instance. Each method takes a Context and reopens that file
 * itself, so no setup call is needed first.
 */
package com.sytavio.wayg.Data.GpsData;

import android.content.Context;
import android.content.SharedPreferences;

public class GpsDataController {
    private static GpsDataController instance;

    private double latitude = 0;
    private double longitude = 0;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public static GpsDataController getInstance() {
        if (instance == null) {
            instance = new GpsDataController();
        }

        return instance;
    }

    public void setLatitude(Context context, String latitude) {
        sharedPreferences = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("latitude", latitude);
        // commit writes synchronously, so a get right after this call sees the new value.
        editor.commit();
    }

    public void setLongitude(Context context, String longitude) {
        sharedPreferences = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("longitude", longitude);
        editor.commit();
    }
    public String getLongitude(Context context) {
        sharedPreferences = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
        // A key that was never saved returns the four-character string "null", not a Java null, so
        // callers must compare against that text.
        return sharedPreferences.getString("longitude","null");
    }
    public String getLatitude(Context context) {
        sharedPreferences = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
        return sharedPreferences.getString("latitude","null");
    }

}
