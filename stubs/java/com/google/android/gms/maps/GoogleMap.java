/*
 * Stand-in for com.google.android.gms.maps.GoogleMap
 * (Google Maps Android API, play-services-maps). The served library draws only through
 * Google Play services on a device, which cannot be had here, so this own small replacement
 * keeps the camera and maps screen points to coordinates around its target; it draws no map.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final MapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camara = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener onCameraChangeListener;
    private float ultimoX, ultimoY;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The type is ignored, because this stub draws no map.
     */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        View vista = fragment.getView();
        return new Projection(camara.target, camara.zoom,
                vista == null ? 0 : vista.getWidth(), vista == null ? 0 : vista.getHeight());
    }

    public void clear() {
    }

    public void animateCamera(CameraUpdate update) {
        camara = new CameraPosition(update.target, update.zoom);
        avisarCambio();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // The callback is posted at once to the main looper, since this stub renders nothing; the
        // library calls it only after the map has finished rendering.
        handler.post(callback::onMapLoaded);
    }

    boolean arrastrar(MotionEvent event) {
        if (!uiSettings.scrollGesturesEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                double grados = Projection.gradosPorPixel(camara.zoom);
                camara = new CameraPosition(new LatLng(camara.target.latitude + (event.getY() - ultimoY) * grados,
                        camara.target.longitude - (event.getX() - ultimoX) * grados), camara.zoom);
                break;
            case MotionEvent.ACTION_UP:
                avisarCambio();
                break;
        }
        ultimoX = event.getX();
        ultimoY = event.getY();
        return true;
    }

    private void avisarCambio() {
        final CameraPosition posicion = camara;
        handler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(posicion);
            }
        });
    }
}
