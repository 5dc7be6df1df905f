/*
 * Fetches one page of products for a category on a background thread and appends it to the list
 * behind an ArrayAdapter. onPreExecute shows a blocking progress dialog. doInBackground builds the
 * URL from the category, start offset, user and client ids, then parses the reply into
 * ProductosTiendaVO objects held in listProductosPagina. onPostExecute dismisses the dialog and
 * either merges the page and notifies the adapter, or tells the activity to stop requesting
 * products.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.velvorio.holders.ActivityProductosPorCategoria;
import com.velvorio.holders.VO.ProductosTiendaVO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskProductosPorCategoria extends AsyncTask<Void, Void, Boolean> {

    /**
     * Path segment that follows the listing base URL; the category, start, user and client values
     * are appended after it, separated by slashes.
     */
    String urlServicio = "listar_producto_categoria/";
    String jsonParam = "";
    String msg;
    String detalle = "";
    ActivityProductosPorCategoria parent;
    ProgressDialog progressDialog;
    /**
     * List owned by the caller that backs the adapter; this task only appends to it, and only from
     * onPostExecute.
     */
    List<ProductosTiendaVO> listProductos;
    /**
     * Starts empty for each instance, and an AsyncTask instance runs once, so it holds exactly one
     * page.
     */
    List<ProductosTiendaVO> listProductosPagina = new ArrayList<>();
    ArrayAdapter<ProductosTiendaVO> adapter;
    String id_usuario,id_categoria,idCliente,inicio;

    /**
     * The parameters come in the order client, category, user, start, while the URL uses category,
     * start, user, client, so callers must match the names rather than the positions.
     */
    public AsynkTaskProductosPorCategoria(ActivityProductosPorCategoria parent, List<ProductosTiendaVO> listProductos, ArrayAdapter<ProductosTiendaVO> adapter, String idCliente, String id_categoria,String id_usuario,String inicio) {
        this.parent = parent;
        this.jsonParam = jsonParam;
        this.listProductos = listProductos;
        this.adapter = adapter;
        this.idCliente = idCliente;
        this.id_categoria=id_categoria;
        this.id_usuario=id_usuario;
        this.inicio=inicio;
    }


    @Override
    protected void onPreExecute() {
        // A new instance has no dialog yet, so this creates one each time the task is executed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            // Not cancelable, so the user cannot close it while the request runs; only
            // onPostExecute dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Example: category "7", inicio "20", user "u1", client "3" give
            // .../listados/listar_producto_categoria/7/20/u1/3; the values are inserted as given.
            String url= "https://api.shop.example/v5/listados/" + urlServicio+id_categoria+"/"+inicio+"/"+id_usuario+"/"+idCliente;
            String response = "";
            ObjectHttp objectHttp = new ObjectHttp(parent);
            response = objectHttp.getNormal(url);
            // A body that is not a JSON object, or one without "code", throws JSONException, which
            // is caught below and makes the task return false.
            JSONObject json = new JSONObject(response);

            // Any code other than "100" counts as failure, the same as an exception.
            if (json.getString("code").equals("100")) {
                // Items go into listProductosPagina first, so a JSONException on any item leaves the
                // shared list untouched. A page is either added whole or not at all.
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);                                        ProductosTiendaVO op = new ProductosTiendaVO();
                    //la variable op se usa para llenar cada campo

                    op.setCategoria(jsonObject.getString("categoria"));
                    // Each field is read with getString, which throws JSONException when its key
                    // is missing, so one item without any one of these keys fails the whole page.
                    op.setCliente(jsonObject.getString("cliente"));
                    op.setColores(jsonObject.getString("colores"));                                        op.setDescripcion(jsonObject.getString("descripcion"));                                        op.setDisponible(jsonObject.getString("disponible"));                                        op.setEstado(jsonObject.getString("estado"));                                        op.setFecha_creacion(jsonObject.getString("fecha_creacion"));                                        op.setId(jsonObject.getString("id"));                                        op.setNombre(jsonObject.getString("nombre"));                                        op.setPrecio(jsonObject.getString("precio"));                                        op.setTallas(jsonObject.getString("tallas"));                                        op.setVideo(jsonObject.getString("video"));                                        op.setDescripcion_promo(jsonObject.getString("descripcion_promo"));                                        op.setId_promocion(jsonObject.getString("id_promocion"));                                        op.setValor_promo(jsonObject.getString("valor_promo"));                                        op.setId_producto_promo(jsonObject.getString("id_producto_promo"));                                        op.setFecha_promo(jsonObject.getString("fecha_promo"));                                        op.setEstado_promo(jsonObject.getString("estado_promo"));
                    op.setLikes(jsonObject.getString("likes"));
                    op.setMegusta(jsonObject.getString("megusta"));
                    op.setGaleria(jsonObject.getString("galeria"));                                        op.setImagen(jsonObject.getString("imagen"));

                    listProductosPagina.add(op);
                }
                // An empty "data" array still returns true, so onPostExecute adds nothing and
                // notifies the adapter without calling desactivarLLamadoaProductos.
                return true;
            } else {
                return false;
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The dialog was created in onPreExecute, so it is not null here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (success) {
            // The page joins the adapter's list here, on the UI thread, right before the notify.
            listProductos.addAll(listProductosPagina);
            adapter.notifyDataSetChanged();
        } else {
            // A non-"100" code and any caught exception both end here, so the activity cannot tell
            // them apart.
            parent.desactivarLLamadoaProductos();
        }
    }
}
