/*
 * Confirms a shop order for a chosen delivery address. onCreate starts AsynkTaskDatosTienda and
 * passes it the empty payment and logistics lists that later steps read. configurarPantalla,
 * recibirModoPago, colocarDrawableCupon, recibirCupon and validarRespuestaConfirmarPedido are
 * public entry points that update the screen and this object's state as data arrives. Submitting
 * checks the stored minimum order, builds the request in parametrosConfirmacionPedido and sends it
 * with AsynkTaskCrearTransaccion. Amounts are kept as label text and parsed again later, so later
 * steps depend on the text earlier steps wrote.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorio.holders.AsynkTask.AsynkTaskCrearTransaccion;
import com.velvorio.holders.AsynkTask.AsynkTaskDatosTienda;
import com.velvorio.holders.AsynkTask.AsynkTaskValidarCupon;
import com.velvorio.holders.Dialogs.DialogModoPago;
import com.velvorio.holders.VO.CuponVO;
import com.velvorio.holders.VO.DireccionVO;
import com.velvorio.holders.VO.LogisticaVO;
import com.velvorio.holders.VO.ModoPagoVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConfirmarPedido extends Activity implements View.OnClickListener {
	Utils util = new Utils();
	TextView txtValorEnvio,txtTitCupon,txtValorCupon,txtTitPedido,txtValorPedido,txtTitTotal,txtValorTotal,
	txtTitEnvio,txtBtnValidarCupon,txtSelecModoPago,txtBtnEnviarPedido,titConfirmarPedidoSiguiDir,txtDireccionConfirmar;
	/**
	 * Set to this instance in onCreate, which gives a static handle to the open confirmation
	 * screen.
	 */
	public static Activity activiConfPedi;
	LinearLayout lnCupon;;
	DireccionVO direccionVo;
	EditText editCuponConfirmarDireccion,editComentariosPedido;
	/**
	 * Payment type and mode start empty, and the submit button refuses to send the order until
	 * both are set.
	 */
	String strUid = "",id_pago="",modo_pago="";
	private static Singleton singleton = Singleton.getInstance();
	List<ModoPagoVO> arrayDatosPagos;
	List<LogisticaVO> arrayDatosLogistica;
	/**
	 * idCupon stays "0" unless recibirCupon stores a coupon id, and it is always sent as id_cupon.
	 * cuponGrande becomes "si" when the discount exceeds the amount due, and that skips the
	 * minimum-order check on submit.
	 */
	String url_pagos,idCupon = "0", dom_incluido = "",dom_aplica = "", cuponGrande = "no";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmar_pedido);
		activiConfPedi = this;
		// The selected address arrives as a serializable extra under the key "idProducto". Its
		// text is shown and its id is sent as id_direccion, so the screen requires it to be
		// present.
		direccionVo =  (DireccionVO) getIntent().getSerializableExtra("idProducto");
		titConfirmarPedidoSiguiDir = findViewById(R.id.titConfirmarPedidoSiguiDir);
		txtDireccionConfirmar = findViewById(R.id.txtDireccionConfirmar);
		editCuponConfirmarDireccion = findViewById(R.id.editCuponConfirmarDireccion);
		editCuponConfirmarDireccion.setTypeface(util.fuenteHelvetica(getApplicationContext()));
		txtBtnValidarCupon = findViewById(R.id.txtBtnValidarCupon);txtBtnValidarCupon.setOnClickListener(this);
		txtSelecModoPago = findViewById(R.id.txtSelecModoPago);txtSelecModoPago.setOnClickListener(this);
		editComentariosPedido = findViewById(R.id.editComentariosPedido);
		
		txtTitEnvio = findViewById(R.id.txtTitEnvio);
		txtValorEnvio = findViewById(R.id.txtValorEnvio);
		lnCupon = findViewById(R.id.lnCupon);
		txtTitCupon = findViewById(R.id.txtTitCupon);
		txtValorCupon = findViewById(R.id.txtValorCupon);
		txtTitPedido = findViewById(R.id.txtTitPedido);
		txtValorPedido = findViewById(R.id.txtValorPedido);
		txtTitTotal= findViewById(R.id.txtTitTotal);
		txtValorTotal= findViewById(R.id.txtValorTotal);
		txtBtnEnviarPedido = findViewById(R.id.txtBtnEnviarPedido);txtBtnEnviarPedido.setOnClickListener(this);
		
      txtDireccionConfirmar.setTextColor(util.backColoTres(getApplicationContext()));	
		txtDireccionConfirmar.setText(direccionVo.getDireccion());
		txtDireccionConfirmar.setOnClickListener(this);
		arrayDatosPagos = new ArrayList<ModoPagoVO>();
		arrayDatosLogistica= new ArrayList<LogisticaVO>();
		// Store data is only requested when there is a connection; without one the payment and
		// logistics lists stay empty.
		if (util.haveInternet(getApplicationContext())) {
			new AsynkTaskDatosTienda(ActivityConfirmarPedido.this,getResources().getString(R.string.id_cliente),
					arrayDatosPagos,arrayDatosLogistica).execute();
		}
	}
	/**
	 * @param direc direccion seleccionda
	 * @param valorEnvio valor envio dom
	 * @param url_pagos  url de la pasarela de pago
	 * @param dom_incluido si esta incliudo el domicilio o no
	 * @param dom_aplica si aplica el domicilio
	 */
	public void configurarPantalla(String direc,String valorEnvio,String url_pagos,
			String dom_incluido,String dom_aplica) {
		this.url_pagos = url_pagos;
		this.dom_incluido = dom_incluido;
		this.dom_aplica = dom_aplica;
		// Thousands separators are removed by deleting every comma and dot before parsing, so
		// "5.000" becomes 5000.
		String envio = valorEnvio.replace(",", "");
		envio = envio.replace(".", "");
		String subTotal = util.valorTotal().replace(",", "");
		subTotal = subTotal.replace(".", "");
		int iEnvio = Integer.parseInt(envio);
		int iSubTotal = Integer.parseInt(subTotal);
		// With delivery included, the shipping row shows 0 and the total is the cart subtotal
		// alone. Otherwise shipping is added, so a subtotal of 20000 plus shipping of 5000 shows a
		// total of 25000.
		if (dom_incluido.equals("si")) {
			valorEnvio = "0";
		}else{
			iSubTotal = iSubTotal + iEnvio;
		}
		
		// Dashes are stripped from the address before it is shown.
		titConfirmarPedidoSiguiDir.setText("Tu pedido será enviado a la siguiente dirección: " + direc.replace("-", ""));
		txtValorEnvio.setText("$"+util.miles(valorEnvio));
		txtValorPedido.setText("$"+util.miles(util.valorTotal()));
		txtValorTotal.setText("$"+util.miles(""+iSubTotal));
	}
	/**
	 * Metodo para recibir el modo de pago seleccionado
	 * @param texto texto a mostrar
	 * @param id_pago tipo de pago
	 * @param modo_pago medio de pago
	 */
	public void recibirModoPago(String texto, String id_pago,String modo_pago){
		// Stores the choice that parametrosConfirmacionPedido sends.
		// validarRespuestaConfirmarPedido later checks it for the gateway value "2".
		this.modo_pago = modo_pago;
		this.id_pago = id_pago;
		txtSelecModoPago.setText(texto);
	}
	/**
	 * Metodo para armar los parametros a enviar al servidor para validar cupon
	 * @throws JSONException
	 */
	public void jsonValidarCupon() throws JSONException {
		// The user id comes from the stored user JSON. getString throws JSONException if "uid" is
		// absent, and onClick catches that and only logs it.
		String strUsuario= SharedPreferencesManager.getInfoUser(getApplicationContext());
		String uid = "";
		JSONObject json = new JSONObject(strUsuario);
		uid = json.getString("uid");
		// Only the coupon code is encoded with Utils.codificar; the store id and uid are appended
		// as they are.
		String strCadena = "id_tienda="+getResources().getString(R.string.id_cliente)+
				"&cupon="+Utils.codificar(editCuponConfirmarDireccion.getText().toString())+
				"&uid="+uid;
		if (util.haveInternet(getApplicationContext())) {
			new AsynkTaskValidarCupon(ActivityConfirmarPedido.this,strCadena).execute();
		}else{
			util.mensajeNoInternet(getApplicationContext());
		}
	}
	/**
	 * Metodo para colocar una drawable al caja del cupon
	 * @param estado estado del cupon
	 */
	public void colocarDrawableCupon(String estado) {
		// Any state other than "valido" shows the invalid icon. The coupon row is made visible
		// only for a valid coupon and is not hidden again here.
		if (estado.equals("valido")) {
			editCuponConfirmarDireccion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cupon_valido, 0);
			lnCupon.setVisibility(View.VISIBLE);
		}else{
			editCuponConfirmarDireccion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cupon_invalido, 0);
		}
	}
	/**
	 * Metodo para recibir valor de cupon
	 */
	public void recibirCupon(CuponVO cuponVo){
		// Shipping and subtotal are read back from the labels set by configurarPantalla after
		// removing commas, dots and "$". Those labels must therefore parse as plain integers once
		// stripped.
		String sDomicilio = txtValorEnvio.getText().toString().replace(",", "").replace(".", "").replace("$", "");
		int iDomicilio = Integer.parseInt(sDomicilio);
		String sSubTotal = txtValorPedido.getText().toString().replace(",", "").replace(".", "").replace("$", "");
		int iSubTotal = Integer.parseInt(sSubTotal),totalFinal = 0;
		double descuento = 0;
		idCupon = cuponVo.getId_cupon();
		// Type "1" is a percentage of the cart subtotal, taken before shipping: a value of 10 on a
		// subtotal of 20000 gives 2000. Any other type is a fixed amount. Either result is
		// truncated to an int.
		if (cuponVo.getId_tipo_cupon().equals("1")) {//es un porcentaje
			descuento = ((Double.parseDouble(cuponVo.getValor())*iSubTotal)/100);
		}else{
			descuento = Double.parseDouble(cuponVo.getValor());
		}
		int desCuponActual = (int) descuento;		

		String valorCupon="";
		// The discount is compared with the amount due, which includes shipping unless delivery is
		// included.
		if (!dom_incluido.equals("si")) {
			iSubTotal = iSubTotal + iDomicilio;
		}
		// A discount larger than the amount due sets the total to 0 and forces payment type and
		// mode to "1". For example, a fixed 30000 coupon against 20000 plus 5000 shipping does
		// this. A discount exactly equal to the amount due gives a total of 0 without setting
		// cuponGrande.
		if (desCuponActual > iSubTotal) {
			totalFinal = 0;
			modo_pago = "1";
			id_pago = "1";
			cuponGrande = "si";
		}else{
			totalFinal = iSubTotal - desCuponActual;
		}
		// A later call recomputes from the unchanged subtotal and shipping labels, so a second
		// coupon replaces the first discount rather than adding to it.
		valorCupon = ""+desCuponActual;
		txtValorCupon.setText("$"+util.miles(valorCupon.replace(".", "")));
		txtValorTotal.setText("$"+util.miles(""+totalFinal));
	}
	/**
	 * Metodo para armar los parametros a enviar al servidor
	 * @throws JSONException
	 */
	public void parametrosConfirmacionPedido() throws JSONException {
		String strUsuario= SharedPreferencesManager.getInfoUser(getApplicationContext());
		JSONObject json = new JSONObject(strUsuario);
		strUid = json.getString("uid");
		// The purchase timestamp uses the device clock and default time zone, formatted as
		// yyyy-MM-dd HH:mm:ss.
		Date horaActual = Calendar.getInstance().getTime();
		SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fecha = formateador.format(horaActual);	
		// Any device language other than Spanish is reported as "EN".
		String idiomaLocal = Locale.getDefault().getLanguage().toUpperCase();
		String idiom= "ES";
		if (!idiomaLocal.equals("ES")) {
			idiom = "EN";
		}
		// Only the first logistics entry is used, so the list must already be filled. get(0) on an
		// empty list throws IndexOutOfBoundsException, which the JSONException handlers in onClick
		// do not catch.
		String id_logistica = arrayDatosLogistica.get(0).getId_logistica();
		String id_tiempo_logistica = arrayDatosLogistica.get(0).getId_tiempo_logistica();
		String log = arrayDatosLogistica.get(0).getId_logistica();
		// An id of "0" for either logistics value is replaced by "1" before sending.
		if (log.equals("0")) {
			id_logistica = "1";
		}
		log = arrayDatosLogistica.get(0).getId_tiempo_logistica();
		if (log.equals("0")) {id_tiempo_logistica = "1";}
		Map<String, String> headers = new HashMap<String, String>();
	    // The stored auth token travels as a request header, separate from the form fields in map.
	    headers.put("X-Velvorio-Auth-Token", SharedPreferencesManager.getAuth_token(getApplicationContext()));
		Map <String, String>map = new HashMap<String, String>();
		map.put("id_usuario", strUid); 
		map.put("id_tienda", getResources().getString(R.string.id_tienda));
		map.put("id_direccion", direccionVo.getId());
		map.put("telefono", SharedPreferencesManager.getTelUser(getApplicationContext()));
		map.put("comentarios",editComentariosPedido.getText().toString());
		// Products are sent as a JSON array string, or as "vacio" when the cart is empty.
		map.put("productos", JSON_ArrayProductos());
		map.put("id_logistica", id_logistica);
		map.put("id_tiempo_logistica",id_tiempo_logistica);
		// Re-applies the forced payment values, in case a payment was picked in the dialog after
		// the oversized coupon was applied.
		if (cuponGrande.equals("si")) {
		    id_pago = "1";
		    modo_pago = "1";
		}
		map.put("id_tipo_pago", id_pago);
		map.put("id_modo_pago", modo_pago);
		map.put("fecha_compra", fecha);
		map.put("idioma",idiom);
		// The shipping label is sent with "$" and commas removed; dots are kept.
		String valDom= txtValorEnvio.getText().toString().replace("$", "");
		valDom = valDom.replace(",", "");
		map.put("valor_domicilio_incluido",valDom);
		map.put("id_cupon", idCupon);
		Log.v("ObjectHttpS response", "" );
		if (util.haveInternet(getApplicationContext())) {
		  new AsynkTaskCrearTransaccion(ActivityConfirmarPedido.this,headers,map).execute();
		}else{
			util.mensajeNoInternet(getApplicationContext());
		}
	}
	/**
	 * Hides the soft keyboard for whichever view holds focus, and does nothing when no view is
	 * focused.
	 */
	public void cerrarTeclado(){
		  View view = ActivityConfirmarPedido.this.getCurrentFocus();
		  if (view != null) { 
		      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		      imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		    }
	}
	/**
	 * Metodo para crear JSON_ArrayProductos
	 * @return arreglo de productos del carrito, o "vacio" si no hay productos
	 */
	public String JSON_ArrayProductos() {
		  JSONObject jObjectProductos = new JSONObject();
		  JSONArray jArrayproductos = new JSONArray();
		  JSONObject parent = new JSONObject();
		  int pos=0;
		  try {
			// Each cart item in the shared Singleton becomes one JSON object with id, quantity,
			// color, size, image, price, name and promotion value.
			for (int i = 0; i < singleton.getListCarrito().size(); i++) {
				  JSONObject jb = new JSONObject();
				  jb.put("id", singleton.getListCarrito().get(i).getId());
				  jb.put("cantidad", singleton.getListCarrito().get(i).getCantidad());
				  jb.put("id_color", singleton.getListCarrito().get(i).getIdColor());
				  jb.put("id_talla", singleton.getListCarrito().get(i).getIdTalla());
				  jb.put("imagen", singleton.getListCarrito().get(i).getImagen());
				  jb.put("precio", singleton.getListCarrito().get(i).getPrecio());
				  jb.put("nombre", singleton.getListCarrito().get(i).getNombre());
				  jb.put("valor_promo", singleton.getListCarrito().get(i).getValor_promo());
				  jArrayproductos.put(jb);	
				  pos ++;
			}
			  jObjectProductos.put("DocumentElement", jArrayproductos);
			  parent.put("dt", jObjectProductos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    // pos counts the items added, so an empty cart returns the literal "vacio" instead of
	    // "[]".
	    if (pos == 0) {
	    	return "vacio";
		}
	    return jArrayproductos.toString();
	}
	/**
	 * Metodo para recibir respuesta de la transaccion creada
	 * @param id_transaccion id de la transaccion creada
	 */
	public void validarRespuestaConfirmarPedido(String id_transaccion) {	
		// The shared cart is emptied as soon as a transaction id is received, before any
		// navigation.
		singleton.getListCarrito().clear();
		// Payment type "2" continues to the payment gateway; every other type goes straight to the
		// sent-order screen.
		if (id_pago.equals("2")) {//pago por pasarela
			alertaConIntent2(id_transaccion);
		}else{
			alertaConIntent1();
		}
	}
	public void alertaConIntent1(){
  	 Intent intent = new Intent(ActivityConfirmarPedido.this,Pedido_Enviado.class);
  	 startActivity(intent);
       finish();
	}
	public void alertaConIntent2(String id_transaccion){
		// Closes the cart and order-request screens through their static references before opening
		// the gateway, so both references must still be set.
		ActivityVerCarrito.activiCarrito.finish();
	    ActivitySolicitarPedido.activiSolCar.finish();
		// The gateway URL is url_pagos, the transaction id and the user id joined by slashes.
		// strUid was filled by parametrosConfirmacionPedido.
		String url2 = url_pagos+"/"+id_transaccion+"/"+strUid;
	    	Intent intent = new Intent(ActivityConfirmarPedido.this,PasarelaNuevoActivity.class);
	    	intent.putExtra("id_transaccion", id_transaccion);
	    	intent.putExtra("id_usuario",strUid);
	    	intent.putExtra("url",url2);
	    	startActivity(intent);
	    	 finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtSelecModoPago:
			DialogModoPago dial = new DialogModoPago(ActivityConfirmarPedido.this, arrayDatosPagos);
			dial.show();
			break;
		case R.id.txtBtnValidarCupon:
			cerrarTeclado();
			try {
				jsonValidarCupon();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.txtBtnEnviarPedido:
			// Submission needs both payment fields set, either from the dialog or by an oversized
			// coupon in recibirCupon.
			if (id_pago.equals("") || modo_pago.equals("")) {
				util.crearToastGenerico(getApplicationContext(), "Por favor selecciona un modo de pago");
			}else{
				int  valorMinimo = 0;
				try {
					// The minimum order is read from the stored setup JSON at
					// data[0].datos_setup[0].pedido_minimo. If that parsing fails, the minimum
					// stays 0 and any total passes.
					JSONObject jsonn = new JSONObject(SharedPreferencesManager.getJsonSetupTienda(getApplicationContext()));
				    JSONArray jsonData = jsonn.getJSONArray("data");
					JSONObject jsonData0 = jsonData.getJSONObject(0);
					JSONArray  jsonDat = jsonData0.getJSONArray("datos_setup");
					JSONObject jData0 = jsonDat.getJSONObject(0);
					String valMinimo = jData0.getString("pedido_minimo");
					valorMinimo = Integer.parseInt(valMinimo);
				} catch (JSONException | NumberFormatException e1) {
					e1.printStackTrace();
				}
				try {
					// An oversized coupon skips the minimum check because its total is already 0.
					if (cuponGrande.equals("si")) {
						parametrosConfirmacionPedido();
					}else{
						// Removing "$" and commas turns a label such as "$25,000" into 25000. A
						// total below the minimum only shows a toast.
						String	valorTotal = txtValorTotal.getText().toString().replace("$", "").replace(",", "");
						int valorTot= Integer.parseInt(valorTotal);
						if (valorTot < valorMinimo) {
							util.crearToastGenerico(ActivityConfirmarPedido.this, "El pedido mínimo es de $"+util.miles(""+valorMinimo));
						}else{
							parametrosConfirmacionPedido();		
						}
					}						
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
        case R.id.txtDireccionConfirmar:
        	finish();
        	break;
		default:
			break;
		}
	}
}
