/*
 * Stand-in for Google Maps' Projection (see SupportMapFragment): a flat projection around the
 * camera target, 256 pixels for the whole world at zoom 0, doubling with each zoom level.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final LatLng center;
    private final double pixelsPerDegree;
    private final int width;
    private final int height;

    Projection(GoogleMap map, int width, int height) {
        this.center = map.cameraTarget;
        this.pixelsPerDegree = 256 * Math.pow(2, map.cameraZoom) / 360;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round((location.longitude - center.longitude) * pixelsPerDegree + width / 2.0),
                (int) Math.round((center.latitude - location.latitude) * pixelsPerDegree + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(center.latitude - (point.y - height / 2.0) / pixelsPerDegree,
                center.longitude + (point.x - width / 2.0) / pixelsPerDegree);
    }
}
