/*
 * Shows the signed-in user's transaction history in a list that loads more rows, in offsets of
 * twenty, as the user scrolls to the bottom. onCreate binds the list to an adapter over
 * arrayListTransacciones, which this activity shares with AsynkTaskListarTransacciones, and then
 * requests the first page. The scroll listener requests later pages through getTransacciones, and
 * the paging state lives in intPagina and preLast. getTransaccionesCalficadas resets both, empties
 * the list and reloads from offset zero. Without a connection, getTransacciones opens
 * DialogSinConexion, whose retry button calls it again.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.Adapters.AdapterTransacciones;
import com.velvorio.holders.AsynkTask.AsynkTaskListarTransacciones;
import com.velvorio.holders.VO.TransaccionVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHistorial extends Activity implements View.OnClickListener{

    Utils util = new Utils();
    MenuLateral menui;
    private Drawer slide_me;

    ListView listViewTransacciones;
    AdapterTransacciones adapterTransacciones;

    List<TransaccionVO> arrayListTransacciones;

    /**
     * Page offset sent to the server. 99999 marks that no page has been requested yet, so the
     * first getTransacciones sends 0, then 20, then 40, and so on.
     */
    int intPagina = 99999;

    LinearLayout lytVacio;

    ImageView imgBtnMenu;

    /**
     * Set when scrolling comes to rest and cleared when a load fires, so reaching the bottom
     * starts a load only after a scroll has settled, and at most once per settle.
     */
    boolean activarLLamado = false;

    /**
     * Item count at which the last load was started. It stops repeated onScroll calls at the same
     * bottom from requesting the next page twice.
     */
    private int preLast;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historial);

        menui = new MenuLateral(this, 2);
        slide_me = menui.menu();

        listViewTransacciones = findViewById(R.id.listViewTransacciones);

        imgBtnMenu = findViewById(R.id.imgBtnMenu);
        imgBtnMenu.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu, null)));
        imgBtnMenu.setOnClickListener(this);

        lytVacio = findViewById(R.id.lytVacio);

        // The list and adapter must exist before the first getTransacciones call below, because
        // that call hands both to the task that fills them.
        arrayListTransacciones = new ArrayList<>();

        adapterTransacciones = new AdapterTransacciones(ActivityHistorial.this, arrayListTransacciones);
        listViewTransacciones.setAdapter(adapterTransacciones);

        listViewTransacciones.setOnScrollListener(new AbsListView.OnScrollListener() {

            int last_item;

            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.i("a", "scrolling stopped...");
                    activarLLamado = true;
                }

                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    Log.i("a", "scrolling stopped...");
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with 20 rows, first visible 15 and 5 visible, lastItem is 20, which
                // equals totalItemCount 20, so the bottom is reached. If preLast is already 20,
                // nothing happens until new rows raise the total.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem == totalItemCount){
                    if(preLast!=lastItem){
                        if(activarLLamado){
                            activarLLamado = false;
                            preLast = lastItem;
                            try {
                                getTransacciones();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Loads the first page at offset 0; later pages come from the scroll listener.
        try {
            getTransacciones();
        } catch (JSONException e) {
            e.printStackTrace();
        }

	}

    /**
     * Switches to the empty layout only when no transactions are held; with any rows it leaves
     * visibility unchanged.
     */
    public void mostrarVacio(){
        if(arrayListTransacciones.size() == 0){
            lytVacio.setVisibility(View.VISIBLE);
            listViewTransacciones.setVisibility(View.GONE);
        }
    }

    public void mostrarLista(){
        lytVacio.setVisibility(View.GONE);
        listViewTransacciones.setVisibility(View.VISIBLE);
    }

    /**
     * Advances the offset, then starts an asynchronous load of that page for the stored user uid,
     * the store id and language es. The offset only moves when online, so a retry from the
     * no-connection dialog asks for the same page. Throws JSONException when the stored user info
     * cannot be parsed or lacks uid.
     */
    public void getTransacciones() throws JSONException {

        if(Utils.haveInternet(getApplicationContext())){

            if(intPagina==99999){
                intPagina = 0;
            }else{
                intPagina+=20;
            }

            String infoUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
            JSONObject jsonObject = new JSONObject(infoUser);
            String uid = jsonObject.getString("uid");

            new AsynkTaskListarTransacciones(ActivityHistorial.this, adapterTransacciones, arrayListTransacciones, uid, getResources().getString(R.string.id_tienda), "es", intPagina+"").execute();

        }else{

            DialogSinConexion pop = new DialogSinConexion(ActivityHistorial.this);
            pop.show();
            pop.setCancelable(false);
        }

    }

    /**
     * Restarts the history: clears the list and adapter, sets both the offset and preLast to 0,
     * then loads the first page. Because intPagina becomes 0 rather than 99999, the next scroll
     * load asks for offset 20. When offline it only shows the no-internet message, not the retry
     * dialog.
     */
    public void getTransaccionesCalficadas() throws JSONException {

        if(Utils.haveInternet(getApplicationContext())){

            arrayListTransacciones.clear();
            adapterTransacciones.clear();

            intPagina = 0;
            preLast = 0;

            String infoUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
            JSONObject jsonObject = new JSONObject(infoUser);
            String uid = jsonObject.getString("uid");

            new AsynkTaskListarTransacciones(ActivityHistorial.this, adapterTransacciones, arrayListTransacciones, uid, getResources().getString(R.string.id_tienda), "es", intPagina+"").execute();

        }else{
            util.mensajeNoInternet(getApplicationContext());
        }

    }

    @Override
    public void onClick(View v) {

        // Only the menu button is handled; it opens or closes the side drawer.
        switch (v.getId()) {
            case R.id.imgBtnMenu:
                slide_me.toggleLeftDrawer();
                break;
        }



    }

    /**
     * Shows a one-button alert that the store is out of service; Aceptar just dismisses it.
     */
    public void alertTiendaInactiva(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("¡Alerta!");
        alertDialog.setMessage("Esta tienda esta temporalmente fuera de servicio, lamentamos las molestias");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * An inner class, so its retry button can call the enclosing activity's getTransacciones.
     */
    public class DialogSinConexion extends Dialog implements
            android.view.View.OnClickListener {

        public Activity activity;
        public Dialog d;
        public Button yes, no;
        public TextView btnIntentarPopUp;

        public DialogSinConexion(Activity a) {
            super(a);
            this.activity = a;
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

                    // The dialog is dismissed before retrying, so if the connection is still down,
                    // getTransacciones opens a new dialog in its place.
                    dismiss();
                    try {
                        getTransacciones();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
