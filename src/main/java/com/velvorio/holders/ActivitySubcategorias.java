/*
 * Shows the subcategories of one parent category in a vertical list with dividers. The parent id
 * comes from the "id_categoria_papa" extra. An async task fills arrayListCategorias and the
 * adapter built on it. A tapped row opens ActivityProductosPorCategoria with that row's id under
 * "KEY". The singleton's ProductosNombrar flag is set to "si" in onCreate and to "no" on back.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvorio.holders.Adapters.AdapterCategoriasHome;
import com.velvorio.holders.AsynkTask.AsynkTaskSubCategoriasCliente;
import com.velvorio.holders.VO.CategoriasPadreVO;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubcategorias extends Activity {
    /**
     * This screen's own list; the adapter made in onCreate and the lambda below use it.
     */
    List<CategoriasPadreVO> arrayListCategorias;
    AdapterCategoriasHome adapterCategorias;
    RecyclerView listSubCategorias;
    static Utils util = new Utils();
    String id_categoria_papa;
 private static Singleton singleton = Singleton.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategorias);
        Bundle extras = getIntent().getExtras();
        // Without extras, id_categoria_papa stays null and is still passed to the task.
        if (extras != null) {
            id_categoria_papa = extras.getString("id_categoria_papa");
        }

        arrayListCategorias = new ArrayList<>();

        listSubCategorias = findViewById(R.id.listSubCategorias);

        listSubCategorias.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Set before the adapter is built, and reset only in onBackPressed.
        singleton.setProductosNombrar("si");

        adapterCategorias = new AdapterCategoriasHome(getApplicationContext(), arrayListCategorias);
        listSubCategorias.setAdapter(adapterCategorias);
        ((AdapterCategoriasHome) listSubCategorias.getAdapter()).setOnItemClickListener(position -> {
            Intent productosActivity = new Intent(this, ActivityProductosPorCategoria.class);
            productosActivity.putExtra("KEY", arrayListCategorias.get(position).getId());
            startActivity(productosActivity);
        });

        // When offline, nothing is requested and the list stays empty, with no message shown.
        if (Utils.haveInternet(getApplicationContext())) {
            AsynkTaskSubCategoriasCliente asynkTask = new AsynkTaskSubCategoriasCliente(this, arrayListCategorias, adapterCategorias,getResources().getString(R.string.id_cliente),id_categoria_papa);
            asynkTask.execute();
        }

        // Separador
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                listSubCategorias.getContext(), DividerItemDecoration.VERTICAL
        );
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        listSubCategorias.addItemDecoration(dividerItemDecoration);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed. Leaving this screen by any other route does not reset
        // the flag.
        singleton.setProductosNombrar("no");
    }
}
