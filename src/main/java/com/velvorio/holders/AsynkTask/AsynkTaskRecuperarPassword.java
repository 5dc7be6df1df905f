/*
 * Sends the recovery request as an OAuth POST using the token from
 * SharedPreferencesManager.getAuth_token and turns the response into a user-facing message.
 * doInBackground sets msj on every path before returning. onPostExecute always passes that message
 * to recuperacionCorrecta after closing the progress dialog, so the parent gets text for success,
 * an unknown e-mail and errors alike. The Boolean result is not what decides the call.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityRecuperarPassword;
import com.velvorio.holders.utils.SharedPreferencesManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a password recovery e-mail and hands the resulting message to the
 * parent.
 */
public class AsynkTaskRecuperarPassword extends AsyncTask<Void, Void, Boolean> {

    ProgressDialog progressDialog;
    /**
     * msj starts empty, but doInBackground assigns it on every path before onPostExecute reads it.
     */
    String urlServicio = "usuarios/recuperar_password", jsonParam = "", msj = "";
    ActivityRecuperarPassword parent;

    public AsynkTaskRecuperarPassword(ActivityRecuperarPassword parent, String jsonParam) {
        this.parent = parent;
        this.jsonParam = jsonParam;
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
            ObjectHttp objectHttp = new ObjectHttp(parent);
            // The token is read on the background thread, and jsonParam is sent unchanged as the
            // body.
            String response = objectHttp.postConOAuth("https://api.shop.example/v5/" + urlServicio, jsonParam, SharedPreferencesManager.getAuth_token(parent));
            JSONObject jsonObject = new JSONObject(response);

            // "100" means the e-mail exists and the message was sent; "102" means it is not registered.
            if (jsonObject.getString("code").equals("100")) {
                msj = "Te enviamos un correo para recuperar tu contraseña";
                return true;
            } else if (jsonObject.getString("code").equals("102")) {
                msj = "El correo no se encuentra registrado";
                return false;
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // Reached for any code other than "100" or "102" and after any IO or JSON exception, so a
        // code of "101", for example, gets the generic error message.
        msj = "Hubo un error, por favor intentalo de nuevo";
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Called whatever success holds, so the parent tells the outcomes apart only by the
        // message text.
        parent.recuperacionCorrecta(msj);
    }

}
