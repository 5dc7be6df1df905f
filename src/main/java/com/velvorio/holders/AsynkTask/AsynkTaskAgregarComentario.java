/*
 * Sends a new comment as a POST with headers in doInBackground while a non-cancelable progress
 * dialog is shown. A response code of "100" counts as success, and any other code or a network or
 * JSON error counts as failure. On success onPostExecute sets RESULT_OK with the refrescar extra
 * and finishes the parent. On failure it shows a generic retry toast and leaves the screen open so
 * the user can send again.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityAgregarComentario;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the user's comment on a product; on success the screen closes and asks the comment list
 * to reload.
 */
public class AsynkTaskAgregarComentario extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog progressDialog;
    private ActivityAgregarComentario parent;
    private String urlServicio = "agregar_comentario";
    private String uid;
    private String idProducto;
    private String comentario;

    public AsynkTaskAgregarComentario(ActivityAgregarComentario parent, String uid, String idProducto, String comentario) {
        this.parent = parent;
        this.uid = uid;
        this.idProducto = idProducto;
        this.comentario = comentario;
    }

    @Override
    protected void onPreExecute() {
        // Created once per task; setCancelable(false) blocks back-press dismissal until
        // onPostExecute closes it.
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
            // The body is plain concatenation in the order uid, id_producto, comentario; for
            // example uid 7, product 12 and comment hola give
            // uid=7&id_producto=12&comentario=hola.
            String param = "uid=" + uid + "&id_producto=" + idProducto + "&comentario=" + comentario;

            ObjectHttp objectHttp = new ObjectHttp(parent);
            String response = objectHttp.postConHeaders("https://api.shop.example/v5/listados/" + urlServicio, param);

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
            // ActivityListadoComentarios opened this screen for a result and reloads on "refrescar".
            parent.setResult(Activity.RESULT_OK, new Intent().putExtra("refrescar", true));
            // setResult has to come before finish, or the caller would not receive the refrescar
            // extra.
            parent.finish();
        } else {
            new Utils().crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
        }
    }

}
