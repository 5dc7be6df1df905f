/*
 * Tests likes against the stub server from the category grid, the product detail and the
 * favourites screen, for a logged-in user and for a guest. Each test starts from reset server
 * data, and megusta reads the server's "likes" array so every tap is checked both on screen and
 * where it is stored. The favourites screen is also tested for paging at twenty, an offline start
 * with retry, thousands-separated prices and emptying the list.
 */
package com.velvorio.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;

/** Likes from the grids and the detail, and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritosTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        // Runs after Entorno.preparar so the reset does not wipe what it sets up.
        CatalogoTest.setup();
    }

    /** Whether the server holds the like of user uid on the product. */
    private boolean megusta(String uid, String producto) throws Exception {
        // The flags are ORed over every entry, so duplicate likes do not matter, and an empty
        // array gives false.
        JSONArray likes = ShopServer.data().getJSONArray("likes");
        boolean hay = false;
        for (int i = 0; i < likes.length(); i++) {
            hay |= likes.getJSONObject(i).getString("uid").equals(uid) && likes.getJSONObject(i).getString("id_producto").equals(producto);
        }
        return hay;
    }

    @Test
    public void meGustaDesdeLaGrillaYElDetalleCambiaCorazonCuentaYServidor() throws Exception {
        // Seeds a like of user 1 on product 29 before login, so the second grid page must show it
        // as liked.
        ShopServer.data().getJSONArray("likes").put(new JSONObject().put("uid", "1").put("id_producto", "29"));
        Entorno.ingresar("laura@correo.example", "laura123");
        ActivityProductosPorCategoria productos = CatalogoTest.categoria("2", 20);
        GridView grilla = productos.findViewById(R.id.gVProductosPorCategoria);
        // Row 1 holds product 8: the off heart adds the like, the on heart removes it again and
        // the off heart reappears.
        grilla.getChildAt(1).findViewById(R.id.imgFavoritoVpHomeV2Off).performClick();
        Entorno.esperar();
        assertTrue(megusta("1", "8"));
        grilla.getChildAt(1).findViewById(R.id.imgFavoritoVpHomeV2).performClick();
        Entorno.esperar();
        assertEquals(View.VISIBLE, grilla.getChildAt(1).findViewById(R.id.imgFavoritoVpHomeV2Off).getVisibility());
        assertFalse(megusta("1", "8"));
        // The next page keeps the user's like (product 29 is the last one).
        shadowOf(grilla).getOnScrollListener().onScrollStateChanged(grilla, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        grilla.setSelection(19);
        assertTrue(Entorno.esperar(() -> grilla.getCount() == 23));
        grilla.setSelection(22);
        Entorno.esperar();
        assertEquals(View.VISIBLE, grilla.getChildAt(grilla.getChildCount() - 1).findViewById(R.id.imgFavoritoVpHomeV2).getVisibility());

        // Row 0 opens product 5, which this user already likes: the count starts at 1, a tap on
        // the on heart drops it to 0 and removes the like, and a second tap restores both.
        grilla.performItemClick(null, 0, 0);
        ActivityDetalleProducto detalle = CatalogoTest.abrir(productos, ActivityDetalleProducto.class);
        TextView cuenta = detalle.findViewById(R.id.txtCantMeGustaDetalle);
        assertEquals("Funda antigolpes Armor/1 Me gusta", CatalogoTest.pantalla(detalle).split("\n")[0] + "/" + cuenta.getText());
        detalle.findViewById(R.id.imgMeGustaOn).performClick();
        Entorno.esperar();
        assertEquals("0 Me gusta", cuenta.getText().toString());
        assertFalse(megusta("1", "5"));
        detalle.findViewById(R.id.imgMeGustaOn).performClick();
        Entorno.esperar();
        assertEquals("1 Me gusta", cuenta.getText().toString());
        assertTrue(megusta("1", "5"));
    }

    @Test
    public void unInvitadoQueDaMeGustaVaAlIngresoSinCambiarElCorazonNiLaCuenta() throws Exception {
        // No login here, so a heart tap in the grid or the detail only starts the login screen;
        // the count stays at 2 and the server keeps its 4 likes.
        ActivityProductosPorCategoria productos = CatalogoTest.categoria("5", 2);
        GridView grilla = productos.findViewById(R.id.gVProductosPorCategoria);
        grilla.getChildAt(1).findViewById(R.id.imgFavoritoVpHomeV2Off).performClick();
        Entorno.esperar();
        assertEquals(ActivityIngresar.class.getName(), shadowOf(productos).getNextStartedActivity().getComponent().getClassName());

        grilla.performItemClick(null, 0, 0);
        ActivityDetalleProducto detalle = CatalogoTest.abrir(productos, ActivityDetalleProducto.class);
        TextView cuenta = detalle.findViewById(R.id.txtCantMeGustaDetalle);
        assertEquals("2 Me gusta", cuenta.getText().toString());
        detalle.findViewById(R.id.imgMeGustaOn).performClick();
        Entorno.esperar();
        assertEquals(ActivityIngresar.class.getName(), shadowOf(detalle).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2 Me gusta", cuenta.getText().toString());
        assertEquals(4, ShopServer.data().getJSONArray("likes").length());
    }

    @Test
    public void favoritosPaginaDeAVeinteTambienTrasAbrirUnProducto() throws Exception {
        Entorno.ingresar("laura@correo.example", "laura123");
        // Adds 18 likes: products 13 to 29 and, for i = 30, product 2. With the 3 the user already
        // has, that makes 21, so the first page holds 20 and the next page brings 1 more.
        for (int i = 13; i <= 30; i++) {
            ShopServer.data().getJSONArray("likes").put(new JSONObject().put("uid", "1").put("id_producto", "" + (i < 30 ? i : 2)));
        }
        Activity favoritos = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
        GridView grilla = favoritos.findViewById(R.id.gVFavoritos);
        assertTrue(Entorno.esperar(() -> grilla.getCount() == 20));
        assertTrue(CatalogoTest.pantalla(favoritos).contains("Soporte magnético para tablero"));
        Entorno.foto(favoritos, "favoritos");
        // A product is opened before paging to check that leaving for the detail does not reset
        // the paging.
        grilla.performItemClick(null, 0, 0);
        shadowOf(grilla).getOnScrollListener().onScrollStateChanged(grilla, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        grilla.setSelection(19);
        assertTrue(Entorno.esperar(() -> grilla.getCount() == 21));
    }

    @Test
    public void favoritosSinConexionAlReintentarCarganLaPrimeraPagina() throws Exception {
        Entorno.ingresar("laura@correo.example", "laura123");
        // sinConexion(null) cuts the network and returns the previous state, which is restored
        // after the screen has started offline; the retry in its dialog then loads the user's 3
        // favourites.
        NetworkInfo red = CatalogoTest.sinConexion(null);
        Activity favoritos = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
        CatalogoTest.sinConexion(red);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnIntentarPopUp).performClick();
        GridView grilla = favoritos.findViewById(R.id.gVFavoritos);
        assertTrue(Entorno.esperar(() -> grilla.getCount() == 3));
    }

    @Test
    public void precioConPuntoDeMilesSeDescuentaSobreElPrecioMostrado() throws Exception {
        // "89.900" uses a dot as a thousands separator; it must show as $89,900, and the 15%
        // discount applies to that value: 89,900 × 0.85 = 76,415.
        ShopServer.data().getJSONArray("productos").getJSONObject(0).put("precio", "89.900");
        Entorno.ingresar("andres@correo.example", "andres456");
        Activity favoritos = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
        assertTrue(Entorno.esperar(() -> CatalogoTest.pantalla(favoritos).contains("Soporte magnético Velvorio Pro")));
        assertTrue(CatalogoTest.pantalla(favoritos), CatalogoTest.pantalla(favoritos).contains("15%\nSoporte magnético Velvorio Pro\n$89,900\n$76,415"));
        ((GridView) favoritos.findViewById(R.id.gVFavoritos)).performItemClick(null, 0, 0);
        Activity detalle = CatalogoTest.abrir(favoritos, ActivityDetalleProducto.class);
        assertTrue(CatalogoTest.pantalla(detalle), CatalogoTest.pantalla(detalle).contains("89,900\n76,415"));
    }

    @Test
    public void alDesmarcarElUnicoFavoritoSeQuitaYQuedaLaVistaVacia() throws Exception {
        // This user's only favourite is product 1: unliking it empties the grid, shows the empty
        // layout and removes the user 2 like from the server.
        Entorno.ingresar("andres@correo.example", "andres456");
        Activity favoritos = Robolectric.buildActivity(ActivityFavoritos.class).setup().get();
        GridView grilla = favoritos.findViewById(R.id.gVFavoritos);
        assertTrue(Entorno.esperar(() -> CatalogoTest.pantalla(favoritos).contains("Soporte magnético Velvorio Pro")));
        grilla.getChildAt(0).findViewById(R.id.imgFavoritoVpHomeV2).performClick();
        assertTrue(Entorno.esperar(() -> favoritos.findViewById(R.id.lytVacio).getVisibility() == View.VISIBLE));
        assertTrue(grilla.getCount() == 0 && !megusta("2", "1"));
    }
}
