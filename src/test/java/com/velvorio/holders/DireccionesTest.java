/*
 * Exercises creating, editing and deleting delivery addresses from checkout through three screens
 * (the map screen, the edit screen and the new-address dialog), all against the stub shop server.
 * Before each test, preparar resets shared state, logs a user in, fixes the device location and
 * waits until checkout lists two addresses. The helpers drive the screens: nueva opens the map
 * screen with its delayed lookups, teclado and escribir simulate the keyboard and typing, and
 * primeraSugerencia picks an autocomplete row. After each save the tests read the server data
 * through direccion and reload checkout with alVolver, so they check stored fields as well as the
 * screen.
 */
package com.velvorio.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.holders.Dialogs.DialogoNuevaDireccion;
import com.velvorio.holders.VO.DireccionVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

/** Addresses: the map screen NuevaDireccion (create, edit, delete), ActivityEditarDireccion and DialogoNuevaDireccion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DireccionesTest {

    /**
     * Kept for the whole test so alVolver can pause and resume this same checkout instance and
     * helpers can read its views.
     */
    private ActivityController<ActivitySolicitarPedido> checkout;

    /** Laura logged in, the device at Calle 72 with location allowed, and her checkout showing her two addresses. */
    @Before
    public void preparar() throws Exception {
        // Must run first: it resets the server data, the Singleton and the preferences, so the
        // tests always start from addresses 1 and 2 and a newly created address gets id 3.
        Entorno.preparar();
        Entorno.ingresar("laura@correo.example", "laura123");
        // Granted before any activity is built so the map screen can read the last known location
        // set just below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(4.6570);
        aqui.setLongitude(-74.0570);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        // setup() runs create, start and resume, but the addresses arrive from the server
        // asynchronously, hence the wait on the row count.
        checkout = Robolectric.buildActivity(ActivitySolicitarPedido.class).setup();
        assertTrue(Entorno.esperar(() -> filas().getChildCount() == 2));
    }

    /**
     * One child per address: row 0 is address 1 (Calle 72 # 10-34) and row 1 is address 2 (Carrera
     * 15 # 93-60), as the delete tests show.
     */
    private LinearLayout filas() {
        return checkout.get().findViewById(R.id.lytListDirecciones);
    }

    /** Back on checkout (it reloads on resume): the addresses it lists. */
    private String alVolver() {
        // Pausing and resuming triggers the reload, and esperar lets its request finish; the
        // result holds every visible text in every row, so callers compare with endsWith or with
        // the whole list.
        checkout.pause().resume();
        Entorno.esperar();
        return Entorno.textos(filas(), new StringBuilder()).toString();
    }

    /**
     * Linear scan of the server's "direcciones" array; returns null when no id matches, which the
     * delete tests use to prove removal.
     */
    private static JSONObject direccion(String id) throws Exception {
        JSONArray direcciones = ShopServer.data().getJSONArray("direcciones");
        for (int i = 0; i < direcciones.length(); i++) {
            if (direcciones.getJSONObject(i).getString("id").equals(id)) {
                return direcciones.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * NuevaDireccion opened from checkout, after the map is ready and the device location has been applied (3 s).
     * Its two start-up timers fire 30 ms apart; the address lookups they start come back after both, as over a network.
     */
    private NuevaDireccion nueva(View boton) {
        // Under Robolectric the click only records the start intent, so the map screen is built by
        // hand from that intent and gets the same extras, such as the address being edited.
        boton.performClick();
        NuevaDireccion nueva = Robolectric.buildActivity(NuevaDireccion.class,
                shadowOf(checkout.get()).getNextStartedActivity()).setup().get();
        List<Runnable> consultas = new ArrayList<>();
        // During the 3 s idle, the tasks started by both timers are queued in consultas instead of
        // running, so no lookup can return between the two timers.
        ShadowPausedAsyncTask.overrideExecutor(consultas::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The default executor is restored before the queued tasks are released; otherwise tasks
        // started later would also be captured and never run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The captured lookups run on the real pool only now, after both timers, and esperar waits
        // for them and for the messages they post.
        consultas.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        Entorno.esperar();
        return nueva;
    }

    /** The soft keyboard opening or closing, as the window's visible frame shrinks or grows. */
    private static void teclado(Activity activity, boolean abierto) {
        View raiz = activity.getWindow().getDecorView();
        // Open means the display is half the decor view's height; closing restores the full
        // height. The global layout dispatch lets any layout listener compare the two, and idle
        // runs whatever it posts.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(abierto ? raiz.getHeight() / 2 : raiz.getHeight());
        raiz.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Appending one character at a time, with esperar after each, fires text watchers per
     * keystroke and lets any lookup a keystroke starts finish before the next one; a single
     * setText would be one change.
     */
    private static void escribir(EditText campo, String texto) {
        campo.requestFocus();
        for (char c : texto.toCharArray()) {
            campo.append("" + c);
            Entorno.esperar();
        }
    }

    /** An address field with suggestions: opens its drop-down and taps the first row. */
    private static void primeraSugerencia(AutoCompleteTextView campo) throws Exception {
        // showDropDown fills the popup, which is reached through the private mPopup field because
        // the widget exposes no getter for its list. The idle lays out the rows so getChildAt(0)
        // exists, and performItemClick goes through the item listener as a tap would.
        campo.showDropDown();
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView filas = ((ListPopupWindow) popup.get(campo)).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        filas.performItemClick(filas.getChildAt(0), 0, 0);
        Entorno.esperar();
    }

    private static String toast(View boton) {
        // Clears earlier toasts so a stale one cannot pass the check; the result is null if the
        // click shows none.
        ShadowToast.reset();
        boton.performClick();
        Entorno.esperar();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Typing "Carrera 7" lists two suggestions; picking the first fills the field, and saving
     * stores that suggestion's coordinates with the complement as address 3, which checkout lists
     * last.
     */
    @Test
    public void nuevaDireccionSugiereFijaLasCoordenadasYCrea() throws Exception {
        NuevaDireccion nueva = nueva(checkout.get().findViewById(R.id.txtBtnAgregar));
        EditText texto = nueva.findViewById(R.id.direccionNueva);
        // The keyboard is opened before typing and closed after the pick, the order a user
        // produces.
        teclado(nueva, true);
        escribir(texto, "Carrera 7");
        ListView sugerencias = nueva.findViewById(R.id.listaDirecciones);
        assertEquals("Carrera 7 # 40-62, Bogotá, Colombia\nBogotá, Colombia\n", Entorno.textos(sugerencias, new StringBuilder()).toString());
        Entorno.foto(nueva, "nueva_direccion");
        shadowOf(sugerencias).performItemClick(0);
        teclado(nueva, false);
        Entorno.esperar();
        assertEquals("Carrera 7 # 40-62, Bogotá, Colombia", texto.getText().toString());

        ((EditText) nueva.findViewById(R.id.complemNueva)).setText("Torre 2");
        nueva.findViewById(R.id.guardarDireccion).performClick();
        // The screen finishes only after the save completes, so waiting on isFinishing orders the
        // server check after the request.
        assertTrue(Entorno.esperar(nueva::isFinishing));
        JSONObject creada = direccion("3");
        // 4.6283 and -74.065 come from the chosen suggestion, not from the device location
        // (4.6570, -74.0570), so the pick replaced the start-up position.
        assertEquals("Carrera 7 # 40-62, Bogotá, Colombia|4.6283|-74.065|Torre 2", creada.getString("direccion") + "|"
                + creada.getString("latitud") + "|" + creada.getString("longitud") + "|" + creada.getString("complemento"));
        assertTrue(alVolver().endsWith("Carrera 15 # 93-60\nCarrera 7 # 40-62, Bogotá, Colombia\n"));
    }

    @Test
    public void nuevaDireccionEditaConLaUbicacionDelEquipoYBorra() throws Exception {
        // The edit icon of row 1 opens the same map screen in edit mode for address 2; the
        // whole-window text confirms the title, the prefilled address and both buttons.
        NuevaDireccion editar = nueva(filas().getChildAt(1).findViewById(R.id.imgTipoEditar));
        assertEquals("Editar Dirección\nCarrera 15 # 93-60\nGuardar dirección\nEliminar dirección\n",
                Entorno.textos(editar.getWindow().getDecorView(), new StringBuilder()).toString());
        ((EditText) editar.findViewById(R.id.complemNueva)).setText("Oficina 301");
        editar.findViewById(R.id.guardarDireccion).performClick();
        assertTrue(Entorno.esperar(editar::isFinishing));
        // The stored coordinates are the device's (4.657, -74.057), applied at start-up, while the
        // complement is the new one.
        assertEquals("Oficina 301|4.657|-74.057", direccion("2").getString("complemento") + "|"
                + direccion("2").getString("latitud") + "|" + direccion("2").getString("longitud"));

        // Reloads checkout so the next row lookup sees fresh views.
        alVolver();
        NuevaDireccion borrar = nueva(filas().getChildAt(1).findViewById(R.id.imgTipoEditar));
        borrar.findViewById(R.id.txtEliminarDireccion).performClick();
        assertTrue(Entorno.esperar(borrar::isFinishing));
        assertNull(direccion("2"));
        // Only address 1 remains after address 2 is deleted.
        assertEquals("Calle 72 # 10-34\n", alVolver());
    }

    @Test
    public void editarGuardaUnComplementoConYEntero() throws Exception {
        NuevaDireccion editar = nueva(filas().getChildAt(1).findViewById(R.id.imgTipoEditar));
        ((EditText) editar.findViewById(R.id.complemNueva)).setText("Local 3 & 4");
        editar.findViewById(R.id.guardarDireccion).performClick();
        assertTrue(Entorno.esperar(editar::isFinishing));
        assertEquals("Local 3 & 4", direccion("2").getString("complemento"));
    }

    @Test
    public void sugerenciaFueraDelPerimetroSeAvisaYElServidorNoLaGuarda() throws Exception {
        NuevaDireccion nueva = nueva(checkout.get().findViewById(R.id.txtBtnAgregar));
        teclado(nueva, true);
        escribir(nueva.findViewById(R.id.direccionNueva), "Carrera 11");
        // Reset just before the pick so the next assertion reads the toast that the pick caused.
        ShadowToast.reset();
        shadowOf((ListView) nueva.findViewById(R.id.listaDirecciones)).performItemClick(0);
        teclado(nueva, false);
        Entorno.esperar();
        assertEquals("Esta dirección no se encuentra en un rango valido, por favor seleccionar o crear otra.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Dirección fuera de los perímetros", toast(nueva.findViewById(R.id.guardarDireccion)));
        assertFalse(nueva.isFinishing());
        assertEquals(2, ShopServer.data().getJSONArray("direcciones").length());
    }

    @Test
    public void editarDireccionPideElegirSugerenciaGuardaYBorra() throws Exception {
        // Built by hand to match address 1 and passed as the "direccion" extra, the way this
        // screen receives an existing address.
        DireccionVO calle72 = new DireccionVO();
        calle72.setId("1");
        calle72.setDireccion("Calle 72 # 10-34");
        calle72.setComplemento("Apto 502");
        calle72.setLatitud("4.6570");
        calle72.setLongitud("-74.0570");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditarDireccion.class).putExtra("direccion", calle72);
        ActivityEditarDireccion editar = Robolectric.buildActivity(ActivityEditarDireccion.class, intent).setup().get();
        // Shows the user info stored by Entorno.ingresar is what the header reads.
        assertEquals("Laura Gómez", ((TextView) editar.findViewById(R.id.txtNombreUsuario)).getText().toString());
        AutoCompleteTextView campo = editar.findViewById(R.id.etDireccion);
        // Typed text alone leaves no coordinates, so saving is refused with the zero-coordinate
        // toast until a suggestion is picked.
        campo.setText("");
        escribir(campo, "Carrera 7");
        assertEquals("Latitud o longitud en 0", toast(editar.findViewById(R.id.txtBtnGuardar)));

        // The picked suggestion supplies 4.6283 and -74.065, so the save now goes through and
        // keeps the complement Apto 502 from the extra.
        primeraSugerencia(campo);
        Entorno.foto(editar, "editar_direccion");
        editar.findViewById(R.id.txtBtnGuardar).performClick();
        assertTrue(Entorno.esperar(editar::isFinishing));
        assertEquals("Carrera 7 # 40-62, Bogotá, Colombia|4.6283|-74.065|Apto 502", direccion("1").getString("direccion") + "|"
                + direccion("1").getString("latitud") + "|" + direccion("1").getString("longitud") + "|"
                + direccion("1").getString("complemento"));

        // A second instance from the same intent deletes address 1, after which checkout lists
        // only address 2.
        ActivityEditarDireccion borrar = Robolectric.buildActivity(ActivityEditarDireccion.class, intent).setup().get();
        borrar.findViewById(R.id.txtBtnEliminar).performClick();
        assertTrue(Entorno.esperar(borrar::isFinishing));
        assertEquals("Carrera 15 # 93-60\n", alVolver());
    }

    @Test
    public void dialogoNuevaDireccionCreaYElCheckoutLaSelecciona() throws Exception {
        DialogoNuevaDireccion dialogo = new DialogoNuevaDireccion(checkout.get());
        dialogo.show();
        AutoCompleteTextView campo = dialogo.findViewById(R.id.etDireccion);
        escribir(campo, "Calle 80");
        primeraSugerencia(campo);
        ((EditText) dialogo.findViewById(R.id.etReferencia)).setText("Local 4");
        dialogo.findViewById(R.id.txtBtnIngresar).performClick();
        // Both conditions are waited on together because the dialog closes and the list refreshes
        // at different moments.
        assertTrue(Entorno.esperar(() -> !dialogo.isShowing() && filas().getChildCount() == 3));
        assertFalse(checkout.get().isFinishing());
        assertEquals("Calle 80 # 69Q-50, Bogotá, Colombia|4.6925|-74.086|Local 4", direccion("3").getString("direccion") + "|"
                + direccion("3").getString("latitud") + "|" + direccion("3").getString("longitud") + "|"
                + direccion("3").getString("complemento"));

        ((EditText) checkout.get().findViewById(R.id.etTelefono)).setText("3109876543");
        checkout.get().findViewById(R.id.txtBtnContinuar).performClick();
        // The chosen address travels as a serialized DireccionVO under the extra "idProducto"; id
        // 3 shows the dialog's new address became the selection.
        DireccionVO elegida = (DireccionVO) shadowOf(checkout.get()).getNextStartedActivity().getSerializableExtra("idProducto");
        assertEquals("3", elegida.getId());
    }
}
