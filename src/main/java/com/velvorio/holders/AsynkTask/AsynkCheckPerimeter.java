/*
 * Checks the perimeter off the main thread. onPreExecute shows a modal progress dialog, and
 * doInBackground sends a GET to the validar_perimetro/ service with the given parameters appended
 * and reads the code from the JSON reply. onPostExecute then closes the dialog and calls
 * processFinish on the main thread. A code of "100" yields true, while any other code, an
 * IOException or a JSONException yields false, so the callback always gets a non-null answer.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether a point ("tienda/lat/lng") is inside the store's delivery perimeter and
 * reports the answer to the callback; any failure counts as outside.
 */
public class AsynkCheckPerimeter extends AsyncTask<Void, Void, Boolean> {

    /**
     * Called on the main thread after the progress dialog is dismissed; seEncuentra is true only
     * for a response code of "100".
     */
    public interface AsynResponse {
        void processFinish(Boolean seEncuentra);
    }

    AsynResponse asynResponse;
    ProgressDialog progressDialog;
    Activity parent;
    String urlServicio = "validar_perimetro/";
    String parametros;

    public AsynkCheckPerimeter(Activity parent, String parametros, AsynResponse asynResponse) {
        this.parent = parent;
        this.parametros = parametros;
        this.asynResponse = asynResponse;
    }

    @Override
    protected void onPreExecute() {
        // Created once per task instance; setCancelable(false) keeps the user from dismissing it
        // before the answer arrives.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            ObjectHttp objectHttp = new ObjectHttp(parent);
            // parametros is appended verbatim after the service path, so the caller passes it
            // already shaped as path segments, as in tienda/lat/lng.
            String response = objectHttp.getNormal("https://api.tienda.example/v5/usuarios/" + urlServicio + parametros);

            JSONObject jsonObj = new JSONObject(response);

            return jsonObj.getString("code").equals("100");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean seEncuentra) {

        // The dialog exists here because onPreExecute always runs first on the same task instance.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        asynResponse.processFinish(seEncuentra);
    }

}
