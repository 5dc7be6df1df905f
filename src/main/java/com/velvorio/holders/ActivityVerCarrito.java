package com.velvorio.holders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.holders.Adapters.AdapterCarritoDeCompras;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the cart held in the singleton, with its total and item count in a bottom checkout bar.
 * The adapter is built from the singleton's cart list. borrarItemCarrito removes through that same
 * list, notifies the adapter, and then verCarritoCarrito refreshes the totals. The checkout bar
 * hides while the user drags the list. Tapping the bar sends a user with no stored info to
 * ActivityIngresar, and otherwise enforces the store's minimum order before opening
 * ActivitySolicitarPedido.
 */
public class ActivityVerCarrito extends Activity implements View.OnClickListener {

    static Utils util = new Utils();
    AdapterCarritoDeCompras adapter;
    ListView listViewCarritos;
    TextView txtTotalVerCarritoHomeCarrito, txtCantidadProductosCarritoCarrito;
    RelativeLayout lnVerCarritoCarrito;
    LinearLayout lnBtnVerCarritoCarrito;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity activiCarrito;
    private static Singleton singleton = Singleton.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_carrito);
        activiCarrito = this;

        listViewCarritos = findViewById(R.id.listViewCarritos);
        // The adapter is built from singleton.getListCarrito(), the same call that
        // borrarItemCarrito edits through.
        adapter = new AdapterCarritoDeCompras(this, singleton.getListCarrito());
        listViewCarritos.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        lnVerCarritoCarrito=  findViewById(R.id.lnVerCarritoCarrito);
        txtTotalVerCarritoHomeCarrito = findViewById(R.id.txtTotalVerCarritoHomeCarrito);
        txtCantidadProductosCarritoCarrito = findViewById(R.id.txtCantidadProductosCarritoCarrito);
        lnBtnVerCarritoCarrito = findViewById(R.id.lnBtnVerCarritoCarrito);
        lnBtnVerCarritoCarrito.setOnClickListener(this);
        // util.valorTotal yields the total as a string, which util.miles formats and "$" prefixes.
        // verCarritoCarrito repeats these two lines after a change.
        txtTotalVerCarritoHomeCarrito.setText("$"+util.miles(util.valorTotal()));
        txtCantidadProductosCarritoCarrito.setText(util.cantidadProductosTotales());

        listViewCarritos.setOnScrollListener(new AbsListView.OnScrollListener() {
            int last_item;

            private int mLastFirstVisibleItem;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The checkout bar hides while dragging and returns when scrolling stops. A fling
                // leaves it as it was.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                    lnVerCarritoCarrito.setVisibility(View.VISIBLE);
                }


                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Log.i("a", "scrolling stopped...");
                    lnVerCarritoCarrito.setVisibility(View.GONE);
                }

            }
        });

        lnVerCarritoCarrito.setVisibility(View.VISIBLE);

    }

    /**
     * Rereads the total and the count from util so the bar matches the cart after an item is
     * removed.
     */
    public void verCarritoCarrito(){
        txtTotalVerCarritoHomeCarrito.setText("$"+util.miles(util.valorTotal()));
        txtCantidadProductosCarritoCarrito.setText(util.cantidadProductosTotales());
    }

    /**
     * position indexes the singleton cart list. Removing the last remaining item clears the list
     * and closes the screen instead of showing an empty cart. Otherwise the item is removed, the
     * rows are redrawn and the totals are refreshed. Example: with 3 items and position 1, the
     * second item goes and 2 remain.
     */
    public void  borrarItemCarrito(final int position){
        new AlertDialog.Builder(this)
                .setTitle("¡Alerta!")
                .setMessage("¿Estás seguro que deseas eliminar este producto de tu carrito de compras?")
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                            if(singleton.getListCarrito().size()==1){
                                singleton.getListCarrito().clear();
                                finish();
                            }else{
                                singleton.getListCarrito().remove(position);
                                adapter.notifyDataSetChanged();
                                verCarritoCarrito();
                            }
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // No leaves the cart unchanged, and the dialog just closes.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnBtnVerCarritoCarrito:
                // Stored user info equal to "no" sends the user to ActivityIngresar, after
                // VieneMenu is set to "no".
                if (SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")) {
                    singleton.setVieneMenu("no");
                    startActivity(new Intent(this, ActivityIngresar.class));
                } else {
                    // Stays 0 if the setup JSON is missing or malformed, or pedido_minimo is not an
                    // integer string, so no minimum applies.
                    int pedido_minimo = 0;
                    try {
                        // The minimum is read from the saved store setup JSON at
                        // data[0].datos_setup[0].pedido_minimo, where it is stored as a string.
                        JSONObject json_from_local = new JSONObject(SharedPreferencesManager.getJsonSetupTienda(getApplicationContext()));
                        JSONArray jsonarrayPrincipal = json_from_local.getJSONArray("data");
                        JSONArray jsonarraySecundario = jsonarrayPrincipal.getJSONObject(0).getJSONArray("datos_setup");
                        String pedido_min = jsonarraySecundario.getJSONObject(0).getString("pedido_minimo");
                        pedido_minimo = Integer.parseInt(pedido_min);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Example: a total of 15000 against a minimum of 20000 shows the toast with
                    // the minimum formatted by util.miles. A total of 20000 or more opens
                    // ActivitySolicitarPedido.
                    if (Integer.parseInt(util.valorTotal())<pedido_minimo) {
                        util.crearToastGenerico(this,"El pedido mínimo es de $"+util.miles(""+pedido_minimo));
                    } else {
                        startActivity(new Intent(this, ActivitySolicitarPedido.class));
                    }
                }
                break;
        }
    }

}
