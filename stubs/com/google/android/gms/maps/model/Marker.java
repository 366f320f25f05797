// Stand-in for Google Maps' Marker: a marker the stand-in map holds until remove().
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final LatLng position;
    private final Collection<Marker> owner;

    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.position = options.getPosition();
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        owner.remove(this);
    }
}
