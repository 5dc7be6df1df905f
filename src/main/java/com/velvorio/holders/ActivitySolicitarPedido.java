/*
 * Lets a user pick a delivery address and a phone number before confirming an order. onCreate
 * fills in the name and the stored phone from the saved user data. Each onResume reloads addresses
 * through an async task into the shared list arrayListDirecciones, and actualizarLista rebuilds
 * the rows from that list. Tapping a row runs a perimeter check, and only a positive reply sets
 * idDireccionSeleccionada and direccionVo. Continuar validates connectivity, phone and selection,
 * saves the phone and passes direccionVo to ActivityConfirmarPedido.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.AsynkTask.AsynkCheckPerimeter;
import com.velvorio.holders.AsynkTask.AsynkTaskListarDirecciones;
import com.velvorio.holders.VO.DireccionVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySolicitarPedido extends Activity implements View.OnClickListener {

    ScrollView scrollInfo;
    LinearLayout lytListDirecciones;
    /**
     * AsynkTaskListarDirecciones receives this same list object and fills it. It is created in
     * onCreate, before the first onResume reads it.
     */
    List<DireccionVO> arrayListDirecciones;
    /**
     * Id of the chosen address. It is null until set, and actualizarLista resets it to "" when no
     * loaded row matches it.
     */
    String idDireccionSeleccionada;
    Utils util = new Utils();
    TextView txtNombreUsuario, txtBtnContinuar,txtBtnAgregar;
    EditText etTelefono;
    /**
     * The chosen address object, kept in step with idDireccionSeleccionada and handed on by
     * Continuar.
     */
    DireccionVO direccionVo;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity activiSolCar;
    private static Singleton singleton = Singleton.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_pedido);
        activiSolCar = this;

        scrollInfo = findViewById(R.id.scrollInfo);
        lytListDirecciones = findViewById(R.id.lytListDirecciones);
        txtNombreUsuario = findViewById(R.id.txtNombreUsuario);
        txtNombreUsuario.setTextColor(util.backColoUno(this));
        txtBtnContinuar = findViewById(R.id.txtBtnContinuar);
        // MULTIPLY tints the button's existing background drawable with the first theme color
        // rather than replacing it.
        txtBtnContinuar.getBackground().setColorFilter(util.backColoUno(this), PorterDuff.Mode.MULTIPLY);
        txtBtnContinuar.setOnClickListener(this);
        txtBtnAgregar = findViewById(R.id.txtBtnAgregar);
        txtBtnAgregar.setOnClickListener(this);
        etTelefono = findViewById(R.id.etTelefono);
        etTelefono.setTypeface(util.fuenteHelvetica(this));
        // A parse failure here is only logged, so the screen still opens, with the name and phone
        // left unfilled.
        try {
            setDatos();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        arrayListDirecciones = new ArrayList<>();
    }

    /**
     * Clears the list, then hands it to an async task along with the customer uid from the stored
     * user JSON and the store id resource. It throws JSONException when that JSON cannot be parsed
     * or has no uid. When offline, it shows a message and leaves the list as it was.
     */
    public void getDirecciones() throws JSONException {
        if (Utils.haveInternet(getApplicationContext())) {
            arrayListDirecciones.clear();
            String info = SharedPreferencesManager.getInfoUser(getApplicationContext());
            JSONObject json = new JSONObject(info);
            String id_cliente_log = json.getString("uid");
            AsynkTaskListarDirecciones asynkTaskListarDirecciones = new AsynkTaskListarDirecciones(this, arrayListDirecciones, id_cliente_log,getResources().getString(R.string.id_tienda));
            asynkTaskListarDirecciones.execute();
        } else {
            util.mensajeNoInternet(getApplicationContext());
        }
    }

    public void checkearDirecciones(){
        // Only an empty list triggers the prompt. Agregar opens NuevaDireccion, and cancel just
        // closes the dialog.
        if(arrayListDirecciones.size() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Alerta")
                    .setMessage("No hay direcciones disponibles, por favor agrega una")
                    .setPositiveButton("Agregar", (dialog, which) -> {
                            startActivity(new Intent(this, NuevaDireccion.class));
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up addresses added or edited in NuevaDireccion when the
        // user comes back to this screen.
        try {
            getDirecciones();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Rebuilds every row from scratch, so it can run again after any change to the list or the
     * selection. Even indexes get the house icon and odd ones the office icon. The row whose id
     * equals idDireccionSeleccionada is drawn in theme colors and copied into direccionVo.
     * Example: with three addresses and the second one selected, index 1 is odd, so that row shows
     * the colored office icon.
     */
    public void actualizarLista() {
        lytListDirecciones.removeAllViews();
        boolean seleccionEncontrada = false;

        for (int i = 0; i < arrayListDirecciones.size(); i++) {
            View item = getLayoutInflater().inflate(R.layout.item_direccion, null);
            TextView txtDireccion = item.findViewById(R.id.txtDireccion);
            ImageView imgTipo = item.findViewById(R.id.imgTipo);
            ImageView imgTipoEditar = item.findViewById(R.id.imgTipoEditar);

            if (i % 2 == 0) {

                if (!arrayListDirecciones.get(i).getId().equals(idDireccionSeleccionada)) {
                    imgTipo.setImageResource(R.drawable.direc_casa_gr);
                    imgTipoEditar.setImageResource(R.drawable.direc_configurar_gr);
                    txtDireccion.setTextColor(ContextCompat.getColor(this, R.color.txtColorDefaultTextosOscuros));
                    item.setBackgroundColor(ContextCompat.getColor(this, R.color.blanco));
                } else {
                    imgTipo.setImageDrawable(util.drawableColorDos(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.direc_casa, null)).mutate());
                    imgTipoEditar.setImageDrawable(util.drawableColorDos(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.direc_configurar, null)).mutate());
                    txtDireccion.setTextColor(util.backColoTexto(this));
                    item.setBackgroundColor(util.backColoTres(this));
                    seleccionEncontrada = true;
                    direccionVo = arrayListDirecciones.get(i);
                }
            } else {
                if (!arrayListDirecciones.get(i).getId().equals(idDireccionSeleccionada)) {
                    imgTipo.setImageResource(R.drawable.direc_oficina_gr);
                    imgTipoEditar.setImageResource(R.drawable.direc_configurar_gr);
                    txtDireccion.setTextColor(ContextCompat.getColor(this, R.color.txtColorDefaultTextosOscuros));
                    item.setBackgroundColor(ContextCompat.getColor(this, R.color.blanco));
                } else {
                    direccionVo = arrayListDirecciones.get(i);
                    imgTipo.setImageDrawable(util.drawableColorDos(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.direc_oficina, null)).mutate());
                    imgTipoEditar.setImageDrawable(util.drawableColorDos(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.direc_configurar, null)).mutate());
                    txtDireccion.setTextColor(util.backColoTexto(this));
                    item.setBackgroundColor(util.backColoTres(this));
                    seleccionEncontrada = true;
                }
            }

            txtDireccion.setText(arrayListDirecciones.get(i).getDireccion());
            // Copy of the loop index that the click handlers can capture. They read the list entry
            // at click time, not when the row is built.
            int finalI = i;
            imgTipoEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the address id through the singleton and the address object as the
                    // "direccion" extra, whereas Agregar sets an empty id and sends no extra.
                    singleton.setModificaDireccion(arrayListDirecciones.get(finalI).getId());
                    Intent editar = new Intent(ActivitySolicitarPedido.this, NuevaDireccion.class);
                    editar.putExtra("direccion", arrayListDirecciones.get(finalI));
                    startActivity(editar);
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection and its highlight wait for a positive perimeter reply.
                    // Path parameters as "<tienda>/<lat>/<lon>", for example "7/4.65/-74.05".
                    String parametros = getResources().getString(R.string.id_tienda) + "/" + arrayListDirecciones.get(finalI).getLatitud() + "/" + arrayListDirecciones.get(finalI).getLongitud();

                    AsynkCheckPerimeter.AsynResponse asynResponse = new AsynkCheckPerimeter.AsynResponse() {
                        @Override
                        public void processFinish(Boolean seEncuentra) {
                            if (seEncuentra) {
                                idDireccionSeleccionada = arrayListDirecciones.get(finalI).getId();
                                direccionVo = arrayListDirecciones.get(finalI);
                                actualizarLista();
                            } else {
                                util.crearToastGenerico(
                                        getApplicationContext(),
                                        "Esta dirección no se encuentra en un rango valido, por favor seleccionar o crear otra.");
                            }
                        }
                    };

                    AsynkCheckPerimeter asynkCheckPerimeter = new AsynkCheckPerimeter(ActivitySolicitarPedido.this, parametros, asynResponse);
                    asynkCheckPerimeter.execute();
                }
            });

            lytListDirecciones.addView(item);
        }

        // When the saved id matches no loaded address, the selection is cleared, so Continuar
        // refuses until the user picks again.
        if (!seleccionEncontrada) {
            idDireccionSeleccionada = "";
        }
    }


    private void setDatos() throws JSONException {
        String info = SharedPreferencesManager.getInfoUser(getApplicationContext());
        JSONObject json = new JSONObject(info);
        // Every "no" substring is removed from the stored phone before it is shown.
        etTelefono.setText(SharedPreferencesManager.getTelUser(getApplicationContext()).replace("no",""));
        txtNombreUsuario.setText(json.getString("fullname"));
    }

        /**
         * Sets the selection. The next actualizarLista highlights the matching row, or clears the
         * selection if no row matches.
         */
        public void setIdDireccionSeleccionada(String idDireccionSeleccionada) {
        this.idDireccionSeleccionada = idDireccionSeleccionada;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBtnAgregar: // Nueva direccion
                Intent intentEditarCom = new Intent(this, NuevaDireccion.class);
                singleton.setModificaDireccion("");
                startActivity(intentEditarCom);
                break;
            case R.id.txtBtnContinuar:
                if (Utils.haveInternet(getApplicationContext())) {
                    // Checks run in order: connectivity, then a phone of at least 7 characters,
                    // then a chosen address. "3001234" passes the length check and "12345" fails
                    // it. The first failed check shows a toast and stops.
                    if(etTelefono.getText().toString().length() < 7) {
                        util.crearToastGenerico(getApplicationContext(), "Ingresa un teléfono válido");
                    } else {
                        if (etTelefono.getText().toString().equals("")||etTelefono.getText().toString().equals("000")) {
                            util.crearToastGenerico(getApplicationContext(), "Ingresa tu teléfono");
                        } else {
                            // Null, "" and "0" all count as no selection.
                            if (idDireccionSeleccionada == null || idDireccionSeleccionada.equals("") || idDireccionSeleccionada.equals("0")) {
                                util.crearToastGenerico(getApplicationContext(), "Selecciona una direccón");
                            } else {
                                // The phone is saved only after every check passes, and the
                                // address travels under the "idProducto" key.
                                SharedPreferencesManager.setTelUser(getApplicationContext(), etTelefono.getText().toString());
                                Intent intent = new Intent(this, ActivityConfirmarPedido.class);
                                intent.putExtra("idProducto", direccionVo);
                                startActivity(intent);
                            }

                        }
                    }
                } else {
                    util.crearToastGenerico(getApplicationContext(), "Debes tener internet para continuar");
                }
                break;

        }

    }

}
