/*
 * Fetches a product's comments by GET, with idProducto and a trailing "/0" segment in the path,
 * and parses each "data" entry into a ComentarioVO. Comments are buffered in arrayComentarios on
 * the background thread and merged into the adapter's list only in onPostExecute. A false result
 * shows the empty state plus a retry toast.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.velvorio.holders.ActivityListadoComentarios;
import com.velvorio.holders.VO.ComentarioVO;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the comments for idProducto, appends them to listComentarios and refreshes the adapter.
 */
public class AsynkTaskListarComentarios extends AsyncTask<Void, Void, Boolean> {

	private ProgressDialog progressDialog;
	private ArrayAdapter<ComentarioVO> adapter;
	private List<ComentarioVO> listComentarios;
	/**
	 * Background buffer, kept apart from listComentarios so that the adapter's backing list
	 * changes only on the UI thread.
	 */
	private List<ComentarioVO> arrayComentarios = new ArrayList<ComentarioVO>();
	private ActivityListadoComentarios parent;
	private String urlServicio = "ver_comentarios_por_producto/";
	private String idProducto;

	public AsynkTaskListarComentarios(ActivityListadoComentarios parent, ArrayAdapter<ComentarioVO> adapter, List<ComentarioVO> listComentarios, String idProducto) {
	    this.parent = parent;
		this.listComentarios = listComentarios;
		this.adapter = adapter;
		this.idProducto = idProducto;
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

		try {

		    ObjectHttp objectHttp = new ObjectHttp(parent);
		    // The final "/0" segment is fixed, and this task sends no other value there.
		    String respuestaConsultarCodigo = objectHttp.getNormal("https://api.shop.example/v5/listados/"+urlServicio+idProducto+"/0");
		    JSONObject jsonObject = new JSONObject(respuestaConsultarCodigo);

		    // Code 100 parses the comments. Code 101 also returns true but parses nothing, so the
		    // adapter is refreshed with no new entries. Any other code returns false.
		    if(jsonObject.getString("code").equals("100")) {

				JSONArray comentariosJson = jsonObject.getJSONArray("data");
					    
				for (int k = 0; k < comentariosJson.length(); k++) {
					JSONObject json = comentariosJson.getJSONObject(k);
					
					ComentarioVO temp = new ComentarioVO();
					// Each of the four keys is required. A missing one throws JSONException, and
					// the false result discards the partly filled buffer.
					temp.setComentario(json.getString("comentario"));
					temp.setFecha(json.getString("fecha"));
					temp.setFullname(json.getString("fullname"));
					temp.setFoto(json.getString("foto"));
					
					arrayComentarios.add(temp);
				}
				return true;

		    } else if(jsonObject.getString("code").equals("101")) {
		    	
		    	return true;
		    	
		    } else{
				return false;
		    }

	    } catch (IOException e) {
		    e.printStackTrace();
			// Each catch returns directly, so no path falls through past the try.
			return false;
		} catch (JSONException e) {
		    e.printStackTrace();
			return false;
		}
    }
	
	
	@Override
    protected void onPostExecute(Boolean valid) {

    	if (progressDialog.isShowing()) {
	        progressDialog.dismiss(); 
		}
				
    	if (valid) {
			listComentarios.addAll(arrayComentarios);
	        adapter.notifyDataSetChanged();
    	}else{
			// Shown both for codes other than 100 and 101 and for network or parse errors, and in
			// each case the empty view and the toast both appear.
			parent.mostrarVacio();
			new Utils().crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
		}
	    
    }	

}
