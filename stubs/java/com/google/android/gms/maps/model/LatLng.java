/*
 * Stand-in for com.google.android.gms.maps.model.LatLng
 * (Google Maps Android API, play-services-maps). The served library draws only through
 * Google Play services on a device, which cannot be had here, so this own small replacement
 * keeps the camera and maps screen points to coordinates around its target; it draws no map.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Stores values as given, where the library clamps latitude to ±90 and wraps longitude into
     * −180..180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
