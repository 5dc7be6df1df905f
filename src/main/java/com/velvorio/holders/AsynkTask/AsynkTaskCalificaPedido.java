/*
 * Posts an order rating with the user id, transaction id, comment and rating value while a modal
 * progress dialog blocks the screen. doInBackground returns true only for a response code of
 * "100", and IO and JSON errors are logged and count as failure. onPostExecute first closes the
 * progress dialog. It then calls terminar() on the DialogoCalificar passed in, or shows a retry
 * toast on the parent activity, which leaves the rating dialog open.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.Dialogs.DialogoCalificar;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the rating (1 to 3) and comment of an order; on success the dialog reloads the history and
 * closes.
 */
public class AsynkTaskCalificaPedido extends AsyncTask<Void, Void, Boolean> {

    ProgressDialog progressDialog;
    Activity parent;
    /**
     * Dialog that receives terminar() only after a successful response.
     */
    DialogoCalificar dialogoCalificar;
    String urlServicio = "calificar_pedido";
    String uid;
    String idTransaccion;
    String comentario;
    /**
     * Sent as the string it is given, with no range check in this class.
     */
    String calificacion;

    public AsynkTaskCalificaPedido(Activity parent, DialogoCalificar dialogoCalificar, String uid, String idTransaccion,
                                   String comentario, String calificacion) {
        this.parent = parent;
        this.dialogoCalificar = dialogoCalificar;
        this.uid = uid;
        this.idTransaccion = idTransaccion;
        this.comentario = comentario;
        this.calificacion = calificacion;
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
            // For example user 5, transaction 40, comment ok and rating 3 give
            // id_usuario=5&id_transaccion=40&comentario=ok&calificacion=3.
            String param = "id_usuario=" + uid + "&id_transaccion=" + idTransaccion + "&comentario=" + comentario
                    + "&calificacion=" + calificacion;

            ObjectHttp objectHttp = new ObjectHttp(parent);
            String response = objectHttp.postConHeaders("https://api.tienda.example/v5/pedidos/" + urlServicio, param);

            JSONObject jsonObj = new JSONObject(response);

            return jsonObj.getString("code").equals("100");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {

        // Closed before either outcome, so neither the success path nor the toast leaves the
        // progress dialog showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (success) {
            dialogoCalificar.terminar();
        } else {
            new Utils().crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
        }
    }

}
