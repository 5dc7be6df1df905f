/*
 * Registers a new store account. The form is checked, the terms checkbox must be ticked, and the
 * data is posted with AsynkTaskCrearUsuario. crearOk then signs the new user in with
 * AsynkTaskIngresar, using the email and password still in the form. cerrar and getContext come
 * from IngresarActivity, and cerrar closes the screen, opening the profile when the flow began
 * from the menu. The terms link behind txtAceptTermNuevo is read from the stored store setup JSON
 * in onCreate.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.AsynkTask.AsynkTaskCrearUsuario;
import com.velvorio.holders.AsynkTask.AsynkTaskIngresar;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCrearUsuario extends Activity implements View.OnClickListener,IngresarActivity    {
    EditText editNombreCrear,editCorreoCrear,editPassCrear,editNumeroCedulaCrear;
    TextView txtBtnCrearUser,txtAceptTermNuevo;
    Utils util = new Utils();
    /**
     * Terms-and-conditions link, filled by parsearRedes from the stored setup JSON.
     */
    String url="";
    Singleton singleton = Singleton.getInstance();
    ImageView imgNombreCrear,imgCorreoCrear,imgPassCrear,imgNumeroCedulaCrear;
    /**
     * Only onCheckboxClicked changes this, and account creation is blocked while it is false.
     */
    boolean terminosAceptados=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crear_usuario);
		imgNombreCrear = findViewById(R.id.imgNombreCrear);imgCorreoCrear = findViewById(R.id.imgCorreoCrear);
		imgPassCrear = findViewById(R.id.imgPassCrear);imgNumeroCedulaCrear = findViewById(R.id.imgNumeroCedulaCrear);	
		imgNombreCrear.setImageDrawable(util.drawableColorTres(getApplicationContext(), 
				ResourcesCompat.getDrawable(getResources(), R.drawable.reg_nombre, null)));
		imgCorreoCrear.setImageDrawable(util.drawableColorTres(getApplicationContext(), 
				ResourcesCompat.getDrawable(getResources(),  R.drawable.reg_correo, null)));
		imgPassCrear.setImageDrawable(util.drawableColorTres(getApplicationContext(), 
				ResourcesCompat.getDrawable(getResources(), R.drawable.reg_contrasena, null)));
		imgNumeroCedulaCrear.setImageDrawable(util.drawableColorTres(getApplicationContext(), 
				ResourcesCompat.getDrawable(getResources(),  R.drawable.reg_cedula, null)));
		editNombreCrear = findViewById(R.id.editNombreCrear);
		editCorreoCrear = findViewById(R.id.editCorreoCrear);
		editPassCrear = findViewById(R.id.editPassCrear);
		editNumeroCedulaCrear = findViewById(R.id.editNumeroCedulaCrear);
		editNombreCrear.setTypeface(util.fuenteHelvetica(getApplicationContext()));
		editCorreoCrear.setTypeface(util.fuenteHelvetica(getApplicationContext()));
		editPassCrear.setTypeface(util.fuenteHelvetica(getApplicationContext()));
		editNumeroCedulaCrear.setTypeface(util.fuenteHelvetica(getApplicationContext()));
		txtBtnCrearUser = findViewById(R.id.txtBtnCrearUser);txtBtnCrearUser.setOnClickListener(this);
		
		txtAceptTermNuevo = findViewById(R.id.txtAceptTermNuevo);txtAceptTermNuevo.setOnClickListener(this);
		// A missing or malformed setup JSON is only logged, which leaves url at its initial value.
		try {
			parsearRedes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
		/**
	     * Crear cadena de parametros para registrar el usuario en el servidor
	     */
		public String armarJsonRegistro(){
			// Saves the typed password through SharedPreferencesManager, while the request carries
			// only its Utils.md5 hash.
			SharedPreferencesManager.setPass(getApplicationContext(),editPassCrear.getText().toString());
			String nombre = editNombreCrear.getText().toString();
			String correo = editCorreoCrear.getText().toString();
			String cedula = editNumeroCedulaCrear.getText().toString();	
			String pass=	Utils.md5(editPassCrear.getText().toString());
			// Gender, country and platform are fixed values, not taken from the form.
			String genero= "M";
			String cod_pais="CO";
			String plataforma = "a";
			Date fecha= new Date();
			// The registration date is today in the device's default time zone, formatted as
			// yyyy-MM-dd.
			SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
			String fechaActual=formato.format(fecha);
			String id_cliente = getResources().getString(R.string.id_cliente);
			String token = SharedPreferencesManager.getTokenPush(getApplicationContext());
			// Name, email and ID number are encoded with Utils.codificar. The hash, date and push
			// token are appended without encoding.
			return "fullname="+Utils.codificar(nombre)+"&pwd="+pass+"&email="+Utils.codificar(correo)+"&fecha="+fechaActual+"&genero="+genero
					+"&cod_pais="+cod_pais+"&plataforma="+plataforma+"&token="+token+"&id_cliente="+id_cliente+""
					+ "&cedula="+Utils.codificar(cedula);
		}
		/**
	     * Crear cadena de parametros para ingresar al servidor
	     */
		public String armarJsonIngresar(){
			SharedPreferencesManager.setPass(getApplicationContext(),editPassCrear.getText().toString());
			// Unlike registration, the login email is trimmed before encoding.
			String correo = editCorreoCrear.getText().toString().trim();
			String pass=	Utils.md5(editPassCrear.getText().toString());
			String plataforma = "a";
			String id_cliente = getResources().getString(R.string.id_cliente);
			String token = SharedPreferencesManager.getTokenPush(getApplicationContext());
			return "email="+Utils.codificar(correo)+"&pwd="+pass+"&token="+token+"&id_cliente="+id_cliente+""
					+ "&plataforma="+plataforma;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtAceptTermNuevo:
				// Opens the terms link in whichever app handles ACTION_VIEW for that URI.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				break;
			case R.id.txtBtnCrearUser:
				if (terminosAceptados) {
					// Email, password and name must be non-empty; the ID number is not checked
					// here.
					if (editCorreoCrear.getText().toString().equals("") ||
							editPassCrear.getText().toString().equals("") || editNombreCrear.getText().toString().equals("")) {
						util.crearToastGenerico(getApplicationContext(), "Por favor ingresa todos los datos");
					}else{
						// Email validity is checked on the trimmed text, although
						// armarJsonRegistro sends the untrimmed text.
						if (util.isValidEmail(editCorreoCrear.getText().toString().trim())) {
							if (util.haveInternet(getApplicationContext())) {
								new AsynkTaskCrearUsuario(ActivityCrearUsuario.this,armarJsonRegistro()).execute();
							}else{
								util.mensajeNoInternet(getApplicationContext());
							}
						}else{
			                 util.crearToastGenerico(getApplicationContext(), "Email no valido");
						}	
					}
				}else{
					Toast.makeText(getApplicationContext(), "Para poder crear cuenta debes aceptar los términos y condiciones", Toast.LENGTH_LONG).show();
				}	
				break;
			default:
				break;
			}			
		}
		/**
		 * Logs in with the credentials still in the form, reusing the password typed for
		 * registration.
		 */
		public void crearOk() {
				new AsynkTaskIngresar(ActivityCrearUsuario.this,armarJsonIngresar()).execute();
		}
		@Override
		public void cerrar() {
			// When the flow started from the menu, the profile screen opens in a fresh task that
			// replaces the back stack; otherwise this screen just closes.
			if (singleton.getVieneMenu().equals("si")) {
				finish();
				Intent intent = new Intent(ActivityCrearUsuario.this,ActivityPerfil.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}else{
				finish();
			}
			
		}
		@Override
		public Context getContext() {
			return ActivityCrearUsuario.this;
		}
		public void onCheckboxClicked(View view) {
			// The view is cast to CheckBox, so this handler must only be attached to checkboxes,
			// and only checkbox_meat changes state.
			boolean checked = ((CheckBox) view).isChecked();

			switch(view.getId()) {

			case R.id.checkbox_meat:
				if (checked){
					terminosAceptados=true;	
				}else{
					terminosAceptados=false;
					// Unticking the box shows the warning at once, in addition to the same warning
					// on a blocked submit.
					Toast.makeText(getApplicationContext(), "Para poder crear cuenta debes aceptar los términos y condiciones", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
		public void parsearRedes() throws JSONException {
			String json = SharedPreferencesManager.getJsonSetupTienda(getApplicationContext());
			JSONObject jsonn = new JSONObject(json);
		    JSONArray jsonData = jsonn.getJSONArray("data");
			JSONObject jsonData0 = jsonData.getJSONObject(0);
			JSONArray jsonLinks = jsonData0.getJSONArray("links");
			// If several links have tipo "terminos", the last one wins. getString throws when a
			// link lacks "tipo" or a matching link lacks "link".
			for (int i = 0; i < jsonLinks.length(); i++) {
				JSONObject redes = jsonLinks.getJSONObject(i);
				if (redes.getString("tipo").equals("terminos")) {
					url = redes.getString("link");
				}
			}	
		}
           
}
