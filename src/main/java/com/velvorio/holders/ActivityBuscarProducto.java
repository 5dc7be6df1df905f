/*
 * Product search screen. A query is sent either from the keyboard's search action or from the
 * magnifier button. Both paths clear the result list and start AsynkTaskBuscadorProducto with the
 * list, the adapter and the parameters from armarJsonBuscador. Tapping a result stores it in the
 * Singleton and opens the detail screen. A like opens login for a guest and otherwise starts
 * AsynkTaskDarLike. The cart bar hides while the finger drags the grid and comes back when
 * scrolling stops, and onResume refreshes it.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.Adapters.AdapterProductosPorCategoria;
import com.velvorio.holders.AsynkTask.AsynkTaskBuscadorProducto;
import com.velvorio.holders.AsynkTask.AsynkTaskDarLike;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen: results are loaded into listProductos, which the grid adapter shares, and the
 * cart bar is kept in static fields so verCarrito can update it without an instance.
 */
public class ActivityBuscarProducto extends Activity implements View.OnClickListener {

    ImageView btnAtrasBuscadorProducto, btnLupaBuscadorProducto;
    AdapterProductosPorCategoria adapter;
    /**
     * The same instance given to the adapter is passed to every search task, so it is cleared in
     * place and never reassigned.
     */
    List<ProductosTiendaVO> listProductos;
    AbsListView listBuscadorProducto;
    EditText editBuscadorProducto;
    /**
     * The static fields are set in onCreate, so they point at the views of the most recently
     * created instance. verCarrito depends on that.
     */
    static Utils util = new Utils();
    LinearLayout lnBtnVerCarritoBuscador, lytVacioBuscador;
    static RelativeLayout lnVerCarritoBuscador;
    static TextView txtTotalVerCarritoHomeBuscador, txtCantidadProductosCarritoBuscador;

    /**
     * Shared holder of the cart list and the selected product, read by other screens.
     */
    private static Singleton singleton = Singleton.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_producto);
        listProductos = new ArrayList<>();
        // Inflated as a GridView but held as AbsListView, which is enough for the adapter, scroll
        // and click calls below.
        listBuscadorProducto= (GridView) findViewById(R.id.gVBuscadorProducto);
        listBuscadorProducto.setVisibility(View.VISIBLE);
        adapter = new AdapterProductosPorCategoria(ActivityBuscarProducto.this,listProductos);
        listBuscadorProducto.setAdapter(adapter);

        btnLupaBuscadorProducto = findViewById(R.id.btnLupaBuscadorProducto);
        btnAtrasBuscadorProducto = findViewById(R.id.btnAtrasBuscadorProducto);


        btnLupaBuscadorProducto.setImageDrawable(util.drawableColorTres(getApplicationContext(),ResourcesCompat.getDrawable(getResources(), R.drawable.btn_buscar, null)));
        btnAtrasBuscadorProducto.setImageDrawable(util.drawableGrisNoSeleccionado(getApplicationContext(),ResourcesCompat.getDrawable(getResources(), R.drawable.btn_atras, null)));


        btnLupaBuscadorProducto.setOnClickListener(this);
        btnAtrasBuscadorProducto.setOnClickListener(this);
        lytVacioBuscador =  findViewById(R.id.lytVacioBuscador);
        editBuscadorProducto = findViewById(R.id.editBuscadorProducto);

        lnVerCarritoBuscador = findViewById(R.id.lnVerCarritoBuscador);
        txtTotalVerCarritoHomeBuscador = findViewById(R.id.txtTotalVerCarritoBuscador);
        txtCantidadProductosCarritoBuscador = findViewById(R.id.txtCantidadProductosCarritoBuscador);
        lnBtnVerCarritoBuscador = findViewById(R.id.lnBtnVerCarritoBuscador);
        lnBtnVerCarritoBuscador.setOnClickListener(this);


        listBuscadorProducto.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem;
            int last_item;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bar reappears on idle only when the cart has items. A fling leaves the bar
                // as it was until this idle state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                    if (singleton.getListCarrito().size() != 0) {
                        lnVerCarritoBuscador.setVisibility(View.VISIBLE);
                    }
                }

                // A finger drag hides the bar whether or not the cart is empty.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Log.i("a", "scrolling stopped...");

                        lnVerCarritoBuscador.setVisibility(View.GONE);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        editBuscadorProducto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the search action, so other editor actions keep their
                // default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.v("ObjectHttpS", "enter");
                    // Only an exactly empty field is rejected. A query of spaces still starts a
                    // search.
                    if (!editBuscadorProducto.getText().toString().equals("")){
                        cerrarTeclado();
                        if (Utils.haveInternet(getApplicationContext())){
                            AsynkTaskBuscadorProducto asynkTaskBuscadorProducto = null;
                            try {
                                // The old results are removed before the new task is built, so the
                                // task fills an empty list.
                                listProductos.clear();
                                asynkTaskBuscadorProducto = new AsynkTaskBuscadorProducto(ActivityBuscarProducto.this, listProductos,adapter,armarJsonBuscador());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            asynkTaskBuscadorProducto.execute();
                        }else{
                            util.mensajeNoInternet(getApplicationContext());
                        }
                    }else{

                        util.crearToastGenerico(getApplicationContext(),"Por favor ingresa la busqueda");
                    }
                    // The action counts as handled even after the empty-query toast or the
                    // no-internet message.
                    handled = true;
                }
                return handled;
            }
        });


        editBuscadorProducto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least two characters. "a" hides the clear button and "ab" shows it.
                if (editBuscadorProducto.getText().length() > 1){
                    btnAtrasBuscadorProducto.setVisibility(View.VISIBLE);
                }else{
                    btnAtrasBuscadorProducto.setVisibility(View.GONE);
                }
            }
        });


            listBuscadorProducto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(ActivityBuscarProducto.this, ActivityDetalleProducto.class);
                    // Set before startActivity so the detail screen finds this product in the
                    // Singleton.
                    singleton.setProductoVo(listProductos.get(position));
                    startActivity(intent);
                }
            });


    }

    /**
     * Static so it can be called without an instance. It formats the cart total with a "$" prefix
     * through util.miles and then shows the bar. It must not run before onCreate has assigned the
     * static views.
     */
    public static void verCarrito(){
        txtTotalVerCarritoHomeBuscador.setText("$"+util.miles(util.valorTotal()));
        txtCantidadProductosCarritoBuscador.setText(util.cantidadProductosTotales());
        lnVerCarritoBuscador.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the focused view's window token to hide the soft keyboard. It does nothing when no view
     * has focus.
     */
    public void cerrarTeclado() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds form-encoded parameters, not JSON; the query text is URL-encoded, so an '&' or '='
     * in it stays part of the criterio. A guest user, whose stored info is "no", is sent as
     * id_usuario=0.
     */
    public String armarJsonBuscador() throws JSONException {
     String idUserAux = "";
        if (SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")){
            idUserAux = "0";
        }else{
            String infoUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
            JSONObject jsonObject = new JSONObject(infoUser);
            idUserAux = jsonObject.getString("uid");
        }

        // inicio is fixed at 0, so every search asks for the first block of results. id_tienda
        // comes from the id_cliente string resource.
        return "criterio="+Utils.codificar(editBuscadorProducto.getText().toString())+"&"+
                "inicio="+"0"+"&"+
                "id_usuario="+idUserAux+"&"+
                "id_tienda="+getResources().getString(R.string.id_cliente);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lnBtnVerCarritoBuscador:
                startActivity(new Intent(this,ActivityVerCarrito.class));
                break;
            // Unlike the keyboard path, this one checks the connection before closing the
            // keyboard. It shows no message when the field is empty or there is no connection.
            case R.id.btnLupaBuscadorProducto:
                if (!editBuscadorProducto.getText().toString().equals("")){
                    if (Utils.haveInternet(getApplicationContext())){
                        cerrarTeclado();
                        AsynkTaskBuscadorProducto asynkTaskBuscadorProducto = null;
                        try {
                            listProductos.clear();
                            asynkTaskBuscadorProducto = new AsynkTaskBuscadorProducto(ActivityBuscarProducto.this, listProductos,adapter,armarJsonBuscador());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        asynkTaskBuscadorProducto.execute();
                    }
                }
                break;
            // Emptying the field also fires afterTextChanged, which hides the button again. The
            // current results stay on screen.
            case R.id.btnAtrasBuscadorProducto:
                btnAtrasBuscadorProducto.setVisibility(View.GONE);
                editBuscadorProducto.setText("");
                break;
        }
    }


    /**
     * A guest, whose stored info is "no", gets vieneMenu set to "no" and is sent to
     * ActivityIngresar. Otherwise the task gets the path "productId/uid". JSONException from bad
     * stored info goes to the caller.
     */
    public void lanzarServicioLike(String idProductoSeleccionado) throws JSONException {
        if (SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")){
            singleton.setVieneMenu("no");
            startActivity(new Intent(ActivityBuscarProducto.this, ActivityIngresar.class));
        }else{
            String infoUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
            JSONObject jsonObject = new JSONObject(infoUser);
            String idValue = jsonObject.getString("uid");
            AsynkTaskDarLike asynkTaskDarLike= new AsynkTaskDarLike(ActivityBuscarProducto.this, idProductoSeleccionado+"/"+idValue);
            asynkTaskDarLike.execute();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart bar on every return, because the cart may have changed on another
        // screen.
        if (singleton.getListCarrito().size() == 0){
            lnVerCarritoBuscador.setVisibility(View.GONE);
        }else{
            verCarrito();
        }

        // After a search has returned results, the keyboard stays hidden when the screen comes
        // back.
        if(listProductos.size() > 0){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }


    /**
     * Shows the empty-results layout in place of the grid. mostrarLista below reverses it.
     */
    public void ocultarLista(){
        lytVacioBuscador.setVisibility(View.VISIBLE);
        listBuscadorProducto.setVisibility(View.GONE);
    }

    public void mostrarLista(){
        lytVacioBuscador.setVisibility(View.GONE);
        listBuscadorProducto.setVisibility(View.VISIBLE);
    }
}
