/*
 * Stand-in for Google Maps' Marker (see SupportMapFragment): its label on the map shows the title
 * and the position.
 */
package com.google.android.gms.maps.model;

import android.widget.TextView;

public final class Marker {
    private final TextView label;
    private final String title;
    private LatLng position;

    public Marker(TextView label, String title, LatLng position) {
        this.label = label;
        this.title = title;
        setPosition(position);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        label.setText(title + " (" + position + ")");
    }

    public void setRotation(float rotation) {
        // The text label shows no heading.
    }
}
