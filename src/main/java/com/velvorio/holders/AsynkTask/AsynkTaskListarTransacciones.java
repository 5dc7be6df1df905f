/*
 * Loads one page of a user's order history for a store and appends it to the list behind an
 * ArrayAdapter. doInBackground sends a GET with user, store, language and page. It turns every
 * entry of "data" into a TransaccionVO with its nested products as VOProductoCarrito items and
 * collects them in a private buffer. onPostExecute dismisses the blocking progress dialog. On
 * success it appends the buffer and refreshes the adapter; on failure it shows the inactive-store
 * alert if the server answered 101, otherwise the activity's empty view. The inactiva field
 * carries that 101 outcome from the background step to the UI step.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.velvorio.holders.ActivityHistorial;
import com.velvorio.holders.VO.TransaccionVO;
import com.velvorio.holders.VO.VOProductoCarrito;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskListarTransacciones extends AsyncTask<Void, Void, Boolean> {


	private String urlServicio = "listar_transacciones_usuario/";
	private ProgressDialog progressDialog;
	/**
	 * Set to "si" only by code 101; any other failure leaves "no" and leads to mostrarVacio.
	 */
	String inactiva = "no";
	/**
	 * Page number sent as the last path segment; each page is fetched by a separate task whose
	 * results are appended.
	 */
	String pagina;

	private ActivityHistorial parent;
	private List<TransaccionVO> listTransacciones;
	/**
	 * Per-task buffer, filled off the UI thread and copied into listTransacciones only in
	 * onPostExecute.
	 */
	private List<TransaccionVO> TransactionList = new ArrayList();


	/**
	 * Adapter over listTransacciones, notified after each append.
	 */
	private ArrayAdapter<TransaccionVO> adapter;

	private String uid;
	private String idTienda;
	/**
	 * Language code placed in the URL before the page; the task only passes it through.
	 */
	private String idioma;


	public AsynkTaskListarTransacciones(final ActivityHistorial parent, final ArrayAdapter<TransaccionVO> adapter, final List<TransaccionVO> listTransacciones,
										final String uid, final String idTienda, final String idioma, final String pagina) {

		this.parent = parent;
		this.listTransacciones = listTransacciones;
		this.adapter = adapter;
		this.uid = uid;
		this.idTienda = idTienda;
		this.idioma = idioma;
		this.pagina = pagina;
	}

	@Override
	protected void onPreExecute() {

		//Mientras se ejecuta el servicio mostramos un ProgressDialog para que el usuario espere a que se cargue la lista

		if (progressDialog == null) {
			// The user cannot dismiss the dialog, so the history screen stays blocked until
			// onPostExecute closes it.
			progressDialog = new ProgressDialog(parent);
			progressDialog.setMessage("Consultando, por favor espere");
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}

	}

	@Override
	protected Boolean doInBackground(final Void... param) {

		try {
			final ObjectHttp objectHttp = new ObjectHttp(parent);

			// Path is pedidos/listar_transacciones_usuario/{uid}/{idTienda}/{idioma}/{pagina}.
			String url = "https://api.tienda.example/v5/" + "pedidos" + "/" + urlServicio + uid + "/" + idTienda + "/" + idioma + "/" + pagina;
			String response = objectHttp.getNormal(url);

			JSONObject jsonObj = new JSONObject(response);


			String status = jsonObj.getString("code");

			// Only code 101 is singled out. Every other code, 100 or not, goes on to read "data",
			// and a response without that array throws JSONException and ends as a plain failure.
			if (status.equals("101")) {
				inactiva = "si";
				return false;

			} else {



				JSONArray TransactionsArray = jsonObj.getJSONArray("data");


				for (int i = 0; i < TransactionsArray.length(); i++) {

					JSONObject c = TransactionsArray.getJSONObject(i);

					TransaccionVO temp = new TransaccionVO();

					String id = c.getString("id_transaccion");
					String idUsuario = c.getString("id_usuario");
					// This local shadows the idTienda field inside the loop, so setIdTienda gets
					// the store id from the response, not the one sent in the URL.
					String idTienda = c.getString("id_tienda");
					String fechaC = c.getString("fecha_compra");
					String fechaE = c.getString("fecha_entrega");
					String estado = c.getString("estado");
					String idEstado = c.getString("id_estado");
					// The three colour channels are read as separate strings and passed together
					// to setColor.
					String colorR = c.getString("R");
					String colorG = c.getString("G");
					String colorB = c.getString("B");


					String estadoTrans = c.getString("estado_transaccion");
					String fullName = c.getString("fullname");
					String telefono = c.getString("telefono");
					String email = c.getString("email");
					String comentarios = c.getString("comentarios");
					String calificacion = c.getString("calificacion");
					String direccion = c.getString("direccion");
					String ciudad = c.getString("ciudad");

					String modoPago = c.getString("modo_pago");

					String idTipoPago = c.getString("tipo_pago");

					String stateDomicilio = c.getString("servicio_entrega");

					String tiempoEntrega = c.getString("tiempo_entrega");

					String pais = c.getString("pais");
					String textoDomicilio = c.getString("texto_domicilio");
					String valorDomicilioIncluido = c.getString("valor_domicilio_incluido");
					String incluido = c.getString("incluido");
					String cupon = c.getString("cupon");
					String idTipoCupon = c.getString("id_tipo_cupon");
					String valor = c.getString("valor");

					temp.setIdTransaccion(id);
					temp.setIdCsuario(idUsuario);
					temp.setIdTienda(idTienda);
					temp.setFechaCompra(fechaC);


					temp.setColor(colorR, colorG, colorB);
					temp.setIdEstado(idEstado);
					temp.setFechaEntrega(fechaE);

					temp.setFullname(fullName);
					temp.setEstado(estado);
					temp.setEstadoTransaccion(estadoTrans);
					temp.setEmail(email);
					temp.setTelefono(telefono);
					temp.setComentarios(comentarios);
					temp.setCalificacion(calificacion);
					temp.setDireccion(direccion);
					temp.setCiudad(ciudad);
					temp.setModoPago(modoPago);
					temp.setTipoPago(idTipoPago);
					temp.setServicioEntrega(stateDomicilio);
					temp.setTiempoEntrega(tiempoEntrega);
					temp.setPais(pais);
					temp.setTextoDomicilio(textoDomicilio);
					temp.setValorDomicilioIncluido(valorDomicilioIncluido);
					temp.setIncluido(incluido);
					temp.setCupon(cupon);
					temp.setIdTipoCupon(idTipoCupon);
					temp.setValor(valor);


					// Each transaction gets its own product list from its "productos" array. An
					// empty array gives an empty list, but a missing array fails the whole page.
					ArrayList<VOProductoCarrito> productListCart = new ArrayList<VOProductoCarrito>();

					JSONArray productsTrans = c.getJSONArray("productos");


					for (int h = 0; h < productsTrans.length(); h++) {

						JSONObject prod = productsTrans.getJSONObject(h);

						VOProductoCarrito tempProd = new VOProductoCarrito();
						tempProd.setId(prod.getString("id_producto"));
						tempProd.setPrecio(prod.getString("precio"));
						tempProd.setCantidad(prod.getString("cantidad"));
						tempProd.setNombre(prod.getString("nombre"));
						tempProd.setImagen(prod.getString("imagen"));
						tempProd.setTallas(prod.getString("tallas"));
						tempProd.setColores(prod.getString("colores"));
						tempProd.setIdColor(prod.getString("id_color"));
						tempProd.setIdTalla(prod.getString("id_talla"));
						tempProd.setTalla(prod.getString("talla"));
						tempProd.setColor(prod.getString("rgb"));
						productListCart.add(tempProd);

					}

					temp.setProductos(productListCart);

					// A transaction is added only after its products are parsed. If the nested
					// loop fails, the task returns false, so nothing from the page reaches the
					// screen.
					TransactionList.add(temp);
				}
				return true;
			}


		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	protected void onPostExecute(final Boolean success) {


		//Cerrando la ventana de progreso cuando ya se terminó la carga de los datos

		if (progressDialog.isShowing()) {

			progressDialog.dismiss();
		}


		if (success) {

			// Se agregan a la lista existente sin limpiarla (paginado)
			listTransacciones.addAll(TransactionList);
			// Refreshes the list view after the page is appended; an empty page appends nothing
			// but still triggers the refresh.
			adapter.notifyDataSetChanged();

		} else {

			// Separates a store closed by code 101 from network, parse and other errors, which all
			// show the empty view.
			if (inactiva.equals("si")) {
				parent.alertTiendaInactiva();
			} else {
				parent.mostrarVacio();
			}


		}


	}


}
