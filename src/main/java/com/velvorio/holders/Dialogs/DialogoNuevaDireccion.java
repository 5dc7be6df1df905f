/*
 * Shows a full-screen dialog for adding a new address, with autocomplete suggestions and an
 * optional reference. After each edit of three or more characters, it starts an
 * AsynkDireccionAutoComplete request, and llenarAutocomplete receives the resulting list. Picking
 * a suggestion starts AsynkDireccionDetalle with the suggestion's place id, and
 * setLatitudYLongitud stores the coordinates it finds. Ingresar sends the address, coordinates and
 * reference through AsynkTaskCrearDireccion. terminar passes the id stored by setIdDireccion to
 * the parent, reloads its addresses and closes the dialog.
 */
package com.velvorio.holders.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvorio.holders.ActivitySolicitarPedido;
import com.velvorio.holders.Adapters.AdapterAutocomplete;
import com.velvorio.holders.AsynkTask.AsynkDireccionAutoComplete;
import com.velvorio.holders.AsynkTask.AsynkDireccionDetalle;
import com.velvorio.holders.AsynkTask.AsynkTaskCrearDireccion;
import com.velvorio.holders.R;
import com.velvorio.holders.utils.AESUtils;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogoNuevaDireccion extends Dialog implements View.OnClickListener {

    TextView txtBtnIngresar, txtBtnCancelar;
    Activity parent;
    Utils utils = new Utils();
    EditText etReferencia;
    AutoCompleteTextView etDireccion;
    /**
     * latitud and longitud are null until the first edit, then "0" after each edit until
     * setLatitudYLongitud runs. idDireccion stays null unless setIdDireccion is called.
     */
    String latitud, longitud, idDireccion;
    /**
     * cargar lets only one autocomplete request run at a time. It is cleared when a request starts
     * and set again only in llenarAutocomplete.
     */
    boolean cargar = true;

    public DialogoNuevaDireccion(Activity parent) {
        super(parent, R.style.full_screen_dialog);
        this.parent = parent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        setContentView(R.layout.popup_nueva_direccion);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        etDireccion = findViewById(R.id.etDireccion);
        etDireccion.setTypeface(utils.fuenteHelvetica(parent));
        etReferencia = findViewById(R.id.etReferencia);
        etReferencia.setTypeface(utils.fuenteHelvetica(parent));
        txtBtnCancelar = findViewById(R.id.txtBtnCancelar);
        txtBtnCancelar.setTextColor(utils.backColoTexto(parent));
        txtBtnCancelar.setOnClickListener(this);
        txtBtnCancelar.setBackgroundColor(utils.backColoTres(parent));
        txtBtnIngresar = findViewById(R.id.txtBtnIngresar);
        txtBtnIngresar.setTextColor(utils.backColoTexto(parent));
        txtBtnIngresar.setOnClickListener(this);
        txtBtnIngresar.setBackgroundColor(utils.backColoUno(parent));
        // A threshold of 1 opens the dropdown after a single character, once an adapter has been
        // set.
        etDireccion.setThreshold(1);
        etDireccion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit discards the coordinates, including the text written in when a
                // suggestion is picked. The details lookup then sets them again.
                latitud   = "0";
                longitud = "0";
                // For example, typing "Av" sends nothing, and the third character, as in "Av.",
                // starts one request if none is running.
                if(charSequence.toString().length() >= 3 && Utils.haveInternet(parent) && cargar){
                    cargar= false;
                    AsynkDireccionAutoComplete tarea = new AsynkDireccionAutoComplete(DialogoNuevaDireccion.this, null, charSequence.toString(), AESUtils.decryptApiKey());
                    tarea.execute();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etDireccion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each suggestion is a String[] with the display text at index 0 and the place id
                // at index 1.
                Log.e("DIRECCION",((String[]) adapterView.getItemAtPosition(position))[0]);
                Log.e("PLACE_ID",((String[]) adapterView.getItemAtPosition(position))[1]);
                String placeId = ((String[]) adapterView.getItemAtPosition(position))[1];
                if(Utils.haveInternet(parent)){
                  AsynkDireccionDetalle task = new AsynkDireccionDetalle(parent, DialogoNuevaDireccion.this, placeId, AESUtils.decryptApiKey());
                  task.execute();
                }

            }
        });

    }

    /**
     * coordenadas needs at least two entries, with latitude at index 0 and longitude at index 1.
     */
    public void setLatitudYLongitud(String[] coordenadas){
        this.latitud = coordenadas[0];
        this.longitud = coordenadas[1];
        Log.e("LAT", latitud);
        Log.e("LNG", longitud);
    }

    /**
     * Re-enabling cargar here lets the next edit start a new request. Each call replaces the
     * adapter with a new one.
     */
    public void llenarAutocomplete(ArrayList<String[]> listaDire) {
        cargar = true;
        ArrayList<String[]> arrayElementos = listaDire;
        // At most three suggestions are kept. A list of 5 shows entries 0 to 2.
        if(listaDire.size()>3){
            arrayElementos = new ArrayList<String[]>(listaDire.subList(0,3));
        }
        AdapterAutocomplete adapter = new AdapterAutocomplete(parent, R.layout.item_notificaciones, R.id.txtMensaje, arrayElementos);
        etDireccion.setAdapter(adapter);
    }

    public void setIdDireccion(String idDireccion) {
        this.idDireccion = idDireccion;
    }

    /**
     * parent must be an ActivitySolicitarPedido. The selected id is set on the parent before the
     * reload. A JSONException is printed, and the dialog is still dismissed.
     */
    public void terminar(){
        ((ActivitySolicitarPedido)parent).setIdDireccionSeleccionada(idDireccion);
        try {
            ((ActivitySolicitarPedido)parent).getDirecciones();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBtnIngresar:
                // Only fully empty text is rejected. Text made only of spaces passes this check
                // and is sent trimmed to "".
                if(!etDireccion.getText().toString().equals("")){
                    if(Utils.haveInternet(parent)){
                        try {
                            String sharedUser = SharedPreferencesManager.getInfoUser(parent);
                            JSONObject jObj = new JSONObject(sharedUser);
                            String idCliente = jObj.getString("uid");
                            // An empty or blank reference is sent as "-". The store id comes from
                            // the string resource id_tienda, and "1" is passed as a fixed
                            // argument.
                            AsynkTaskCrearDireccion  tarea = new AsynkTaskCrearDireccion(parent, this, parent.getResources().getString(R.string.id_tienda), "1", idCliente, etDireccion.getText().toString().trim(), latitud, longitud, etReferencia.getText().toString().trim().isEmpty() ? "-" : etReferencia.getText().toString().trim());
                            tarea.execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        utils.mensajeNoInternet(parent);
                    }
                }else{
                    utils.crearToastGenerico(parent, "Ingresa una direcci\u00f3n");
                }
                break;
            // Cancelling closes the dialog without calling terminar, so the parent's address list
            // is not reloaded.
            case R.id.txtBtnCancelar:
                dismiss();
                break;
        }
    }
}
