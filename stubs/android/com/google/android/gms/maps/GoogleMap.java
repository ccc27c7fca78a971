/*
 * Stand-in for Google Maps' GoogleMap (see SupportMapFragment). It keeps its camera and shows
 * each marker as a line of text in the map's panel.
 */
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final LinearLayout panel;
    LatLng cameraTarget = new LatLng(0, 0);
    float cameraZoom = 2;

    GoogleMap(LinearLayout panel) {
        this.panel = panel;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(panel.getContext());
        if (options.getIcon() != null) {
            label.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        }
        panel.addView(label);
        return new Marker(label, options.getTitle(), options.getPosition());
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This host has no location to show.
    }

    public Projection getProjection() {
        return new Projection(this, panel.getWidth(), panel.getHeight());
    }
}
