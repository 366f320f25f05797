// Stand-in for Google Maps' Polygon: a polygon the stand-in map holds.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<LatLng> points;
    private final int fillColor;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.getPoints());
        fillColor = options.getFillColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }
}
