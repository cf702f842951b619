// Stand-in for Google Maps (it works only through Google Play services, absent here): told when a map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
