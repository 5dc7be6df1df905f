/*
 * Hosts a web payment flow in a WebView, loaded from the "url" extra together with the transaction
 * and user ids. The WebViewClient watches each URL as it starts and finishes loading. Some URLs
 * hand off to native screens (history, home, or bundled terms and help pages). Others set
 * disableEvent, which decides what Back does: cancel the order over the network, or close the cart
 * and order screens and show history. Progress dialog 0 covers each page load, and the url and
 * both ids survive recreation through the instance state.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.holders.AsynkTask.AsynkTaskCancelarPedido;
import com.velvorio.holders.utils.Utils;

public class PasarelaNuevoActivity extends Activity{
	
	private WebView webView;
	private String url= "";
	Utils util = new Utils();
	String id_transaccion,id_usuario;
	/**
	 * When true, Back sends a cancel request for the transaction; when false, Back leaves the
	 * payment flow for history.
	 */
	private boolean disableEvent = false;
	private String url_navegacioni,url_navegacionf;
	
	RelativeLayout fondo_titulo;
	TextView texto1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// String.valueOf turns a missing id into the text "null"; handleExtras below then
		// overwrites it with the raw extra value.
		id_transaccion=String.valueOf(getIntent().getExtras().getString("id_transaccion"));
		id_usuario = getIntent().getExtras().getString("id_usuario");
		url =  getIntent().getExtras().getString("url");
		setContentView(R.layout.activity_pasarela_nuevo);
		fondo_titulo = findViewById(R.id.relativeLayout7);
		// Each colour component is read from a string resource and parsed as a decimal integer, so
		// a non-numeric resource throws NumberFormatException.
		int r= Integer.parseInt(this.getResources().getString(R.string.fondo1_r));
		int g= Integer.parseInt(this.getResources().getString(R.string.fondo1_g));
		int b= Integer.parseInt(this.getResources().getString(R.string.fondo1_b));
		fondo_titulo.setBackgroundColor(Color.rgb(r, g, b));
		
		texto1 = findViewById(R.id.textView5);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
		texto1.setTypeface(typeface,Typeface.BOLD);
		int r1= Integer.parseInt(this.getResources().getString(R.string.texto_r));
		int g1= Integer.parseInt(this.getResources().getString(R.string.texto_g));
		int b1= Integer.parseInt(this.getResources().getString(R.string.texto_b));
		texto1.setTextColor(Color.rgb(r1, g1, b1));
		// Back cancels the order until a finished page sets another value.
		disableEvent = true;
		
		// Saved state is read first and the extras second, so the extras win when both are
		// present.
		if (savedInstanceState != null)
			handleSavedInstanceState(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			handleExtras(extras);
		
		// Without connectivity the WebView is never set up or loaded.
		if(util.haveInternet(this.getApplicationContext())){
			initWebView();
		}else{
			util.mensajeNoInternet(this.getApplicationContext());
		}
	}
	
	
	/**
	 * Recursively gives centre gravity to every TextView in the subtree rooted at view.
	 */
	void centerText(View view){
		if(view instanceof TextView){
			((TextView)view).setGravity(Gravity.CENTER);
		}else if(view instanceof ViewGroup){
			ViewGroup parent = (ViewGroup)view;
			for(int i = 0; i<parent.getChildCount(); i++){
				centerText(parent.getChildAt(i));
			}
		}
	}
	
	private void initWebView(){
		webView = findViewById(R.id.webView);

		webView.setWebViewClient(new WebViewClient() {
			
			// Shows dialog 0 for every page start, including redirected ones. The checks run in
			// order: the exact response URL first, then substrings. So a URL containing both
			// "home" and "terminosuso" goes to home.
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
    			showDialog(0);
    			url_navegacioni=url;
    			if(url_navegacioni.equals("http://store.example/response_compra")){
    				view.stopLoading();
    				Intent histo = new Intent(PasarelaNuevoActivity.this,ActivityHistorial.class);
					histo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(histo);
					finish();
    			}else if(url_navegacioni.contains("home")){
    				view.stopLoading();
    				Intent histo = new Intent(PasarelaNuevoActivity.this,ActivityHome.class);
					histo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        			startActivity(histo);
        			finish();
				}else if(url_navegacioni.contains("terminosuso")){
    				view.stopLoading();
    				Intent histo = new Intent(PasarelaNuevoActivity.this,TerminosNuevo.class);   
    				histo.putExtra("url", "file:///android_asset/tos.html");
    				histo.putExtra("titulo", "Terminos");
    				startActivity(histo);		
				}else if(url_navegacioni.contains("ayudacompra")){
    				view.stopLoading();
    				Intent histo = new Intent(PasarelaNuevoActivity.this,TerminosNuevo.class); 	
    				histo.putExtra("url", "file:///android_asset/ayuda_compra.html");
    				histo.putExtra("titulo", "Ayuda Compra");
    				startActivity(histo);		
				}
		    }

			// The first two ifs do not affect the final if/else, and only that if/else settles
			// disableEvent. So a URL containing "confirmacion_pago" ends with false, and only a
			// URL containing "resumen_pedido" leaves it true.
			public void onPageFinished(WebView view, String url) {
				url_navegacionf=url;
				removeDialog(0);
				if(url_navegacionf.contains("confirmacion_pago")){
        			removeDialog(0);
        			disableEvent = false;
				}if(url_navegacionf.contains("error_transaccion")){
					removeDialog(0);
					disableEvent = false;
				}if(url_navegacionf.contains("resumen_pedido")){
					disableEvent = true;
				}else {
					disableEvent = false;
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient());

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);

		// Plugin state is set only on platform versions newer than ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			settings.setPluginState(WebSettings.PluginState.ON);

		webView.loadUrl(url);
				
	}

	/**
	 * Unlike onRestoreInstanceState, this overwrites the fields even with null when a key is
	 * absent.
	 */
	private void handleSavedInstanceState(Bundle savedInstanceState) {
		url = savedInstanceState.getString("url");
		id_transaccion = savedInstanceState.getString("id_transaccion");
		id_usuario = savedInstanceState.getString("id_usuario");
	}

	private void handleExtras(Bundle extras) {
		url = extras.getString("url");
		id_transaccion = extras.getString("id_transaccion");
		id_usuario = extras.getString("id_usuario");
	}
	
	@Override
	public void onBackPressed() {
		if(disableEvent){
			super.onBackPressed();
			if(util.haveInternet(this.getApplicationContext())){
				// Form-encoded body, e.g. id_usuario=7 and id_transaccion=42 give
				// "id_usuario=7&id_transaccion=42".
				String data="id_usuario="+id_usuario+"&id_transaccion="+id_transaccion;
				new AsynkTaskCancelarPedido(PasarelaNuevoActivity.this,data).execute();
			}else{
				util.mensajeNoInternet(this.getApplicationContext());
			}
		}else{
			super.onBackPressed();
			// These static activity references are used without checks, so the cart and order
			// screens must have set them earlier.
			ActivityVerCarrito.activiCarrito.finish();
			ActivitySolicitarPedido.activiSolCar.finish();
			Intent histo = new Intent(PasarelaNuevoActivity.this,ActivityHistorial.class);
			histo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(histo);
			finish();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Cargando...");
		return progressDialog;
	}

	/**
	 * Opens home, clearing any activities above an existing home instance, and closes this screen.
	 */
	public void responseOKCancelar(){
		Intent iniciar = new Intent(PasarelaNuevoActivity.this, ActivityHome.class);
		iniciar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	startActivity(iniciar);
        finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("url", url);
		outState.putString("id_transaccion", id_transaccion);
		outState.putString("id_usuario", id_usuario);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreate, so non-null saved values replace those taken from the extras, and
	 * missing ones keep the current value.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String savedUrl = savedInstanceState.getString("url");
			if (savedUrl != null) {
				url = savedUrl;
			}
			String savedIdTransaccion = savedInstanceState.getString("id_transaccion");
			if (savedIdTransaccion != null) {
				id_transaccion = savedIdTransaccion;
			}
			String savedIdUsuario = savedInstanceState.getString("id_usuario");
			if (savedIdUsuario != null) {
				id_usuario = savedIdUsuario;
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
}
