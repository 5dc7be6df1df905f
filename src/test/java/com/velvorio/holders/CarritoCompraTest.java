/*
 * Robolectric tests that drive the real cart and checkout screens against the stub shop server.
 * The server's in-memory data both feeds the screens and is read back to check orders, stock and
 * coupon results. Before each test, preparar runs Entorno.preparar and Entorno.token and stores
 * the store setup. Helpers build cart lines as the product screens do, walk from cart to checkout
 * and confirmation, pick a payment mode and capture toasts. Asynchronous work is awaited with
 * Entorno.esperar, while dialogs and clicks that only post to the main looper are flushed with
 * idle().
 */
package com.velvorio.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.holders.AsynkTask.AsynkTaskCrearTransaccion;
import com.velvorio.holders.AsynkTask.ObjectHttp;
import com.velvorio.holders.VO.DireccionVO;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ShopServer;

/** The cart, and the checkout that follows it: addresses, payment mode, coupon, the order and the gateway. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarritoCompraTest {

    /**
     * The setup is stored here because the cart screens act on its values, such as the minimum
     * order. A test that edits the setup on the server must store it again, as
     * carritoConPedidoMinimoVacioContinuaSinMinimo does.
     */
    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        Entorno.token();
        SharedPreferencesManager.setJsonSetupTienda(RuntimeEnvironment.getApplication(), new ObjectHttp(RuntimeEnvironment
                .getApplication()).getNormal("https://api.shop.example/v5/tiendas/setup_tienda/"));
    }

    /**
     * Scans the server's product list until the id matches. The loop has no end condition, so an
     * unknown id ends in the JSONException that getJSONObject throws past the last index. Calling
     * put on the returned object changes what the server answers later.
     */
    private static JSONObject producto(String id) throws Exception {
        JSONArray productos = ShopServer.data().getJSONArray("productos");
        for (int i = 0; ; i++) {
            if (productos.getJSONObject(i).getString("id").equals(id)) {
                return productos.getJSONObject(i);
            }
        }
    }

    /** A cart line as the product screens make it: price after the promo, stock, chosen size and colour. */
    private static void linea(String id, int cantidad, String idTalla, String talla, String idColor, String rgb) throws Exception {
        JSONObject p = producto(id);
        int precio = p.getInt("precio");
        VOProductoCarrito l = new VOProductoCarrito();
        l.setId(id);
        l.setNombre(p.getString("nombre"));
        l.setImagen(p.getString("imagen"));
        l.setPrecio(p.getString("precio"));
        l.setValor_promo(p.getString("valor_promo"));
        l.setTallas(p.getString("tallas"));
        l.setDisponible(p.getString("disponible"));
        // The final price is the list price less the promo percent, in integer arithmetic. For
        // example, 89,900 with promo 15 gives 89,900 - 1,348,500 / 100 = 76,415, which is the
        // value the cart shows.
        l.setValorProductoFinal("" + (precio - precio * p.getInt("valor_promo") / 100));
        l.setCantidad("" + cantidad);
        l.setIdTalla(idTalla);
        l.setTalla(talla);
        l.setIdColor(idColor);
        l.setColor(rgb);
        // Lines go straight into the shared singleton cart, which the activities read when they
        // are built, so lines must be added before buildActivity.
        Singleton.getInstance().getListCarrito().add(l);
    }

    private static String pantalla(Activity activity) {
        return Entorno.textos(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /**
     * Earlier toasts are cleared first, so a null result means the action showed none. The wait
     * lets asynchronous work that ends in a toast finish.
     */
    private static String toast(Runnable accion) {
        ShadowToast.reset();
        accion.run();
        Entorno.esperar();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From a cart of product 7 (2 units) to checkout, with address row 0 chosen and a phone. */
    private ActivitySolicitarPedido solicitar() throws Exception {
        // Two units of product 7 come to 39,800, which is above the 30,000 minimum, so the cart
        // lets checkout start.
        Entorno.ingresar("laura@correo.example", "laura123");
        linea("7", 2, "0", "0", "0", "0");
        ActivityVerCarrito carrito = Robolectric.buildActivity(ActivityVerCarrito.class).setup().get();
        carrito.findViewById(R.id.lnBtnVerCarritoCarrito).performClick();
        ActivitySolicitarPedido solicitar = Robolectric.buildActivity(ActivitySolicitarPedido.class,
                shadowOf(carrito).getNextStartedActivity()).setup().get();
        LinearLayout direcciones = solicitar.findViewById(R.id.lytListDirecciones);
        // User 1 has two saved addresses on the server. Waiting for both rows makes sure the list
        // has loaded before row 0 is clicked.
        assertTrue(Entorno.esperar(() -> direcciones.getChildCount() == 2));
        return solicitar;
    }

    /** Continues from checkout to the confirmation screen, loaded and with the payment mode at row modo chosen. */
    private ActivityConfirmarPedido confirmar(ActivitySolicitarPedido solicitar, int modo) {
        ((LinearLayout) solicitar.findViewById(R.id.lytListDirecciones)).getChildAt(0).performClick();
        // Waits for work the address click posts, so the choice is in place when continue is
        // pressed.
        Entorno.esperar();
        ((EditText) solicitar.findViewById(R.id.etTelefono)).setText("3109876543");
        // The ten-digit phone passes the phone check, which rejects six digits.
        solicitar.findViewById(R.id.txtBtnContinuar).performClick();
        ActivityConfirmarPedido confirmar = Robolectric.buildActivity(ActivityConfirmarPedido.class,
                shadowOf(solicitar).getNextStartedActivity()).setup().get();
        // The total reads $0 until the order summary arrives, so its change is the sign that the
        // screen has loaded.
        assertTrue(Entorno.esperar(() -> !texto(confirmar, R.id.txtValorTotal).equals("$0")));
        modoPago(confirmar, modo);
        return confirmar;
    }

    private static void modoPago(ActivityConfirmarPedido confirmar, int fila) {
        confirmar.findViewById(R.id.txtSelecModoPago).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView modos = ShadowDialog.getLatestDialog().findViewById(R.id.listViewFormaDepago);
        // The dialog's list is filled through posted work, so the looper is drained after opening
        // the dialog and again before the click; an earlier click would find no row.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is cash on delivery (Efectivo) and row 1 is the online gateway, as the order tests
        // below show.
        shadowOf(modos).performItemClick(fila);
    }

    @Test
    public void carritoSumaHastaElStockRestaBorraTotalizaYContinua() throws Exception {
        // The cart holds one unit of product 1 and two of product 7: 76,415 + 2 x 19,900 = 116,215
        // before any change.
        Entorno.ingresar("laura@correo.example", "laura123");
        linea("1", 1, "1", "Estándar", "2", "192,192,192");
        linea("7", 2, "0", "0", "0", "0");
        ActivityVerCarrito carrito = Robolectric.buildActivity(ActivityVerCarrito.class).setup().get();
        ListView lista = carrito.findViewById(R.id.listViewCarritos);
        // The expected text pins each row's list price, promo price and quantity, in list order.
        assertTrue(pantalla(carrito), pantalla(carrito).contains("Estándar\nColor: \n$89,900\n$76,415\n1\nAnillo agarre giratorio\n$19,900\n2\n"));

        // Row 1 is product 7. The first plus raises it from 2 to 3, its stock, and the second plus
        // is refused with a toast and leaves it at 3.
        lista.getChildAt(1).findViewById(R.id.imgSumarCarrito).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No hay más productos disponibles", toast(() -> lista.getChildAt(1).findViewById(R.id.imgSumarCarrito).performClick()));
        shadowOf(Looper.getMainLooper()).idle();
        // The cart now totals 76,415 + 3 x 19,900 = 136,115 for 1 + 3 = 4 units.
        assertEquals("$136,115", texto(carrito, R.id.txtTotalVerCarritoHomeCarrito));
        assertEquals("4", texto(carrito, R.id.txtCantidadProductosCarritoCarrito));
        Entorno.foto(carrito, "carrito");

        // Minus on a line with one unit asks for confirmation. Accepting removes product 1 and
        // leaves 3 x 19,900 = 59,700.
        lista.getChildAt(0).findViewById(R.id.imgRestarCarrito).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lista.getCount());
        assertEquals("$59,700", texto(carrito, R.id.txtTotalVerCarritoHomeCarrito));
        assertEquals("3", texto(carrito, R.id.txtCantidadProductosCarritoCarrito));

        // With 59,700 above the minimum, the button starts checkout.
        carrito.findViewById(R.id.lnBtnVerCarritoCarrito).performClick();
        assertEquals(ActivitySolicitarPedido.class.getName(), shadowOf(carrito).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carritoDeInvitadoVaAlLoginYBajoElMinimoNoContinua() throws Exception {
        // Nobody is logged in, and the cart holds one unit at 19,900; the first press sends the
        // guest to login.
        linea("7", 1, "0", "0", "0", "0");
        ActivityVerCarrito carrito = Robolectric.buildActivity(ActivityVerCarrito.class).setup().get();
        carrito.findViewById(R.id.lnBtnVerCarritoCarrito).performClick();
        assertEquals(ActivityIngresar.class.getName(), shadowOf(carrito).getNextStartedActivity().getComponent().getClassName());

        Entorno.ingresar("laura@correo.example", "laura123");
        // After logging in, the same cart is refused because 19,900 is below 30,000. The login
        // intent was already consumed above, so null proves that nothing new was launched.
        assertEquals("El pedido mínimo es de $30,000", toast(() -> carrito.findViewById(R.id.lnBtnVerCarritoCarrito).performClick()));
        assertNull(shadowOf(carrito).getNextStartedActivity());
    }

    @Test
    public void carritoConPedidoMinimoVacioContinuaSinMinimo() throws Exception {
        // An empty pedido_minimo, once stored again, means no minimum applies, so 19,900 is enough
        // to reach checkout.
        ShopServer.data().getJSONObject("setup").getJSONArray("datos_setup").getJSONObject(0).put("pedido_minimo", "");
        SharedPreferencesManager.setJsonSetupTienda(RuntimeEnvironment.getApplication(), new ObjectHttp(RuntimeEnvironment
                .getApplication()).getNormal("https://api.shop.example/v5/tiendas/setup_tienda/"));
        Entorno.ingresar("laura@correo.example", "laura123");
        linea("7", 1, "0", "0", "0", "0");
        ActivityVerCarrito carrito = Robolectric.buildActivity(ActivityVerCarrito.class).setup().get();
        carrito.findViewById(R.id.lnBtnVerCarritoCarrito).performClick();
        assertEquals(ActivitySolicitarPedido.class.getName(), shadowOf(carrito).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void solicitarRechazaTelefonoCortoSinDireccionYFueraDelPerimetro() throws Exception {
        // Adds a third address for user 1, whose coordinates make choosing it fail the range check
        // below.
        ShopServer.data().getJSONArray("direcciones").put(new JSONObject().put("id", "3").put("id_usuario", "1")
                .put("direccion", "Carrera 11 # 12-30").put("id_ciudad", "1").put("id_cliente", "1").put("estado", "1")
                .put("latitud", "4.8616").put("longitud", "-74.0328").put("complemento", "-"));
        Entorno.ingresar("laura@correo.example", "laura123");
        ActivitySolicitarPedido solicitar = Robolectric.buildActivity(ActivitySolicitarPedido.class).setup().get();
        LinearLayout direcciones = solicitar.findViewById(R.id.lytListDirecciones);
        assertTrue(Entorno.esperar(() -> direcciones.getChildCount() == 3));
        View continuar = solicitar.findViewById(R.id.txtBtnContinuar);
        ((EditText) solicitar.findViewById(R.id.etTelefono)).setText("310987");
        // Six digits fail the phone check. Seven pass it, so the next press fails on the missing
        // address instead.
        assertEquals("Ingresa un teléfono válido", toast(continuar::performClick));
        ((EditText) solicitar.findViewById(R.id.etTelefono)).setText("3109876");
        assertEquals("Selecciona una direccón", toast(continuar::performClick));
        assertEquals("Esta dirección no se encuentra en un rango valido, por favor seleccionar o crear otra.",
                toast(() -> direcciones.getChildAt(2).performClick()));
        assertEquals("Selecciona una direccón", toast(continuar::performClick));
    }

    @Test
    public void pedidoContraEntregaConCuponFijoTerminaEnPedidoEnviado() throws Exception {
        // Uses cash on delivery, with product 7 x 2 = 39,800 in the cart.
        ActivityConfirmarPedido confirmar = confirmar(solicitar(), 0);
        ((EditText) confirmar.findViewById(R.id.editCuponConfirmarDireccion)).setText("ENVIOGRATIS");
        // ENVIOGRATIS is worth the 7,000 shipping charge, so 39,800 + 7,000 - 7,000 = 39,800, as
        // the summary below asserts.
        confirmar.findViewById(R.id.txtBtnValidarCupon).performClick();
        // The coupon row only appears after the server accepts the code.
        assertTrue(Entorno.esperar(() -> confirmar.findViewById(R.id.lnCupon).getVisibility() == View.VISIBLE));
        Entorno.foto(confirmar, "confirmar");
        assertTrue(pantalla(confirmar), pantalla(confirmar).contains("Calle 72 # 10-34\nModo de pago\nEfectivo\n"));
        assertTrue(pantalla(confirmar), pantalla(confirmar).contains("Pedido\n$39,800\nEnvío\n$7,000\nCupón\n$7,000\nTotal\n$39,800\n"));

        confirmar.findViewById(R.id.txtBtnEnviarPedido).performClick();
        // The order is created asynchronously. peek waits for a started screen without consuming
        // its intent, which the next line reads.
        assertTrue(Entorno.esperar(() -> shadowOf(confirmar).peekNextStartedActivity() != null));
        Intent enviado = shadowOf(confirmar).getNextStartedActivity();
        assertEquals(Pedido_Enviado.class.getName(), enviado.getComponent().getClassName());
        // Sending the order empties the shared cart.
        assertEquals(0, Singleton.getInstance().getListCarrito().size());
        JSONArray pedidos = ShopServer.data().getJSONArray("pedidos");
        JSONObject pedido = pedidos.getJSONObject(pedidos.length() - 1);
        // The server's last order must carry user 1, address 1, coupon 2, the typed phone and a
        // single line of product 7 x 2.
        assertEquals("1|1|2|3109876543|7|2", pedido.getString("id_usuario") + "|" + pedido.getString("id_direccion") + "|"
                + pedido.getString("id_cupon") + "|" + pedido.getString("telefono") + "|"
                + pedido.getJSONArray("productos").getJSONObject(0).getString("id_producto") + "|"
                + pedido.getJSONArray("productos").getJSONObject(0).getString("cantidad"));
        // Product 7's stock drops from 3 to 1 after two are ordered.
        assertEquals("1", producto("7").getString("disponible"));

        // The finish button on the sent screen goes back to home.
        Pedido_Enviado fin = Robolectric.buildActivity(Pedido_Enviado.class, enviado).setup().get();
        fin.findViewById(R.id.finalizar).performClick();
        assertEquals(ActivityHome.class.getName(), shadowOf(fin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pedidoConElCuerpoEnTextoTambienSeCrea() throws Exception {
        Entorno.ingresar("laura@correo.example", "laura123");
        // Only the address id is set, which is all the confirmation screen needs here.
        DireccionVO direccion = new DireccionVO();
        direccion.setId("1");
        ActivityConfirmarPedido confirmar = Robolectric.buildActivity(ActivityConfirmarPedido.class,
                new Intent().putExtra("idProducto", direccion)).setup().get();
        // Runs the create-order task directly, with a form-encoded body whose productos field is a
        // JSON array. It must also reach the sent screen and take two units off product 7.
        new AsynkTaskCrearTransaccion(confirmar, "id_usuario=1&id_direccion=1&id_tipo_pago=1&id_modo_pago=1"
                + "&productos=[{\"id\":\"7\",\"cantidad\":\"2\"}]").execute();
        assertTrue(Entorno.esperar(() -> shadowOf(confirmar).peekNextStartedActivity() != null));
        assertEquals(Pedido_Enviado.class.getName(), shadowOf(confirmar).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", producto("7").getString("disponible"));
    }

    @Test
    public void pagoEnLineaAbreLaPasarelaSusEnlacesYAtrasTrasCargarCancelaElPedido() throws Exception {
        // Payment row 1 leads to the gateway instead of straight to the sent screen.
        ActivityConfirmarPedido confirmar = confirmar(solicitar(), 1);
        confirmar.findViewById(R.id.txtBtnEnviarPedido).performClick();
        assertTrue(Entorno.esperar(() -> shadowOf(confirmar).peekNextStartedActivity() != null));
        // The order already exists before payment, and its transaction id is part of the gateway
        // URL checked below.
        JSONArray pedidos = ShopServer.data().getJSONArray("pedidos");
        JSONObject pedido = pedidos.getJSONObject(pedidos.length() - 1);
        PasarelaNuevoActivity pasarela = Robolectric.buildActivity(PasarelaNuevoActivity.class,
                shadowOf(confirmar).getNextStartedActivity()).setup().get();
        WebView web = pasarela.findViewById(R.id.webView);
        assertEquals("https://api.tienda.example/pagos/resumen_pedido/" + pedido.getString("id_transaccion") + "/1",
                shadowOf(web).getLastLoadedUrl());
        Entorno.foto(pasarela, "pasarela");

        // The page's two links (terms, help), followed as the WebView would on a tap.
        URL pagina = new URL(shadowOf(web).getLastLoadedUrl());
        // The page is fetched from the stub server, and each href is resolved against its URL, as
        // the WebView would do on a tap.
        Matcher enlaces = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(pagina.openStream().readAllBytes(), "UTF-8"));
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        assertTrue(enlaces.find());
        // onPageStarted with a link URL is how the client sees navigation. The terms link makes
        // the gateway start a screen whose url extra is the local tos.html.
        cliente.onPageStarted(web, new URL(pagina, enlaces.group(1)).toString(), null);
        assertEquals("file:///android_asset/tos.html", shadowOf(pasarela).getNextStartedActivity().getStringExtra("url"));
        assertTrue(enlaces.find());
        // The help link opens TerminosNuevo, which shows its title and loads the local help page.
        cliente.onPageStarted(web, new URL(pagina, enlaces.group(1)).toString(), null);
        TerminosNuevo terminos = Robolectric.buildActivity(TerminosNuevo.class, shadowOf(pasarela).getNextStartedActivity()).setup().get();
        assertEquals("Ayuda Compra", texto(terminos, R.id.txtTituloTerminos));
        assertEquals("file:///android_asset/ayuda_compra.html",
                shadowOf((WebView) terminos.findViewById(R.id.webViewTerminos)).getLastLoadedUrl());

        // The order is in state 1 while the gateway is open.
        assertEquals("1", pedido.getString("id_estado"));
        // The page is reported as finished before back is pressed, because the case under test is
        // back after the gateway page has loaded.
        cliente.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        pasarela.onBackPressed();
        assertTrue(Entorno.esperar(() -> shadowOf(pasarela).peekNextStartedActivity() != null));
        assertEquals(ActivityHome.class.getName(), shadowOf(pasarela).getNextStartedActivity().getComponent().getClassName());
        // That back press sends the user home and moves the order to state 4 on the server.
        assertEquals("4", pedido.getString("id_estado"));
    }

    @Test
    public void cuponesPorcentajeAgotadoEInvalidoYPedidoSinExistencias() throws Exception {
        // This account has not used BIENVENIDA10, so it applies: 10% of 39,800 = 3,980, and the
        // total is 39,800 + 7,000 - 3,980 = 42,820.
        Entorno.ingresar("andres@correo.example", "andres456");
        linea("7", 2, "0", "0", "0", "0");
        DireccionVO direccion = new DireccionVO();
        direccion.setId("1");
        direccion.setDireccion("Calle 72 # 10-34");
        ActivityConfirmarPedido confirmar = Robolectric.buildActivity(ActivityConfirmarPedido.class,
                new Intent().putExtra("idProducto", direccion)).setup().get();
        assertTrue(Entorno.esperar(() -> !texto(confirmar, R.id.txtValorTotal).equals("$0")));
        EditText cupon = confirmar.findViewById(R.id.editCuponConfirmarDireccion);
        cupon.setText("BIENVENIDA10");
        confirmar.findViewById(R.id.txtBtnValidarCupon).performClick();
        assertTrue(Entorno.esperar(() -> texto(confirmar, R.id.txtValorCupon).equals("$3,980")));
        assertEquals("$42,820", texto(confirmar, R.id.txtValorTotal));

        // Logging in as user 1 while the screen stays open makes the next validation run for that
        // account, which has used the code up.
        Entorno.ingresar("laura@correo.example", "laura123");
        assertEquals("Máximo de usos alcanzado por usuario", toast(() -> confirmar.findViewById(R.id.txtBtnValidarCupon).performClick()));
        cupon.setText("NAVIDAD2024");
        assertEquals("cupon no valido", toast(() -> confirmar.findViewById(R.id.txtBtnValidarCupon).performClick()));

        // A payment mode must be chosen before sending.
        modoPago(confirmar, 0);
        // Cutting product 7's stock to 1 on the server while the cart holds 2 makes sending fail
        // with a toast.
        producto("7").put("disponible", "1");
        assertEquals("Uno de los productos ya no existe o no tiene unidades suficientes.",
                toast(() -> confirmar.findViewById(R.id.txtBtnEnviarPedido).performClick()));
    }
}
