/*
 * Stand-in for com.google.android.gms.maps.model.VisibleRegion
 * (Google Maps Android API, play-services-maps). The served library draws only through
 * Google Play services on a device, which cannot be had here, so this own small replacement
 * keeps the camera and maps screen points to coordinates around its target; it draws no map.
 */
package com.google.android.gms.maps.model;

public class VisibleRegion {

    public final LatLng nearLeft;
    public final LatLng farRight;

    /**
     * Only two corners; the library's region also carries nearRight, farLeft and latLngBounds.
     */
    public VisibleRegion(LatLng nearLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.farRight = farRight;
    }
}
