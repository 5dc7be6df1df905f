/*
 * Shows the signed-in user's favourite products in a grid, loaded in pages of 20 by
 * AsynkTaskFavoritos into listProductos and its adapter. If the stored user info is "no", the
 * login screen is opened instead. Otherwise the first page is requested in onCreate, and later
 * pages are requested by the scroll listener once the end of the grid is reached after a scroll
 * has stopped. A floating cart bar reflects the cart held in the shared Singleton, and tapping a
 * product hands it to the detail screen through that same Singleton. A like sent from this screen
 * removes the product from the grid, and the empty-state layout replaces the grid once nothing is
 * left.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.Adapters.AdapterFavoritos;
import com.velvorio.holders.AsynkTask.AsynkTaskDarLike;
import com.velvorio.holders.AsynkTask.AsynkTaskFavoritos;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFavoritos extends Activity implements View.OnClickListener{

    static Utils util = new Utils();

    //VARIABLES DEL MENU LATERAL
    private Drawer slide_me;
    private MenuLateral menui;

    List<ProductosTiendaVO> listProductos;
    AbsListView listViewFavoritos;
    ImageView imgBtnMenuFavoritso;
    LinearLayout lytVacio;
    AdapterFavoritos adapter;

    //CARRITO
    static RelativeLayout lnVerCarritoFavoritos;
    static TextView txtTotalVerCarritoHomeFavoritos;
    static TextView txtCantidadProductosCarritoFavoritos;
    LinearLayout lnBtnVerCarritoFavoritos;

    /**
     * The value 99999 means no page has been requested yet. llamarFavoritos turns it into offset
     * 0.
     */
    int intPagina = 99999;

    /**
     * Holds the item count at which the last page load fired, so repeated scroll callbacks at the
     * same end do not load that page twice.
     */
    private int preLast;
    /**
     * Becomes true only when a scroll comes to rest and is consumed by one page load. Callbacks
     * while the grid is still moving, or before any scroll, therefore load nothing.
     */
    boolean activarLLamado = false;

    private static Singleton singleton = Singleton.getInstance();
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favoritos);

        menui = new MenuLateral(this, 3);
        slide_me = menui.menu();

        imgBtnMenuFavoritso = findViewById(R.id.imgBtnMenuFavoritso);
        imgBtnMenuFavoritso.setOnClickListener(this);
        imgBtnMenuFavoritso.setImageDrawable(util.drawableColorTres(ActivityFavoritos.this.getApplicationContext()
                ,ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu, null)));

        listProductos = new ArrayList<>();

        listViewFavoritos = (GridView) findViewById(R.id.gVFavoritos);
        listViewFavoritos.setVisibility(View.VISIBLE);
        adapter = new AdapterFavoritos(ActivityFavoritos.this, listProductos);
        listViewFavoritos.setAdapter(adapter);

        lytVacio = findViewById(R.id.lytVacio);

        listViewFavoritos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected product reaches ActivityDetalleProducto through the Singleton
                // rather than as an intent extra.
                singleton.setProductoVo(listProductos.get(position));
                index = position;
                Intent myIntent = new Intent(ActivityFavoritos.this, ActivityDetalleProducto.class);
                startActivity(myIntent);
            }
        });

        lnVerCarritoFavoritos = findViewById(R.id.lnVerCarritoFavoritos);
        txtTotalVerCarritoHomeFavoritos = findViewById(R.id.txtTotalVerCarritoHomeFavoritos);
        txtCantidadProductosCarritoFavoritos = findViewById(R.id.txtCantidadProductosCarritoFavoritos);

        lnBtnVerCarritoFavoritos = findViewById(R.id.lnBtnVerCarritoFavoritos);
        lnBtnVerCarritoFavoritos.setOnClickListener(this);

        listViewFavoritos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                    // When scrolling stops, the cart bar reappears only if the cart has items. A
                    // touch scroll always hides it.
                    if(singleton.getListCarrito().size() != 0){
                        lnVerCarritoFavoritos.setVisibility(View.VISIBLE);
                    }
                    activarLLamado = true;
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Log.i("a", "scrolling stopped...");
                    lnVerCarritoFavoritos.setVisibility(View.GONE);
                }
            }

            private int mLastFirstVisibleItem;
            int last_item;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // load the next page once the end of the list is reached after scrolling stopped
                final int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem == totalItemCount) {
                    if(preLast!=lastItem && activarLLamado){
                        preLast = lastItem;
                        try {
                            llamarFavoritos();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        activarLLamado = false;
                    }
                }

            }
        });
        String infoUser = SharedPreferencesManager.getInfoUser(this.getApplicationContext());
        // The stored value "no" means there is no session. The "no" flag is set on the Singleton
        // before the login screen is opened, and no favourites are requested.
        if(infoUser.equals("no")){
            singleton.setVieneMenu("no");
            Intent i = new Intent(this, ActivityIngresar.class);
            startActivity(i);
        }else{
            try {
                llamarFavoritos();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on other screens, so the bar is hidden or refreshed every time
        // this screen returns.
        if(singleton.getListCarrito().size() == 0){
            lnVerCarritoFavoritos.setVisibility(View.GONE);
        }else{
            verCarrito();
        }
    }

    /**
     * Writes the cart total and product count from util into the static views and always makes the
     * bar visible. The caller is responsible for checking that the cart is not empty.
     */
    public static void verCarrito(){

        //CARRITO DE COMPRA
        txtTotalVerCarritoHomeFavoritos.setText("$"+util.miles(util.valorTotal()));
        txtCantidadProductosCarritoFavoritos.setText(util.cantidadProductosTotales());
        lnVerCarritoFavoritos.setVisibility(View.VISIBLE);

    }

    public void llamarFavoritos() throws JSONException {

        // The offset is advanced before the connectivity check, and put back when offline so the
        // retry asks for the same page. Successive calls give 0, 20, 40 and so on.
        if(intPagina == 99999){
            intPagina = 0;
        }else{
            intPagina = intPagina+20;
        }


        String infoUser = SharedPreferencesManager.getInfoUser(this.getApplicationContext());
        JSONObject obj = new JSONObject(infoUser);
        String strUid  = obj.getString("uid");

        // The request path is uid, then the id_cliente string resource, then the offset. For
        // example, the third page uses offset 40.
        String url = strUid + "/" + ActivityFavoritos.this.getResources().getString(R.string.id_cliente) + "/" + intPagina;

        if(util.haveInternet(this.getApplicationContext())){

            AsynkTaskFavoritos async = new AsynkTaskFavoritos(ActivityFavoritos.this, listProductos, adapter, url);
            async.execute();

        }else{

                // Undoing the advance: 0 goes back to 99999 so the retry asks for offset 0 again,
                // and 40 goes back to 20 so the retry asks for 40 again.
                intPagina = (intPagina == 0) ? 99999 : intPagina - 20;
                DialogSinConexion dialogSinConexion = new DialogSinConexion(ActivityFavoritos.this);
                dialogSinConexion.show();
                // The dialog cannot be cancelled, so the only way out is its retry button.
                dialogSinConexion.setCancelable(false);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.imgBtnMenuFavoritso:
                slide_me.toggleLeftDrawer();
                break;

            case R.id.lnBtnVerCarritoFavoritos:
                startActivity(new Intent(ActivityFavoritos.this, ActivityVerCarrito.class));

                break;

        }
    }

    /**
     * This is an inner class so its retry button can call the enclosing activity's
     * llamarFavoritos.
     */
    public class DialogSinConexion extends Dialog implements View.OnClickListener {

        public Activity activity;
        public Dialog d;
        public Button yes, no;

        public TextView btnIntentarPopUp;

        public DialogSinConexion(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sin_conexion);

            btnIntentarPopUp = findViewById(R.id.btnIntentarPopUp);
            btnIntentarPopUp.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnIntentarPopUp:

                    // The dialog closes before the retry. If the device is still offline,
                    // llamarFavoritos opens a new dialog.
                    dismiss();
                    try {
                        llamarFavoritos();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;

            }
        }
    }

    public void alertTiendaInactiva(){

        final AlertDialog alertDialog = new AlertDialog.Builder(ActivityFavoritos.this).create();

        alertDialog.setTitle("¡Alerta!");
        alertDialog.setMessage("Esta tienda esta temporalmente fuera de servicio, lamentamos las molestias");

        // The single neutral button only closes the alert.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        alertDialog.show();

    }

    /**
     * Sends the like toggle for a product. When the task reports back, the row at position is
     * removed, so position must still point to that product in listProductos at that moment.
     */
    public void lanzarServicioLike(String idProducto, final int position) throws JSONException {

        final String infoUser = SharedPreferencesManager.getInfoUser(this.getApplicationContext());
        JSONObject obj = new JSONObject(infoUser);
        String strUid  = obj.getString("uid");

        // The request path is the product id followed by the user's uid.
        String strUrl = idProducto + "/" + strUid ;

        AsynkTaskDarLike async = new AsynkTaskDarLike(ActivityFavoritos.this, strUrl, new AsynkTaskDarLike.AsynResponse(){

            @Override
            public void processFinish(Boolean output) {
                // The row is removed whatever output reports.
                listProductos.remove(position);
                adapter.notifyDataSetChanged();

                // The list can only become empty by removing index 0, so checking position 0
                // covers that case. sinFavoritos checks the size again itself.
                if(position == 0){
                    sinFavoritos();
                }

            }
        });

        async.execute();

    }

    /**
     * Starts over from the first page: the offset and preLast are reset to 0, and all loaded
     * products are dropped before the new request.
     */
    public void llamarFavoritosDenuevo() throws JSONException {


        intPagina = 0;
        preLast = 0;
        String infoUser = SharedPreferencesManager.getInfoUser(this.getApplicationContext());
        JSONObject obj = new JSONObject(infoUser);
        String strUid  = obj.getString("uid");

        String url = strUid + "/" + ActivityFavoritos.this.getResources().getString(R.string.id_cliente) + "/" + intPagina;

        // Both the backing list and the adapter are cleared before the reload.
        listProductos.clear();
        adapter.clear();

        if(util.haveInternet(this.getApplicationContext())){

            AsynkTaskFavoritos async = new AsynkTaskFavoritos(ActivityFavoritos.this, listProductos, adapter, url);
            async.execute();

        }else{

            util.mensajeNoInternet(this.getApplicationContext());

        }

    }

    /**
     * Swaps the grid for the empty-state layout only when no products remain, and leaves both
     * views unchanged otherwise.
     */
    public void sinFavoritos(){
        if(listProductos.size() == 0){
            lytVacio.setVisibility(View.VISIBLE);
            listViewFavoritos.setVisibility(View.GONE);
        }
    }
}
