/*
 * Queries the Google Places autocomplete service for a typed address, limited to Colombia, on a
 * background thread. It then hands a list of [description, place_id] pairs to the dialog or, when
 * the dialog is null, to the address-editing activity. doInBackground fills the shared array
 * field, and onPostExecute reads it on the UI thread before calling parseo to turn each prediction
 * into a pair. Errors are only printed, so a failed request or parse leaves array null and nothing
 * is delivered.
 */
package com.velvorio.holders.AsynkTask;

import android.os.AsyncTask;

import com.velvorio.holders.ActivityEditarDireccion;
import com.velvorio.holders.Dialogs.DialogoNuevaDireccion;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkDireccionAutoComplete extends AsyncTask<Void, Void, Boolean> {

	private JSONArray array = null;
	private DialogoNuevaDireccion dialogoNuevaDireccion;
	private String direccion;
	private String key;
	private ActivityEditarDireccion activityEditarDireccion;

	public AsynkDireccionAutoComplete(DialogoNuevaDireccion dialogoNuevaDireccion, ActivityEditarDireccion activityEditarDireccion, String direccion, String key) {

		this.dialogoNuevaDireccion = dialogoNuevaDireccion;
		this.direccion = direccion;
		this.key = key;
		this.activityEditarDireccion = activityEditarDireccion;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {

			// URL-encodes the address so spaces and accents are valid in the query string; the
			// field now holds the encoded form.
			direccion = URLEncoder.encode(direccion, "UTF-8");
			String toURL = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + direccion + "&sensor=true"
					+ "&key=" + key + "&components=country:co";

			URL url = new URL(toURL);
			DataInputStream dis = new DataInputStream(url.openStream());

			String line;
			String responseString = "";
			try {
				// readLine drops line terminators, so the body is joined without newlines, which
				// the JSON parser does not need.
				while ((line = dis.readLine()) != null) {
					responseString += line;
				}
			} finally {
				dis.close();
			}


			JSONObject object = new JSONObject(responseString);

			array = object.getJSONArray("predictions");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is always true; a failure shows only as array staying null, which
		// onPostExecute checks.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			if (array != null) {
				if (dialogoNuevaDireccion != null) {
					dialogoNuevaDireccion.llenarAutocomplete(parseo());
				} else {
					activityEditarDireccion.llenarAutocomplete(parseo());
				}
			}
		} // termina if (result)
	}

	private ArrayList<String[]> parseo() {
		ArrayList<String[]> lista = new ArrayList<>();

		JSONObject objeto;

		for (int i = 0; i < array.length(); i++) {
			try {
				objeto = array.getJSONObject(i);
				String descripcion = objeto.getString("description");
				// Re-reads the description's characters as ISO-8859-1 bytes and decodes them as
				// UTF-8. For example, "Ã¡" (the two bytes C3 A1 read as Latin-1) becomes "á".
				byte[] bytes = descripcion.getBytes("ISO-8859-1");
				String newDescription = new String(bytes, "UTF-8");

				lista.add(new String[]{
						newDescription,
						objeto.getString("place_id")});
			} catch (JSONException | UnsupportedEncodingException e) {
				// A malformed prediction is skipped, so the list can be shorter than the
				// predictions array.
				e.printStackTrace();
			}
		}
		return lista;
	}
}
