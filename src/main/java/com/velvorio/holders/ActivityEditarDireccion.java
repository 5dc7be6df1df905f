/*
 * Lets the user edit or delete a saved address received in the intent under "direccion". The
 * address field offers suggestions: typing starts AsynkDireccionAutoComplete, and
 * llenarAutocomplete installs the suggestions it yields. Picking a suggestion starts
 * AsynkDireccionDetalle with that place id. setLatitudYLongitud stores a coordinate pair in the
 * latitud and longitud fields. Those fields are reset to "0" on every edit and are sent with the
 * text when saving. The cargar flag is shared between the text watcher and llenarAutocomplete,
 * allowing only one suggestion request at a time.
 */
package com.velvorio.holders;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.velvorio.holders.Adapters.AdapterAutocomplete;
import com.velvorio.holders.AsynkTask.AsynkDireccionAutoComplete;
import com.velvorio.holders.AsynkTask.AsynkDireccionDetalle;
import com.velvorio.holders.AsynkTask.AsynkTaskEliminarDireccion;
import com.velvorio.holders.AsynkTask.AsynkTaskModificarDireccion;
import com.velvorio.holders.VO.DireccionVO;
import com.velvorio.holders.utils.AESUtils;
import com.velvorio.holders.utils.LocationServiceDireccion;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditarDireccion extends FragmentActivity implements
        OnMapReadyCallback, View.OnClickListener{


    Utils utils = new Utils();

    //MAPA
    String latitud;
    String longitud;
    private GoogleMap googleMap;
    private MapFragment mapaDireccion;
    private LocationServiceDireccion trackerLocation;
    /**
     * Request code passed to requestPermissions for the location permission request.
     */
    private final int encontrarUbicacion = 0;
    /**
     * Set to false when a suggestion request starts and back to true in llenarAutocomplete. While
     * it is false, further typing starts no new request.
     */
    boolean cargar = true;

    EditText etReferencia;
    TextView txtBtnGuardar, txtBtnEliminar;
    TextView txtNombreUsuario;

    DireccionVO direccion;
    AutoCompleteTextView etDireccion;

    String strUid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editar_direccion);

        //MAPA
        mapaDireccion = (MapFragment) getFragmentManager().findFragmentById(R.id.mapaDireccion);
        if (mapaDireccion != null) {
            mapaDireccion.getMapAsync(this);
        }

        //PERMISOS
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            validarPermisos(Manifest.permission.ACCESS_FINE_LOCATION,encontrarUbicacion);
        }

        etDireccion = findViewById(R.id.etDireccion);
        etDireccion.setTypeface(utils.fuenteHelvetica(this));
        // The dropdown may open after one character, but the watcher below only requests
        // suggestions from three characters on.
        etDireccion.setThreshold(1);

        etDireccion.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Any edit drops the previous coordinates, so free-typed text is not saved with
                // the position of an earlier place. Only a later call to setLatitudYLongitud
                // restores real values.
                latitud = "0";
                longitud = "0";

                // For example, typing "Cal" (3 characters) while online and with no request
                // pending starts a search, while "Ca" does not.
                if(s.toString().length() >= 3 && Utils.haveInternet(ActivityEditarDireccion.this) && cargar == true){
                    cargar = false;

                    String textoBuscar = s.toString();
                    String apikey = AESUtils.decryptApiKey();

                    AsynkDireccionAutoComplete ladireccionAutoComplete = new AsynkDireccionAutoComplete(null, ActivityEditarDireccion.this, textoBuscar, apikey);
                    ladireccionAutoComplete.execute();

                }

            }
        });

        etDireccion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {

                // Each suggestion is a String[] holding the description at index 0 and the place
                // id at index 1.
                Log.e("DIRECCION", ((String[])parent.getItemAtPosition(position))[0]);
                Log.e("PLACE_ID", ((String[])parent.getItemAtPosition(position))[1]);

                String placeId = ((String[])parent.getItemAtPosition(position))[1];

                // When offline, picking a suggestion does nothing, so the coordinates stay at "0".
                if(Utils.haveInternet(ActivityEditarDireccion.this)){
                    String apikey = AESUtils.decryptApiKey();
                    AsynkDireccionDetalle ladireccionDetalle =  new AsynkDireccionDetalle(ActivityEditarDireccion.this, null,
                            placeId, apikey);

                    ladireccionDetalle.execute();
                }

            }
        });


        etReferencia = findViewById(R.id.etReferencia);
        etReferencia.setTypeface(utils.fuenteHelvetica(this));

        txtBtnGuardar = findViewById(R.id.txtBtnGuardar);
        txtBtnGuardar.setTextColor(utils.backColoTexto(this));
        txtBtnGuardar.setOnClickListener(this);
        txtBtnGuardar.getBackground().setColorFilter(utils.backColoTres(this), PorterDuff.Mode.MULTIPLY);
        txtBtnEliminar = findViewById(R.id.txtBtnEliminar);
        txtBtnEliminar.setTextColor(utils.backColoTexto(this));
        txtBtnEliminar.setOnClickListener(this);
        txtBtnEliminar.getBackground().setColorFilter(utils.backColoUno(this), PorterDuff.Mode.MULTIPLY);
        txtNombreUsuario = findViewById(R.id.txtNombreUsuario);
        txtNombreUsuario.setTextColor(utils.backColoUno(this));

        direccion = (DireccionVO) getIntent().getSerializableExtra("direccion");

        try {
            setDatos();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Expects a two-element array in the order latitude, longitude.
     */
    public void setLatitudYLongitud(String[] latitudYLongitud){
        latitud = latitudYLongitud[0];
        longitud = latitudYLongitud[1];

        Log.e("LAT", latitud);
        Log.e("LNG", longitud);

    }

    public void llenarAutocomplete(ArrayList<String[]> listaDire){

        // Re-enables the text watcher so the next edit can start another request.
        cargar = true;
        ArrayList<String[]> temp = null;
        // At most three suggestions are shown. For example, with five results only the first three
        // are kept. They are copied into a new list because subList only returns a view of the
        // original.
        if(listaDire.size()>3){
            temp = new ArrayList<>(listaDire.subList(0, 3));
        }else{
            temp = listaDire;
        }

        // The adapter reuses the notification item layout, with txtMensaje as the text view for
        // each suggestion.
        AdapterAutocomplete adapterAutocomplete = new AdapterAutocomplete(this,
                R.layout.item_notificaciones,
                R.id.txtMensaje,
                temp);

        etDireccion.setAdapter(adapterAutocomplete);

    }

    private void setDatos() throws JSONException {

        // setText fires the text watcher, which sets the coordinates to "0" and may start a
        // suggestion request. That is why the stored coordinates are assigned only at the end of
        // this method.
        etDireccion.setText(direccion.getDireccion());
        etReferencia.setText(direccion.getComplemento());

        // getString throws JSONException if "fullname" or "uid" is missing. onCreate catches it,
        // and the remaining assignments, including strUid and the coordinates, are skipped.
        String infoUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
        JSONObject obj = new JSONObject(infoUser);
        String strName = obj.getString("fullname");
        strUid = obj.getString("uid");

        txtNombreUsuario.setText(strName);

         latitud = direccion.getLatitud();
         longitud = direccion.getLongitud();

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        }


    @Override
    public void onClick(View view) {

        // Both buttons need a connection. When offline, they only show the no-internet message.
        switch (view.getId()){

            case R.id.txtBtnEliminar:

                if(Utils.haveInternet(this)){
                    AsynkTaskEliminarDireccion eliminarDire = new
                            AsynkTaskEliminarDireccion(ActivityEditarDireccion.this,
                            direccion.getId(), strUid);

                    eliminarDire.execute();
                }else{
                    utils.mensajeNoInternet(this.getApplicationContext());
                }

                break;
            case R.id.txtBtnGuardar:

                if(Utils.haveInternet(this)){

                    // An empty or blank reference is sent as "-". For example, "  " trims to ""
                    // and becomes "-".
                    String referencia = "-";

                    if(!etReferencia.getText().toString().trim().isEmpty()){
                        referencia = etReferencia.getText().toString().trim();
                    }

                    // Sends whatever coordinates are current: the stored ones, those of the last
                    // picked suggestion, or "0" after a free edit.
                    AsynkTaskModificarDireccion guardarDire = new
                            AsynkTaskModificarDireccion(ActivityEditarDireccion.this, direccion.getId(),
                            strUid, etDireccion.getText().toString().trim(),
                            latitud, longitud,
                            referencia);

                    guardarDire.execute();

                }else{
                    utils.mensajeNoInternet(this.getApplicationContext());
                }

                break;
        }

    }

    /**
     * A request is made only when neither fine nor coarse location is granted. Only the permission
     * passed in permisos is requested, under the code idPermiso.
     */
    private void validarPermisos(String permisos, int idPermiso) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permisos)) {
                ActivityCompat.requestPermissions(this, new String[]{permisos}, idPermiso);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permisos}, idPermiso);
            }
        }
    }

}
