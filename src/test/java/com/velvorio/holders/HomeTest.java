/*
 * Starts the launcher against the stub server and checks what home builds from the store setup. It
 * covers the token and the setup saved in preferences, the recommended carousel with the product
 * grid or the category list, the update bar and the inactive-store alert. Each test edits the
 * server data before the activity is built so start-up sees the change; pantalla flattens every
 * visible text for the checks.
 */
package com.velvorio.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvorio.holders.Adapters.AdapterCategoriasHome;
import com.velvorio.holders.Adapters.AdapterTodosLosProductos;
import com.velvorio.holders.Adapters.AdapterViewPagerHome;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.utils.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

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
        // Holds until the list has switched to the products adapter with more than 20 items, which
        // is when start-up is done.
        assertTrue(Entorno.esperar(() -> lista.getAdapter() instanceof AdapterTodosLosProductos
                && lista.getAdapter().getItemCount() > 20));
        // No login happens here and preparar cleared the preferences, so the token must have been
        // fetched and stored by start-up itself.
        assertNotEquals("no", SharedPreferencesManager.getAuth_token(home));
        // The setup is stored as the server's response, down to the value of this field.
        assertEquals("NaN", new JSONObject(SharedPreferencesManager.getJsonSetupTienda(home)).getJSONArray("data")
                .getJSONObject(0).getJSONArray("datos_setup").getJSONObject(0).getString("multiples_categorias"));
        String textos = pantalla(home);
        assertTrue(textos, textos.contains("Recomendados"));
        assertTrue(textos, textos.contains("Soporte magnético Velvorio Pro"));
        assertEquals(View.GONE, home.findViewById(R.id.lnActualizar).getVisibility());
    }

    @Test
    public void promoConDecimalesSeDescuentaEnRecomendadosYGrilla() throws Exception {
        // A promo written with decimals ("15.00") must still read as 15%, giving the same $89,900
        // to $76,415 row in both sections.
        ShopServer.data().getJSONArray("productos").getJSONObject(0).put("valor_promo", "15.00");
        String textos = pantalla(CatalogoTest.home());
        String fila = "15%\nSoporte magnético Velvorio Pro\n$89,900\n$76,415";
        assertTrue(textos, textos.contains("Recomendados\n" + fila) && textos.contains("Nuestros productos\n" + fila));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void carruselMuestraElMeGustaYLoCambiaAlTocarlo() throws Exception {
        Entorno.ingresar("laura@correo.example", "laura123");
        ActivityHome home = (ActivityHome) CatalogoTest.home();
        // The recommended list lives in a static field filled during start-up, so get(null) reads
        // it; a fresh carousel adapter built on it yields page 1's view.
        Field lista = ActivityHome.class.getDeclaredField("listRecomendadoNuevo");
        lista.setAccessible(true);
        AdapterViewPagerHome carrusel = new AdapterViewPagerHome(home, (List<ProductosTiendaVO>) lista.get(null));
        // Product 2 is not among laura's likes.
        ImageView corazon = ((View) carrusel.instantiateItem(new FrameLayout(home), 1)).findViewById(R.id.imgFavoritoVpHome);
        assertEquals(R.drawable.btn_favorito_on_nuevo, shadowOf(corazon.getBackground()).getCreatedFromResId());
        // The tap swaps the heart's background from one drawable resource to the other.
        corazon.performClick();
        assertEquals(R.drawable.btn_favorito_on, shadowOf(corazon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void otraVersionMuestraLaBarraDeActualizacion() throws Exception {
        // A version_android different from the app's makes start-up show the update bar; its
        // button opens the app's store page.
        ShopServer.data().getJSONObject("setup").getJSONArray("datos_setup").getJSONObject(0).put("version_android", "1.1");
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertTrue(Entorno.esperar(() -> home.findViewById(R.id.lnActualizar).getVisibility() == View.VISIBLE));
        home.findViewById(R.id.txtBtnActualizar).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.velvorio.holders",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void modoCategoriasMuestraLaListaDeCategorias() throws Exception {
        // In category mode the list gets the categories adapter; after layout the first two rows
        // span the full list width, one category per row.
        ShopServer.modoCategorias("1", "0");
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView lista = home.findViewById(R.id.recyclerViewCategorias);
        assertTrue(Entorno.esperar(() -> pantalla(home).contains("Soportes para carro")));
        assertTrue(lista.getAdapter() instanceof AdapterCategoriasHome);
        Entorno.esperar();
        assertEquals(lista.getWidth(), lista.getChildAt(0).getWidth());
        assertEquals(lista.getWidth(), lista.getChildAt(1).getWidth());
    }

    @Test
    public void tiendaInactivaMuestraLaAlertaTambienAlRefrescar() throws Exception {
        ShopServer.tiendaActiva(false);
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertTrue(Entorno.esperar(() -> ShadowAlertDialog.getLatestDialog() != null
                && "Esta tienda esta temporalmente fuera de servicio, lamentamos las molestias".equals(
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString())));

        // Dismissed, then a pull to refresh (its listener, as the layout calls it): the store is asked again and the
        // alert comes back.
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button dismisses the alert. The refresh listener is read from the private
        // mListener field, since the layout offers no getter, and is called directly.
        alerta.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Field oyente = SwipeRefreshLayout.class.getDeclaredField("mListener");
        oyente.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) oyente.get(home.findViewById(R.id.swipeRefresh))).onRefresh();
        // A different AlertDialog instance shows the store was asked again and the alert shown
        // anew.
        assertTrue(Entorno.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != alerta));
    }

    @Test
    public void unaRespuestaFallidaDeRecomendadosMuestraUnErrorYNoLaTiendaInactiva() throws Exception {
        // Without "tienda_activa" in the data the recommended response fails: the error toast
        // appears, and the latest dialog is still the progress dialog, not the inactive-store
        // alert.
        ShopServer.data().remove("tienda_activa");
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertTrue(Entorno.esperar(() -> home.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
