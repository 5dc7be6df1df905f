/*
 * Deletes an address with a POST carrying id_direccion and uid while a modal progress dialog is
 * shown. On a code of "100" it resets modificaDireccion in the shared Singleton and closes the
 * calling screen. A NuevaDireccion parent is closed through its own finalizar(), and any other
 * activity through finish(). Failures of any kind keep the screen open and show a retry toast.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.NuevaDireccion;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a saved address of the user and closes the calling screen when the server accepts it.
 */
public class AsynkTaskEliminarDireccion extends AsyncTask<Void, Void, Boolean> {

    /**
     * Shared instance fetched once when the class is loaded; its modificaDireccion value is set to
     * an empty string after a successful delete.
     */
    private static Singleton singleton = Singleton.getInstance();
    ProgressDialog progressDialog;
    Activity parent;

    String urlServicio = "eliminar_direccion";
    String idDireccion;
    String uid;

    public AsynkTaskEliminarDireccion(Activity parent, String idDireccion, String uid) {
        this.parent = parent;
        this.idDireccion = idDireccion;
        this.uid = uid;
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
            // For example address 9 and user 3 give id_direccion=9&uid=3.
            String param = "id_direccion=" + idDireccion + "&uid=" + uid;

            ObjectHttp objectHttp = new ObjectHttp(parent);
            String response = objectHttp.postConHeaders("https://api.tienda.example/v5/" + "usuarios" + "/" + urlServicio, param);

            JSONObject jsonObj = new JSONObject(response);

            return jsonObj.getString("code").equals("100");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (success) {
            // Cleared before the screen closes, so the value is already empty when the previous
            // screen resumes.
            singleton.setModificaDireccion("");
            if (parent instanceof NuevaDireccion) {
                ((NuevaDireccion) parent).finalizar();
            } else {
                parent.finish();
            }
        } else {
            new Utils().crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
        }
    }

}
