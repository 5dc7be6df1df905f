/*
 * Shows a vertical, divider-separated list of store categories and routes a tap either to
 * subcategories or to products, depending on the store setup. onCreate reads id_categoria_papa
 * from the stored setup JSON and starts the matching loader task, which fills a list shared with
 * the adapter. When offline it instead shows a non-cancelable retry dialog that repeats the same
 * choice each time the retry button is pressed. A footer with cart totals, taken from the shared
 * Singleton cart, is hidden while the user drags the list and shown again on idle or on resume
 * when the cart has items.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvorio.holders.Adapters.AdapterCategoriasHome;
import com.velvorio.holders.AsynkTask.AsynkTaskCategoriasHome;
import com.velvorio.holders.AsynkTask.AsynkTaskSubCategoriasCliente;
import com.velvorio.holders.VO.CategoriasPadreVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CategoriasListActivity so that outside code can ask this screen to redraw its list
 * through refrescarCategorias.
 */
public class ActivityCategoriasNuevo extends Activity implements View.OnClickListener, CategoriasListActivity {
    ImageView imgBtnMenuCategoriasNuevo;
    RecyclerView listCategoriasNuevo;
    AdapterCategoriasHome adapterCategorias;
    /**
     * Side menu helper and the drawer it builds; both are set in onCreate and used later by
     * onClick and onResume.
     */
    private MenuLateral menui;
    private Drawer slide_me;
    RelativeLayout lnVerCarritoCategoriasNuevo;
    LinearLayout lnBtnVerCarritoCategoriasNuevo;
    TextView txtTotalVerCarritoHomeCategoriasNuevo, txtCantidadProductosCarritoCategoriasNuevo;
    /**
     * The footer views and the list belong to this instance, so verCarrito and the item clicks
     * act on this screen's own views and categories.
     */
    private static Singleton singleton = Singleton.getInstance();
    /**
     * One list instance is handed to both the adapter and the loader task, so the click listener's
     * positions index the same rows that are on screen.
     */
    List<CategoriasPadreVO> arrayListCategorias;
    /**
     * Static and shared by every instance; the retry dialog also uses it for its connection check.
     */
    static Utils util = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorias_nuevo);

        // menu() builds the drawer that the menu button later toggles, so onClick depends on this
        // running first.
        menui = new MenuLateral(this, 8);
        slide_me = menui.menu();

        imgBtnMenuCategoriasNuevo = findViewById(R.id.imgBtnMenuCategoriasNuevo);
        imgBtnMenuCategoriasNuevo.setOnClickListener(this);
        imgBtnMenuCategoriasNuevo.setImageDrawable(util.drawableColorTres(getApplicationContext(),
                ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu, null)));

        arrayListCategorias = new ArrayList<>();
        listCategoriasNuevo = findViewById(R.id.listCategoriasNuevo);
        listCategoriasNuevo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the still-empty list; rows appear only after a loader task fills
        // it.
        adapterCategorias = new AdapterCategoriasHome(getApplicationContext(), arrayListCategorias);
        listCategoriasNuevo.setAdapter(adapterCategorias);

        // A setup without the key lists the top-level categories ("0").
        String id_categoria_papa = "0";

        try {
            // The path read is data[0].datos_setup[0].id_categoria_papa; any JSONException along
            // it, such as an empty array, leaves the default in place.
            JSONObject reader = new JSONObject(SharedPreferencesManager.getJsonSetupTienda(getApplicationContext()));
            JSONArray jsonArray = reader.getJSONArray("data");
            JSONArray jsonArrayDatosSetup = jsonArray.getJSONObject(0).getJSONArray("datos_setup");
            id_categoria_papa = jsonArrayDatosSetup.getJSONObject(0).getString("id_categoria_papa");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With a connection, "0" loads the top-level categories and any other id loads that
        // category's children. Offline, no task starts and the list stays empty until a retry
        // succeeds.
        if (util.haveInternet(getApplicationContext())) {
            if (id_categoria_papa.equals("0")) {
                new AsynkTaskCategoriasHome(ActivityCategoriasNuevo.this, arrayListCategorias, adapterCategorias, getResources().getString(R.string.id_cliente)).execute();
            } else {
                new AsynkTaskSubCategoriasCliente(ActivityCategoriasNuevo.this, arrayListCategorias, adapterCategorias, getResources().getString(R.string.id_cliente), id_categoria_papa).execute();
            }
        } else {
            DialogSinConexion dialogSinConexion = new DialogSinConexion(ActivityCategoriasNuevo.this);
            dialogSinConexion.show();
            // Non-cancelable, so neither back nor an outside touch closes it; only the retry
            // button dismisses it.
            dialogSinConexion.setCancelable(false);
        }

        // Effectively-final copy so the anonymous click listener can read it.
        String finalId_categoria_papa = id_categoria_papa;
        ((AdapterCategoriasHome) listCategoriasNuevo.getAdapter()).setOnItemClickListener(new com.velvorio.holders.Adapters.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Example: with the default "0", tapping row 2 opens ActivitySubcategorias with
                // the id of arrayListCategorias.get(2) as id_categoria_papa; with a configured
                // parent id, the same tap opens that category's products under the extra KEY.
                if (finalId_categoria_papa.equals("0")) {
                    Intent intent = new Intent(ActivityCategoriasNuevo.this, ActivitySubcategorias.class);
                    intent.putExtra("id_categoria_papa", arrayListCategorias.get(position).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityCategoriasNuevo.this, ActivityProductosPorCategoria.class);
                    intent.putExtra("KEY", arrayListCategorias.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        // The footer views are bound here, and verCarrito and onResume rely on them being set
        // before they run.
        lnVerCarritoCategoriasNuevo = findViewById(R.id.lnVerCarritoCategoriasNuevo);        // inicializacion de Totales de carrito de compras de footer view del activity
        txtTotalVerCarritoHomeCategoriasNuevo = findViewById(R.id.txtTotalVerCarritoHomeCategoriasNuevo);
        txtCantidadProductosCarritoCategoriasNuevo = findViewById(R.id.txtCantidadProductosCarritoCategoriasNuevo);
        lnBtnVerCarritoCategoriasNuevo = findViewById(R.id.lnBtnVerCarritoCategoriasNuevo);
        lnBtnVerCarritoCategoriasNuevo.setOnClickListener(this);

        // Keeps the cart footer from covering rows while the user drags the list.
        listCategoriasNuevo.addOnScrollListener(new RecyclerView.OnScrollListener() {//deteccion de scroll para ocultar view
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                    // When scrolling stops the footer reappears, but only if the cart is not empty.
                    if (singleton.getListCarrito().size() != 0) {
                        lnVerCarritoCategoriasNuevo.setVisibility(View.VISIBLE);
                    }
                }
                // A drag hides the footer; the settling state changes nothing, so the footer stays
                // hidden until the list goes idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.i("a", "scrolling stopped...");
                    lnVerCarritoCategoriasNuevo.setVisibility(View.GONE);
                }
            }
        });
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listCategoriasNuevo.getContext(),
                DividerItemDecoration.VERTICAL);
        // Replaces the default divider with the app's own drawable.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        listCategoriasNuevo.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the menu button and the cart button, told apart by view id.
        if (v.getId() == R.id.imgBtnMenuCategoriasNuevo) {
            slide_me.toggleLeftDrawer();
        } else if (v.getId() == R.id.lnBtnVerCarritoCategoriasNuevo) {
            startActivity(new Intent(ActivityCategoriasNuevo.this, ActivityVerCarrito.class));
        }
    }

    /**
     * Non-static inner class, so a retry can reach the activity's list, adapter and util directly.
     */
    public class DialogSinConexion extends Dialog implements android.view.View.OnClickListener {
        public Activity c;
        public Dialog d;
        public Button yes, no;
        public TextView btnIntentarPopUp;

        public DialogSinConexion(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because window features cannot be requested once
            // content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sin_conexion);
            btnIntentarPopUp = findViewById(R.id.btnIntentarPopUp);
            btnIntentarPopUp.setOnClickListener(DialogSinConexion.this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnIntentarPopUp:
                    // Dismissed first, so a retry that is still offline replaces this dialog with
                    // a fresh one instead of stacking on top of it.
                    dismiss();

                    String id_categoria_papa = "0";

                    try {
                        // The setup is re-read on each retry instead of reusing the value from
                        // onCreate; a missing key again leaves "0", the top-level categories.
                        JSONObject reader = new JSONObject(SharedPreferencesManager.getJsonSetupTienda(getApplicationContext()));
                        JSONArray jsonArray = reader.getJSONArray("data");
                        JSONArray jsonArrayDatosSetup = jsonArray.getJSONObject(0).getJSONArray("datos_setup");
                        id_categoria_papa = jsonArrayDatosSetup.getJSONObject(0).getString("id_categoria_papa");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // getApplicationContext and getResources here resolve to the enclosing
                    // activity, since Dialog declares neither. If still offline, a new dialog is
                    // shown, so the user stays in this retry loop until a connection is detected.
                    if (util.haveInternet(getApplicationContext())) {
                        if (id_categoria_papa.equals("0")) {
                            new AsynkTaskCategoriasHome(ActivityCategoriasNuevo.this, arrayListCategorias, adapterCategorias, getResources().getString(R.string.id_cliente)).execute();
                        } else {
                            new AsynkTaskSubCategoriasCliente(ActivityCategoriasNuevo.this, arrayListCategorias, adapterCategorias, getResources().getString(R.string.id_cliente), id_categoria_papa).execute();
                        }
                    } else {
                        DialogSinConexion dialogSinConexion = new DialogSinConexion(ActivityCategoriasNuevo.this);
                        dialogSinConexion.show();
                        dialogSinConexion.setCancelable(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Works only after onCreate has bound the footer views, and it always makes the footer visible.
     */
    public void verCarrito() {// muestra los totales del carrito de compras en el footer del activity
        // The total is formatted by util.miles and prefixed with "$"; both figures come from util,
        // not from the categories shown here.
        txtTotalVerCarritoHomeCategoriasNuevo.setText("$" + util.miles(util.valorTotal()));
        txtCantidadProductosCarritoCategoriasNuevo.setText(util.cantidadProductosTotales());
        lnVerCarritoCategoriasNuevo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls logueadoPrueba only when the singleton's vieneMenu flag is "no" and the stored
        // user info is anything other than "no".
        if (singleton.getVieneMenu().equals("no") && !SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")) {
            menui.logueadoPrueba();
        }
        // An empty cart hides the footer; otherwise verCarrito refreshes both totals, which picks
        // up cart changes made on other screens.
        if (singleton.getListCarrito().size() == 0) {
            lnVerCarritoCategoriasNuevo.setVisibility(View.GONE);
        } else {
            verCarrito();
        }
    }

    @Override
    public void refrescarCategorias() {
        // Redraws every row from the shared list; it does not fetch new data.
        listCategoriasNuevo.getAdapter().notifyDataSetChanged();
    }
}
