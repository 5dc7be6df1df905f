/*
 * Fetches a wish list by GET with the id appended to the path, and turns each "data" entry into a
 * ProductosTiendaVO. doInBackground records the outcome in resultado ("si", "error" or the initial
 * "no") as well as returning a flag. onPostExecute uses both to choose between adding the
 * products, alertTiendaInactiva, an error toast and sinFavoritos. Products collect in
 * arrayProductos in the background and reach the shared list and adapter only in onPostExecute.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.velvorio.holders.ActivityFavoritos;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the wish list for the id in jsonParam, appends the products to listProductos and
 * refreshes the adapter. The three outcomes are list loaded, store inactive, or nothing to show.
 */
public class AsynkTaskFavoritos extends AsyncTask<Void, Void, Boolean> {

    ProgressDialog progressDialog;
	/**
	 * Must be the adapter backed by listProductos, because notifyDataSetChanged is the only thing
	 * that refreshes the view after the list grows.
	 */
	ArrayAdapter<ProductosTiendaVO> adapter;
    List<ProductosTiendaVO> listProductos;
    /**
     * Background-side buffer, kept separate so that listProductos, which the adapter reads, is
     * modified only on the UI thread.
     */
    List<ProductosTiendaVO> arrayProductos = new ArrayList<ProductosTiendaVO>();
    /**
     * resultado starts at "no" and is left there by code 102 and by the success path. In
     * onPostExecute, "no" together with a false result means sinFavoritos.
     */
    String msg , urlServicio = "lista_deseos/", jsonParam = "", detalle = "", resultado = "no";
    ActivityFavoritos parent;

    public AsynkTaskFavoritos(ActivityFavoritos parent, List<ProductosTiendaVO> listProductos, ArrayAdapter<ProductosTiendaVO> adapter, String jsonParam) {

        this.parent = parent;
        this.jsonParam = jsonParam;
        this.listProductos = listProductos;
		this.adapter = adapter;
    }

    @Override protected void onPreExecute() {
    	if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
    	}
        

    }

    @Override protected Boolean doInBackground(Void... params) {
	    
	    String respuestaConsultarCodigo = null;
		try {
			    
				ObjectHttp objectHttp = new ObjectHttp(parent);
				// The id goes straight into the URL path, and no token is sent.
				respuestaConsultarCodigo = objectHttp.getNormal("https://api.shop.example/v5/listados/"+urlServicio+jsonParam);
				JSONObject jsonObject = new JSONObject(respuestaConsultarCodigo);
				
				// Code 101 marks the store inactive (resultado "si"), and code 102 keeps resultado
				// "no". Any other code is treated as a product list.
				if(jsonObject.getString("code").equals("101")) {
		    	
					resultado = "si";
					return false;
					
		    	} else if(jsonObject.getString("code").equals("102")){
		    	
					return false;
			
				}else {
		    	
					// Every key below is read with getString, so a product lacking any of them
					// throws. The partly filled buffer is then dropped by the false result, and
					// resultado becomes "error".
					JSONArray productosJson = jsonObject.getJSONArray("data");
						
					for (int k = 0; k < productosJson.length(); k++) {
						JSONObject json = productosJson.getJSONObject(k);
						ProductosTiendaVO producto = new ProductosTiendaVO();

						producto.setCategoria(json.getString("categoria"));
						producto.setCliente(json.getString("cliente"));
						producto.setColores(json.getString("colores"));
						producto.setDescripcion(json.getString("descripcion"));
						producto.setDisponible(json.getString("disponible"));
						producto.setEstado(json.getString("estado"));
						producto.setFecha_creacion(json.getString("fecha_creacion"));
						producto.setId(json.getString("id"));
						producto.setNombre(json.getString("nombre"));
						producto.setPrecio(json.getString("precio"));
						producto.setTallas(json.getString("tallas"));
						producto.setVideo(json.getString("video"));
						producto.setDescripcion_promo(json.getString("descripcion_promo"));
						producto.setId_promocion(json.getString("id_promocion"));
						producto.setValor_promo(json.getString("valor_promo"));
						producto.setId_producto_promo(json.getString("id_producto_promo"));
						producto.setFecha_promo(json.getString("fecha_promo"));
						producto.setEstado_promo(json.getString("estado_promo"));
						producto.setLikes(json.getString("likes"));
						producto.setMegusta(json.getString("megusta"));					
						producto.setGaleria(json.getString("galeria"));
						producto.setImagen(json.getString("imagen"));

						arrayProductos.add(producto);
					}
					return true;
				}
		    
		    } catch (ProtocolException e) {
					e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				    e.printStackTrace();
			} catch (IOException e) {
					e.printStackTrace();
			}catch (JSONException e) {
					e.printStackTrace();
			}
	    
		// Only network and parse failures reach this line.
		resultado = "error";
		return false; 
    
    }

    @Override
    protected void onPostExecute(Boolean success) {
   
	    if (progressDialog.isShowing()) {
	        progressDialog.dismiss(); 
		}
			
	
    	if (success) {
			// Products are appended, on the UI thread, to whatever the list already holds.
			// Running the task twice on the same list duplicates them.
			listProductos.addAll(arrayProductos);
	        adapter.notifyDataSetChanged();
    	}else{
			// Network and parse failures end here with resultado "error" and show a generic error.
			if (resultado.equals("si")) {
				// Reached for code 101.
				parent.alertTiendaInactiva();
			}
			else if (resultado.equals("error")) {
				new Utils().crearToastGenerico(parent, parent.getString(R.string.error));
			}
			else{
				// Reached only for code 102, since the other false outcomes set resultado.
				parent.sinFavoritos();
			}
		}
    }	

}
