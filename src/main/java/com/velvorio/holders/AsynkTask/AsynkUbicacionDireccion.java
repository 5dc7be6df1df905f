/*
 * Fetches a place's latitude and longitude from the Google Places details endpoint off the UI
 * thread, behind a modal progress dialog. doInBackground fills coordenadas, the only state passed
 * between the two threads. onPostExecute then closes the dialog and hands the pair, with bandera
 * unchanged, to guardarCoordenadas, or calls vacio when coordenadas stayed null.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.NuevaDireccion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the coordinates of a chosen place and hands them to the parent; on failure the parent's
 * vacio() is called instead.
 */
public class AsynkUbicacionDireccion extends AsyncTask<Void, Void, Boolean> {

    private NuevaDireccion parent;
    private String placeId;
    private String key;
    private Boolean bandera;
    /**
     * Stays null unless both lat and lng were parsed, so whether it is null is the result
     * doInBackground reports.
     */
    private String[] coordenadas = null;
    ProgressDialog progressDialog;

    public AsynkUbicacionDireccion(NuevaDireccion parent, String placeId, String key, Boolean bandera) {
        this.parent = parent;
        this.placeId = placeId;
        this.key = key;
        this.bandera = bandera;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            // With both flags off, the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            String toURL = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + placeId + "&key=" + key;

            URL url = new URL(toURL);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

            String line;
            String responseString = "";
            while ((line = reader.readLine()) != null) {
                responseString += line;
            }
            reader.close();

            // If result, geometry or location is absent, a JSONException is thrown, coordenadas
            // stays null and the task reports false.
            JSONObject objeto = new JSONObject(responseString).getJSONObject("result")
                    .getJSONObject("geometry").getJSONObject("location");

            // getString returns the numeric coordinates as text.
            coordenadas = new String[]{
                    objeto.getString("lat"),
                    objeto.getString("lng")};

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed connection or read ends up here as false too, since URL and stream errors are
        // IOExceptions.
        return coordenadas != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result) {
            parent.guardarCoordenadas(coordenadas[0], coordenadas[1], bandera);
        } else {
            parent.vacio();
        }
    }

}
