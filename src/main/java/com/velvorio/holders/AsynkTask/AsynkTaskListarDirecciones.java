/*
 * Fetches a user's saved addresses for one store and refreshes the order screen with them.
 * onPreExecute blocks the screen with a progress dialog the user cannot dismiss. doInBackground
 * sends a GET, parses each entry of "data" into a DireccionVO and replaces the contents of the
 * list the activity passed in. onPostExecute closes the dialog and either asks the activity to
 * redraw and re-check its addresses or shows a generic error toast. The list is shared with the
 * caller, so the activity sees the new addresses through its own reference rather than through a
 * return value.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivitySolicitarPedido;
import com.velvorio.holders.VO.DireccionVO;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskListarDirecciones extends AsyncTask<Void, Void, Boolean> {


    /**
     * Path segment placed between the usuarios base and the two ids, giving
     * usuarios/ver_direcciones_usuario/{idUsuario}/{idTienda}.
     */
    private String urlServicio = "ver_direcciones_usuario/";
    private ProgressDialog progressDialog;
    private ActivitySolicitarPedido parent;
    /**
     * Caller's list; this task overwrites its contents on code 100 and leaves it untouched on
     * every other result.
     */
    private List<DireccionVO> listDirecciones;
    private String idUsuario;
    private String idTienda;


    String mensaje = "";


    public
    AsynkTaskListarDirecciones(ActivitySolicitarPedido parent, List<DireccionVO> listDireccionesTemp, String idusuario, String idTienda) {

        this.parent = parent;
        this.listDirecciones = listDireccionesTemp;
        this.idTienda = idTienda;
        this.idUsuario = idusuario;

    }

    @Override
    protected void onPreExecute() {

        //Mientras se ejecuta el servicio mostramos un ProgressDialog para que el usuario espere a que se cargue la lista

        if (progressDialog == null) {
            // A new task instance always creates the dialog here. Touching outside it or pressing
            // back cannot close it, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

    }

    @Override
    protected Boolean doInBackground(Void... param) {

        // An IOException from the request or a JSONException from parsing, including one missing
        // field in a single entry, ends the task with false.
        try {
            ObjectHttp objectHttp = new ObjectHttp(parent);

            String url = "https://api.tienda.example/v5/usuarios/" + urlServicio + idUsuario + "/" + idTienda;
            String response = objectHttp.getNormal(url);

            JSONObject jsonObj = new JSONObject(response);

            // The result code is compared as text: 100 carries addresses, 102 succeeds with
            // nothing to load, and anything else fails.
            String status = jsonObj.getString("code");

            if (status.equals("100")) {

                // Entries are built in a local list first, so a parse error midway leaves the
                // caller's list as it was.
                List<DireccionVO> directionList = new ArrayList();

                JSONArray direcciones = jsonObj.getJSONArray("data");


                for (int i = 0; i < direcciones.length(); i++) {

                    JSONObject c = direcciones.getJSONObject(i);

                    DireccionVO temp = new DireccionVO();
                    temp.setId(c.getString("id"));
                    temp.setIdUsuario(c.getString("id_usuario"));
                    temp.setDireccion(c.getString("direccion"));
                    temp.setIdCiudad(c.getString("id_ciudad"));
                    temp.setIdCliente(c.getString("id_cliente"));
                    temp.setEstado(c.getString("estado"));
                    temp.setLatitud(c.getString("latitud"));
                    temp.setLongitud(c.getString("longitud"));


                    // A complement of "-" is stored as an empty string. For example,
                    // {"complemento":"-"} becomes "", while "Apto 3" is kept as is.
                    if (c.getString("complemento").equals("-")) {

                        temp.setComplemento("");
                    } else {
                        temp.setComplemento(c.getString("complemento"));
                    }


                    directionList.add(temp);

                }

                //  Limpiando la lista anterior y agregando la actual.

                listDirecciones.clear();
                // The list is cleared and then refilled in place, so the caller's reference stays
                // valid. An empty "data" array leaves the list empty.
                listDirecciones.addAll(directionList);

                return true;
            } else if (status.equals("102")) {

                // Code 102 counts as success but keeps the previous addresses, so the activity
                // still redraws and re-checks.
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


        // Both success codes lead here: the activity redraws its list first and then runs its
        // address check.
        if (success) {
            parent.actualizarLista();

            parent.checkearDirecciones();

        } else {

            // Unknown codes, network failures and parse failures all end in this same toast.
            new Utils().crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
        }


    }


}
