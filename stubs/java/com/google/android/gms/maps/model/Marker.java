// Stand-in for Google Maps (it works only through Google Play services, absent here): a marker shown as one view on the map; only the members this app calls.
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Marker {
    private final LatLng position;
    private final View view;
    private Object tag;

    /** Stand-in plumbing: made by GoogleMap.addMarker with the view that shows the marker. */
    public Marker(LatLng position, View view) {
        this.position = position;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Takes the marker's view off the map. */
    public void remove() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
