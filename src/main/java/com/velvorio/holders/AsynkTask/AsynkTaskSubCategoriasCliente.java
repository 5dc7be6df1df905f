/*
 * Fetches the subcategories of one parent category with a GET to subcategorias_cliente/ followed
 * by the client id and parent category id. Each data entry is parsed into a CategoriasPadreVO and
 * the batch is appended to the caller's list. A modal progress dialog covers the request. Unlike
 * the top-level loader, this task notifies the adapter it was given directly and calls
 * refrescarCategorias only when the parent is a CategoriasListActivity, so any Activity can start
 * it without a cast failure. Failure leaves the list unchanged and shows a retry toast.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.Adapters.AdapterCategoriasHome;
import com.velvorio.holders.CategoriasListActivity;
import com.velvorio.holders.VO.CategoriasPadreVO;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the subcategories of idCategoriaPapa into the shared list and refreshes the adapter.
 */
public class AsynkTaskSubCategoriasCliente extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog progressDialog;
    private Activity parent;
    /**
     * List owned by the caller; this task only appends, so entries from earlier loads stay in it.
     */
    private List<CategoriasPadreVO> listSubcategorias;
    /**
     * Notified on the main thread once the batch has been appended to listSubcategorias.
     */
    private AdapterCategoriasHome adapter;
    private String urlServicio = "subcategorias_cliente/";
    private String idCliente;
    private String idCategoriaPapa;

    public AsynkTaskSubCategoriasCliente(Activity parent, List<CategoriasPadreVO> listSubcategorias, AdapterCategoriasHome adapter, String idCliente, String idCategoriaPapa) {
        this.parent = parent;
        this.listSubcategorias = listSubcategorias;
        this.adapter = adapter;
        this.idCliente = idCliente;
        this.idCategoriaPapa = idCategoriaPapa;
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
            // For example client 4 and parent category 17 give the path
            // subcategorias_cliente/4/17.
            String response = objectHttp.getNormal("https://api.shop.example/v5/listados/" + urlServicio + idCliente + "/" + idCategoriaPapa);
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getString("code").equals("100")) {

                // Parsed into a local list first, so a bad entry aborts the whole batch and the
                // shared list is never left partly filled.
                List<CategoriasPadreVO> listCategorias = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);

                    CategoriasPadreVO categoria = new CategoriasPadreVO();
                    categoria.setId(json.getString("id"));
                    categoria.setCategoria(json.getString("categoria"));
                    categoria.setImagen(json.getString("imagen"));
                    categoria.setCantidad(json.getString("cantidad"));

                    listCategorias.add(categoria);
                }
                // Appended in the order the server returned them, after any items already in the
                // list.
                listSubcategorias.addAll(listCategorias);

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
    protected void onPostExecute(Boolean success) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (success) {
            // Runs before the optional screen refresh, for every kind of parent.
            adapter.notifyDataSetChanged();
            // ActivitySubcategorias only has the adapter; Home and CategoriasNuevo refresh their list too.
            if (parent instanceof CategoriasListActivity) {
                ((CategoriasListActivity) parent).refrescarCategorias();
            }
        } else {
            new Utils().crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
        }
    }

}
