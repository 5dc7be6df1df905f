/*
 * Downloads the recommended products for a user and client and hands them to the home screen's
 * view pager. The flow has three steps: a blocking progress dialog, a background GET whose "code"
 * decides the outcome, and a UI-thread callback. On success the callback appends the parsed
 * ProductosTiendaVO items to the caller's list, paints the pager and requests an access token.
 * Code 101 makes the home screen show its inactive-store alert, code 102 records in the shared
 * Singleton that there are no recommendations, and other failures show a generic error string. The
 * status field links the background and UI steps.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.velvorio.holders.ActivityHome;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskListarProductos extends AsyncTask<Void, Void, Boolean> {


	/**
	 * Path segment under listados; the full path is
	 * listados/productos_recomendados/{uidUser}/{idCliente}.
	 */
	String urlServicio = "productos_recomendados/";
	String jsonParam = "";

	/**
	 * Shared app-wide state; this task writes only the recommendations flag into it.
	 */
	private static Singleton singleton = Singleton.getInstance();

	ActivityHome parent;
	ProgressDialog progressDialog;


	/**
	 * Caller's list, passed to pintarViewPager after the append.
	 */
	List<ProductosTiendaVO> listProductos;
	/**
	 * Filled in doInBackground and read only in onPostExecute, so the caller's list is changed
	 * only on the UI thread.
	 */
	List<ProductosTiendaVO> productosList = new ArrayList();

	ArrayAdapter<ProductosTiendaVO> adapter;
	String msg;
	String idCliente;

	String detalle = "";
	String uidUser = "";
	// Stays empty when the request or the parse fails before "code" is read.
	String status = "";

	public AsynkTaskListarProductos(final ActivityHome activity, final List<ProductosTiendaVO> listProductos,
									final String idCliente, final String uidUser) {

		this.parent = activity;
		this.jsonParam = jsonParam;
		this.listProductos = listProductos;
		this.adapter = adapter;
		this.idCliente = idCliente;
		this.uidUser = uidUser;
	}

	@Override
	protected void onPreExecute() {

		if (progressDialog == null) {
			// Non-cancelable, so the home screen stays blocked until onPostExecute dismisses the
			// dialog.
			progressDialog = new ProgressDialog(parent);
			progressDialog.setMessage("Consultando, por favor espere");
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}


	}

	@Override
	protected Boolean doInBackground(Void... parms) {




		ObjectHttp objectHttp;
		try {
			objectHttp = new ObjectHttp(parent);

			String url = "https://api.tienda.example/v5/" + "listados" + "/" + urlServicio + uidUser + "/" + idCliente;

			String response = objectHttp.getNormal(url);

			JSONObject jsonObj = new JSONObject(response);

			// Kept in a field rather than a local, so that after doInBackground returns false,
			// onPostExecute can tell code 101 apart from other failures.
			status = jsonObj.getString("code");
			if (status.equals("101")) {
				return false;

			} else if (status.equals("102")) {
				// Code 102 is a success with no products: the flag is set to "no", productosList
				// stays empty, and the home screen still paints the pager and requests a token.
				singleton.setTieneRecomendados("no");
				return true;

			} else {

				// Every code other than 101 and 102, not only 100, is treated as carrying
				// products. If "data" is missing, getJSONArray throws and the task ends as a
				// failure.
				JSONArray products = jsonObj.getJSONArray("data");

				for (int i = 0; i < products.length(); i++) {

					ProductosTiendaVO temp = new ProductosTiendaVO();

					JSONObject c = products.getJSONObject(i);

					// All twenty-two fields are read as strings with getString, so one missing key
					// in any product aborts the entire list.
					String productCategory = c.getString("categoria");
					String productClient = c.getString("cliente");
					String productColors = c.getString("colores");
					String productDescription = c.getString("descripcion");
					String productAvailable = c.getString("disponible");
					String productStatus = c.getString("estado");
					String productCreationDate = c.getString("fecha_creacion");
					String productId = c.getString("id");
					String productName = c.getString("nombre");
					String productPrice = c.getString("precio");
					String productSizes = c.getString("tallas");
					String productVideo = c.getString("video");
					String descPromo = c.getString("descripcion_promo");
					String promoId = c.getString("id_promocion");
					String promoValue = c.getString("valor_promo");
					String promoProductId = c.getString("id_producto_promo");
					String promoDate = c.getString("fecha_promo");
					String promoStatus = c.getString("estado_promo");
					String likeNumber = c.getString("likes");
					String youLike = c.getString("megusta");

					String productGallery = c.getString("galeria");
					String productImage = c.getString("imagen");


					temp.setCategoria(productCategory);
					temp.setCliente(productClient);
					temp.setColores(productColors);
					temp.setDescripcion(productDescription);
					temp.setDisponible(productAvailable);
					temp.setEstado(productStatus);
					temp.setFecha_creacion(productCreationDate);
					temp.setId(productId);
					temp.setNombre(productName);
					temp.setPrecio(productPrice);
					temp.setTallas(productSizes);
					temp.setVideo(productVideo);
					temp.setDescripcion_promo(descPromo);
					temp.setId_promocion(promoId);
					temp.setValor_promo(promoValue);
					temp.setId_producto_promo(promoProductId);
					temp.setFecha_promo(promoDate);
					temp.setEstado_promo(promoStatus);
					temp.setLikes(likeNumber);
					temp.setMegusta(youLike);


					temp.setGaleria(productGallery);
					temp.setImagen(productImage);


					productosList.add(temp);

				}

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

	}

	@Override
	protected void onPostExecute(final Boolean success) {


		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}


		if (success) {

			// Appended without clearing, on the UI thread, so a second run on the same list
			// repeats the products.
			listProductos.addAll(productosList);

			// pintarViewPager receives the whole caller list. The access token is requested only
			// after painting, and only on success.
			parent.pintarViewPager(listProductos);
			parent.generarAccesToken();


		} else if (status.equals("101")) {

			// Code 101 gets its own alert; doInBackground saved that value in status before
			// returning false.
			parent.alertTiendaInactiva();

		} else {

			// Network and parse errors end here and show a generic error.
			new Utils().crearToastGenerico(parent, parent.getString(R.string.error));

		}


	}


}
