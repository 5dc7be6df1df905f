/*
 * Exchanges a token for an API auth token by posting it to the JWT endpoint. When the response
 * code is "100", it stores data.auth_token through SharedPreferencesManager, where tasks such as
 * the product search read it. The token is stored on the background thread before onPostExecute
 * runs, so setupTienda on ActivityHome sees it. On any other code or on an error, onPostExecute
 * only dismisses the progress dialog.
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

public class AsynkTaskCrearAccesToken extends AsyncTask<Void, Void, Boolean> {

    String responseBody;
    /**
     * The leading slash is needed because the base URL it is appended to has no trailing slash.
     */
    String urlServicio = "/usuarios/jwt_api";
    ProgressDialog progressDialog;
    String token;
    String idusuario;
    ActivityHome parent;
    String action;
    String accesToken;
    int sign_in_count;



    public AsynkTaskCrearAccesToken(ActivityHome parent, String token) {

        this.parent = parent;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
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

            ObjectHttp httpPost = new ObjectHttp(parent);
            String response = httpPost.postNormalObtenerAccesToken("https://api.tienda.example/v5" + urlServicio,token);

            JSONObject object = new JSONObject(response);

            // Only "100" counts as success; any other code returns false and leaves the stored
            // auth token unchanged.
            if(object.getString("code").equals("100")){
                object = object.getJSONObject("data");
                SharedPreferencesManager.setAuth_token(parent,
                        object.getString("auth_token"));

                return true;

            }else {
                return false;
            }


        } catch (ProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);

        // After cancel, AsyncTask calls this instead of onPostExecute. The dialog is dismissed
        // here only when the background result was true.
        if (aBoolean)
            if (progressDialog.isShowing())
                progressDialog.dismiss();


    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (result) {

            // Runs only after a successful exchange, when the new auth token is already saved.
            parent.setupTienda();
        }

    }
}
