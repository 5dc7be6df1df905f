/*
 * Gets a position for the address screen in two steps. The constructor first reports the most
 * recent cached fix of the enabled providers, then registers this listener on each enabled
 * provider. The first fresh update unregisters it everywhere and reports again, so coordenadas can
 * be called twice. Nothing is reported or requested when neither location permission is granted.
 */
package com.velvorio.holders.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.velvorio.holders.NuevaDireccion;

/**
 * Asks the device for its position: the newest last known location at once, then the first fresh
 * fix of any enabled provider. Each one is handed to NuevaDireccion.coordenadas.
 */
public class LocationServiceDireccion implements LocationListener {

    private NuevaDireccion parent;
    private LocationManager locationManager;

    public LocationServiceDireccion(NuevaDireccion parent) {
        this.parent = parent;
        locationManager = (LocationManager) parent.getSystemService(Context.LOCATION_SERVICE);

        // It stops only when both fine and coarse are denied, since either one is enough to go on;
        // in that case no callback ever happens.
        if (ActivityCompat.checkSelfPermission(parent, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(parent, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Location ultima = null;
        for (String proveedor : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(proveedor);
            // getTime compares the fix times, so the newest fix across providers wins; a null
            // means that provider has no cached fix.
            if (location != null && (ultima == null || location.getTime() > ultima.getTime())) {
                ultima = location;
            }
        }
        if (ultima != null) {
            parent.coordenadas(ultima.getLatitude(), ultima.getLongitude());
        }

        for (String proveedor : locationManager.getProviders(true)) {
            // A minimum time and distance of zero ask for updates as soon as possible, and the
            // main looper delivers the callbacks on the UI thread.
            locationManager.requestLocationUpdates(proveedor, 0, 0, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed before reporting, which stops callbacks from every provider, so only
        // the first fresh fix is passed on.
        locationManager.removeUpdates(this);
        parent.coordenadas(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
