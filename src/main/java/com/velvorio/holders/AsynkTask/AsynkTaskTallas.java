/*
 * Loads a product's sizes with a GET to ver_producto followed by the caller's parameters. It
 * builds one TallasVO per size, each holding one ColoresTallasVO per colour. doInBackground parses
 * into a private list and stores it in listTallasNueva. onPostExecute dismisses the progress
 * dialog, appends that batch to the caller's listTallas and, if the list then holds at least one
 * size, calls pintarTallasColores. Because the shared list changes only in onPostExecute, a parse
 * error anywhere leaves it as it was.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityDetalleProducto;
import com.velvorio.holders.VO.ColoresTallasVO;
import com.velvorio.holders.VO.TallasVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the sizes of a product, each with its colours, into the detail screen's list.
 */
public class AsynkTaskTallas extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog progressDialog;
    private ActivityDetalleProducto parent;
    private String urlServicio = "ver_producto";
    /**
     * Appended directly after ver_producto with no separator added, so a value of /25 would give
     * ver_producto/25.
     */
    private String jsonParam;
    /**
     * Caller's list; it receives the new sizes and is the list handed to pintarTallasColores.
     */
    private List<TallasVO> listTallas;
    /**
     * Carries the parsed batch from the background thread; it is set only when parsing fully
     * succeeds and read only when result is true.
     */
    private List<TallasVO> listTallasNueva;

    public AsynkTaskTallas(ActivityDetalleProducto parent, String parametros, List<TallasVO> listTemp) {
        this.parent = parent;
        this.jsonParam = parametros;
        this.listTallas = listTemp;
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
            ObjectHttp objetoHttp = new ObjectHttp(parent);
            String data = objetoHttp.getNormal("https://api.tienda.example/v5/listados/" + urlServicio + jsonParam);

            JSONObject jsnobject = new JSONObject(data);
            List<TallasVO> tallas = new ArrayList<TallasVO>();
            JSONArray jsonArray = jsnobject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject oneObject = jsonArray.getJSONObject(i);

                TallasVO talla = new TallasVO();
                talla.setId_producto_talla(oneObject.getString("id_producto_talla"));
                talla.setId_producto(oneObject.getString("id_producto"));
                talla.setId_talla(oneObject.getString("id_talla"));
                talla.setTalla(oneObject.getString("talla"));

                JSONArray coloresJson = oneObject.getJSONArray("colores");
                List<ColoresTallasVO> listColores = new ArrayList<ColoresTallasVO>();
                for (int x = 0; x < coloresJson.length(); x++) {
                    JSONObject oneObjectColores = coloresJson.getJSONObject(x);
                    ColoresTallasVO coloresVo = new ColoresTallasVO();
                    coloresVo.setColor(oneObjectColores.getString("color"));
                    coloresVo.setRgb(oneObjectColores.getString("rgb"));
                    coloresVo.setId_color(oneObjectColores.getString("id_color"));
                    // Every colour starts unselected, whatever the response contains.
                    coloresVo.setSeleccionado(false);
                    listColores.add(coloresVo);
                }
                // Each size keeps its own colour list, so a colour offered in several sizes
                // becomes a separate object under each.
                talla.setArrayColoresPorTalla(listColores);

                tallas.add(talla);
            }

            // The sizes are handed to onPostExecute, which appends them on the main thread.
            listTallasNueva = tallas;
            return true;

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result) {
            // Appended rather than replaced, so sizes already in the list stay ahead of the new
            // ones.
            listTallas.addAll(listTallasNueva);
        }
        // pintarTallasColores shows the colours of the first size, so it needs at least one.
        if (result && !listTallas.isEmpty()) {
            // Also reached when the response had no sizes but the list already held some, in which
            // case those earlier sizes are painted.
            parent.pintarTallasColores(listTallas);
        }
    }

}
