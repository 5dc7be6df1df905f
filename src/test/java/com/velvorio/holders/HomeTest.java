package com.velvorio.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.velvorio.holders.Adapters.AdapterCategoriasHome;
import com.velvorio.holders.Adapters.AdapterTodosLosProductos;
import com.velvorio.holders.utils.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ShopServer;

/** Start-up of the launcher against the server, in both home modes and with the store inactive. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    private String pantalla(Activity activity) {
        return Entorno.textos(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    @Test
    public void arranqueObtieneTokenGuardaSetupYMuestraRecomendadosYGrilla() throws Exception {
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView lista = home.findViewById(R.id.recyclerViewCategorias);
        assertTrue(Entorno.esperar(() -> lista.getAdapter() instanceof AdapterTodosLosProductos
                && lista.getAdapter().getItemCount() > 20));
        assertNotEquals("no", SharedPreferencesManager.getAuth_token(home));
        assertEquals("NaN", new JSONObject(SharedPreferencesManager.getJsonSetupTienda(home)).getJSONArray("data")
                .getJSONObject(0).getJSONArray("datos_setup").getJSONObject(0).getString("multiples_categorias"));
        String textos = pantalla(home);
        assertTrue(textos, textos.contains("Recomendados"));
        assertTrue(textos, textos.contains("Soporte magnético Velvorio Pro"));
    }

    @Test
    public void modoCategoriasMuestraLaListaDeCategorias() throws Exception {
        ShopServer.modoCategorias("1", "0");
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView lista = home.findViewById(R.id.recyclerViewCategorias);
        assertTrue(Entorno.esperar(() -> pantalla(home).contains("Soportes para carro")));
        assertTrue(lista.getAdapter() instanceof AdapterCategoriasHome);
    }

    @Test
    public void tiendaInactivaMuestraLaAlerta() throws Exception {
        ShopServer.tiendaActiva(false);
        Robolectric.buildActivity(ActivityHome.class).setup();
        assertTrue(Entorno.esperar(() -> ShadowAlertDialog.getLatestDialog() != null
                && "Esta tienda esta temporalmente fuera de servicio, lamentamos las molestias".equals(
                org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString())));
    }
}
