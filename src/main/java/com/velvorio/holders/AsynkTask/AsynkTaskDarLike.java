/*
 * Sends a like for a product as a plain GET with no dialog and no token, appending parametros to
 * the likes path. The caller hears of the outcome only through the optional AsynResponse callback,
 * and only on success.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskDarLike extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Callback invoked on the UI thread from onPostExecute.
	 */
	public interface AsynResponse {
	    void processFinish(Boolean output);
	}	

    AsynResponse asynResponse = null;
	ProgressDialog progressDialog;
	String msg , urlServicio = "likes_producto/";
	String jsonParam = "";
	boolean respuestaUsuarioRegistrado = false;
	Activity parent;
	String parametros;    

	/**
	 * Without a callback the request is fire-and-forget, and its result is discarded.
	 */
	public AsynkTaskDarLike(Activity parent, String parametros) {
		this.parent = parent;
		this.parametros = parametros;
	}

	public AsynkTaskDarLike(Activity parent, String parametros, AsynResponse asynResponse) {
		this.parent = parent;
		this.parametros = parametros;
		this.asynResponse = asynResponse;
	}

	@Override
	protected void onPreExecute() {}

	@Override protected Boolean doInBackground(Void... params) {
		String respuestaConsultaServicio = null;
		try {
			ObjectHttp objectHttp = new ObjectHttp(parent);
			respuestaConsultaServicio = objectHttp.getNormal("https://api.shop.example/v5/listados/"+urlServicio+parametros);
			// Only checks that the response is valid JSON
			JSONObject jsonObject = new JSONObject(respuestaConsultaServicio);

			// Reached only once the response has parsed as JSON, so processFinish is only ever
			// handed true.
			respuestaUsuarioRegistrado = true;
			return true;
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();						
		} catch (JSONException e) {	 
			e.printStackTrace();
		}
		
		return false; 
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		// Failures call nothing, so a caller with a callback gets no signal on error.
		if (success &&  asynResponse != null) {
			asynResponse.processFinish(respuestaUsuarioRegistrado);
		}
	}	

}
