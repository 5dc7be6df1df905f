/*
 * Exercises the screens that call the stub server: password recovery, posting a product comment
 * and the notification list. Each test waits with Entorno.esperar for the asynchronous reply. It
 * then checks the toast shown, the result handed back, or ShopServer.data() for what the request
 * changed.
 */
package com.velvorio.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** The screens served by the replacement server: password recovery, adding a comment, notifications. */
@RunWith(RobolectricTestRunner.class)
public class CuentaServidorTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    /**
     * Builds a fresh recovery screen for each address and returns the latest toast after waiting;
     * the value is null if no toast appeared.
     */
    private String recuperar(String correo) {
        Activity activity = Robolectric.buildActivity(ActivityRecuperarPassword.class).setup().get();
        ((EditText) activity.findViewById(R.id.editCorreoRecuPass)).setText(correo);
        // Without this reset, a toast from the previous address would end the wait at once.
        ShadowToast.reset();
        activity.findViewById(R.id.txtBtnEnviarRecuperarPass).performClick();
        Entorno.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recuperarPasswordDistingueCorreoConocidoDesconocidoYVacio() throws Exception {
        Entorno.token();
        assertEquals("Te enviamos un correo para recuperar tu contraseña", recuperar("laura@correo.example"));
        assertEquals("El correo no se encuentra registrado", recuperar("nadie@correo.example"));
        assertEquals("Por favor ingresa todos los datos", recuperar(""));
        assertEquals("Email no valido", recuperar("laura"));
    }

    @Test
    public void agregarComentarioLoEnviaYDevuelveRefrescar() throws Exception {
        Entorno.ingresar("laura@correo.example", "laura123");
        Activity activity = Robolectric.buildActivity(ActivityAgregarComentario.class,
                new Intent().putExtra("idProducto", "2")).setup().get();
        ((EditText) activity.findViewById(R.id.etComentario)).setText("  Muy firme en el carro  ");
        activity.findViewById(R.id.txtBtnEnviarComentario).performClick();
        assertTrue(Entorno.esperar(activity::isFinishing));
        // The screen returns RESULT_OK with refrescar set, telling its caller to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("refrescar", false));
        JSONArray comentarios = ShopServer.data().getJSONArray("comentarios");
        assertEquals("Muy firme en el carro", comentarios.getJSONObject(comentarios.length() - 1).getString("comentario"));
    }

    private void tocar(View vista, int accion, float x, float y) {
        // Down time and event time are equal and the meta state is 0; a single timestamp is enough
        // for these synthetic events.
        long ahora = SystemClock.uptimeMillis();
        vista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, accion, x, y, 0));
    }

    @Test
    public void notificacionesSeListanSeBorranConSwipeYQuedaLaVistaVacia() throws Exception {
        Entorno.ingresar("andres@correo.example", "andres456");
        Activity activity = Robolectric.buildActivity(ActivityNotificaciones.class).setup().get();
        ListView lista = activity.findViewById(R.id.listViewNotificaciones);
        assertTrue(Entorno.esperar(() -> lista.getAdapter().getCount() == 1));
        // Idling lays out the list so its first row has a position and size to aim at.
        shadowOf(Looper.getMainLooper()).idle();

        View fila = lista.getChildAt(0);
        // Vertical middle of the only row; the swipe runs leftwards from 20 px to 200 px inside
        // the right edge.
        float y = fila.getTop() + fila.getHeight() / 2f;
        float w = lista.getWidth();
        tocar(lista, MotionEvent.ACTION_DOWN, w - 20, y);
        tocar(lista, MotionEvent.ACTION_MOVE, w - 100, y);
        tocar(lista, MotionEvent.ACTION_MOVE, w - 200, y);
        tocar(lista, MotionEvent.ACTION_UP, w - 200, y);
        // The tap 70 px from the right edge lands within the 180 px the swipe crossed, and the
        // test then expects a confirmation dialog.
        tocar(lista, MotionEvent.ACTION_DOWN, w - 70, y);
        tocar(lista, MotionEvent.ACTION_UP, w - 70, y);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog confirmar = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming deletes the notification; the empty view appearing shows that the list
        // reloaded with nothing in it.
        confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Entorno.esperar(() -> activity.findViewById(R.id.lytVacio).getVisibility() == View.VISIBLE));
        assertEquals(0, lista.getAdapter().getCount());
        // No notification with user id "2" may remain in the server data.
        assertTrue(ShopServer.data().getJSONArray("notificaciones").toString().indexOf("\"id_usuario\":\"2\"") < 0);
    }
}
