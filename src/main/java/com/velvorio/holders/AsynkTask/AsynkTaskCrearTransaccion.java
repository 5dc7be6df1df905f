/*
 * Submits an order to the create-transaction endpoint and turns the JSON "code" into one of two
 * outcomes. Success hands a transaction id to
 * ActivityConfirmarPedido.validarRespuestaConfirmarPedido; otherwise a message string is shown as
 * a toast. The HTTP call depends on the constructor: with reqBody set, postMethod sends the
 * property and body maps; otherwise postConHeaders sends jsonParam. doInBackground writes
 * id_transaccion and mensajeStr, and onPostExecute reads them on the UI thread after dismissing
 * the progress dialog.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.velvorio.holders.ActivityConfirmarPedido;
import com.velvorio.holders.R;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskCrearTransaccion extends AsyncTask<Void, Void, Boolean> {

	String urlServicio = "crear_transaccion";
	String jsonParam = "";
	ProgressDialog progressDialog;
	String mensajeStr = "";
	Utils util = new Utils();
	String id_transaccion = "";
	ActivityConfirmarPedido parent;
	/**
	 * Both are set only by the map constructor; doInBackground checks reqBody alone to pick the
	 * call.
	 */
	Map<String, String> reqProperties, reqBody;

	/**
	 * This constructor leaves reqProperties and reqBody null; doInBackground then sends jsonParam
	 * as the form body, with the stored auth token.
	 */
	public AsynkTaskCrearTransaccion(ActivityConfirmarPedido parent, String jsonParam) {

		this.parent = parent;
		this.jsonParam = jsonParam;
	}

	public AsynkTaskCrearTransaccion(ActivityConfirmarPedido parent, Map<String, String> reqProperties,
	                                 Map<String, String> reqBodys) {

		this.parent = parent;
		this.reqProperties = reqProperties;
		this.reqBody = reqBodys;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(parent);
			progressDialog.setMessage("Procesando pedido, por favor espere");
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {

			ObjectHttp objectHttp = new ObjectHttp(parent);
			String response = reqBody == null ? objectHttp.postConHeaders("https://api.tienda.example/v5/pedidos/" + urlServicio, jsonParam)
					: objectHttp.postMethod("https://api.tienda.example/v5/pedidos/" + urlServicio, reqProperties, reqBody);
			JSONObject object = new JSONObject(response);

			Log.v("ObjectHttpS response", object.toString());

			// "100" and "105" both count as success. Each needs an integer id_transaccion; if it
			// is missing, the JSONException falls through to the generic error message.
			if (object.getString("code").equals("100") || object.getString("code").equals("105")) {

				// Converts the integer id to a string, for example 42 becomes "42".
				id_transaccion = "" + object.getInt("id_transaccion");
				// This text is not shown; on success onPostExecute uses only the id.
				mensajeStr = "PEDIDO OK";
				return true;

			} else if (object.getString("code").equals("104")) {
				mensajeStr = parent.getString(R.string.confirmar_pedido_104);
				return false;

			} else if (object.getString("code").equals("106")) {
				mensajeStr = parent.getString(R.string.confirmar_pedido_106);
				return false;

			} else if (object.getString("code").equals("107")) {
				mensajeStr = parent.getString(R.string.confirmar_pedido_107);
				return false;

			} else if (object.getString("code").equals("103")) {
				mensajeStr = parent.getString(R.string.confirmar_pedido_103);
				return false;

			} else if (object.getString("code").equals("102")) {
				mensajeStr = parent.getString(R.string.confirmar_pedido_102);
				return false;

			} else if (object.getString("code").equals("108")) {
				mensajeStr = parent.getString(R.string.confirmar_pedido_108);
				return false;

			} else {
				mensajeStr = parent.getString(R.string.error);
				return false;
			}

		} catch (ProtocolException e1) {
			e1.printStackTrace();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Network or parse errors reach here and get the generic error message.
		mensajeStr = parent.getString(R.string.error);
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (result) {
			parent.validarRespuestaConfirmarPedido(id_transaccion);
		} else {
			// mensajeStr is always set before a false return, either by a code branch or by the
			// catch-all after the exceptions.
			util.crearToastGenerico(parent, mensajeStr);
		}
	}
}
