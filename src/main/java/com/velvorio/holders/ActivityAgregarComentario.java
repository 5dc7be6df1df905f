/*
 * Lets the user write a comment on the product whose id arrives in the "idProducto" intent extra,
 * and send it. onCreate tints the send button with the theme colors from Utils, sets the font,
 * installs the length cap and the remaining-characters counter, and registers the activity as the
 * button's click listener. A click with non-blank text reaches agregarComentario, which reads the
 * user's "uid" from the stored user info JSON and, when there is a connection, starts
 * AsynkTaskAgregarComentario with the trimmed text.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorio.holders.AsynkTask.AsynkTaskAgregarComentario;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAgregarComentario extends Activity implements View.OnClickListener {

    Utils util = new Utils();
    LinearLayout lytGeneral;
    View keyboard;
    /**
     * Shown as the remaining count and used as the cap of the length filter.
     */
    private static final int NOTA_MAX_CARACTERES = 120;

    TextView txtCantidadCaracteres, txtBtnEnviarComentario;
    EditText etComentario;

    String idProducto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_comentario);

        // getStringExtra returns null when the extra is missing; the value is passed unchanged to
        // the task.
        idProducto = getIntent().getStringExtra("idProducto");
        lytGeneral = findViewById(R.id.lytGeneral);
        keyboard = findViewById(R.id.keyboard);
        txtCantidadCaracteres = findViewById(R.id.txtCantidadCaracteres);
        txtBtnEnviarComentario = findViewById(R.id.txtBtnEnviarComentario);
        txtBtnEnviarComentario.setTextColor(util.backColoTexto(ActivityAgregarComentario.this));
        // MULTIPLY tints the background drawable from the layout with the primary color instead of
        // replacing it, so its shape is kept.
        txtBtnEnviarComentario.getBackground().setColorFilter(util.backColoUno(ActivityAgregarComentario.this), PorterDuff.Mode.MULTIPLY);
        txtBtnEnviarComentario.setOnClickListener(this);
        etComentario = findViewById(R.id.etComentario);
        etComentario.setTypeface(util.fuenteHelvetica(ActivityAgregarComentario.this));
        int[] location=new int[1];
        location[0] = 0;

        truncadoEditText();
    }


    /**
     * Scales by the screen density, so 10 dp on a density of 2.0 gives 20 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    // Método que maneja el truncado del EditText
    private void truncadoEditText() {

        // setFilters replaces every filter already on the field, so this length filter is the only
        // one left.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(NOTA_MAX_CARACTERES);
        etComentario.setFilters(FilterArray);

        final TextWatcher contadorWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count,int after){}
            public void onTextChanged(CharSequence s, int start,int before, int count)
            {
                int longitud;
                String Cadena;
                // Counts from the field's whole text rather than the callback arguments. With 30
                // characters typed the label reads "Quedan 90 caracteres". The filter stops input
                // at 120, so the value never drops below 0. The label only changes after the first
                // edit.
                longitud = NOTA_MAX_CARACTERES - (etComentario.getText().toString().length() + 0);

                Cadena = "Quedan "+longitud+ " caracteres";
                txtCantidadCaracteres.setText(Cadena);

            }
        };
        // Agregamos el listener a nuestro EditText
        etComentario.addTextChangedListener(contadorWatcher);

    }

    /**
     * Throws JSONException when the stored info is not JSON or has no "uid". onClick catches it
     * and only prints it, so nothing is sent.
     */
    private void agregarComentario() throws JSONException {
        String infoUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
        JSONObject jsonObject = new JSONObject(infoUser);
        String idValue = jsonObject.getString("uid");
        if (Utils.haveInternet(getApplicationContext())) {
            // The text is trimmed here as in onClick's check, so leading and trailing spaces are
            // never sent.
            AsynkTaskAgregarComentario asynkTaskAgregarComentario = new AsynkTaskAgregarComentario(ActivityAgregarComentario.this, idValue, idProducto, etComentario.getText().toString().trim());
            asynkTaskAgregarComentario.execute();
        } else {
            util.mensajeNoInternet(getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtBtnEnviarComentario){
            // Whitespace-only text counts as empty and gets the toast instead of a request.
            if (!etComentario.getText().toString().trim().isEmpty()){
                try {
                    agregarComentario();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                util.crearToastGenerico(getApplicationContext(), "El comentario esta vacio");
            }
        }
    }
}
