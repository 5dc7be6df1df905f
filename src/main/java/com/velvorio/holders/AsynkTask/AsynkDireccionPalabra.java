/*
 * Queries the Google Places autocomplete service for the typed text. The search is restricted to
 * Colombia and biased to a 50000 m radius around the given coordinates. doInBackground turns each
 * prediction into a direccionesGoogleVO and collects it in lista. onPostExecute then passes that
 * list to opcionesDireccion, or calls vacio, on the main thread. Errors are only logged, so the
 * outcome depends solely on whether lista ended up non-empty.
 */
package com.velvorio.holders.AsynkTask;

import android.os.AsyncTask;

import com.velvorio.holders.NuevaDireccion;
import com.velvorio.holders.VO.direccionesGoogleVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches place suggestions for the typed text near the map position and hands them to the parent;
 * with no suggestions or on failure the parent's vacio() is called instead.
 */
public class AsynkDireccionPalabra extends AsyncTask<Void, Void, Boolean> {

    private NuevaDireccion parent;
    private String latitud;
    private String longitud;
    private String direccion;
    private String key;
    /**
     * Written only in doInBackground and read in onPostExecute, which AsyncTask runs strictly
     * afterwards, so no locking is needed.
     */
    private List<direccionesGoogleVO> lista = new ArrayList<>();

    public AsynkDireccionPalabra(NuevaDireccion parent, String latitud, String longitud, String direccion, String key) {
        this.parent = parent;
        this.latitud = latitud;
        this.longitud = longitud;
        this.direccion = direccion;
        this.key = key;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            // Only the typed text is URL-encoded; latitud, longitud and key are inserted as given.
            String toURL = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(direccion, "UTF-8")
                    + "&sensor=true" + "&key=" + key + "&components=country:co"
                    + "&location=" + latitud + "," + longitud + "&radius=50000";

            URL url = new URL(toURL);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

            String line;
            // Lines are joined with no separator, which JSON parsing tolerates since line breaks
            // are only whitespace.
            String responseString = "";
            while ((line = reader.readLine()) != null) {
                responseString += line;
            }
            reader.close();

            JSONArray array = new JSONObject(responseString).getJSONArray("predictions");

            for (int i = 0; i < array.length(); i++) {
                JSONObject objeto = array.getJSONObject(i);

                direccionesGoogleVO temp = new direccionesGoogleVO();
                temp.setDescription(objeto.getString("description"));
                temp.setPlaceId(objeto.getString("place_id"));
                // optString yields an empty string instead of throwing when secondary_text is
                // absent, so such a prediction is still added; a missing description or place_id
                // throws and ends the loop.
                temp.setCiudad(objeto.getJSONObject("structured_formatting").optString("secondary_text"));

                lista.add(temp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Predictions parsed before an error are kept; for example, a malformed third entry still
        // leaves two options and a true result.
        return !lista.isEmpty();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            parent.opcionesDireccion(lista);
        } else {
            parent.vacio();
        }
    }

}
