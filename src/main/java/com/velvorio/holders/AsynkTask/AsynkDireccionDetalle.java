/*
 * Fetches Google Places details for one place_id and delivers its latitude and longitude as two
 * strings. They go to the dialog or, when the dialog is null, to the parent activity cast to
 * ActivityEditarDireccion. onPreExecute shows a non-cancelable progress dialog, and onPostExecute
 * dismisses it, so execute must be the entry point to ensure the dialog exists. doInBackground
 * stores the response's "result" object in jsonObject, which parseo reads on the UI thread.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityEditarDireccion;
import com.velvorio.holders.Dialogs.DialogoNuevaDireccion;
import com.velvorio.holders.R;
import com.velvorio.holders.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynkDireccionDetalle extends AsyncTask<Void, Void, Boolean> {

	private JSONObject jsonObject = null;
	private DialogoNuevaDireccion dialogoNuevaDireccion;
	private String placeId;
	private String key;
	ProgressDialog progressDialog;
	/**
	 * When no dialog is passed, this must be an ActivityEditarDireccion, because onPostExecute
	 * casts it to that type.
	 */
	Activity parent;


	public AsynkDireccionDetalle(Activity parent, DialogoNuevaDireccion dialogoNuevaDireccion, String placeId, String key) {

		this.parent = parent;
		this.dialogoNuevaDireccion = dialogoNuevaDireccion;
		this.placeId = placeId;
		this.key = key;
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

			String toURL = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + placeId + "&key=" + key;

			URL url = new URL(toURL);
			DataInputStream dis = new DataInputStream(url.openStream());

			String line;
			String responseString = "";
			try {
				while ((line = dis.readLine()) != null) {
					responseString += line;
				}
			} finally {
				dis.close();
			}


			JSONObject object = new JSONObject(responseString);

			// A response without a "result" object throws here and leaves jsonObject null.
			jsonObject = object.getJSONObject("result");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Always true; a failed request or missing "result" leaves jsonObject null, and
		// onPostExecute shows an error instead of coordinates.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result) {
			if (jsonObject != null) {
				if (dialogoNuevaDireccion != null) {
					dialogoNuevaDireccion.setLatitudYLongitud(parseo());
				} else {
					((ActivityEditarDireccion) parent).setLatitudYLongitud(parseo());
				}
			} else {
				new Utils().crearToastGenerico(parent, parent.getString(R.string.error));
			}
		} // termina if (result)
	}

	private String[] parseo() {

		try {

			// Coordinates come from result.geometry.location. A missing level or key yields
			// {"0","0"} instead of an error, so callers receive zeros rather than a toast.
			JSONObject objeto = jsonObject.getJSONObject("geometry").getJSONObject("location");

			return new String[]{
					objeto.getString("lat"),
					objeto.getString("lng")};
		} catch (JSONException e) {
			return new String[]{
					"0",
					"0"};
		}
	}
}
