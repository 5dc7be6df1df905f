/*
 * Runs the store's home screen. It loads recommended products first, then uses the stored store
 * setup to show either a paged two-column grid of all products or a vertical list of categories or
 * subcategories, and keeps a floating cart summary in step with the cart held by Singleton.
 * onCreate wires the views and calls llamarProductosRecomendados; generarAccesToken, setupTienda
 * and llamarCategorias or llamarMasResultados each start a background task or hand off to the next
 * stage. llamarCategorias relies on adapterTodos and listTodosNuevo built by setupTienda, and on
 * strUid set by llamarProductosRecomendados, so that order matters. The flow is steered by string
 * markers: "no" for absent stored values, "NaN" for all-products mode, "0" for top-level
 * categories, plus 99999 for a page count not yet started.
 */
package com.velvorio.holders;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvorio.holders.Adapters.Adapter;
import com.velvorio.holders.Adapters.AdapterCategoriasHome;
import com.velvorio.holders.Adapters.AdapterProductosRecomendadosNuevo;
import com.velvorio.holders.Adapters.AdapterTodosLosProductos;
import com.velvorio.holders.Adapters.OnItemClickListener;
import com.velvorio.holders.AsynkTask.AsynkTaskCategoriasHome;
import com.velvorio.holders.AsynkTask.AsynkTaskCrearAccesToken;
import com.velvorio.holders.AsynkTask.AsynkTaskDarLike;
import com.velvorio.holders.AsynkTask.AsynkTaskListarProductos;
import com.velvorio.holders.AsynkTask.AsynkTaskRegistrarTokenPush;
import com.velvorio.holders.AsynkTask.AsynkTaskSetupTienda;
import com.velvorio.holders.AsynkTask.AsynkTaskSubCategoriasCliente;
import com.velvorio.holders.AsynkTask.AsynkTaskTodosProductos;
import com.velvorio.holders.VO.CategoriasPadreVO;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.utils.ObtenerAccesToken;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends Activity implements View.OnClickListener,CategoriasListActivity {

    LinearLayout lnActualizar;
    TextView txtBtnActualizar;
    /**
     * Inflated once in onCreate and handed to both the category adapter and the all-products
     * adapter, so either list can show the same header and its title view.
     */
    View header;

    /**
     * Static so justifyListViewHeightBasedOnChildren, a static method, can read its size; it is
     * replaced with a fresh list on each onCreate.
     */
    static List<CategoriasPadreVO> arrayListCategorias;
    RecyclerView recyclerViewCategorias;

    /**
     * These cart views are static so the static verCarrito can update them; they are only valid
     * once onCreate has assigned them.
     */
    static TextView txtCantidadProductosCarritoHome;
    static TextView txtTotalVerCarritoHome;
    static RelativeLayout lnVerCarrito;
    ImageView  imgBtnMenu;
    ImageView imgBtnBuscar;
    ImageView imgBtnNotificaciones;
    LinearLayout lnBtnVerCarrito;
    /**
     * Holds the first visible adapter position seen on the previous drag, so the scroll listener
     * can tell an upward drag from a downward one.
     */
    private int firstVisibleInListview;
    LinearLayout relPruebaHome;

    SwipeRefreshLayout swipeRefresh;

    ConstraintLayout layoutPadre;

    AdapterProductosRecomendadosNuevo adapterNuevo;
    /**
     * Both product lists are static and are replaced, not cleared, when onCreate or setupTienda
     * runs again, so adapters built earlier keep their old list.
     */
    private static List<ProductosTiendaVO> listRecomendadoNuevo;
    private static List<ProductosTiendaVO> listTodosNuevo;

    AdapterTodosLosProductos adapterTodos;

    private static Singleton singleton=Singleton.getInstance();

    //Y no se va a entrar a la misma opcion sino a todos los programas que entren aqui
    AdapterCategoriasHome adapterCategorias;

    private MenuLateral menui;

    int heightCarrito;

    private Drawer slide_me;

    TextView txtTituloCategoriasHome;

    static Utils util=new Utils();

    int valueInPixels = 0;


    ObtenerAccesToken obAcces;
    /**
     * Holds "0" for a guest or the stored user's uid once llamarProductosRecomendados has run; it
     * stays empty before that.
     */
    String strUid="";
//aqui se llena con el id del sp
    String id_categoria_papa="";

    /**
     * Sentinel 99999 means no all-products page has been requested yet; the first request turns it
     * into offset 0 and each later request adds 20.
     */
    int intPagina=99999;

    boolean activarLLamado=false;

    boolean totalDeProductosporTienda=false;

    /**
     * Copied from the stored setup JSON; the value "NaN" selects all-products mode, and any other
     * value selects category mode.
     */
    String multiples_categorias="";

    /**
     * Set only when the installed version differs from the server's, which is also the only case
     * where the update bar that opens it becomes visible.
     */
    String url_actualizar_app="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //TODO LLAMAR EL MENU
        menui = new MenuLateral(ActivityHome.this, 0);
        // The drawer returned here is what imgBtnMenu toggles in onClick.
        slide_me = menui.menu();

        lnActualizar=findViewById(R.id.lnActualizar);

        txtBtnActualizar=findViewById(R.id.txtBtnActualizar);



        imgBtnMenu=findViewById(R.id.imgBtnMenu);
        imgBtnMenu.setOnClickListener(this);


        imgBtnBuscar=findViewById(R.id.imgBtnBuscar);
        imgBtnBuscar.setOnClickListener(this);


        imgBtnNotificaciones=findViewById(R.id.imgBtnNotificaciones);
        imgBtnNotificaciones.setOnClickListener(this);

        txtBtnActualizar.setOnClickListener(this);

        layoutPadre=findViewById(R.id.layoutPadre);

        // A stored user of "no" marks a guest, and guests get no notifications button.
        if(SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")){

            imgBtnNotificaciones.setVisibility(View.GONE);

        }




        imgBtnMenu.setImageDrawable(util.drawableColorTres(getApplicationContext(),ResourcesCompat.getDrawable(getResources(),R.drawable.btn_menu,null)));
        imgBtnBuscar.setImageDrawable(util.drawableColorTres(getApplicationContext(),ResourcesCompat.getDrawable(getResources(),R.drawable.btn_buscar,null)));
        imgBtnNotificaciones.setImageDrawable(util.drawableColorTres(getApplicationContext(),ResourcesCompat.getDrawable(getResources(),R.drawable.btn_notificaciones,null)));

        swipeRefresh=findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A pull on the list clears it and restarts loading from the recommended
                        // products.
                        refreshList();
                    }
                }
        );

        // Asked at startup so the permission is already settled before anything needs it.
        requestCallPhonePermission();



        //RECOMENDADOS NUEVO
        listRecomendadoNuevo = new ArrayList<>();

        adapterNuevo = new AdapterProductosRecomendadosNuevo(ActivityHome.this,listRecomendadoNuevo);

        recyclerViewCategorias = findViewById(R.id.recyclerViewCategorias);
        // Two-column grid by default; category mode later swaps in a vertical LinearLayoutManager.
        recyclerViewCategorias.setLayoutManager(new GridLayoutManager(this,2));
        header = getLayoutInflater().inflate( R.layout.header_list_home , recyclerViewCategorias, false);
        txtTituloCategoriasHome=header.findViewById(R.id.textTituloCategorias);

        // No adapter is set yet, so this reads RecyclerView.NO_POSITION (-1); on the first drag
        // any real position, for example 0, is greater, so the padding reset for upward scrolling
        // is skipped.
        firstVisibleInListview = ((GridLayoutManager)recyclerViewCategorias.getLayoutManager()).findFirstVisibleItemPosition();




        //LLAMADA A LA API
            try {
                // Starts the load chain; an invalid stored user JSON is only printed, which leaves
                // strUid as it was.
                llamarProductosRecomendados();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        arrayListCategorias = new ArrayList<>();
        // The category adapter also gets adapterNuevo and the shared header, so the recommended
        // products can appear inside the category list.
        adapterCategorias = new AdapterCategoriasHome(getApplicationContext(),arrayListCategorias,header,adapterNuevo );

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerViewCategorias.getContext(),
                    DividerItemDecoration.VERTICAL
        );
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        recyclerViewCategorias.addItemDecoration(dividerItemDecoration);


        //ver carrito
        lnVerCarrito=findViewById(R.id.lnVerCarrito);
        txtTotalVerCarritoHome=findViewById(R.id.txtTotalVerCarritoHome);
        txtCantidadProductosCarritoHome=findViewById(R.id.txtCantidadProductosCarritoHome);
        lnBtnVerCarrito=findViewById(R.id.lnBtnVerCarrito);
        lnBtnVerCarrito.setOnClickListener(this);


    }

    /**
     * This clears the recommended and category lists, resets paging, and reloads from the
     * recommended products onward. adapterTodos exists only after setupTienda has run, so a pull
     * before that point leaves it out.
     */
    public void refreshList(){

        //productos recomendados
        listRecomendadoNuevo.clear();
        adapterNuevo.notifyDataSetChanged();


        arrayListCategorias.clear();
        adapterCategorias.notifyDataSetChanged();

        if(adapterTodos!=null){
            adapterTodos.notifyDataSetChanged();
        }



        // Restoring the sentinel makes the next all-products request start again from offset 0 and
        // reinstall adapterTodos.
        intPagina=99999;

        try {
            llamarProductosRecomendados();
        } catch (JSONException e) {
            e.printStackTrace();
        }




    }

    public void cerrarRefesh(){

        // Hides the pull-to-refresh spinner, and does nothing if it is not showing.
        if(swipeRefresh.isRefreshing()){

            swipeRefresh.setRefreshing(false);

        }

    }

    public void desactivarLLamadoaProductos(){

        // Sets a one-way flag; nothing in this class turns it back to false.
        totalDeProductosporTienda=true;

    }

    public static void verCarrito(){

        // Total and item count come from util over the Singleton cart, with the total shown as "$"
        // followed by util.miles of the value.
        txtTotalVerCarritoHome.setText("$"+util.miles(util.valorTotal()));
        txtCantidadProductosCarritoHome.setText(util.cantidadProductosTotales());
        lnVerCarrito.setVisibility(View.VISIBLE);

    }

    public void generarAccesToken(){

        // "no" means no auth token is stored yet, so one must be requested before the store setup;
        // with a token present the method goes straight to setupTienda.
        if (SharedPreferencesManager.getAuth_token(getApplicationContext()).equals("no")) {

            // Unix time in whole seconds: for example 5,500 milliseconds divided by 1000L gives 5,
            // because long division drops the fraction.
            String time=String.valueOf(System.currentTimeMillis() / 1000L);

            obAcces= new ObtenerAccesToken(getApplicationContext());

            //token
            String tokenCifrado= ObtenerAccesToken.encrypt(getResources().getString(R.string.KEY_TOKEN_API),getResources().getString(R.string.iv),getResources().getString(R.string.SECRET_API)+"/"+time).replace("\n","");

            // Offline, no token is requested and nothing further happens in this method, so the
            // setup stage is not reached.
            if(util.haveInternet(getApplicationContext())){

                new AsynkTaskCrearAccesToken(ActivityHome.this,tokenCifrado.trim()).execute();

            }

        }else{

            setupTienda();

        }

    }

    public void setupTienda(){

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen width in pixels goes into Singleton for other code to read.
        int ancho = size.x;

        singleton.setAnchoPantalla(ancho);

        //TODOS LOS PRODUCTOS
        listTodosNuevo = new ArrayList<>();



        adapterTodos = new AdapterTodosLosProductos(ActivityHome.this,listTodosNuevo,header,adapterNuevo,recyclerViewCategorias.getLayoutManager());

        adapterTodos.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The tapped product is passed to the detail screen through Singleton, not as an
                // Intent extra.
                singleton.setProductoVo(listTodosNuevo.get(position));
                Intent intent= new Intent(ActivityHome.this,ActivityDetalleProducto.class);
                startActivity(intent);
            }

        });

        if(util.haveInternet(getApplicationContext())){

            // The request path is the client id from resources followed by "/" and strUid, for
            // example a guest ends in "/0".
            new AsynkTaskSetupTienda(ActivityHome.this,getResources().getString(R.string.id_cliente)+"/"+strUid).execute();


        }else{

            util.mensajeNoInternet(getApplicationContext());

        }



    }

    public void llamarCategorias(){

        try {
            // Parses the setup JSON saved earlier as data[0].datos_setup[0]; if any step throws,
            // the fields keep their previous values.
            JSONObject jsonObjectDatos = new JSONObject(SharedPreferencesManager.getJsonSetupTienda(getApplicationContext()));
            JSONObject valoresUno = jsonObjectDatos.getJSONArray("data").getJSONObject(0);

            JSONObject jsonDatosSetup = valoresUno.getJSONArray("datos_setup").getJSONObject(0);

            id_categoria_papa=jsonDatosSetup.getString("id_categoria_papa");
            multiples_categorias=jsonDatosSetup.getString("multiples_categorias");
            // The store phone is saved from the same setup object on every call.
            SharedPreferencesManager.setTelTienda(getApplicationContext(),jsonDatosSetup.getString("telefono"));

            PackageInfo pinfo = null;

            pinfo = getPackageManager().getPackageInfo(getPackageName(),0);

            // Reads the installed versionName to compare with the server's.
            String versionName = pinfo.versionName;

            // The update link is stored and its bar shown only when the installed versionName
            // differs from the server's "version_android".
            if(!versionName.equals(jsonDatosSetup.getString("version_android"))){

                url_actualizar_app = jsonDatosSetup.getString("url_android");
                lnActualizar.setVisibility(View.VISIBLE);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Offline, no list is loaded and no message is shown here.
        if(util.haveInternet(getApplicationContext())){



            // If parsing failed on the first call, multiples_categorias is still "", so category
            // mode is taken, and id_categoria_papa "" is not "0", so the subcategory task runs
            // with an empty id.
            if(multiples_categorias.equals("NaN")){

                //LLAMAR TODOS LOS PRODUTOS
                listenerListaProductos();

                // Page offsets go 99999, then 0, then 20, 40 and so on; only the first page
                // installs adapterTodos.
                if(intPagina==99999){


                    intPagina=0;

                    recyclerViewCategorias.setAdapter(adapterTodos);



                }else{

                    intPagina=intPagina+20;

                }



                txtTituloCategoriasHome.setText(R.string.titulo_categorias_home);
                // "si" also tells the click listener in listenerListaProductos that positions
                // refer to listTodosNuevo.
                singleton.setMostrarCategoriasLateral("si");
                menui.mostrarCategorias();

                // Offset is sent as text, for example "0" for the first page and "20" for the
                // second.
                new AsynkTaskTodosProductos(ActivityHome.this, listTodosNuevo, adapterTodos, getResources().getString(R.string.id_cliente),strUid,intPagina+"").execute();


                // Each load also registers the push token again.
                crearToken();


            }else{

                // Category rows are full width, so the grid is replaced by a vertical
                // LinearLayoutManager before the adapter is set.
                recyclerViewCategorias.setLayoutManager(new LinearLayoutManager(ActivityHome.this , LinearLayoutManager.VERTICAL, false));
                // "no" makes list taps open categories rather than products.
                singleton.setMostrarCategoriasLateral("no");
                menui.mostrarCategorias();
                recyclerViewCategorias = findViewById(R.id.recyclerViewCategorias);
                recyclerViewCategorias.setVisibility(View.VISIBLE);
                recyclerViewCategorias.setAdapter(adapterCategorias);


                listenerListaProductos();



                //LLAMAR AL ASYNCK CUANDO SE PUSIERON DIFERENTES CATEGORIAS
                if(id_categoria_papa.equals("0")){


                    // Both branches set "si" here, and tapping a top-level category sets it back
                    // to "no" before opening subcategories.
                    singleton.setCategoriasHome("si");

                    new AsynkTaskCategoriasHome(ActivityHome.this,arrayListCategorias,adapterCategorias, getResources().getString(R.string.id_cliente)).execute();


                    crearToken();



                    //LLAMAR SUBCATEGORIAS
                }else{

                    singleton.setCategoriasHome("si");

                    new AsynkTaskSubCategoriasCliente(ActivityHome.this,arrayListCategorias,adapterCategorias, getResources().getString(R.string.id_cliente),id_categoria_papa).execute();
                    crearToken();

                }



            }

        }


    }

    @Override
    public void refrescarCategorias() {
        // Redraws whichever adapter the list holds now, whether categories or all products.
        recyclerViewCategorias.getAdapter().notifyDataSetChanged();
    }

    /**
     * Same mode choice as llamarCategorias, without the version check, the listener setup or the
     * layout and adapter swap. It is meant for loading further pages, so in all-products mode it
     * only advances intPagina by 20 once the first page has been requested.
     */
    public void llamarMasResultados(){

        try {
            JSONObject jsonObjectDatos = new JSONObject(SharedPreferencesManager.getJsonSetupTienda(getApplicationContext()));
            JSONObject valoresUno = jsonObjectDatos.getJSONArray("data").getJSONObject(0);

            JSONObject jsonDatosSetup = valoresUno.getJSONArray("datos_setup").getJSONObject(0);

            id_categoria_papa=jsonDatosSetup.getString("id_categoria_papa");
            multiples_categorias=jsonDatosSetup.getString("multiples_categorias");
            SharedPreferencesManager.setTelTienda(getApplicationContext(),jsonDatosSetup.getString("telefono"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        if(util.haveInternet(getApplicationContext())){



            // Parse failure leaves multiples_categorias unchanged, so the mode stays as the last
            // successful read chose it.
            if(multiples_categorias.equals("NaN")){

                //LLAMAR TODOS LOS PRODUTOS

                if(intPagina==99999){


                    intPagina=0;

                    recyclerViewCategorias.setAdapter(adapterTodos);



                }else{

                    intPagina=intPagina+20;

                }



                txtTituloCategoriasHome.setText(R.string.titulo_categorias_home);
                singleton.setMostrarCategoriasLateral("si");
                menui.mostrarCategorias();

                new AsynkTaskTodosProductos(ActivityHome.this, listTodosNuevo, adapterTodos, getResources().getString(R.string.id_cliente),strUid,intPagina+"").execute();


                crearToken();


            }else{


                //LLAMAR AL ASYNCK CUANDO SE PUSIERON DIFERENTES CATEGORIAS
                if(id_categoria_papa.equals("0")){


                    singleton.setCategoriasHome("si");

                    new AsynkTaskCategoriasHome(ActivityHome.this,arrayListCategorias,adapterCategorias, getResources().getString(R.string.id_cliente)).execute();


                    crearToken();



                    //LLAMAR SUBCATEGORIAS
                }else{

                    singleton.setCategoriasHome("si");

                    new AsynkTaskSubCategoriasCliente(ActivityHome.this,arrayListCategorias,adapterCategorias, getResources().getString(R.string.id_cliente),id_categoria_papa).execute();
                    crearToken();

                }



            }

        }


    }

    public void listenerListaProductos(){

        //LISTENER LISTA RECYCLERVIEW
        if(recyclerViewCategorias.getAdapter()!=null){
            ((Adapter)recyclerViewCategorias.getAdapter()).setOnItemClickListener(position -> {

                //TODOS LOS PRODUCTOS
                if(singleton.getMostrarCategoriasLateral().equals("si")){

                    singleton.setProductoVo(listTodosNuevo.get(position));
                    Intent intent= new Intent(this,ActivityDetalleProducto.class);
                    startActivity(intent);


                    //PROGRAMA COMO CATEGORIA
                }else{

                    if(id_categoria_papa.equals("0")){
                        singleton.setCategoriasHome("no");
                        Intent intent= new Intent(this,ActivitySubcategorias.class);
                        // Top-level categories open the subcategory screen with the id under
                        // "id_categoria_papa"; child categories open the product list under "KEY".
                        intent.putExtra("id_categoria_papa",arrayListCategorias.get(position).getId());
                        startActivity(intent);


                    }else{

                        Intent intent = new Intent(ActivityHome.this,ActivityProductosPorCategoria.class);
                        intent.putExtra("KEY",arrayListCategorias.get(position).getId());

                        startActivity(intent);


                    }


                }

            });

        }

        // Each call adds one more scroll listener, and every registered listener runs on each
        // scroll state change.
        recyclerViewCategorias.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState)
            {
                super.onScrollStateChanged(recyclerView, scrollState);

                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped1...");
                    // When scrolling stops, the cart bar comes back if the cart has items.
                    activarLLamado=true;

                    if(singleton.getListCarrito().size()!=0){
                        lnVerCarrito.setVisibility(View.VISIBLE);
                    }

                }

                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.i("a", "scrolling stopped...");

                    // The cart bar is hidden while the user drags.
                    lnVerCarrito.setVisibility(View.GONE);

                    int firstVisibleItemPosition = 0;



                    // The layout manager may be the grid or the linear one depending on the mode,
                    // so the cast is chosen at run time.
                    if (recyclerViewCategorias.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerViewCategorias.getLayoutManager();
                        firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    } else {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewCategorias.getLayoutManager();
                        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    }

                    // A first visible position no greater than the last one seen means the drag is
                    // going up, for example 3 after 5, so the bottom padding is cleared.
                    if (firstVisibleItemPosition <=firstVisibleInListview) {
                        // scrolling up

                        recyclerViewCategorias.setPadding(0,0,0,0);


                    }

                    firstVisibleInListview=firstVisibleItemPosition;

                    //AQUI DETECTA CUANDO ESTA EN EL FINAL
                    if (!recyclerView.canScrollVertically(1)) {

                        if(singleton.getListCarrito().size()!=0){
                            recyclerViewCategorias.setPadding(0,0,0,180);

                        }
                    }





                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);




            }

        });



    }

    public void crearToken(){

        if(util.haveInternet(getApplicationContext())){


            // With no stored push token, the one in Singleton is used in the path; the third
            // argument is always the Singleton token.
            if(SharedPreferencesManager.getTokenPush(getApplicationContext()).equals("no")){

                // Path shape is the token, then "/a/", then the client id from resources.
                new AsynkTaskRegistrarTokenPush(ActivityHome.this,singleton.getTokenPush()+"/a/"+getResources().getString(R.string.id_cliente),singleton.getTokenPush()).execute();

            }else{

                new AsynkTaskRegistrarTokenPush(ActivityHome.this,SharedPreferencesManager.getTokenPush(getApplicationContext())+"/a/"+getResources().getString(R.string.id_cliente),singleton.getTokenPush()).execute();

            }


        }else{

            util.mensajeNoInternet(getApplicationContext());
        }


    }

    public void llamarProductosRecomendados() throws JSONException {

        // Guests get uid "0"; otherwise the stored user JSON must hold "uid", or a JSONException
        // reaches the caller.
        if(SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")){

            strUid="0";
        }else{

            String strUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
            JSONObject datosUsuarios = new JSONObject(strUser);
            strUid = datosUsuarios.getString("uid");

        }

        if(util.haveInternet(getApplicationContext())){

            new AsynkTaskListarProductos(ActivityHome.this, listRecomendadoNuevo, getResources().getString(R.string.id_cliente), strUid).execute();
        }else{

            // Offline, a dialog the user cannot dismiss by tapping outside or pressing back offers
            // a retry that calls this method again.
            final DialogSinConexion cdd=new DialogSinConexion(ActivityHome.this);
            cdd.show();
            cdd.setCancelable(false);

        }

    }

    /**
     * Stops the refresh spinner and redraws the recommended adapter; the list argument is not read
     * here.
     */
    public void pintarViewPager(List<ProductosTiendaVO> listviewpager){

        //ocultar el lading


                cerrarRefesh();



        adapterNuevo.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {

        // Each click is routed by view id; only the five registered views reach this switch.
        switch (v.getId()){

            case R.id.imgBtnMenu:

                slide_me.toggleLeftDrawer();

                break;

            case R.id.imgBtnBuscar:
                startActivity(new Intent(ActivityHome.this,ActivityBuscarProducto.class));
                break;

            case R.id.lnBtnVerCarrito:

                startActivity(new Intent(ActivityHome.this,ActivityVerCarrito.class));

                break;

            case R.id.imgBtnNotificaciones:
                startActivity(new Intent(ActivityHome.this,ActivityNotificaciones.class));
                break;

            case R.id.txtBtnActualizar:
                // Opens the update link from the setup data in whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_actualizar_app)));
                break;



        }
    }



    @Override
    protected void onResume() {
        super.onResume();



        // Cart contents can change on other screens, so the bar is hidden or refreshed each time
        // this screen resumes.
        if(singleton.getListCarrito().size()==0){

            lnVerCarrito.setVisibility(View.GONE);

        }else{

            verCarrito();
        }

        // "no" from getVieneMenu together with a logged-in user matches the state
        // lanzarServicioLike leaves after sending a guest to login, so the menu is updated to the
        // logged-in state.
        if(singleton.getVieneMenu().equals("no")&&!SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")){

            menui.logueadoPrueba();

        }


    }


    /**
     * Sizes a ListView to the full height of its rows so it does not scroll on its own.
     */
    public static void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {

            View listItem = adapter.getView(i, null, listView);






            // measure(0, 0) passes an UNSPECIFIED spec in both directions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // The divider height is multiplied by arrayListCategorias.size(), not by the adapter count.
        // This is only correct when the ListView shows that same list.
        par.height = totalHeight + (listView.getDividerHeight() * (arrayListCategorias.size()));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }



    public void lanzarServicioLike(String strIdProducto) throws JSONException {

        // Guests cannot like a product: they are sent to login, with vieneMenu set to "no" so
        // onResume can update the menu afterward.
        if(SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")){
            singleton.setVieneMenu("no");
            startActivity(new Intent(ActivityHome.this,ActivityIngresar.class));


        }else{

            String strUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
            JSONObject datosUsuarios = new JSONObject(strUser);
            String strUid = datosUsuarios.getString("uid");

            // The like task path is the product id, then "/", then the user's uid.
            new AsynkTaskDarLike(ActivityHome.this,strIdProducto+"/"+strUid).execute();

        }



    }

    public void posicionList(){
    }

    /**
     * Shows a modal alert whose only button closes it.
     */
    public void alertTiendaInactiva(){

        AlertDialog alertDialog = new AlertDialog.Builder(ActivityHome.this).create();
        alertDialog.setTitle("¡Alerta!");
        alertDialog.setMessage("Esta tienda esta temporalmente fuera de servicio, lamentamos las molestias");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    private void requestCallPhonePermission() {
        // Check if the call phone permission is already available.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE )!= PackageManager.PERMISSION_GRANTED) {
            // Call phone permission has not been granted.
            int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
            String[] PERMISSIONS_PHONE = { Manifest.permission.CALL_PHONE };
            // Runtime permission requests exist only from API 23 (M) upward; on older versions
            // nothing is asked here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1 must match the value checked in onRequestPermissionsResult.
                requestPermissions(PERMISSIONS_PHONE,
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);

            }
        }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults)
    {
        int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
        if (requestCode != MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // An empty result array, as when the request is cancelled, is reported as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "CALL_PHONE GRANTED", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "CALL_PHONE DENIED", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An inner, non-static class, so its retry button can call the activity's
     * llamarProductosRecomendados directly.
     */
    public class DialogSinConexion extends Dialog implements
            android.view.View.OnClickListener{

        public Activity c;
        public Dialog d;
        public Button yes, no;

        public TextView btnIntentarPopUp;

        public DialogSinConexion(Activity activity) {
            super(activity);
            this.c = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must come before setContentView, since window features cannot be requested after the
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sin_conexion);



            btnIntentarPopUp=findViewById(R.id.btnIntentarPopUp);
            btnIntentarPopUp.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.btnIntentarPopUp:

                    // The dialog closes before the retry, and if the device is still offline the
                    // retry opens a new one.
                    this.dismiss();

                    try {
                        llamarProductosRecomendados();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }


}
