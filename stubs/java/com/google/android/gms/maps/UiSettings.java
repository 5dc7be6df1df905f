/*
 * Stand-in for com.google.android.gms.maps.UiSettings
 * (Google Maps Android API, play-services-maps). The served library draws only through
 * Google Play services on a device, which cannot be had here, so this own small replacement
 * keeps the camera and maps screen points to coordinates around its target; it draws no map.
 */
package com.google.android.gms.maps;

public class UiSettings {

    boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
