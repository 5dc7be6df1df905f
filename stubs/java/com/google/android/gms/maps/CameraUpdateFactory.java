/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory
 * (Google Maps Android API, play-services-maps). The served library draws only through
 * Google Play services on a device, which cannot be had here, so this own small replacement
 * keeps the camera and maps screen points to coordinates around its target; it draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
