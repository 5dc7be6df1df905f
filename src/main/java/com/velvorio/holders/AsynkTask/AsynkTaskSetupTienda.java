/*
 * Downloads the store setup JSON, stores it as a string in shared preferences, and on success asks
 * the home activity to load categories. The setup is therefore saved before llamarCategorias runs.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityHome;
import com.velvorio.holders.utils.SharedPreferencesManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskSetupTienda extends AsyncTask<Void, Void, Boolean> {

    String urlServicio = "tiendas/setup_tienda/";
    String jsonParam = "";
    String msg;
    String detalle = "";
    ActivityHome parent;
    ProgressDialog progressDialog;
    public AsynkTaskSetupTienda(ActivityHome parent, String jsonParam) {
        this.parent = parent;
        this.jsonParam = jsonParam;
    }


    @Override
    protected void onPreExecute() {
        if (progressDialog == null) {
        }
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        try {

            String response;
            ObjectHttp objectHttp = new ObjectHttp(parent);
            // jsonParam is appended to the URL path rather than sent as a body, so it must already
            // be in path form.
            response = objectHttp.getNormal("https://api.shop.example/v5/" + urlServicio + jsonParam);
            JSONObject json = new JSONObject(response);
            // The "code" field is not checked, so any reply that parses as a JSON object is
            // stored, including an error reply.
            SharedPreferencesManager.setJsonSetupTienda(parent, json.toString());

            // True means the JSON was stored; only a caught exception returns false.
            return true;
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        if (success) {
            // Runs only after the setup was saved, so code behind llamarCategorias can read it
            // from preferences.
            parent.llamarCategorias();
        }
    }
}
