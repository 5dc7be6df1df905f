/*
 * Calls the Google Geocoding service for the given coordinates in doInBackground and keeps the
 * formatted_address of the first result. It reports that address to the NuevaDireccion parent in
 * onPostExecute. The direccion field carries the result from the background thread to the main
 * thread. It stays null on any failure, and that null is what sends the parent to vacio() instead
 * of valorDireccion.
 */
package com.velvorio.holders.AsynkTask;

import android.os.AsyncTask;

import com.velvorio.holders.NuevaDireccion;
import com.velvorio.holders.utils.AESUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse-geocodes a point to its address and hands it to the parent, which writes it into the
 * field only when bandera is true. On failure the parent is told through vacio(), so its look-ups
 * are enabled again.
 */
public class AsynkObtenerDireccion extends AsyncTask<Void, Void, Boolean> {

    private NuevaDireccion parent;
    private String latitud;
    private String longitud;
    private Boolean bandera;
    /**
     * Starts null and is set only when the first result parses fully.
     */
    private String direccion = null;

    public AsynkObtenerDireccion(NuevaDireccion parent, String latitud, String longitud, Boolean bandera) {
        this.parent = parent;
        this.latitud = latitud;
        this.longitud = longitud;
        this.bandera = bandera;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            String toURL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitud + "," + longitud
                    + "&key=" + AESUtils.decryptApiKey();

            URL url = new URL(toURL);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

            String line;
            String responseString = "";
            while ((line = reader.readLine()) != null) {
                responseString += line;
            }
            reader.close();

            JSONObject object = new JSONObject(responseString);

            // An empty results array makes getJSONObject(0) throw JSONException, so a point with
            // no address is handled exactly like a network error.
            direccion = object.getJSONArray("results").getJSONObject(0).getString("formatted_address");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return direccion != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // bandera is forwarded unchanged from the constructor.
            parent.valorDireccion(direccion, bandera);
        } else {
            parent.vacio();
        }
    }

}
