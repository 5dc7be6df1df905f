/*
 * Deletes one notification by id with a GET to the borrar_mensaje/ service, then updates the given
 * list and adapter on the main thread. That list and adapter are the ones the parent displays, and
 * position must still point at the deleted item when onPostExecute runs. When the removal leaves
 * the list empty, the parent's vacio() is called. A failed request leaves the list untouched and
 * shows a retry toast.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.velvorio.holders.ActivityNotificaciones;
import com.velvorio.holders.VO.NotificacionVO;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one message of the user and removes its row from the list.
 */
public class AsynkTaskBorrarNotificacion extends AsyncTask<Void, Void, Boolean> {

    private String urlServicio = "borrar_mensaje/";
    private ProgressDialog progressDialog;
    private ActivityNotificaciones parent;
    private ArrayAdapter<NotificacionVO> adapter;
    private List<NotificacionVO> listNotificaciones;
    private String idNotificacion;
    /**
     * Index into listNotificaciones taken when the delete was requested; the list must not be
     * reordered or shortened while the task runs, or a different row would be removed.
     */
    private int position;

    public AsynkTaskBorrarNotificacion(ActivityNotificaciones parent, ArrayAdapter<NotificacionVO> adapter,
                                       List<NotificacionVO> listNotificaciones, String idNotificacion, int position) {
        this.parent = parent;
        this.adapter = adapter;
        this.listNotificaciones = listNotificaciones;
        this.idNotificacion = idNotificacion;
        this.position = position;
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
            // idNotificacion is appended directly as the last path segment.
            String response = objectHttp.getNormal("https://api.tienda.example/v5/usuarios/" + urlServicio + idNotificacion);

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
            // position is a primitive int, so remove(int) deletes by index, not by object; the
            // adapter is notified afterwards so the row disappears.
            listNotificaciones.remove(position);
            adapter.notifyDataSetChanged();
            // Checked after the removal, so deleting position 0 of a one-item list switches the
            // screen to its empty state.
            if (listNotificaciones.isEmpty()) {
                parent.vacio();
            }
        } else {
            new Utils().crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
        }
    }

}
