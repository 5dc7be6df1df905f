/*
 * Loads a product's gallery photos by GET and hands them to the detail activity's view pager.
 * doInBackground appends the same parsed objects to both caller lists, listGaleria and
 * arrayGaleriaFotosGrandes. On success onPostExecute calls pintarViewPager with listGaleria. There
 * is no dialog, and failures are silent.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityDetalleProducto;
import com.velvorio.holders.VO.GaleriaProductoVO;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskGaleriaProducto extends AsyncTask<Void, Void, Boolean> {

    ProgressDialog progressDialog;
    /**
     * Both lists belong to the caller and receive the same GaleriaProductoVO instances, so a
     * change to an item through one list shows through the other.
     */
    List<GaleriaProductoVO> listGaleria , arrayGaleriaFotosGrandes;
    String msg , urlServicio = "galeria_producto/", jsonParam = "", detalle = "";
    ActivityDetalleProducto parent;

    public AsynkTaskGaleriaProducto(ActivityDetalleProducto parent, List<GaleriaProductoVO> listGaleria, String jsonParam, List<GaleriaProductoVO> arrayGaleriaFotosGrandes ) {

        this.parent = parent;
        this.jsonParam = jsonParam;
        this.listGaleria = listGaleria;
        this.arrayGaleriaFotosGrandes = arrayGaleriaFotosGrandes;
    }

    @Override protected void onPreExecute() {
       
    }


    @Override protected Boolean doInBackground(Void... params) {
	    
	    String respuestaConsultarCodigo = null;
		try {
			    
				ObjectHttp objectHttp = new ObjectHttp(parent);
				// No response code is checked. The task succeeds whenever "data" is an array of
				// objects with id, id_producto and foto.
				respuestaConsultarCodigo = objectHttp.getNormal("https://api.shop.example/v5/listados/"+urlServicio+jsonParam);
				JSONObject jsonObject = new JSONObject(respuestaConsultarCodigo);

				List<GaleriaProductoVO> arrayFotos = new ArrayList<GaleriaProductoVO>();
				JSONArray galleryJson = jsonObject.getJSONArray("data");
					
				for (int k = 0; k < galleryJson.length(); k++) {
					JSONObject json = galleryJson.getJSONObject(k);
					GaleriaProductoVO fotoGaleria = new GaleriaProductoVO();

					fotoGaleria.setId(json.getString("id"));
					fotoGaleria.setId_producto(json.getString("id_producto"));
					fotoGaleria.setFoto(json.getString("foto"));

					arrayFotos.add(fotoGaleria);
				}
				// Appends happen on the background thread before onPostExecute, and neither list
				// is cleared first, so earlier entries remain.
				listGaleria.addAll(arrayFotos);
            	arrayGaleriaFotosGrandes.addAll(arrayFotos);
            
				return true;
			
		    } catch (ProtocolException e) {
					e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				    e.printStackTrace();
			} catch (IOException e) {
					e.printStackTrace();
			}catch (JSONException e) {
					e.printStackTrace();
			}
	    
		 return false; 
    }

    @Override
    protected void onPostExecute(Boolean success) {
    	if (success) {
    	    // Skipped after any caught exception, which leaves the pager unpainted.
    	    parent.pintarViewPager(listGaleria);
    	}
    }	


}
