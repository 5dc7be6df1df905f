/*
 * Loads one page of all products for a store and appends it to the list behind a RecyclerView
 * adapter. doInBackground builds the URL from client, user uid and page number and parses the
 * reply into ProductosTiendaVO objects held in listProductosPagina. onPostExecute either merges
 * the page, notifies the adapter and asks the home activity to reposition, or tells the activity
 * to stop requesting products. No progress dialog is shown.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.velvorio.holders.ActivityHome;
import com.velvorio.holders.VO.ProductosTiendaVO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskTodosProductos extends AsyncTask<Void, Void, Boolean> {

    ActivityHome parent;
    /**
     * Path segment that follows the listing base URL; client, uid and page are appended after it.
     */
    String urlServicio = "listar_productos_tienda/";
    String jsonParam = "";
    String msg;
    String detalle = "";
    ProgressDialog progressDialog;
    /**
     * Caller-owned list backing the adapter; it is changed only in onPostExecute, on the UI
     * thread.
     */
    List<ProductosTiendaVO> listProductos;
    /**
     * Starts empty for each instance, and an AsyncTask instance runs once, so it holds exactly one
     * page.
     */
    List<ProductosTiendaVO> listProductosPagina = new ArrayList<>();
    String idCliente,uidUser,pagina;
    /**
     * Raw adapter type, so any RecyclerView adapter that reads listProductos can be passed.
     */
    RecyclerView.Adapter adapter;

    public AsynkTaskTodosProductos(ActivityHome parent, List<ProductosTiendaVO> listProductos, RecyclerView.Adapter adapter, String idCliente, String uidUser, String pagina) {
        this.parent = parent;
        this.jsonParam = jsonParam;
        this.listProductos = listProductos;
        this.adapter = adapter;
        this.idCliente=idCliente;
        this.uidUser=uidUser;
        this.pagina=pagina;
    }


    /**
     * Left empty, so this listing loads without blocking the screen, unlike the category listing.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        try {


            // Example: client "3", uid "u1", page "2" give
            // .../listados/listar_productos_tienda/3/u1/2.
            String url= "https://api.shop.example/v5/listados/" + urlServicio+idCliente+"/"+uidUser+"/"+pagina;
            String response = "";
            ObjectHttp objectHttp = new ObjectHttp(parent);
            response = objectHttp.getNormal(url);
            // A body that is not JSON or has no "code" throws JSONException, is caught below, and
            // returns false.
            JSONObject json = new JSONObject(response);

            // Only code "100" counts as success; every other code returns false, the same as an
            // exception.
            if (json.getString("code").equals("100")) {
                // Building into listProductosPagina keeps a parse failure on one item from leaving a
                // partial page in the shared list.
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);                                        ProductosTiendaVO op = new ProductosTiendaVO();
                    //la variable op se usa para llenar cada campo

                    op.setCategoria(jsonObject.getString("categoria"));
                    // Each field is read with getString, which throws JSONException when its key
                    // is missing, so one item without any one of these keys drops the whole page.
                    op.setCliente(jsonObject.getString("cliente"));
                    op.setColores(jsonObject.getString("colores"));                                        op.setDescripcion(jsonObject.getString("descripcion"));                                        op.setDisponible(jsonObject.getString("disponible"));                                        op.setEstado(jsonObject.getString("estado"));                                        op.setFecha_creacion(jsonObject.getString("fecha_creacion"));                                        op.setId(jsonObject.getString("id"));                                        op.setNombre(jsonObject.getString("nombre"));                                        op.setPrecio(jsonObject.getString("precio"));                                        op.setTallas(jsonObject.getString("tallas"));                                        op.setVideo(jsonObject.getString("video"));                                        op.setDescripcion_promo(jsonObject.getString("descripcion_promo"));                                        op.setId_promocion(jsonObject.getString("id_promocion"));                                        op.setValor_promo(jsonObject.getString("valor_promo"));                                        op.setId_producto_promo(jsonObject.getString("id_producto_promo"));                                        op.setFecha_promo(jsonObject.getString("fecha_promo"));                                        op.setEstado_promo(jsonObject.getString("estado_promo"));
                    op.setLikes(jsonObject.getString("likes"));
                    op.setMegusta(jsonObject.getString("megusta"));
                    op.setGaleria(jsonObject.getString("galeria"));                                        op.setImagen(jsonObject.getString("imagen"));

                    listProductosPagina.add(op);
                }
                // An empty "data" array still returns true, so the adapter is notified and
                // posicionList runs with no new items.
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
    protected void onPostExecute(final Boolean success) {
        if (success) {
            // The page joins the list on the UI thread. The adapter is notified before
            // posicionList, so any position work runs against the updated data.
            listProductos.addAll(listProductosPagina);
            adapter.notifyDataSetChanged();
            parent.posicionList();
        } else {
            // A rejected code and a caught exception both end here, so the activity stops paging
            // either way.
            parent.desactivarLLamadoaProductos();
        }
    }
}
