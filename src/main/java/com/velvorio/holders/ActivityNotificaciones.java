/*
 * Lists the user's notifications in a swipeable list in which each row reveals a single delete
 * action. onCreate sets up the swipe menu and its click handler, then builds the list and adapter,
 * then loads the notifications. The list and adapter are shared with AsynkTaskListarNotificaciones
 * and AsynkTaskBorrarNotificacion. Deleting asks for confirmation, checks connectivity, then
 * passes the row's id and position to the delete task.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velvorio.holders.Adapters.AdapterNotificaciones;
import com.velvorio.holders.AsynkTask.AsynkTaskBorrarNotificacion;
import com.velvorio.holders.AsynkTask.AsynkTaskListarNotificaciones;
import com.velvorio.holders.VO.NotificacionVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNotificaciones extends Activity {

    Utils utils = new Utils();
    SwipeMenuListView listViewNotificaciones;
    AdapterNotificaciones adapterNotificaciones;
    List<NotificacionVO> arrayListNotificaciones;

    TextView txtVacio;
    LinearLayout lytVacio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);

        listViewNotificaciones = findViewById(R.id.listViewNotificaciones);

        lytVacio = findViewById(R.id.lytVacio);

        txtVacio = findViewById(R.id.txtVacio);

        // Builds each row's swipe menu: one delete item, 140 wide, with the side-menu background
        // color and the delete icon. As the only item, it has index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(R.color.backMenuLateral);
                openItem.setWidth(140);
                openItem.setIcon(R.drawable.btn_borrar);

                menu.addMenuItem(openItem);
            }
        };


        // set creator
        listViewNotificaciones.setMenuCreator(creator);


        // listener item click event
        listViewNotificaciones.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item added by the creator above.
                switch (index) {
                    case 0:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNotificaciones.this);
                        builder.setTitle(""+getResources().getString(R.string.app_name));
                        builder.setMessage("¿Quiere eliminar la notificación?");
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Log.e("ID", arrayListNotificaciones.get(position).getId());

                                // Connectivity is checked only after confirmation, so an offline
                                // user answers the dialog and then sees the no-internet message.
                                if(Utils.haveInternet(getApplicationContext())){

                                    // The id is read from the swiped position when Si is tapped.
                                    // The delete task receives the same list and adapter that back
                                    // the visible rows, together with that position.
                                    new AsynkTaskBorrarNotificacion(ActivityNotificaciones.this, adapterNotificaciones, arrayListNotificaciones, arrayListNotificaciones.get(position).getId(), position).execute();

                                }else{
                                    utils.mensajeNoInternet(getApplicationContext());
                                }
                            }
                        });

                        builder.create().show();


                        break;
                }

                return false;
            }
        });

        // set SwipeListener
        listViewNotificaciones.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // Created after the swipe setup but before getNotificaciones, which needs both the list
        // and the adapter.
        arrayListNotificaciones = new ArrayList<>();
        adapterNotificaciones = new AdapterNotificaciones(getApplicationContext(), arrayListNotificaciones);
        listViewNotificaciones.setAdapter(adapterNotificaciones);

        try {
            getNotificaciones();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the uid from the stored user info JSON, clears the list, and starts a load with that
     * uid and the client id. Throws JSONException when the stored info cannot be parsed or lacks
     * uid; onCreate only prints the exception.
     */
    public void getNotificaciones() throws JSONException {

        if(Utils.haveInternet(getApplicationContext())){

            String infoUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
            JSONObject jsonObject = new JSONObject(infoUser);
            String uid = jsonObject.getString("uid");

            arrayListNotificaciones.clear();
            new AsynkTaskListarNotificaciones(ActivityNotificaciones.this, adapterNotificaciones, arrayListNotificaciones, uid, getResources().getString(R.string.id_cliente)).execute();

        }else{
            utils.mensajeNoInternet(getApplicationContext());
        }

    }

    /**
     * Replaces the list with the empty-state layout.
     */
    public void vacio(){
        lytVacio.setVisibility(View.VISIBLE);
        listViewNotificaciones.setVisibility(View.GONE);
    }

}
