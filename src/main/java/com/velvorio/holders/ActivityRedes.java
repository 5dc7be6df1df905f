/*
 * Lists the store's social and contact links, read from the stored store-setup JSON, and shows
 * only the entries found there. Web links open inside this screen: lytRedes and the WebView take
 * turns being visible, and a non-cancelable progress dialog stays up until the page finishes.
 * Back, or leaving the screen, brings the list back and blanks the WebView, and the next web link
 * resumes the WebView timers. The share and email entries open a mail chooser instead. The menu
 * button toggles the side drawer built by MenuLateral.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRedes extends Activity implements View.OnClickListener{

	private TextView txtWeb, txtFacebook, txtTwitter, txtInstagram, txtYoutube, txtCompartir, txtTerminos,txtEmail;
	private Drawer slide_me;
	MenuLateral menui;
	private ImageView imgBtnMenu;
	private WebView webView;
	private ProgressDialog progressDialog;
	private LinearLayout lytRedes;
	/**
	 * Static, so values parsed by one instance stay for later instances. A tipo missing from the
	 * JSON keeps its default or whatever value an earlier instance set.
	 */
	private static String URL_WEB="http://store.example/", URL_TWITTER="http://store.example/", URL_FACEBOOK="http://store.example/",
			URL_YOUTUBE="http://store.example/", URL_INSTAGRAM="http://store.example/", URL_COMPARTIR_com="http://store.example/",URL_TERMINOS="http://store.example/",EMAIL="";
	Utils util = new Utils();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redes);

		menui = new MenuLateral(ActivityRedes.this, 7);
		slide_me = menui.menu();

		txtWeb = findViewById(R.id.txtWeb);
		txtFacebook = findViewById(R.id.txtFacebook);
		txtTwitter = findViewById(R.id.txtTwitter);
		txtInstagram = findViewById(R.id.txtInstagram);
		txtYoutube = findViewById(R.id.txtYoutube);
		txtCompartir = findViewById(R.id.txtCompartir);
		txtTerminos = findViewById(R.id.txtTerminos);
		txtEmail = findViewById(R.id.txtEmail);

		// A JSONException ends the parse at that point. Links read before it stay applied, the
		// rest keep their previous values, and the screen still opens.
		try {
			parsearRedes();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// The user cannot dismiss the dialog. Only onPageFinished closes it.
		if(progressDialog == null){ 

			progressDialog = new ProgressDialog(ActivityRedes.this);
			progressDialog.setMessage("Cargando..."); 
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);

		} 

		webView = findViewById(R.id.webView);
		webView.getSettings ().setJavaScriptEnabled(true);
		// Returning false from shouldOverrideUrlLoading keeps redirects and clicked links inside
		// this WebView instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient () { 
		     public void onPageFinished(WebView view, String url) { 
		            super.onPageFinished(view, url); 
		            if(progressDialog.isShowing()){ 
		                progressDialog.dismiss(); 
		            } 

		        } 

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		lytRedes = findViewById(R.id.lytRedes);
		imgBtnMenu = findViewById(R.id.imgBtnMenu);

		imgBtnMenu.setImageDrawable(
				util.drawableColorTres(getApplicationContext(),
						ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu, null)));
		
		setListeners();
	}

	@Override
	protected void onPause() {
		// If the list is showing, this is a normal pause. If the WebView is showing, the list is
		// restored, the page is blanked and the WebView timers are paused before super.onPause.
		// This is why every web link calls resumeTimers before loading.
		if (lytRedes.getVisibility() == View.VISIBLE) {
			super.onPause();
		}else{
			imgBtnMenu.setVisibility(View.VISIBLE);
			lytRedes.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			webView.clearHistory();    
			webView.clearCache(true); 
			webView.loadUrl("about:blank"); 
			webView.freeMemory();
			webView.pauseTimers();
			super.onPause();
		}

	}

	private void setListeners() {
		txtWeb.setOnClickListener(this);
		txtFacebook.setOnClickListener(this);
		txtTwitter.setOnClickListener(this);
		txtInstagram.setOnClickListener(this);
		txtYoutube.setOnClickListener(this);
		txtCompartir.setOnClickListener(this);
		imgBtnMenu.setOnClickListener(this);
		txtTerminos.setOnClickListener(this);
		txtEmail.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// While the WebView is showing, Back goes back to the link list instead of leaving, and a
		// second Back then leaves. It does the same reset as onPause.
		if (lytRedes.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		}else{
			imgBtnMenu.setVisibility(View.VISIBLE);
			lytRedes.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			webView.clearHistory();    
			webView.clearCache(true); 
			webView.loadUrl("about:blank"); 
			webView.freeMemory();
			webView.pauseTimers();
		}

	}

	/**
	 * Reads only the first element of "data". Each "links" entry is matched by its "tipo" against
	 * eight names, and unknown names are skipped. If a tipo appears twice, the last link wins.
	 */
	public void parsearRedes() throws JSONException{
		String cadenaJSONSetupTienda = SharedPreferencesManager.getJsonSetupTienda(getApplicationContext());

		JSONObject jObject = new JSONObject(cadenaJSONSetupTienda);

		JSONArray jsonArrayInfoTienda = jObject.getJSONArray("data");
		JSONObject jsonDataInfoTienda = jsonArrayInfoTienda.getJSONObject(0);


		JSONArray jsonArrayLinks = jsonDataInfoTienda.getJSONArray("links");

		for (int i = 0; i < jsonArrayLinks.length(); i++) {

			JSONObject jsonArrayLinksInfo = jsonArrayLinks.getJSONObject(i);

			if(jsonArrayLinksInfo.getString("tipo").equals("facebook")){
				URL_FACEBOOK = jsonArrayLinksInfo.getString("link");
				txtFacebook.setVisibility(View.VISIBLE);
			}

			if(jsonArrayLinksInfo.getString("tipo").equals("twitter")){
				URL_TWITTER = jsonArrayLinksInfo.getString("link");
				txtTwitter.setVisibility(View.VISIBLE);
			}

			if(jsonArrayLinksInfo.getString("tipo").equals("instagram")){
				URL_INSTAGRAM = jsonArrayLinksInfo.getString("link");
				txtInstagram.setVisibility(View.VISIBLE);
			}

			if(jsonArrayLinksInfo.getString("tipo").equals("youtube")){
				URL_YOUTUBE = jsonArrayLinksInfo.getString("link");
				txtYoutube.setVisibility(View.VISIBLE);
			}

			if(jsonArrayLinksInfo.getString("tipo").equals("web")){
				URL_WEB = jsonArrayLinksInfo.getString("link");
				txtWeb.setVisibility(View.VISIBLE);
			}

			// The "app_android" link is used only in the share text. The "terminos" link below is
			// the one stored in URL_TERMINOS.
			if(jsonArrayLinksInfo.getString("tipo").equals("app_android")){
				URL_COMPARTIR_com = jsonArrayLinksInfo.getString("link");
				txtCompartir.setVisibility(View.VISIBLE);
			}
			
			if(jsonArrayLinksInfo.getString("tipo").equals("terminos")){
				URL_TERMINOS = jsonArrayLinksInfo.getString("link");
				txtTerminos.setVisibility(View.VISIBLE);
			}
			
			if(jsonArrayLinksInfo.getString("tipo").equals("email")){
				EMAIL = jsonArrayLinksInfo.getString("link");
				txtEmail.setVisibility(View.VISIBLE);
			}
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		// Each web link follows the same steps: hide the menu button, show the dialog, swap the
		// list for the WebView, restart the timers that Back or onPause paused, then load the page.
		case R.id.txtWeb:

			imgBtnMenu.setVisibility(View.GONE);
			progressDialog.show();
			lytRedes.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.resumeTimers();
			webView.loadUrl(URL_WEB); 
			break;

		case R.id.txtFacebook:

			imgBtnMenu.setVisibility(View.GONE);
			progressDialog.show();
			lytRedes.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.resumeTimers();
			webView.loadUrl(URL_FACEBOOK); 
			break;

		case R.id.txtTwitter:

			imgBtnMenu.setVisibility(View.GONE);
			progressDialog.show();
			lytRedes.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.resumeTimers();
			webView.loadUrl(URL_TWITTER); 
			break;

		case R.id.txtInstagram:

			imgBtnMenu.setVisibility(View.GONE);
			progressDialog.show();
			lytRedes.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.resumeTimers();
			webView.loadUrl(URL_INSTAGRAM); 
			break;

		case R.id.txtYoutube:

			imgBtnMenu.setVisibility(View.GONE);
			progressDialog.show();
			lytRedes.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.resumeTimers();
			webView.loadUrl(URL_YOUTUBE); 

			break;

		case R.id.txtCompartir:

			// The mail goes to the EMAIL link, or to an empty recipient when none was parsed. The
			// body is the app_android link followed by "/store/apps/details?id=" and this app's
			// package name.
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", EMAIL, null));
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_TEXT, URL_COMPARTIR_com+"/store/apps/details?id="+getApplicationContext().getPackageName());
			startActivity(Intent.createChooser(i, ""));
			
			break;

		case R.id.txtEmail:

			// Reuses the variable i declared in the share case, since all cases share one switch
			// scope.
			i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", EMAIL, null));
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_TEXT, "");

			startActivity(Intent.createChooser(i, ""));
			
			break;
			
		case R.id.txtTerminos:

			imgBtnMenu.setVisibility(View.GONE);
			progressDialog.show();
			lytRedes.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.resumeTimers();
			webView.loadUrl(URL_TERMINOS); 
			break;
			
			
		case R.id.imgBtnMenu:
			slide_me.toggleLeftDrawer();
			break;

			

		default:
			break;
		}
	}
}
