/*
 * Stand-in for com.google.android.gms.maps.Projection
 * (Google Maps Android API, play-services-maps). The served library draws only through
 * Google Play services on a device, which cannot be had here, so this own small replacement
 * keeps the camera and maps screen points to coordinates around its target; it draws no map.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

    private final LatLng target;
    private final double gradosPorPixel;
    private final int ancho;
    private final int alto;

    Projection(LatLng target, float zoom, int ancho, int alto) {
        this.target = target;
        this.gradosPorPixel = gradosPorPixel(zoom);
        this.ancho = ancho;
        this.alto = alto;
    }

    /**
     * Flat grid, unlike the library's Mercator: latitude uses the longitude scale, e.g. 360/1024 ≈
     * 0.35° per pixel at zoom 2.
     */
    static double gradosPorPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude + (alto / 2.0 - point.y) * gradosPorPixel,
                target.longitude + (point.x - ancho / 2.0) * gradosPorPixel);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(ancho / 2.0 + (latLng.longitude - target.longitude) / gradosPorPixel),
                (int) Math.round(alto / 2.0 - (latLng.latitude - target.latitude) / gradosPorPixel));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, alto)), fromScreenLocation(new Point(ancho, 0)));
    }
}
