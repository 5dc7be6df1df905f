/*
 * Lists the comments of one product, whose id comes from the idProducto intent extra, filling a
 * shared list through AsynkTaskListarComentarios. The comment button sends signed-out users to
 * ActivityIngresar and everyone else to ActivityAgregarComentario for a result. When that result
 * carries refrescar true, onResume reloads the list.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.Adapters.AdapterComentarios;
import com.velvorio.holders.AsynkTask.AsynkTaskListarComentarios;
import com.velvorio.holders.VO.ComentarioVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivityListadoComentarios extends Activity implements View.OnClickListener{

    private static Singleton singleton = Singleton.getInstance();

    Utils util = new Utils();

    ImageView imgBtnComentar;

    /**
     * Set from the add-comment result. Once it is true it stays true, so every later resume
     * reloads the comments.
     */
    boolean refrescar;

    ListView listViewComentarios;
    AdapterComentarios adapterComentarios;

    List<ComentarioVO> arrayListComentarios;

    String idProducto;

    LinearLayout lytVacio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listado_comentarios);

        listViewComentarios = findViewById(R.id.listViewComentarios);

        imgBtnComentar = findViewById(R.id.imgBtnComentar);
        imgBtnComentar.setOnClickListener(this);

        lytVacio = findViewById(R.id.lytVacio);

        idProducto = getIntent().getStringExtra("idProducto");

        imgBtnComentar.setImageDrawable(util.drawableColorTres(getApplicationContext(),
                ResourcesCompat.getDrawable(getResources(), R.drawable.comentarios_nuevo, null)));

        arrayListComentarios = new ArrayList<>();

        adapterComentarios = new AdapterComentarios(ActivityListadoComentarios.this, arrayListComentarios);

        listViewComentarios.setAdapter(adapterComentarios);

        getComentarios();

    }

    /**
     * Unlike the history screen's version, this switches to the empty layout whenever it is
     * called, without checking the list size.
     */
    public void mostrarVacio(){
        lytVacio.setVisibility(View.VISIBLE);
        listViewComentarios.setVisibility(View.GONE);
    }

    public void mostrarLista(){
        lytVacio.setVisibility(View.GONE);
        listViewComentarios.setVisibility(View.VISIBLE);
    }


    public void getComentarios(){

        if(Utils.haveInternet(getApplicationContext())){

            // The list is cleared before loading so a reload replaces the rows instead of
            // appending to them.
            arrayListComentarios.clear();

            new AsynkTaskListarComentarios(ActivityListadoComentarios.this, adapterComentarios, arrayListComentarios, idProducto).execute();

        }else{
            util.mensajeNoInternet(getApplicationContext());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the add-comment screen. onActivityResult runs before onResume, so the
        // flag set here is already in place for the reload check there.
        switch (requestCode) {
            case 1:
                // data is null when the comment screen closes without a result; the catch then
                // leaves refrescar as it was.
                try {
                    refrescar = data.getBooleanExtra("refrescar", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refrescar) {
            getComentarios();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgBtnComentar:

                String infoUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
                // Stored user info equal to no means nobody is signed in. Setting vieneMenu to no
                // makes the login screen hide its menu button and simply finish after sign-in,
                // returning here.
                if(infoUser.equals("no")){

                    singleton.setVieneMenu("no");
                    startActivity(new Intent(ActivityListadoComentarios.this, ActivityIngresar.class));

                }else{

                    Intent intent = new Intent(ActivityListadoComentarios.this, ActivityAgregarComentario.class);
                    intent.putExtra("idProducto", idProducto);
                    startActivityForResult(intent, 1);

                }


                break;
        }
    }
}
