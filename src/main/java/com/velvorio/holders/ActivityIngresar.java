/*
 * Sign-in screen: it checks that email and password are filled in and that the email is valid,
 * then sends them with the push token and client id through AsynkTaskIngresar. The shared
 * Singleton's vieneMenu flag, set by the screen that opened this one, decides whether the
 * side-menu button shows and where cerrar goes. With si, cerrar opens ActivityPerfil; otherwise it
 * just finishes back to the caller. Links open password recovery and account creation.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.AsynkTask.AsynkTaskIngresar;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

public class ActivityIngresar extends Activity implements View.OnClickListener, IngresarActivity {

    /**
     * Process-wide shared state; only vieneMenu is read here.
     */
    private static Singleton singleton = Singleton.getInstance();

    private MenuLateral menui;
    private Drawer slide_me;

    Utils util = new Utils();
    ImageView imgBtnMenu;

    ImageView imgIconCorreoLogin, imgClaveIconLogin;
    EditText editCorreoLogin;
    EditText editPassLogin;

    TextView txtBtnLogin, txtBtnResgistrame, txtBtnRecuperarContrase;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ingresar);

        menui = new MenuLateral(this, 9);
        slide_me = menui.menu();

        imgBtnMenu = findViewById(R.id.imgBtnMenuIngresar);

        imgBtnMenu.setOnClickListener(this);
        imgBtnMenu.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu, null)));

        // The menu button shows only when this screen was reached from the side menu, that is,
        // when vieneMenu equals si.
        if(singleton.getVieneMenu().equals("si")){
            imgBtnMenu.setVisibility(View.VISIBLE);
        }else{
            imgBtnMenu.setVisibility(View.GONE);
        }

        imgIconCorreoLogin = findViewById(R.id.imgIconCorreoLogin);
        imgClaveIconLogin = findViewById(R.id.imgClaveIconLogin);

        imgIconCorreoLogin.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.reg_correo, null)));
        imgClaveIconLogin.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.reg_contrasena, null)));

        editCorreoLogin = findViewById(R.id.editCorreoLogin);
        editPassLogin = findViewById(R.id.editPassLogin);

        editCorreoLogin.setTypeface(util.fuenteHelvetica(getApplicationContext()));
        editPassLogin.setTypeface(util.fuenteHelvetica(getApplicationContext()));

        txtBtnLogin = findViewById(R.id.txtBtnLogin);
        txtBtnResgistrame = findViewById(R.id.txtBtnResgistrame);
        txtBtnRecuperarContrase = findViewById(R.id.txtBtnRecuperarContrase);

        txtBtnLogin.setOnClickListener(this);
        txtBtnResgistrame.setOnClickListener(this);
        txtBtnRecuperarContrase.setOnClickListener(this);

	}

	/*
	 * Construir parametros de inicio de sesion.
	 */
	public String armarJsonIngresar() {

        // Stores the typed password through SharedPreferencesManager before the request body is
        // built.
        SharedPreferencesManager.setPass(getApplicationContext(),editPassLogin.getText().toString());

		// Builds a key=value body joined by &, not JSON. The email is trimmed and passed through
		// Utils.codificar, and the untrimmed password goes through Utils.md5. The body also
		// carries the stored push token, the client id resource and the fixed platform a.
		return "email=" + Utils.codificar(editCorreoLogin.getText().toString().trim()) + "&pwd=" + Utils.md5(editPassLogin.getText().toString()) + "&token=" + SharedPreferencesManager.getTokenPush(getApplicationContext())
                + "&id_cliente=" + getResources().getString(R.string.id_cliente)
                + "&plataforma=a";

	}

    /**
     * Leaving after sign-in: when reached from the menu, the profile screen replaces this one;
     * otherwise finish returns to whichever screen opened login.
     */
    @Override
    public void cerrar(){
        if(singleton.getVieneMenu().equals("si")){

            finish();
            startActivity(new Intent(ActivityIngresar.this, ActivityPerfil.class));


        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imgBtnMenuIngresar:
                // Hides the keyboard first so it does not stay over the opening drawer.
                closeKeyBoard();
                slide_me.toggleLeftDrawer();
                break;
            case R.id.txtBtnRecuperarContrase:
                startActivity(new Intent(ActivityIngresar.this, ActivityRecuperarPassword.class));
                break;

            case R.id.txtBtnLogin:

                // The checks run in order: empty fields, then email format, then connectivity,
                // each with its own message. The empty check uses untrimmed text, so an email of
                // only spaces passes it and is then judged by isValidEmail on the trimmed text.
                if(!editCorreoLogin.getText().toString().equals("") && !editPassLogin.getText().toString().equals("")){

                    if(Utils.isValidEmail(editCorreoLogin.getText().toString().trim())){

                        if(Utils.haveInternet(getApplicationContext())){

                            new AsynkTaskIngresar(ActivityIngresar.this, armarJsonIngresar()).execute();

                        }else{
                            util.mensajeNoInternet(getApplicationContext());
                        }

                    }else{
                        util.crearToastGenerico(getApplicationContext(), "Email no valido");
                    }

                }else{
                    util.crearToastGenerico(getApplicationContext(),"Por favor ingresa todos los datos");
                }
                break;
            case R.id.txtBtnResgistrame:
                startActivity(new Intent(ActivityIngresar.this, ActivityCrearUsuario.class));
                break;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(singleton.getVieneMenu().equals("si")){
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view is focused.
     */
    public void closeKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Supplies this activity as the context that IngresarActivity callers use.
     */
    @Override
    public Context getContext() {
        return ActivityIngresar.this;
    }

}
