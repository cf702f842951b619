// Stand-in for Google Maps (it works only through Google Play services, absent here): no renderer; keeps the camera and markers, and shows
// each marker as a tappable ImageView (tagged with its Marker) on the map fragment's view.
// Only the members this app calls.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final LinearLayout markerRow;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private float minZoom = 2f;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(FrameLayout mapView) {
        markerRow = new LinearLayout(mapView.getContext());
        markerRow.setOrientation(LinearLayout.HORIZONTAL);
        mapView.addView(markerRow, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
        if (cameraPosition.zoom < minZoom) {
            cameraPosition = new CameraPosition(cameraPosition.target, minZoom);
        }
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, Math.max(update.zoom, minZoom));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Copies the options' position and icon now, since callers may reuse one MarkerOptions. */
    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(markerRow.getContext());
        if (options.getIcon() != null) {
            icon.setImageResource(options.getIcon().getResourceId());
        }
        final Marker marker = new Marker(options.getPosition(), icon);
        icon.setTag(marker);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerRow.addView(icon, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
