/*
 * Shows the order-sent confirmation screen. Its only handled action is the finalizar button. That
 * button finishes this screen and the cart, order-request and order-confirmation screens through
 * their static references. It then starts home with NEW_TASK and CLEAR_TOP.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.TextHelvetica;

public class Pedido_Enviado extends Activity implements View.OnClickListener{
	private TextHelvetica texto_titulo,texto1,texto2;
	private ImageView image;
	private Button finalizar;
	private Singleton general = Singleton.getInstance();
	private Typeface font;
	private RelativeLayout fondo_titulo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedido_enviado);
		texto_titulo = findViewById(R.id.textView5);
		texto1 = findViewById(R.id.textView83);
		texto2 = findViewById(R.id.textView86);
		image = findViewById(R.id.imageView29);
		finalizar = findViewById(R.id.finalizar);
		fondo_titulo = findViewById(R.id.relativeLayout7);
		finalizar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.finalizar) {
			finish();
			// The three static references are used without checks, so those screens must have been
			// created before this click.
			ActivityVerCarrito.activiCarrito.finish();
			ActivitySolicitarPedido.activiSolCar.finish();
			ActivityConfirmarPedido.activiConfPedi.finish();
			Intent historial = new Intent(Pedido_Enviado.this,ActivityHome.class);
			historial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			historial.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(historial);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes only this screen, leaving the cart and order screens in place, unlike
		// finalizar.
		super.onBackPressed();
		finish();
	}
	
}
