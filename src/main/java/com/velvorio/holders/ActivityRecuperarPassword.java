/*
 * Password-recovery screen. It checks the typed email and, when online, sends it with the store id
 * through AsynkTaskRecuperarPassword, and it reports every problem as a toast.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.AsynkTask.AsynkTaskRecuperarPassword;
import com.velvorio.holders.utils.Utils;

public class ActivityRecuperarPassword extends Activity implements View.OnClickListener{

	TextView txtBtnEnviarRecuperarPass, txtBtnCancelarRecuperarPass;
	EditText editCorreoRecuPass;
	ImageView imgCorreoRecuPass;
	Utils util = new Utils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recuperar_password);
		
		imgCorreoRecuPass = findViewById(R.id.imgCorreoRecuPass);
		editCorreoRecuPass = findViewById(R.id.editCorreoRecuPass);
		editCorreoRecuPass.setTypeface(util.fuenteHelvetica(getApplicationContext()));
		
		imgCorreoRecuPass.setImageDrawable(
				util.drawableColorTres(getApplicationContext(),
						ResourcesCompat.getDrawable(getResources(), R.drawable.reg_correo, null)));
		
		txtBtnEnviarRecuperarPass = findViewById(R.id.txtBtnEnviarRecuperarPass);
		txtBtnCancelarRecuperarPass = findViewById(R.id.txtBtnCancelarRecuperarPass);
		
		txtBtnEnviarRecuperarPass.setOnClickListener(this);
		txtBtnCancelarRecuperarPass.setOnClickListener(this);
	}
	
	/**
	 * Shows whatever text it receives as a generic toast and does not close the screen.
	 */
	public void  recuperacionCorrecta(String result){
		util.crearToastGenerico(getApplicationContext(), result);
	}

	/**
	 * Builds a form-encoded body, not JSON, such as "email=<encoded address>&id_tienda=<id_cliente
	 * resource>". Only the email goes through Utils.codificar.
	 */
	public String armarJsonRecuperar() {


		String texto = "";
		texto = texto + "email="
				+ Utils.codificar(editCorreoRecuPass.getText().toString());

		texto = texto + "&id_tienda=" + getResources().getString(R.string.id_cliente);


		return texto;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
			case R.id.txtBtnCancelarRecuperarPass:
				finish();
			break;
			
			case R.id.txtBtnEnviarRecuperarPass:
				
				// The checks run in order: empty field, then email format, then connectivity. The
				// task starts only when all three pass.
				if (editCorreoRecuPass.getText().toString()
						.equals("")) {

					util.crearToastGenerico(getApplicationContext(),
							"Por favor ingresa todos los datos");

				} else {
					
					if (util.isValidEmail(editCorreoRecuPass.getText().toString())) {

						if (util.haveInternet(getApplicationContext())) {


							new AsynkTaskRecuperarPassword(ActivityRecuperarPassword.this,
									armarJsonRecuperar()).execute();


						} else {
							util.mensajeNoInternet(getApplicationContext());
						}

					} else {
						util.crearToastGenerico(getApplicationContext(),
								"Email no valido");
					}

				}
			break;
			
			default:
			break;
		}
	}
}
