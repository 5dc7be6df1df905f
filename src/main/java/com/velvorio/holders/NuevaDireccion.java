/*
 * Activity screen for creating, editing or deleting a delivery address by typing it, picking a
 * suggestion, or panning a map until its center sits on the spot. Text edits start a suggestion
 * search, map pans start a reverse lookup from the computed map center, and a chosen suggestion
 * resolves to coordinates that are checked against the store perimeter before an address lookup.
 * Public methods such as valorDireccion, opcionesDireccion, vacio, guardarCoordenadas, coordenadas
 * and finalizar take results back from the async tasks and the location service. The flag
 * cargarDireccion lets only one lookup run at a time, and 0,0 coordinates mean no position yet.
 * Edit mode is on whenever the singleton holds a non-empty address id to modify.
 */
package com.velvorio.holders;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.Adapters.AdapterOpcionesDirec;
import com.velvorio.holders.AsynkTask.AsynkCheckPerimeter;
import com.velvorio.holders.AsynkTask.AsynkDireccionPalabra;
import com.velvorio.holders.AsynkTask.AsynkObtenerDireccion;
import com.velvorio.holders.AsynkTask.AsynkTaskCrearDireccion;
import com.velvorio.holders.AsynkTask.AsynkTaskEliminarDireccion;
import com.velvorio.holders.AsynkTask.AsynkTaskModificarDireccion;
import com.velvorio.holders.AsynkTask.AsynkUbicacionDireccion;
import com.velvorio.holders.VO.DireccionVO;
import com.velvorio.holders.VO.direccionesGoogleVO;
import com.velvorio.holders.utils.AESUtils;
import com.velvorio.holders.utils.LocationServiceDireccion;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NuevaDireccion extends Activity implements View.OnClickListener, OnMapReadyCallback {
    private EditText direccionNueva,complemNueva;
    private Typeface font,fontBold,fontRegular;
    private RelativeLayout fondoNuevaDirec,fondoDatosDireccion,fondoMapaDir;
    private TextView guardarDireccion;
    private ListView listaDirecciones;
    /**
     * Current suggestions; an item click reads its description and place id by list position, so
     * this must match the adapter's list.
     */
    private List<direccionesGoogleVO> listaDatos = new ArrayList<>();
    private MapFragment mapaDireccion;
    private GoogleMap googleMap;
    private Singleton general = Singleton.getInstance();
    /**
     * cargarDireccion gates lookups: it is cleared just before a suggestion search or reverse
     * lookup starts and set again in valorDireccion, opcionesDireccion and vacio, so a second
     * search cannot start until the first reports back.
     */
    private Boolean cargoMapa = false,cargarDireccion = false;
    /**
     * pedirUbicacion is the request code that onActivityResult checks before starting the location
     * tracker.
     */
    private final int pedirUbicacion = 199,encontrarUbicacion = 0;
    private LocationServiceDireccion trackerLocation;
    /**
     * Zoom from the previous camera event; a camera change at the same zoom is treated as a pan
     * and triggers a lookup.
     */
    private float zoomActual = 0;
    /**
     * Selected point; 0.0 for both means no position has been set yet, which coordenadas,
     * onMapLoaded and the save button all check for.
     */
    private Double latitudDireccion = 0.0,longitudDireccion = 0.0;
    private String ciudadDireccion = "Bogota";
    /**
     * True while the data panel is raised above the map because the soft keyboard is open.
     */
    private Boolean bandSubir = false;
    private DireccionVO datoDireccion = new DireccionVO();
    static Utils util = new Utils();
    private String idDireccion = "-";
    /**
     * Set by animacionVista: true only while the panel is raised, and suggestion searches run only
     * then.
     */
    private Boolean bandLista = false;
    private Bundle data;
    ImageView  imgPinNuevo;
    private static Singleton singleton = Singleton.getInstance();
    /**
     * When false, the next camera-driven lookup passes false so the address text is not replaced;
     * it goes back to true after that lookup.
     */
    private Boolean bandPonerDir = true;
    TextView title;
    boolean editar = false;
    TextView txtEliminarDireccion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nueva_direccion);

        title = findViewById(R.id.title);
        txtEliminarDireccion = findViewById(R.id.txtEliminarDireccion);

        guardarDireccion = findViewById(R.id.guardarDireccion);
        direccionNueva = findViewById(R.id.direccionNueva);
        complemNueva = findViewById(R.id.complemNueva);
        listaDirecciones = findViewById(R.id.listaDirecciones);
        fondoNuevaDirec = findViewById(R.id.fondoNuevaDirec);
        fondoDatosDireccion = findViewById(R.id.fondoDatosDireccion);
        fondoMapaDir = findViewById(R.id.fondoMapaDir);
        // Fragment-manager lookup; when the fragment is missing, onMapReady never runs and
        // googleMap stays null.
        mapaDireccion = (MapFragment) getFragmentManager().findFragmentById(R.id.mapaDireccion);
        imgPinNuevo = findViewById(R.id.imgPinNuevo);

        imgPinNuevo.setImageDrawable(util.drawableColorUno(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.mapa_pin,null)));

        if (mapaDireccion != null) {
            mapaDireccion.getMapAsync(this);
        }
        Utils utils = new Utils();
        font = utils.fuenteHelvetica(NuevaDireccion.this);
        fontRegular = utils.fuenteHelvetica(NuevaDireccion.this);
        fontBold = utils.fuenteHelvetica(NuevaDireccion.this);

        complemNueva.setTypeface(font);
        direccionNueva.setTypeface(font);

        guardarDireccion.setTypeface(fontRegular);
        guardarDireccion.setOnClickListener(this);
        txtEliminarDireccion.setOnClickListener(this);
        // A non-empty id in the singleton means an existing address is being edited, so the delete
        // action is shown.
        if(singleton.getModificaDireccion().length() > 0){
            txtEliminarDireccion.setVisibility(View.VISIBLE);
            direccionNueva.setText(singleton.getNombreDireccion());

        }

        listaDirecciones.setVisibility(View.GONE);
        direccionNueva.setVisibility(View.VISIBLE);
        cargoMapa = true;
        cargarDireccion =  false;
        bandSubir = false;
        bandLista = false;
        bandPonerDir = true;
        // Starting at 0,0 makes the first location fix or map load move the camera to the device
        // position.
        latitudDireccion = 0.0;
        longitudDireccion = 0.0;

        validarBotonGuardar();

        // On API 23 and above the permission must be granted at runtime before the tracker starts;
        // older versions start it directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            validarPermisos(Manifest.permission.ACCESS_FINE_LOCATION,0);
        }
        else{
            trackerLocation = new LocationServiceDireccion(NuevaDireccion.this);
        }

        if(singleton.getModificaDireccion().length() > 0){
            title.setText("Editar Dirección");

            Bundle data = getIntent().getExtras();
            if(data != null){
                DireccionVO dataDir = (DireccionVO) data.getSerializable("direccion");

                if(dataDir != null){
                    editar = true;
                    direccionNueva.setText(dataDir.getDireccion());
                    complemNueva.setText(dataDir.getComplemento());
                }
            }
        }

        direccionNueva.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {}
            // Runs a suggestion search only for single-character edits while the panel is raised
            // and the trimmed text has at least 3 characters. For example, typing one letter gives
            // before 0 and count 1, so resta is 1 and the search may run. Replacing "cal" with a
            // 25-character suggestion gives resta 22, so picking a suggestion never starts a new
            // search.
            public void onTextChanged(CharSequence s,int start,int before,int count) {
                // Number of characters changed in this edit
                int resta = 0;
                if(before > count){
                    resta = before - count;
                } else if(before < count){
                    resta = count - before;
                }

                validarBotonGuardar();

                if(resta <= 1){
                    if(direccionNueva.getVisibility() == View.VISIBLE){
                        if(bandLista){
                            if(s.toString().trim().length() >= 3){
                                if(util.haveInternet(getApplicationContext())){
                                    if(cargarDireccion){
                                        cargarDireccion = false;
                                        // Map panning is turned off while suggestions are being
                                        // fetched so that a camera move cannot start a reverse
                                        // lookup and overwrite the typed text.
                                        googleMap.getUiSettings().setScrollGesturesEnabled(false);
                                        new AsynkDireccionPalabra(NuevaDireccion.this,""+String.valueOf(latitudDireccion),""+String.valueOf(longitudDireccion),""+s.toString(),
                                                AESUtils.decryptApiKey()).execute();
                                    }

                                }
                            }else{
                                // Fewer than 3 trimmed characters hides the suggestion list.
                                listaDirecciones.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }
            public void afterTextChanged(Editable s) {}});

        listaDirecciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Puts the chosen suggestion into the field, turns off address overwrite for the next
            // camera lookup, and fetches the place's coordinates by its place id; the result comes
            // back through guardarCoordenadas.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
                }catch (Exception e){

                }

                // An empty or replaced list makes stale positions be ignored instead of throwing
                // on get.
                if(listaDatos.size() != 0) {
                    if (position < listaDatos.size()) {
                        direccionNueva.setText(listaDatos.get(position).getDescription());
                        bandPonerDir = false;

                        if(util.haveInternet(getApplicationContext())){
                            new AsynkUbicacionDireccion(NuevaDireccion.this,""+listaDatos.get(position).getPlaceId(),AESUtils.decryptApiKey(),false).execute();
                        }

                        googleMap.getUiSettings().setScrollGesturesEnabled(true);
                    }
                }
            }
        });

        fondoNuevaDirec.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                fondoNuevaDirec.getWindowVisibleDisplayFrame(r);
                int alturaPantalla = fondoNuevaDirec.getRootView().getHeight();

                double limiteTeclado = alturaPantalla*0.15;

                if (alturaPantalla - r.bottom > limiteTeclado) { //if more than 15% the keypad must be open
                    if(!bandSubir){
                        bandSubir = true;
                        animacionVista(true,200);
                    }
                }else{
                    if(listaDirecciones != null && googleMap != null ){
                        // The panel is lowered only once the suggestion list is hidden, so closing
                        // the keyboard keeps the list on screen until back is pressed or an item
                        // is picked.
                        if(listaDirecciones.getVisibility() != View.VISIBLE){
                            googleMap.getUiSettings().setScrollGesturesEnabled(true);
                            if(bandSubir){
                                bandSubir = false;
                                animacionVista(false,200);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.txtEliminarDireccion :
                // Without a connection only the no-internet message is shown.
                if(util.haveInternet(NuevaDireccion.this)){
                    String informacionUser = SharedPreferencesManager.getInfoUser(NuevaDireccion.this);
                    try {
                        JSONObject jsonObject = new JSONObject(informacionUser);
                        String _uidUsuario = jsonObject.getString("uid");

                        AsynkTaskEliminarDireccion asynkTaskEliminarDireccion = new AsynkTaskEliminarDireccion(NuevaDireccion.this, singleton.getModificaDireccion(), _uidUsuario);
                        asynkTaskEliminarDireccion.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    new Utils().mensajeNoInternet(getApplicationContext());
                }
                break;
            case R.id.guardarDireccion :

             if(latitudDireccion != null && longitudDireccion != null ){
                    // Saving needs both coordinates non-zero. A zero in either one shows an alert,
                    // and dismissing it retries the permission or tracker start to get a fix.
                    if(!(latitudDireccion == 0  || longitudDireccion == 0)){

                        // A blank address or no connection makes the save do nothing, with no
                        // message.
                        if(direccionNueva.getText().toString().trim().length() != 0){
                            if(complemNueva.getText().toString().trim().length() != 0){
                                String complement;
                                complement = complemNueva.getText().toString().trim();
                            }
                            if(util.haveInternet(getApplicationContext())){
                                crearDireccionNuevo(direccionNueva.getText().toString(),complemNueva.getText().toString(),""+latitudDireccion,""+longitudDireccion);
                            }
                        }

                    }else{
                        AlertDialog alertDialog = new AlertDialog.Builder(NuevaDireccion.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setMessage("Error en las coordenadas");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Aceptar",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                            validarPermisos(Manifest.permission.ACCESS_FINE_LOCATION,0);
                                        }
                                        else{
                                            trackerLocation = new LocationServiceDireccion(NuevaDireccion.this);
                                        }
                                    }
                                });
                        alertDialog.show();
                    }

                }else{
                    if(direccionNueva.getText().toString().trim().length() != 0){
                        if(complemNueva.getText().toString().trim().length() != 0){
                            String complement;
                            complement = complemNueva.getText().toString().trim();
                        }
                        if(util.haveInternet(getApplicationContext())){
                            crearDireccionNuevo(direccionNueva.getText().toString(),complemNueva.getText().toString(),"0",longitudDireccion+"0");
                        }
                    }
                }


                break;
        }
    }
    @Override
    public void onBackPressed() {
        if(listaDirecciones.getVisibility() == View.VISIBLE){
            listaDirecciones.setVisibility(View.GONE);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
            if(bandSubir){
                bandSubir = false;
                animacionVista(false,200);
            }
        }else{
            super.onBackPressed();
            finish();
            // Clearing the edit id means the next time this screen opens it starts in create mode.
            singleton.setModificaDireccion("");
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

            if(this.googleMap != null){
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                this.googleMap.getUiSettings().setScrollGesturesEnabled(true);
            }

        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // If no position has been set when the tiles finish loading, posicionInicial
                // centers the map on the device location.
                cargoMapa = true;
                if(latitudDireccion != null && longitudDireccion != null ){
                    if(latitudDireccion == 0 && longitudDireccion == 0){
                        posicionInicial();
                    }
                }
            }
        });

        this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition pos) {

                if(cargoMapa & cargarDireccion ){
                    if(zoomActual == pos.zoom){
                        cargarDireccion = false;
                        Location midLocation = new Location("punto final");
                        VisibleRegion vr = googleMap.getProjection().getVisibleRegion();
                        Point right = googleMap.getProjection().toScreenLocation(vr.farRight);
                        Point left = googleMap.getProjection().toScreenLocation(vr.nearLeft);
                        Point midScreen = new Point(right.x/2,left.y/2);
                        LatLng center = googleMap.getProjection().fromScreenLocation(midScreen);
                        if(center.latitude !=0 && center.longitude != 0){
                            midLocation.setLatitude(center.latitude);
                            midLocation.setLongitude(center.longitude);
                        }

                        latitudDireccion = midLocation.getLatitude();
                        longitudDireccion = midLocation.getLongitude();

                        if(!bandPonerDir){
                            new AsynkObtenerDireccion(NuevaDireccion.this,""+String.valueOf(latitudDireccion),""+String.valueOf(longitudDireccion),false).execute();
                        }else{
                            new AsynkObtenerDireccion(NuevaDireccion.this,""+String.valueOf(latitudDireccion),""+String.valueOf(longitudDireccion),true).execute();
                        }

                        bandPonerDir = true;
                    }
                }
                // Updated after the comparison so that the next event compares against this one.
                zoomActual = pos.zoom;
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Starts tracking once the user comes back with RESULT_OK from the request made with code
        // 199; a NullPointerException while starting it is ignored.
        if (requestCode == pedirUbicacion && resultCode == RESULT_OK) {
            try {
                trackerLocation = new LocationServiceDireccion(NuevaDireccion.this);
            } catch (NullPointerException e) {

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Permission code 0 comes from validarPermisos; when it is denied no tracker is
                // created and the coordinates stay 0,0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    trackerLocation = new LocationServiceDireccion(NuevaDireccion.this);
                }
                break;
        }
    }

    /**
     * Starts the tracker at once if fine or coarse location is already granted; otherwise requests
     * the given permission with the given code, and onRequestPermissionsResult finishes the job.
     */
    private void validarPermisos(String tipo,int codigo) {

        if ((ActivityCompat.checkSelfPermission(NuevaDireccion.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(NuevaDireccion.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(NuevaDireccion.this, tipo)) {
                ActivityCompat.requestPermissions(NuevaDireccion.this, new String[]{tipo}, codigo);
            } else {
                ActivityCompat.requestPermissions(NuevaDireccion.this, new String[]{tipo}, codigo);
            }

        } else {
            trackerLocation = new LocationServiceDireccion(NuevaDireccion.this);
        }
    }

    /**
     * Takes only the first location fix while the coordinates are still 0,0 and stores it in the
     * singleton, which posicionInicial reads. Later fixes are ignored, so a user's choice is not
     * moved by them.
     */
    public  void coordenadas(Double lati,Double longi){
        if(latitudDireccion != null && longitudDireccion != null ) {
            if (latitudDireccion == 0 && longitudDireccion == 0) {
                general.setLatitud(lati);
                general.setLongitud(longi);

                if (cargoMapa) {
                    posicionInicial();
                }
            }
        }
    }
    /**
     * Delays the camera move so that the location fix and map can settle; coordenadas and
     * onMapLoaded both call this.
     */
    public  void posicionInicial(){
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                // Runs 3 s after the call. While the coordinates are still 0,0 it first copies them
                // from the singleton; once they are set it animates to zoom 16 and looks up the
                // address, keeping the typed text.
                if(latitudDireccion != null && longitudDireccion != null ){
                    Boolean bandera = true;
                    if (latitudDireccion == 0 && longitudDireccion == 0) {
                        latitudDireccion = general.getLatitud();
                        longitudDireccion = general.getLongitud();
                        bandera = true;

                    }
                    // Reached with non-zero coordinates only, so bandera is always false when the
                    // lookup starts.
                    if (latitudDireccion != null && longitudDireccion != null && !(latitudDireccion == 0 && longitudDireccion == 0)) {
                        bandera = false;

                        googleMap.clear();
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudDireccion,longitudDireccion), 16));

                        new AsynkObtenerDireccion(
                                NuevaDireccion.this,
                                ""+String.valueOf(latitudDireccion),
                                ""+String.valueOf(longitudDireccion),
                                bandera).execute();
                    }
                }
            }
        }, 3000);
    }
    /**
     * Called with a reverse-geocoded address: it reopens the lookup gate and, when bandera is
     * true, writes the first comma-separated part, cut at " a ". For example, "Cra 7 a 12, Bogota"
     * becomes "Cra 7".
     */
    public  void valorDireccion(String direcTotal,Boolean bandera){

        cargarDireccion = true;

        try{

            String[] direc = direcTotal.split(",");

            if(direc != null ){
                if(direc.length > 0 ){
                    if(bandera){
                        if(direc[0].contains(" a ")){
                            String[] dirt = direc[0].split(" a ");
                            direccionNueva.setText(dirt[0]);
                        }else{
                            direccionNueva.setText(direc[0]);
                        }
                    }
                }
            }
        } catch(Exception e ){

        }
        // The Geocoder call blocks the calling thread. Any missing result, null locality or
        // IOException sets the city to "Quito".
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(
                    latitudDireccion,
                    longitudDireccion,
                    1);
            if(addresses != null && addresses.size() != 0){
                ciudadDireccion = addresses.get(0).getLocality();

                if(ciudadDireccion == null){
                    ciudadDireccion = "Quito";
                }

            }else{
                ciudadDireccion = "Quito";
            }
        } catch (IOException e) {
            e.printStackTrace();
            ciudadDireccion = "Quito";
        }

        if(direccionNueva.getText().toString().trim().length() != 0){


        }

    }

    /**
     * Shows the suggestion list and reopens the lookup gate. An empty list leaves the old adapter
     * in place, but clicks are ignored because listaDatos is then empty.
     */
    public void opcionesDireccion(List<direccionesGoogleVO> lista){
        listaDirecciones.setVisibility(View.VISIBLE);
        cargarDireccion = true;
        listaDatos = lista;

        if(listaDatos.size() != 0){
            listaDirecciones.setAdapter(new AdapterOpcionesDirec(NuevaDireccion.this,lista,font,fontBold));
        }
    }
    /**
     * Called when a search finds nothing: it reopens the gate and hides the list.
     */
    public void vacio(){
        cargarDireccion = true;
        listaDirecciones.setVisibility(View.GONE);
    }
    /**
     * Applies coordinates from a chosen suggestion: it parses them (a non-numeric string makes
     * Double.parseDouble throw), moves the camera to zoom 16, lowers the panel, then checks the
     * store perimeter. The address lookup runs only when the point is inside the perimeter;
     * otherwise a toast asks for another address, but the coordinates stay set.
     */
    public void guardarCoordenadas(String lati,String longi,Boolean direc){
        latitudDireccion = Double.parseDouble(lati);
        longitudDireccion = Double.parseDouble(longi);

        listaDirecciones.setVisibility(View.GONE);

        if(googleMap != null){
            googleMap.clear();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudDireccion,longitudDireccion), 16));
        }


        if(bandSubir){
            bandSubir = false;
            animacionVista(false,200);
        }

        new AsynkCheckPerimeter(NuevaDireccion.this,
                getResources().getString(R.string.id_tienda)+"/"+lati+"/"+longi,
        dentroRango -> {
            if(dentroRango) {
                new AsynkObtenerDireccion(
                        NuevaDireccion.this,
                        "" + latitudDireccion,
                        "" + longitudDireccion,
                        direc).execute();
            } else{
                util.crearToastGenerico(getApplicationContext(),"Esta dirección no se encuentra en un rango valido, por favor seleccionar o crear otra.");
            }
        }).execute();

    }
    /**
     * Slides the data panel up by the map container's height when accionUno is true and back down
     * otherwise, over 200 ms; bandLista follows the panel position.
     */
    public void animacionVista(Boolean accionUno, long tiempo){
        ObjectAnimator objectAnimator;
        if(accionUno){
            bandLista = true;
            objectAnimator = ObjectAnimator.ofFloat(fondoDatosDireccion, "translationY",0,-fondoMapaDir.getHeight());
        }else{
            bandLista = false;
            objectAnimator = ObjectAnimator.ofFloat(fondoDatosDireccion, "translationY",-fondoMapaDir.getHeight(),0);
        }
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }
    public  void validarBotonGuardar(){
        direccionNueva.getText().toString().trim().length();
    }

    /**
     * Sends an update for the singleton's address id when editing, or otherwise a create request
     * for this store. An update sends "-" for a blank complement; a create sends the complement
     * unchanged.
     */
    public void crearDireccionNuevo(String addres, String complement, String latitude, String longitude) {
        try {
            String informacionUser = SharedPreferencesManager.getInfoUser(this);
            JSONObject jsonObject = new JSONObject(informacionUser);
            String _uidUsuario = jsonObject.getString("uid");

            if(singleton.getModificaDireccion().length() > 0){
                AsynkTaskModificarDireccion asynkTaskModificarDireccion = new AsynkTaskModificarDireccion(
                        NuevaDireccion.this, singleton.getModificaDireccion(), _uidUsuario, addres, latitude, longitude, (complement.trim().isEmpty() ? "-" : complement));
                asynkTaskModificarDireccion.execute();
            } else {
                AsynkTaskCrearDireccion asynkTaskCrearDireccion = new AsynkTaskCrearDireccion(
                        NuevaDireccion.this,
                        getApplicationContext().getResources().getString(R.string.id_tienda),
                        "1",
                        _uidUsuario,
                        addres,
                        latitude,
                        longitude,
                        complement);
                asynkTaskCrearDireccion.execute();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the async tasks close this screen once their request has finished.
     */
    public void finalizar() {
        finish();
    }

}
