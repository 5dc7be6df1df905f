/*
 * Sends the address fields as a form-encoded POST to the create-address endpoint and turns the
 * JSON "code" into success or a toast. doInBackground records the code in statusCodeError and, on
 * "100", the id of the first data element. onPostExecute reads both on the UI thread.
 * statusCodeError starts at "0", so "no code received" (network or parse failure) can be told
 * apart from a server rejection. The two constructors differ only in whether a
 * DialogoNuevaDireccion is set, which decides how success is reported.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.Dialogs.DialogoNuevaDireccion;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a delivery address on the server; on success it clears the pending-address flag and
 * closes the parent screen (or, when started from DialogoNuevaDireccion, hands the new id to the
 * dialog, which closes), otherwise it shows a message for the server code.
 */
public class AsynkTaskCrearDireccion extends AsyncTask<Void, Void, Boolean> {

	String idTienda, idCiudad, uid, direccion, latitud, longitud, complemento;

	String urlServicio = "crear_direccion";
	/**
	 * Static and shared by all instances; onPostExecute resets its pending-address value on
	 * success.
	 */
	private static Singleton singleton = Singleton.getInstance();
	ProgressDialog progressDialog;
	Activity parent;
	DialogoNuevaDireccion dialogoNuevaDireccion;
	private String statusCodeError = "0";
	private String idDireccion;

	public AsynkTaskCrearDireccion(Activity parent, DialogoNuevaDireccion dialogoNuevaDireccion, String idTienda, String idCiudad, String uid, String direccion, String latitud, String longitud, String complemento) {

		this.parent = parent;
		this.dialogoNuevaDireccion = dialogoNuevaDireccion;
		this.idTienda = idTienda;
		this.idCiudad = idCiudad;
		this.uid = uid;
		this.direccion = direccion;
		this.latitud = latitud;
		this.longitud = longitud;
		this.complemento = complemento;
	}

	/**
	 * Leaves dialogoNuevaDireccion null, so success finishes the parent activity.
	 */
	public AsynkTaskCrearDireccion(Activity parent, String idTienda, String idCiudad, String uid, String direccion, String latitud, String longitud, String complemento) {

		this.parent = parent;
		this.idTienda = idTienda;
		this.idCiudad = idCiudad;
		this.uid = uid;
		this.direccion = direccion;
		this.latitud = latitud;
		this.longitud = longitud;
		this.complemento = complemento;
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

			// The typed address and complement are URL-encoded, so an '&' or '=' in them cannot
			// split into extra form fields.
			String jsonParam = "id_tienda=" + idTienda +
					"&id_ciudad=" + idCiudad +
					"&uid=" + uid +
					"&direccion=" + Utils.codificar(direccion) +
					"&latitud=" + latitud +
					"&longitud=" + longitud +
					"&complemento=" + Utils.codificar(complemento);

			ObjectHttp httpPost = new ObjectHttp(parent);
			String response = httpPost.postConHeaders("https://api.tienda.example/v5/usuarios/" + urlServicio, jsonParam);

			JSONObject object = new JSONObject(response);

			// The code is saved before it is tested, so a rejection such as "101" reaches
			// onPostExecute even though this method then returns false.
			statusCodeError = object.getString("code");

			if (object.getString("code").equals("100")) {
				// Only the first element's id is kept. If data is empty this throws after
				// statusCodeError is already "100", so onPostExecute finds no matching case and
				// shows no message.
				idDireccion = object.getJSONArray("data").getJSONObject(0).getString("id");
				return true;
			}

		} catch (ProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (result) {
			singleton.setModificaDireccion("");
			// Over ActivitySolicitarPedido the dialog closes and that screen selects the new address.
			if (dialogoNuevaDireccion != null) {
				dialogoNuevaDireccion.setIdDireccion(idDireccion);
				dialogoNuevaDireccion.terminar();
			} else {
				parent.finish();
			}
		} else {

			Utils utils = new Utils();

			if (!statusCodeError.equals("0")) {

				// Only 101 to 104 have messages; any other non-"0" code, for example "105", fails
				// with no toast.
				switch (statusCodeError) {
					case "101":
						utils.crearToastGenerico(parent, "Dirección fuera de los perímetros");
						break;
					case "102":
						utils.crearToastGenerico(parent, "Error al insertar la dirección");
						break;
					case "103":
						utils.crearToastGenerico(parent, "Latitud o longitud en 0");
						break;
					case "104":
						utils.crearToastGenerico(parent, "Sin cobertura en la ciudad seleccionada");
						break;
				}
			} else {
				// Reached when no code was read, because the request or JSON parsing failed before
				// statusCodeError was set.
				utils.crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");
			}
		}
	}
}
