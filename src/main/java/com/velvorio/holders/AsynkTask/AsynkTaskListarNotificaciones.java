/*
 * Loads a user's messages for a client and adds them to the list behind an ArrayAdapter on the
 * notifications screen. A blocking progress dialog covers the request. doInBackground sends a GET
 * and turns every entry of "data" into a NotificacionVO held in a private buffer. onPostExecute,
 * back on the UI thread, appends that buffer to the caller's list and tells the adapter to redraw.
 * An empty result or any failure makes the activity show its empty state, and failures also show
 * an error toast.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.velvorio.holders.ActivityNotificaciones;
import com.velvorio.holders.VO.NotificacionVO;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskListarNotificaciones extends AsyncTask<Void, Void, Boolean> {


    /**
     * Path segment for the message listing; the URL ends with the user id, the client id and a
     * fixed trailing 0.
     */
    private String urlServicio = "ver_mensajes/";
    private ProgressDialog progressDialog;
    private ActivityNotificaciones parent;
    /**
     * The same list the adapter displays; only onPostExecute modifies it.
     */
    private List<NotificacionVO> listNotificaciones;
    // Items are gathered here first, so a parse error midway adds nothing to the shared list.
    private List<NotificacionVO> notificationList = new ArrayList();
    private String idUsuario;
    private String idCliente;


    /**
     * Notified after the append so the list view picks up the new rows.
     */
    private ArrayAdapter<NotificacionVO> adapter;


    public AsynkTaskListarNotificaciones(final ActivityNotificaciones parent,
                                         final ArrayAdapter<NotificacionVO> adapter,
                                         final List<NotificacionVO> listNotificaciones,
                                         final String idUsuario, final String idCliente) {

        this.parent = parent;
        this.listNotificaciones = listNotificaciones;
        this.adapter = adapter;
        this.idUsuario = idUsuario;
        this.idCliente = idCliente;
    }

    @Override
    protected void onPreExecute() {

        //Mientras se ejecuta el servicio mostramos un ProgressDialog para que el usuario espere a que se cargue la lista

        if (progressDialog == null) {
            // Made non-cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog, whether the load succeeds or fails.
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

    }

    @Override
    protected Boolean doInBackground(final Void... param) {

        try {
            final ObjectHttp objectHttp = new ObjectHttp(parent);

            String url = "https://api.tienda.example/v5/usuarios/" + urlServicio + idUsuario + "/" + idCliente + "/0";
            String response = objectHttp.getNormal(url);

            JSONObject jsonObj = new JSONObject(response);


            String status = jsonObj.getString("code");

            // Only code 100 is parsed. Every other code returns false, so the activity shows its
            // empty state plus an error toast.
            if (status.equals("100")) {

                JSONArray notificationsArray = jsonObj.getJSONArray("data");


                // Every field is read with getString, which throws when a key is missing. One
                // incomplete message therefore turns the whole load into a failure.
                for (int i = 0; i < notificationsArray.length(); i++) {

                    JSONObject c = notificationsArray.getJSONObject(i);

                    NotificacionVO temp = new NotificacionVO();


                    temp.setId(c.getString("id"));
                    temp.setIdCliente(c.getString("id_cliente"));
                    temp.setIdUsuario(c.getString("id_usuario"));
                    temp.setMensaje(c.getString("mensaje"));
                    temp.setFecha(c.getString("fecha"));
                    temp.setEstado(c.getString("estado"));
                    temp.setEnviado(c.getString("enviado"));


                    notificationList.add(temp);
                }

                return true;
            } else {


                return false;
            }


        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onPostExecute(final Boolean success) {


        //Cerrando la ventana de progreso cuando ya se terminó la carga de los datos

        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }


        if (success) {

            // Appends without clearing, on the UI thread; running the task twice on the same list
            // duplicates every message.
            listNotificaciones.addAll(notificationList);

            // Checked after the append, so the empty state appears only when both the earlier
            // contents and the new results are empty. For example, 0 existing plus 0 fetched calls
            // vacio, but 3 existing plus 0 fetched does not.
            if (listNotificaciones.size() == 0) {
                parent.vacio();
            }

            // Runs after the append in every success case, including right after vacio.
            adapter.notifyDataSetChanged();

        } else {

            // On failure the screen is marked empty first, then the toast is shown.
            parent.vacio();

            new Utils().crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
        }


    }


}
