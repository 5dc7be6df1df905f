/*
 * Exercises the order screens under Robolectric against the ShopServer data. Each test logs in
 * through Entorno and reads results from adapters, dialogs, toasts and the screen's visible texts.
 * To move between screens, a test takes the Intent the previous activity started and builds the
 * next activity from it, because Robolectric records started activities rather than launching
 * them. Background loads finish only after Entorno.esperar, which is called after every step that
 * starts one. Two tests use ShopServer.data() directly, one to add orders for paging and one to
 * check what a rating sent.
 */
package com.velvorio.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.holders.VO.TransaccionVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Order history (menu, paging, empty view), order detail, rating an order, and the bell on the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PedidosTest {

    @Before
    public void preparar() throws Exception {
        // Runs before every test, so each starts from the state Entorno prepares rather than
        // whatever the previous test left behind.
        Entorno.preparar();
    }

    private String pantalla(Activity a) {
        // The expected strings below show that the texts come back one per line, so a multi-line
        // contains checks that values appear next to each other in that order.
        return Entorno.textos(a.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private ListView historial(Intent intent) {
        Activity hist = Robolectric.buildActivity(ActivityHistorial.class, intent).setup().get();
        ListView lista = hist.findViewById(R.id.listViewTransacciones);
        // Either condition means the first load finished: rows arrived, or the empty layout was
        // shown. The extra esperar that follows lets the remaining work run before callers read
        // child views.
        Entorno.esperar(() -> lista.getAdapter().getCount() > 0 || hist.findViewById(R.id.lytVacio).getVisibility() == View.VISIBLE);
        Entorno.esperar();
        return lista;
    }

    @Test
    public void historialDesdeElMenuMuestraLosPedidosYAbreElDetalle() throws Exception {
        Entorno.ingresar("laura@correo.example", "laura123");
        ActivityController<ActivityHome> inicio = Robolectric.buildActivity(ActivityHome.class).setup();
        inicio.get().findViewById(R.id.linear_historial).performClick();
        Intent intent = shadowOf(inicio.get()).getNextStartedActivity();
        // The home activity is torn down before the history is built, so the history is the only
        // screen left being driven.
        inicio.pause().stop().destroy();
        ListView lista = historial(intent);
        Activity hist = (Activity) lista.getContext();
        Entorno.foto(hist, "pedidos_historial");
        assertEquals(2, lista.getAdapter().getCount());
        String textos = pantalla(hist);
        // Order 2, dated March, is listed first and order 1, dated January, second, so the newest
        // order is at the top.
        assertTrue(textos, textos.contains("2\nMon March 10,2025 11:40 AM\nPendiente\nPago en línea / Tarjeta de crédito / PSE\n$62,920"));
        assertTrue(textos, textos.contains("1\nTue January 14,2025 03:30 PM\nEntregado\nEfectivo / Contra entrega\n$111,594"));
        // Row 0 is the pending order, and its status text must be drawn in orange, rgb(230, 150,
        // 0).
        assertEquals(Color.rgb(230, 150, 0), ((TextView) lista.getChildAt(0).findViewById(R.id.txtEstado)).getCurrentTextColor());

        // Row 1 is order 1, the delivered cash order, and its detail screen is checked below; its
        // $111,594 total must match the list.
        lista.getChildAt(1).performClick();
        Activity detalle = Robolectric.buildActivity(ActivityDetallePedido.class, shadowOf(hist).getNextStartedActivity()).setup().get();
        Entorno.esperar();
        Entorno.foto(detalle, "pedidos_detalle");
        textos = pantalla(detalle);
        // Each fragment must appear exactly as written; the fragments with \n check that a label
        // is directly followed by its value.
        for (String t : new String[] {"Laura Gómez", "Calle 72 # 10-34 Apto 502", "3001234567", "laura@correo.example",
                "Pago\nEfectivo", "Envío\n$7,000", "Total\n$111,594", "Soporte magnético Velvorio Pro\nTalla: \nEstándar",
                "$76,415", "Anillo agarre giratorio\nCantidad: \n2\n$19,900"}) {
            assertTrue(textos, textos.contains(t));
        }
    }

    private void arrastrar(ListView lista) {
        float x = lista.getWidth() / 2f, y = lista.getHeight() / 2f;
        // Builds an upward drag from the list's centre: down, a move up 20 px, a move up 60 px,
        // then up at that same point, which scrolls the list toward its end.
        float[] ys = {y, y - 20, y - 60, y - 60};
        for (int i = 0; i < ys.length; i++) {
            long ahora = SystemClock.uptimeMillis();
            // The first event is ACTION_DOWN, the last is ACTION_UP, and the two between are
            // ACTION_MOVE.
            int accion = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, accion, x, ys[i], 0));
        }
        // Runs what the scroll posted on the main looper, such as a request for the next page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historialPaginaPor20YSinPedidosMuestraLaVistaVacia() throws Exception {
        JSONArray pedidos = ShopServer.data().getJSONArray("pedidos");
        for (int id = 3; id <= 23; id++) {
            // Adds 21 copies of the order at index 1, with ids 3 to 23, so Laura has 23 orders: 20
            // on the first page and 3 on the second.
            pedidos.put(new JSONObject(pedidos.getJSONObject(1).toString()).put("id_transaccion", "" + id));
        }
        Entorno.ingresar("laura@correo.example", "laura123");
        final ListView lista = historial(null);
        assertEquals(20, lista.getAdapter().getCount());
        Dialog primera = ShadowDialog.getLatestDialog();
        // Drags up to 200 times, until a new dialog becomes the latest one; the test takes that
        // new dialog as the sign that the next page was requested.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == primera; i++) {
            arrastrar(lista);
        }
        assertTrue(Entorno.esperar(() -> lista.getAdapter().getCount() == 23));
        // The last of the 23 rows, at index 22, is order 1.
        assertEquals("1", ((TransaccionVO) lista.getAdapter().getItem(22)).getIdTransaccion());

        // Andres has no orders, so the history must show the empty layout and hide the list.
        Entorno.ingresar("andres@correo.example", "andres456");
        ListView vacia = historial(null);
        assertEquals(View.VISIBLE, ((Activity) vacia.getContext()).findViewById(R.id.lytVacio).getVisibility());
        assertEquals(View.GONE, vacia.getVisibility());
    }

    @Test
    public void calificarUnPedidoLoEnviaYLaListaRecargadaMuestraLaCalificacion() throws Exception {
        Entorno.ingresar("laura@correo.example", "laura123");
        ListView lista = historial(null);
        // Row 0 is order 2, which is stored at index 1 of the pedidos array and read back below.
        lista.getChildAt(0).findViewById(R.id.imgBtnCalificar).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // Accepting with no star chosen only shows a toast and leaves the dialog open.
        dialogo.findViewById(R.id.txtBtnAceptar).performClick();
        assertEquals("Califica el pedido", ShadowToast.getTextOfLatestToast());
        dialogo.findViewById(R.id.imgBtnEstrellaDos).performClick();
        ((EditText) dialogo.findViewById(R.id.etComentario)).setText("  Bien empacado ");
        dialogo.findViewById(R.id.txtBtnAceptar).performClick();
        // The dialog closing marks that the rating request has finished.
        assertTrue(Entorno.esperar(() -> !dialogo.isShowing()));
        Entorno.esperar();
        JSONObject pedido = ShopServer.data().getJSONArray("pedidos").getJSONObject(1);
        assertEquals("2", pedido.getString("calificacion"));
        assertEquals("Bien empacado", pedido.getString("comentarios"));
        assertEquals(2, lista.getAdapter().getCount());
        Entorno.foto((Activity) lista.getContext(), "pedidos_calificado");
        ImageView icono = lista.getChildAt(0).findViewById(R.id.imgBtnCalificar);
        assertEquals(R.drawable.hist_calificar_dos, shadowOf(icono.getDrawable()).getCreatedFromResId());
        Dialog antes = ShadowDialog.getLatestDialog();
        icono.performClick();
        // An order that is already rated opens no new dialog, so the latest dialog must stay the
        // same.
        assertEquals(antes, ShadowDialog.getLatestDialog());
    }

    @Test
    public void campanaOcultaParaInvitadoYAbreLasNotificacionesDelUsuario() throws Exception {
        ActivityController<ActivityHome> invitado = Robolectric.buildActivity(ActivityHome.class).setup();
        // No one has logged in yet, so the bell must be hidden.
        assertEquals(View.GONE, invitado.get().findViewById(R.id.imgBtnNotificaciones).getVisibility());
        invitado.pause().stop().destroy();

        Entorno.ingresar("laura@correo.example", "laura123");
        ActivityController<ActivityHome> inicio = Robolectric.buildActivity(ActivityHome.class).setup();
        View campana = inicio.get().findViewById(R.id.imgBtnNotificaciones);
        assertEquals(View.VISIBLE, campana.getVisibility());
        campana.performClick();
        Intent intent = shadowOf(inicio.get()).getNextStartedActivity();
        // The home activity is only paused and stopped here, not destroyed, before the
        // notifications screen is built.
        inicio.pause().stop();
        assertEquals(ActivityNotificaciones.class.getName(), intent.getComponent().getClassName());
        Activity notificaciones = Robolectric.buildActivity(ActivityNotificaciones.class, intent).setup().get();
        ListView lista = notificaciones.findViewById(R.id.listViewNotificaciones);
        assertTrue(Entorno.esperar(() -> lista.getAdapter().getCount() == 3));
        Entorno.esperar();
        Entorno.foto(notificaciones, "pedidos_notificaciones");
        String textos = pantalla(notificaciones);
        assertTrue(textos, textos.contains("Tu pedido #1 fue entregado. ¡Gracias por tu compra!"));
        // This welcome text must not be listed among Laura's three notifications.
        assertTrue(textos, !textos.contains("Bienvenido a Velvorio"));
    }
}
