/*
 * Posts a product search with the stored auth token and parses each entry of the response's "data"
 * array into a ProductosTiendaVO. On success it appends them to the caller's list, shows the list
 * and refreshes the adapter. The activity, list and adapter are owned by the caller. This task
 * touches the shared list only in onPostExecute on the UI thread, while the background thread
 * fills productosTiendaListTemp. Any network or JSON error returns false, and the activity then
 * hides the list.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.velvorio.holders.ActivityBuscarProducto;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.utils.SharedPreferencesManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskBuscadorProducto extends AsyncTask<Void, Void, Boolean> {

    String msg;
    /**
     * Appended to the listing base URL to form the endpoint.
     */
    String urlServicio = "buscar_producto";
    /**
     * Sent unchanged as the POST body; its format is set by the caller.
     */
    String jsonParam = "";
    ProgressDialog progressDialog;
    String detalle = "";
    ActivityBuscarProducto parent;
    /**
     * This task only appends to the list, so a caller that wants new results to replace old ones
     * must clear it before executing.
     */
    List<ProductosTiendaVO> listProductos;
    ArrayAdapter<ProductosTiendaVO> adapter;
    // Results are collected here first, so a parse error part way through leaves listProductos
    // unchanged; onPostExecute appends them on the UI thread.
    List<ProductosTiendaVO> productosTiendaListTemp = new ArrayList<ProductosTiendaVO>();

    public AsynkTaskBuscadorProducto(ActivityBuscarProducto parent, List<ProductosTiendaVO> listProductos,
                                     ArrayAdapter<ProductosTiendaVO> adapter, String jsonParam) {

        this.parent = parent;
        this.jsonParam = jsonParam;
        this.listProductos = listProductos;
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        // An AsyncTask instance runs once, so this check always finds null and creates the dialog.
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
            String response = httpPost.postConOAuth("https://api.tienda.example/v5/listados/" + urlServicio, jsonParam, SharedPreferencesManager.getAuth_token(parent));

            JSONObject object = new JSONObject(response);

            JSONArray array = object.getJSONArray("data");

            // Every key below is read with getString, which throws when a key is absent. One
            // incomplete product therefore aborts the whole parse, returns false and hides the
            // list.
            for (int i = 0; i < array.length(); i++) {

                JSONObject productoJson = array.getJSONObject(i);

                ProductosTiendaVO productosTiendaVO = new ProductosTiendaVO();

                productosTiendaVO.setCategoria(productoJson.getString("categoria"));
                productosTiendaVO.setCliente(productoJson.getString("cliente"));
                productosTiendaVO.setColores(productoJson.getString("colores"));
                productosTiendaVO.setDescripcion(productoJson.getString("descripcion"));
                productosTiendaVO.setDisponible(productoJson.getString("disponible"));
                productosTiendaVO.setEstado(productoJson.getString("estado"));
                productosTiendaVO.setFecha_creacion(productoJson.getString("fecha_creacion"));
                productosTiendaVO.setId(productoJson.getString("id"));
                productosTiendaVO.setNombre(productoJson.getString("nombre"));
                productosTiendaVO.setPrecio(productoJson.getString("precio"));
                productosTiendaVO.setTallas(productoJson.getString("tallas"));
                productosTiendaVO.setVideo(productoJson.getString("video"));
                productosTiendaVO.setDescripcion_promo(productoJson.getString("descripcion_promo"));
                productosTiendaVO.setId_promocion(productoJson.getString("id_promocion"));
                productosTiendaVO.setValor_promo(productoJson.getString("valor_promo"));
                productosTiendaVO.setId_producto_promo(productoJson.getString("id_producto_promo"));
                productosTiendaVO.setFecha_promo(productoJson.getString("fecha_promo"));
                productosTiendaVO.setEstado_promo(productoJson.getString("estado_promo"));
                productosTiendaVO.setLikes(productoJson.getString("likes"));
                productosTiendaVO.setMegusta(productoJson.getString("megusta"));
                productosTiendaVO.setGaleria(productoJson.getString("galeria"));
                productosTiendaVO.setImagen(productoJson.getString("imagen"));
                productosTiendaListTemp.add(productosTiendaVO);

            }
            // An empty data array still returns true, showing the list with no new items.
            return true;
        } catch (ProtocolException e1) {
            e1.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (result) {
            // The list is changed before notifyDataSetChanged so the adapter redraws with the new
            // items.
            listProductos.addAll(productosTiendaListTemp);
            parent.mostrarLista();
            adapter.notifyDataSetChanged();
        }else{
            // Any failure, network or parsing, hides the list rather than showing partial results.
            parent.ocultarLista();
        }

    }
}
