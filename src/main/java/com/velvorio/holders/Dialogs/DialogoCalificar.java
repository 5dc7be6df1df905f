/*
 * Shows a full-screen dialog where the user rates a transaction with one to three stars and an
 * optional comment of up to 120 characters. The constructor stores the starting rating,
 * transaction id and comment. onCreate binds the views, installs the length limit and counter,
 * paints the stars, and only then loads the stored comment. Star taps change calificacion and
 * repaint the stars. Aceptar sends the rating with AsynkTaskCalificaPedido, passing this dialog to
 * the task. terminar reloads the parent's rated transactions and closes the dialog.
 */
package com.velvorio.holders.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorio.holders.ActivityHistorial;
import com.velvorio.holders.AsynkTask.AsynkTaskCalificaPedido;
import com.velvorio.holders.R;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogoCalificar extends Dialog implements View.OnClickListener {

    ImageView imgBtnEstrellaUno, imgBtnEstrellaDos, imgBtnEstrellaTres;
    TextView txtBtnCancelar, txtBtnAceptar, txtCantidadCaracteres;
    Activity parent;
    Utils utils = new Utils();
    /**
     * calificacion is the rating as a string from "0" to "3", and "0" means no star is chosen yet.
     * It must not be null, because a switch on a null String throws.
     */
    String calificacion, idTransaccion, comentario;
    EditText etComentario;
    /**
     * Both the input filter and the remaining-characters counter use this limit, so they always
     * agree.
     */
    private static final int NOTA_MAX_CARACTERES = 120;

    /**
     * parent must be an ActivityHistorial, because terminar casts it to that type.
     */
    public DialogoCalificar(Activity parent, String calificacion, String idTransaccion, String comentario) {
        super(parent, R.style.full_screen_dialog);
        this.parent = parent;
        this.calificacion = calificacion;
        this.idTransaccion = idTransaccion;
        this.comentario = comentario;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        setContentView(R.layout.popup_calificar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imgBtnEstrellaUno = findViewById(R.id.imgBtnEstrellaUno);
        imgBtnEstrellaUno.setOnClickListener(this);
        imgBtnEstrellaDos = findViewById(R.id.imgBtnEstrellaDos);
        imgBtnEstrellaDos.setOnClickListener(this);
        imgBtnEstrellaTres = findViewById(R.id.imgBtnEstrellaTres);
        imgBtnEstrellaTres.setOnClickListener(this);
        txtBtnCancelar = findViewById(R.id.txtBtnCancelar);
        txtBtnCancelar.setTextColor(utils.backColoUno(parent));
        txtBtnCancelar.setOnClickListener(this);
        txtBtnAceptar = findViewById(R.id.txtBtnAceptar);
        txtBtnAceptar.setTextColor(utils.backColoTres(parent));
        txtBtnAceptar.setOnClickListener(this);
        txtCantidadCaracteres = findViewById(R.id.txtCantidadCaracteres);
        etComentario = findViewById(R.id.etComentario);
        etComentario.setTypeface(utils.fuenteHelvetica(parent));
        // The filter and watcher are installed before setText. A preloaded comment is therefore
        // cut to 120 characters and still updates the counter: a 30-character comment shows
        // "Quedan 90 caracteres".
        truncadoEditText();
        calificar();
        etComentario.setText(comentario);
    }

    private void truncadoEditText() {
        //Limita el comentario y muestra cuantos caracteres quedan
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(NOTA_MAX_CARACTERES);
        etComentario.setFilters(filterArray);
        etComentario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The count is taken from the text after filtering, so it stays between 0 and 120.
                int cantidad = NOTA_MAX_CARACTERES - etComentario.getText().toString().length();
                txtCantidadCaracteres.setText("Quedan " + cantidad + " caracteres");
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    private void calificar() {
        // A value outside "0" to "3" matches no case, and the stars keep the images from the
        // layout.
        switch (calificacion) {
            case "0":
                imgBtnEstrellaUno.setImageResource(R.drawable.estrella);
                imgBtnEstrellaDos.setImageResource(R.drawable.estrella);
                imgBtnEstrellaTres.setImageResource(R.drawable.estrella);
                break;

            case "1":
                imgBtnEstrellaUno.setImageResource(R.drawable.estrella_on);
                imgBtnEstrellaDos.setImageResource(R.drawable.estrella);
                imgBtnEstrellaTres.setImageResource(R.drawable.estrella);
                break;

            case "2":
                imgBtnEstrellaUno.setImageResource(R.drawable.estrella_on);
                imgBtnEstrellaDos.setImageResource(R.drawable.estrella_on);
                imgBtnEstrellaTres.setImageResource(R.drawable.estrella);
                break;

            case "3":
                imgBtnEstrellaUno.setImageResource(R.drawable.estrella_on);
                imgBtnEstrellaDos.setImageResource(R.drawable.estrella_on);
                imgBtnEstrellaTres.setImageResource(R.drawable.estrella_on);
                break;
        }
    }

    /**
     * A JSONException from reloading the parent's list is only printed, and the dialog is
     * dismissed anyway.
     */
    public void terminar(){
        try {
            ((ActivityHistorial) parent).getTransaccionesCalficadas();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each star sets the rating to its own position rather than toggling. Tapping the
            // second star after the third lowers the rating from 3 to 2.
            case R.id.imgBtnEstrellaUno:
                calificacion="1";
                calificar();
                break;
            case R.id.imgBtnEstrellaDos:
                calificacion="2";
                calificar();
                break;
            case R.id.imgBtnEstrellaTres:
                calificacion="3";
                calificar();
                break;
            case R.id.txtBtnCancelar:
                dismiss();
                break;
            case R.id.txtBtnAceptar:
                // While the rating is still "0", nothing is sent and a toast asks for a rating.
                if(!calificacion.equals("0")){
                    if(Utils.haveInternet(parent)){
                        try {
                            // The client id comes from the "uid" field of the stored user JSON. If
                            // that JSON is malformed or has no such field, the exception is
                            // printed, nothing is sent, and the dialog stays open.
                            String sharedUser = SharedPreferencesManager.getInfoUser(parent);
                            JSONObject jObj = new JSONObject(sharedUser);
                            String idCliente = jObj.getString("uid");
                            // The comment is trimmed before sending, so a comment made only of
                            // spaces goes out as an empty string.
                            AsynkTaskCalificaPedido task = new AsynkTaskCalificaPedido(parent, this, idCliente, idTransaccion, etComentario.getText().toString().trim(), calificacion);
                            task.execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        utils.mensajeNoInternet(parent);
                    }
                }else{
                    utils.crearToastGenerico(parent, "Califica el pedido");
                }
                break;
        }
    }

}
