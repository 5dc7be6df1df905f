/*
 * Sends the push token to the user-token service using the stored auth token, and saves the token
 * in shared preferences when the service answers code 100. All the work happens in doInBackground;
 * the pre- and post-execute hooks create no dialog and take no action on the result.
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

public class AsynkTaskRegistrarTokenPush extends AsyncTask<Void, Void, Boolean> {

    /**
     * Appended to the base URL; jsonParam is passed to getConOAuth separately, not added to the
     * path.
     */
    String urlServicio = "usuarios/crear_token_usuario/";
    String jsonParam = "";
    String msg;
    String detalle = "";
    String tokenPush="";
    ActivityHome parent;
    ProgressDialog progressDialog;
    public AsynkTaskRegistrarTokenPush(ActivityHome parent, String jsonParam, String tokenPush) {
        this.parent = parent;
        this.jsonParam = jsonParam;
        this.tokenPush = tokenPush;
    }


    @Override
    protected void onPreExecute() {
        if (progressDialog == null) {
        }
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        try {
            String response = "";
            ObjectHttp objectHttp = new ObjectHttp(parent);
            response = objectHttp.getConOAuth("https://api.shop.example/v5/" + urlServicio, jsonParam, SharedPreferencesManager.getAuth_token(parent));
            JSONObject json = new JSONObject(response);

            // Only code "100" saves the token locally, but any other code also returns true, so
            // success here means only that a JSON reply was parsed.
            if (json.getString("code").equals("100")) {
                SharedPreferencesManager.setTokenPush(parent, tokenPush);
                return true;
            } else {
                return true;
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception.
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        if (success) {
        }
    }
}
