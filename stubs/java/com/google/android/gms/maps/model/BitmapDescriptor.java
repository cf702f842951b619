// Stand-in for Google Maps (it works only through Google Play services, absent here): a marker icon, kept as a drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in plumbing: the map shows the icon with setImageResource of this id. */
    public int getResourceId() {
        return resourceId;
    }
}
