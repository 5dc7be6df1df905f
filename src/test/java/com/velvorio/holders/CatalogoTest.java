/*
 * Robolectric tests that walk the catalogue screens against the stub shop server: categories to
 * paged products, search, product detail with gallery, sizes and cart, the sizes dialog, and
 * comments. Static helpers open the next screen from the intent the previous one fired, wait for
 * lists to fill, store the store setup, and switch the network off and on. When a test needs a
 * different catalogue, it edits the server data before building a screen. Results are read from
 * the screen text, the shared cart and the started intents.
 */
package com.velvorio.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvorio.holders.AsynkTask.ObjectHttp;
import com.velvorio.holders.Dialogs.DialogTallas;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** The catalogue: categories, search, product detail, the sizes dialog and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogoTest {

    @Before
    public void preparar() throws Exception {
        // Unlike the cart tests, no token or setup is stored here; tests that need the setup call
        // setup() themselves.
        Entorno.preparar();
    }

    static String pantalla(Activity activity) {
        return Entorno.textos(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** The screen the activity started last, built from its intent. */
    static <T extends Activity> T abrir(Activity desde, Class<T> clase) {
        // The intent is consumed, so the next call sees the next started screen, and the class
        // check fails at once on a wrong navigation.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** The launcher with its grid of products. */
    static Activity home() {
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView grilla = home.findViewById(R.id.recyclerViewCategorias);
        // Waits for both the adapter and more than 20 items, so callers start from a filled grid.
        assertTrue(Entorno.esperar(() -> grilla.getAdapter() != null && grilla.getAdapter().getItemCount() > 20));
        return home;
    }

    /** The store setup, stored as the launcher stores it at start. */
    static void setup() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        // Uses the /1/0 form of the setup URL. It has to run after any change to the server setup
        // for that change to reach the screens.
        SharedPreferencesManager.setJsonSetupTienda(contexto,
                new ObjectHttp(contexto).getNormal("https://api.shop.example/v5/tiendas/setup_tienda/1/0"));
    }

    static ActivityProductosPorCategoria categoria(String id, int productos) {
        ActivityProductosPorCategoria activity = Robolectric.buildActivity(ActivityProductosPorCategoria.class,
                new Intent().putExtra("KEY", id)).setup().get();
        GridView grilla = activity.findViewById(R.id.gVProductosPorCategoria);
        // Also waits for a laid-out child, so callers can use getChildAt(0).
        assertTrue(Entorno.esperar(() -> grilla.getAdapter().getCount() == productos && grilla.getChildCount() > 0));
        return activity;
    }

    /** Takes the device's network away (sinConexion(null)) or gives the one returned back. */
    static NetworkInfo sinConexion(NetworkInfo red) {
        ConnectivityManager conexion = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo antes = conexion.getActiveNetworkInfo();
        // Null leaves the app with no active network. Passing back the value returned earlier
        // restores it.
        shadowOf(conexion).setActiveNetworkInfo(red);
        return antes;
    }

    private void alFinal(GridView grilla) {
        // An idle scroll state followed by selecting the last row makes the grid ask for its next
        // page, and the wait lets that load finish.
        shadowOf(grilla).getOnScrollListener().onScrollStateChanged(grilla, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        grilla.setSelection(grilla.getCount() - 1);
        Entorno.esperar();
    }

    private String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriasSubcategoriasProductosPaginadosHastaElFinYDetalle() throws Exception {
        Activity home = home();
        home.findViewById(R.id.linear_categorias).performClick();
        Activity categorias = abrir(home, ActivityCategoriasNuevo.class);
        // Each category is listed with its subcategory count.
        assertTrue(Entorno.esperar(() -> pantalla(categorias).contains("Fundas\n2 Subcategorías")));
        Entorno.foto(categorias, "catalogo_categorias");
        ((RecyclerView) categorias.findViewById(R.id.listCategoriasNuevo)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is Fundas, which opens its two subcategories.
        Activity sub = abrir(categorias, ActivitySubcategorias.class);
        assertTrue(Entorno.esperar(() -> pantalla(sub).contains("Fundas de silicona\n22 Productos\nFundas antigolpes")));
        ((RecyclerView) sub.findViewById(R.id.listSubCategorias)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityProductosPorCategoria productos = abrir(sub, ActivityProductosPorCategoria.class);
        GridView grilla = productos.findViewById(R.id.gVProductosPorCategoria);
        // The first page holds 20 of the 22 products.
        assertTrue(Entorno.esperar(() -> grilla.getCount() == 20));
        Entorno.foto(productos, "catalogo_productos");
        // The first scroll to the end loads the last 2. The second finds nothing more, sets
        // totalDeProductosporTienda and leaves the count at 22.
        alFinal(grilla);
        assertEquals(22, grilla.getCount());
        alFinal(grilla);
        assertTrue(productos.totalDeProductosporTienda);
        assertEquals(22, grilla.getCount());
        // Position 21 is the last product, which came in the second page.
        grilla.performItemClick(null, 21, 0);
        Activity detalle = abrir(productos, ActivityDetalleProducto.class);
        assertTrue(pantalla(detalle).contains("Funda de silicona Honor Magic 5"));
    }

    @Test
    public void categoriasConUnSetupSinCategoriaPapaMuestraLasCategorias() throws Exception {
        // id_categoria_papa is removed and the setup stored again, to check that the categories
        // still load without it.
        ShopServer.data().getJSONObject("setup").getJSONArray("datos_setup").getJSONObject(0).remove("id_categoria_papa");
        setup();
        Activity categorias = Robolectric.buildActivity(ActivityCategoriasNuevo.class).setup().get();
        assertTrue(Entorno.esperar(() -> pantalla(categorias).contains("Fundas\n2 Subcategorías")));
    }

    @Test
    public void categoriasSinConexionReintentaYConUnSetupSinCategoriaPapaMuestraLasCategorias() throws Exception {
        ShopServer.data().getJSONObject("setup").getJSONArray("datos_setup").getJSONObject(0).remove("id_categoria_papa");
        setup();
        // The screen is built offline, so it shows the retry dialog. The network returns before
        // retry is pressed, and the list then loads.
        NetworkInfo red = sinConexion(null);
        Activity categorias = Robolectric.buildActivity(ActivityCategoriasNuevo.class).setup().get();
        sinConexion(red);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnIntentarPopUp).performClick();
        assertTrue(Entorno.esperar(() -> pantalla(categorias).contains("Fundas\n2 Subcategorías")));
    }

    @Test
    public void elBotonDelCarritoEnCategoriasAbreElCarrito() throws Exception {
        setup();
        // Category 9 has one product, and adding it from the grid puts a line in the shared cart.
        ActivityProductosPorCategoria productos = categoria("9", 1);
        ((GridView) productos.findViewById(R.id.gVProductosPorCategoria)).getChildAt(0).findViewById(R.id.imgAgregarVpHomeV2).performClick();
        // The categories screen reads the shared cart when built, so its cart bar shows.
        Activity categorias = Robolectric.buildActivity(ActivityCategoriasNuevo.class).setup().get();
        assertEquals(View.VISIBLE, categorias.findViewById(R.id.lnVerCarritoCategoriasNuevo).getVisibility());
        categorias.findViewById(R.id.lnBtnVerCarritoCategoriasNuevo).performClick();
        assertEquals(ActivityVerCarrito.class.getName(), shadowOf(categorias).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void busquedaConTecladoYLupaMuestraResultadosOVistaVacia() throws Exception {
        Activity home = home();
        home.findViewById(R.id.imgBtnBuscar).performClick();
        ActivityBuscarProducto buscar = abrir(home, ActivityBuscarProducto.class);
        EditText campo = buscar.findViewById(R.id.editBuscadorProducto);
        GridView grilla = buscar.findViewById(R.id.gVBuscadorProducto);
        View vacio = buscar.findViewById(R.id.lytVacioBuscador);
        campo.setText("armor");
        // IME_ACTION_SEARCH acts as the keyboard's search key.
        campo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Entorno.esperar(() -> grilla.getCount() == 1 && pantalla(buscar).contains("Funda antigolpes Armor")));
        Entorno.foto(buscar, "catalogo_busqueda");
        campo.setText("zzz");
        // The magnifier button searches too. With no result, the empty view replaces the grid.
        buscar.findViewById(R.id.btnLupaBuscadorProducto).performClick();
        assertTrue(Entorno.esperar(() -> vacio.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, grilla.getVisibility());
    }

    @Test
    public void busquedaMuestraUnaPromoConDecimalComoSuPorcentaje() throws Exception {
        // Index 4 is the Armor case. A promo written as 20.0 must still show as 20% and give
        // 69,900 x 0.8 = 55,920.
        ShopServer.data().getJSONArray("productos").getJSONObject(4).put("valor_promo", "20.0");
        Activity home = home();
        home.findViewById(R.id.imgBtnBuscar).performClick();
        ActivityBuscarProducto buscar = abrir(home, ActivityBuscarProducto.class);
        EditText campo = buscar.findViewById(R.id.editBuscadorProducto);
        campo.setText("armor");
        campo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Entorno.esperar(() -> pantalla(buscar).contains("Funda antigolpes Armor")));
        assertTrue(pantalla(buscar), pantalla(buscar).contains("20%\nFunda antigolpes Armor\n$69,900\n$55,920"));
    }

    @Test
    public void detalleGaleriaConVideoZoomTallasCarritoCompartirYComentarios() throws Exception {
        setup();
        ActivityProductosPorCategoria productos = categoria("5", 2);
        ((GridView) productos.findViewById(R.id.gVProductosPorCategoria)).performItemClick(null, 0, 0);
        ActivityDetalleProducto detalle = abrir(productos, ActivityDetalleProducto.class);
        // The comment count appears once the detail data arrives, and the extra wait lets later
        // work settle before the snapshot.
        assertTrue(Entorno.esperar(() -> pantalla(detalle).contains("2 Comentarios")));
        Entorno.esperar();
        Entorno.foto(detalle, "catalogo_detalle");
        ViewPager fotos = detalle.findViewById(R.id.pagerDetalleFotos);
        // Category 5's first product has a video and three photos, giving four gallery pages with
        // the video at 0.
        assertEquals(4, fotos.getAdapter().getCount());
        View video = fotos.getChildAt(0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.webViewVideoProducto).getVisibility());
        video.findViewById(R.id.imgBtnReproducir).performClick();
        Activity reproductor = abrir(detalle, ActivityReproducirVideo.class);
        // The player loads HTML that holds the video's embed URL with autoplay set.
        assertTrue(shadowOf((WebView) reproductor.findViewById(R.id.webViewReproducir)).getLastLoadDataWithBaseURL().data
                .contains("src=\"https://www.youtube.com/embed/aqz-KE-bpKQ?autoplay=1\""));

        fotos.getChildAt(1).performClick();
        // Tapping a photo opens the large viewer, which holds only the three photos.
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.lnContentVPFotosGrandes).getVisibility());
        assertEquals(3, ((ViewPager) detalle.findViewById(R.id.pagerFotosGrande)).getAdapter().getCount());
        detalle.findViewById(R.id.txtVpFotosGrandesCerrar).performClick();
        assertEquals(View.GONE, detalle.findViewById(R.id.lnContentVPFotosGrandes).getVisibility());

        detalle.findViewById(R.id.imgMasDetalle).performClick();
        // Plus is refused until a size and a colour are chosen.
        assertEquals("Por favor selecciona una referencia", ShadowToast.getTextOfLatestToast());
        TwoWayView tallas = detalle.findViewById(R.id.lvTallas);
        tallas.performItemClick(null, 0, 0);
        ((TwoWayView) detalle.findViewById(R.id.lvColoresPorTalla)).performItemClick(null, 1, 0);
        // Size 0 and colour 1 pick the Estándar / 192,192,192 reference. Two presses give 2 units
        // at 76,415, which is 152,830.
        detalle.findViewById(R.id.imgMasDetalle).performClick();
        detalle.findViewById(R.id.imgMasDetalle).performClick();
        assertEquals("2", texto(detalle, R.id.txtCantidadProductosCarritoDetalle));
        assertEquals("$152,830", texto(detalle, R.id.txtTotalVerCarritoDetalle));
        VOProductoCarrito linea = Singleton.getInstance().getListCarrito().get(0);
        assertEquals("Estándar/192,192,192/2", linea.getTalla() + "/" + linea.getColor() + "/" + linea.getCantidad());

        detalle.findViewById(R.id.btnCompartirDetalle).performClick();
        // The share text ends with the product's store URL.
        assertTrue(shadowOf(detalle).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://store.example/velvorio/producto/velvorio-Soporte-magnetico-Velvorio-Pro/1/1/5/1"));
        detalle.findViewById(R.id.txtCantComentDetalle).performClick();
        Activity comentarios = abrir(detalle, ActivityListadoComentarios.class);
        assertTrue(Entorno.esperar(() -> pantalla(comentarios).contains("Lo uso a diario en el carro, excelente.")));
    }

    @Test
    public void detalleSinGaleriaTrasAgregarDesdeLaGrillaMuestraComentariosYCantidadDentroDelStock() throws Exception {
        setup();
        // A comment on product 7 is added so that its detail shows one.
        ShopServer.data().getJSONArray("comentarios").put(new JSONObject().put("id", "4").put("id_producto", "7").put("uid", "2")
                .put("comentario", "Gira suave").put("fecha", "2025-02-01 08:00:00"));
        ActivityProductosPorCategoria productos = categoria("9", 1);
        GridView grilla = productos.findViewById(R.id.gVProductosPorCategoria);
        // Adding from the grid puts one unit in the cart before the detail opens, and the detail
        // starts from that quantity.
        grilla.getChildAt(0).findViewById(R.id.imgAgregarVpHomeV2).performClick();
        grilla.performItemClick(null, 0, 0);
        ActivityDetalleProducto detalle = abrir(productos, ActivityDetalleProducto.class);
        assertTrue(Entorno.esperar(() -> pantalla(detalle).contains("1 Comentarios")));
        assertEquals("1", texto(detalle, R.id.txtCantidadDetalle));
        assertEquals(View.GONE, detalle.findViewById(R.id.relTallasDetalle).getVisibility());
        // The four presses go from 1 to 2 to 3. The stock of 3 then stops the last two with a
        // toast, and 3 x 19,900 = 59,700.
        for (int i = 0; i < 4; i++) {
            detalle.findViewById(R.id.imgMasDetalle).performClick();
        }
        assertEquals("No hay más productos disponibles", ShadowToast.getTextOfLatestToast());
        assertEquals("3", texto(detalle, R.id.txtCantidadDetalle));
        assertEquals("$59,700", texto(detalle, R.id.txtTotalVerCarritoDetalle));
    }

    @Test
    public void detalleConGaleriaSinConexionOcultaLasTallasDeUnProductoSinTallas() throws Exception {
        setup();
        ActivityProductosPorCategoria productos = categoria("4", 2);
        ((GridView) productos.findViewById(R.id.gVProductosPorCategoria)).performItemClick(null, 0, 0);
        // The network is dropped after the product click but before the detail is built, so the
        // detail opens offline.
        sinConexion(null);
        ActivityDetalleProducto detalle = abrir(productos, ActivityDetalleProducto.class);
        assertEquals("No posee conexion a internet", ShadowToast.getTextOfLatestToast());
        // The size and colour rows both stay hidden for this product.
        assertEquals(View.GONE, detalle.findViewById(R.id.relTallasDetalle).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.relColoresDetalle).getVisibility());
    }

    @Test
    public void dialogoDeTallasAgregaLaLineaElegidaDentroDelStock() throws Exception {
        // Armor's stock is cut to 2, so plus in the dialog stops there.
        ShopServer.data().getJSONArray("productos").getJSONObject(4).put("disponible", "2");
        ActivityProductosPorCategoria productos = categoria("7", 1);
        ((GridView) productos.findViewById(R.id.gVProductosPorCategoria)).getChildAt(0).findViewById(R.id.imgAgregarVpHomeV2).performClick();
        Dialog dialogo = null;
        // The last shown DialogTallas is kept, and other dialogs are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogTallas) {
                dialogo = d;
            }
        }
        TwoWayView tallas = dialogo.findViewById(R.id.lvTallasDialog);
        assertTrue(Entorno.esperar(() -> tallas.getAdapter().getCount() == 3));
        tallas.performItemClick(null, 1, 0);
        ((TwoWayView) dialogo.findViewById(R.id.lvColoresPorTallaDialog)).performItemClick(null, 0, 0);
        // Size 1 and colour 0 choose the iPhone 15 / 20,20,20 line. Three presses stop at 2, and 2
        // x 55,920 = 111,840 shows in the cart bar of the category screen behind the dialog.
        for (int i = 0; i < 3; i++) {
            dialogo.findViewById(R.id.imgMasDetalleDialog).performClick();
        }
        assertEquals("2", ((TextView) dialogo.findViewById(R.id.txtCantidadProductoDialog)).getText().toString());
        VOProductoCarrito linea = Singleton.getInstance().getListCarrito().get(0);
        assertEquals("Funda antigolpes Armor/iPhone 15/20,20,20/2", linea.getNombre() + "/" + linea.getTalla() + "/" + linea.getColor()
                + "/" + linea.getCantidad());
        assertEquals("$111,840", texto(productos, R.id.txtTotalVerCarritoProductosDeUnaCatego));
        dialogo.findViewById(R.id.txtAceptarDialgoTallas).performClick();
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void comentariosVistaVaciaYElAgregadoApareceAlVolver() throws Exception {
        Entorno.ingresar("laura@correo.example", "laura123");
        ActivityController<ActivityListadoComentarios> control = Robolectric.buildActivity(ActivityListadoComentarios.class,
                new Intent().putExtra("idProducto", "2")).setup();
        ActivityListadoComentarios lista = control.get();
        View vacio = lista.findViewById(R.id.lytVacio);
        assertTrue(Entorno.esperar(() -> vacio.getVisibility() == View.VISIBLE));
        Entorno.foto(lista, "catalogo_comentarios_vacio");
        lista.findViewById(R.id.imgBtnComentar).performClick();
        // The add screen was started for a result, and its intent is reused to build it.
        ShadowActivity.IntentForResult pedido = shadowOf(lista).getNextStartedActivityForResult();
        Activity agregar = Robolectric.buildActivity(ActivityAgregarComentario.class, pedido.intent).setup().get();
        ((EditText) agregar.findViewById(R.id.etComentario)).setText("Se pega muy bien");
        agregar.findViewById(R.id.txtBtnEnviarComentario).performClick();
        // The add screen finishes once the comment has been sent.
        assertTrue(Entorno.esperar(agregar::isFinishing));
        // The steps pause, deliver the result and resume, in the same order Android uses on
        // returning to the list, so its result and resume handling run as they would on a device.
        control.pause();
        shadowOf(lista).receiveResult(pedido.intent, shadowOf(agregar).getResultCode(), shadowOf(agregar).getResultIntent());
        control.resume();
        assertTrue(Entorno.esperar(() -> pantalla(lista).contains("Se pega muy bien")));
        assertEquals(View.GONE, vacio.getVisibility());
    }
}
