/*
 * Drives the account and navigation screens under Robolectric against the stub shop server,
 * checking what each click shows, which activity it starts and what gets stored. Every test starts
 * from Entorno.preparar. Helpers then build screens, click views, read all visible text, and wait
 * with Entorno.esperar for replies from the server, which arrive asynchronously. Navigation is
 * observed through the shadow's queue of started intents, so tocar empties that queue before
 * clicking and the next intent belongs to that click. Some tests seed or read ShopServer.data()
 * directly, either to set up server state or to check what a request stored.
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
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ShopServer;

/** Side menu, login, register, profile, social links and the small screens, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class CuentaMenuTest {

    /**
     * Runs before every test; each test relies on the starting state it sets up.
     */
    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    /**
     * Collects every text in the window, decor view included, into one string, joined by line
     * breaks as the expected strings in the tests show, so assertions can use contains or exact
     * equality over the whole screen.
     */
    private String pantalla(Activity a) {
        return Entorno.textos(a.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Clicks the view and returns the intent it starts (null if none). */
    private Intent tocar(Activity a, int id) {
        // Drains intents started earlier, for example during setup, so they can't be mistaken for
        // the result of this click.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        a.findViewById(id).performClick();
        // Null means the click started nothing, which the menu test uses to show that a screen's
        // own item does not relaunch it.
        return shadowOf(a).getNextStartedActivity();
    }

    private <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        // Fails here when the intent targets the wrong class, before the activity is built from
        // it.
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent carries any extras it set into the new screen.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    private boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The drawer's menu (menuizq's root) is showing. */
    private boolean abierto(Activity a) {
        // The menu root sits two parents above the home item, so its visibility stands for the
        // drawer being open.
        return ((View) a.findViewById(R.id.linear_home).getParent().getParent()).getVisibility() == View.VISIBLE;
    }

    /** Home in category mode: the grid mode's header span is set during the grid's first layout, which here can come after the first page. */
    private ActivityController<ActivityHome> casa() throws Exception {
        // The server is switched before Home is built so that its first load already sees category
        // mode.
        ShopServer.modoCategorias("1", "0");
        ActivityController<ActivityHome> control = Robolectric.buildActivity(ActivityHome.class).setup();
        // A category title on screen shows that the first page arrived and was laid out.
        assertTrue(Entorno.esperar(() -> pantalla(control.get()).contains("Soportes para carro")));
        return control;
    }

    private void ingresar(Activity a, String correo, String clave) {
        ((EditText) a.findViewById(R.id.editCorreoLogin)).setText(correo);
        ((EditText) a.findViewById(R.id.editPassLogin)).setText(clave);
        // Clearing the last toast lets the wait below tell a new message from one left by an
        // earlier attempt.
        ShadowToast.reset();
        a.findViewById(R.id.txtBtnLogin).performClick();
        // Stops on either outcome, a finished screen on success or a toast on failure; the wait's
        // result isn't asserted, so callers check which one happened.
        Entorno.esperar(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void invitadoAbreElMenuEntraPorMiPerfilYVeSuPerfil() throws Exception {
        Activity home = casa().get();
        home.findViewById(R.id.imgBtnMenu).performClick();
        assertTrue(abierto(home));
        // A guest's drawer hides history and favourites, and the same button closes the drawer
        // again.
        assertFalse(visible(home, R.id.linear_historial) || visible(home, R.id.linear_favoritos));
        home.findViewById(R.id.imgBtnMenu).performClick();
        assertFalse(abierto(home));

        // For a guest, the profile item leads to login instead, and Home finishes.
        ActivityIngresar ingresar = abrir(ActivityIngresar.class, tocar(home, R.id.linear_perfil));
        assertTrue(home.isFinishing());
        assertTrue(visible(ingresar, R.id.imgBtnMenuIngresar));
        // A wrong password leaves the login screen open with an error toast; the right one
        // finishes it and starts the profile.
        ingresar(ingresar, "laura@correo.example", "mala");
        assertEquals("Usuario o contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertFalse(ingresar.isFinishing());
        ingresar(ingresar, "laura@correo.example", "laura123");
        assertTrue(ingresar.isFinishing());

        ActivityPerfil perfil = abrir(ActivityPerfil.class, shadowOf(ingresar).getNextStartedActivity());
        assertTrue(pantalla(perfil).contains("Laura Gómez\nlaura@correo.example"));
        // Picasso hands finished loads on in batches after 200 ms of the (paused) clock.
        assertTrue(Entorno.esperar(() -> {
            // Each poll advances the paused clock by 50 ms, so the 200 ms batch delay has passed
            // after four polls and the photo's drawable appears.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return ((ImageView) perfil.findViewById(R.id.imgFotoPerfil)).getDrawable() != null;
        }));
        // Once logged in, the profile's drawer shows history and favourites.
        assertTrue(visible(perfil, R.id.linear_historial) && visible(perfil, R.id.linear_favoritos));
    }

    @Test
    public void cadaItemDelMenuAbreSuPantallaOSoloCierraLaPropia() throws Exception {
        // Logging in before any screen is built makes every drawer below show history.
        Entorno.ingresar("laura@correo.example", "laura123");
        Context app = RuntimeEnvironment.getApplication();
        Activity home = casa().get();
        // The items' visibility as a setup with "multiples_categorias" "NaN" leaves it.
        Singleton.getInstance().setMostrarCategoriasLateral("si");
        // Parallel arrays: index i pairs a screen with its menu button, its own drawer item and
        // the activity that item opens. Categories and favourites use their own button ids.
        Activity[] pantallas = {home, Robolectric.buildActivity(ActivityRedes.class).setup().get(),
                Robolectric.buildActivity(ActivityCategoriasNuevo.class).setup().get(),
                Robolectric.buildActivity(ActivityHistorial.class).setup().get(),
                Robolectric.buildActivity(ActivityFavoritos.class).setup().get()};
        int[] botones = {R.id.imgBtnMenu, R.id.imgBtnMenu, R.id.imgBtnMenuCategoriasNuevo, R.id.imgBtnMenu, R.id.imgBtnMenuFavoritso};
        int[] propios = {R.id.linear_home, R.id.linear_redes, R.id.linear_categorias, R.id.linear_historial, R.id.linear_favoritos};
        Class<?>[] destinos = {ActivityHome.class, ActivityRedes.class, ActivityCategoriasNuevo.class, ActivityHistorial.class, ActivityFavoritos.class};
        for (int i = 0; i < pantallas.length; i++) {
            assertTrue(visible(pantallas[i], propios[i]) && visible(pantallas[i], R.id.linear_historial));
            pantallas[i].findViewById(botones[i]).performClick();
            assertTrue(abierto(pantallas[i]));
            // Tapping a screen's own item starts nothing and only closes the drawer, without
            // finishing the screen.
            assertNull(tocar(pantallas[i], propios[i]));
            assertFalse(abierto(pantallas[i]) || pantallas[i].isFinishing());
            // From a fresh login screen the same item does start its destination, and login
            // finishes.
            Activity otra = Robolectric.buildActivity(ActivityIngresar.class).setup().get();
            assertEquals(destinos[i].getName(), tocar(otra, propios[i]).getComponent().getClassName());
            assertTrue(otra.isFinishing());
        }
        // A logged-in user's profile item goes straight to the profile, not to login.
        assertEquals(ActivityPerfil.class.getName(), tocar(pantallas[0], R.id.linear_perfil).getComponent().getClassName());

        Activity ingresar = Robolectric.buildActivity(ActivityIngresar.class).setup().get();
        assertTrue(visible(ingresar, R.id.linear_llamar));
        // With the call permission granted, the call item is expected to start a direct call to
        // the store number kept in preferences.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent llamar = tocar(ingresar, R.id.linear_llamar);
        assertEquals(Intent.ACTION_CALL, llamar.getAction());
        assertEquals("tel:" + SharedPreferencesManager.getTelTienda(app), llamar.getDataString());

        // Setting the store phone to "no" hides the call item on a login screen built afterwards.
        SharedPreferencesManager.setTelTienda(app, "no");
        assertFalse(visible(Robolectric.buildActivity(ActivityIngresar.class).setup().get(), R.id.linear_llamar));
    }

    @Test
    public void ingresarDesdeUnMeGustaRechazaDatosMalosYAlVolverElMenuEsDelUsuario() throws Exception {
        ActivityController<ActivityHome> control = casa();
        ActivityHome home = control.get();
        // Reaching login from the like icon hides the menu button, unlike the drawer route.
        ActivityIngresar ingresar = abrir(ActivityIngresar.class, tocar(home, R.id.imgFavRecomendadoOff));
        assertFalse(visible(ingresar, R.id.imgBtnMenuIngresar));
        // Home is paused and stopped as it would be behind login, so restarting it later runs its
        // resume path.
        control.pause().stop();

        // An empty field is reported before the email format is checked.
        ingresar(ingresar, "", "laura123");
        assertEquals("Por favor ingresa todos los datos", ShadowToast.getTextOfLatestToast());
        ingresar(ingresar, "laura@correo", "laura123");
        assertEquals("Email no valido", ShadowToast.getTextOfLatestToast());
        ingresar(ingresar, "laura@correo.example", "laura123");
        assertTrue(ingresar.isFinishing());
        // Login opened from a like finishes without starting another screen, so the user returns
        // to Home.
        assertNull(shadowOf(ingresar).getNextStartedActivity());
        // The stored user info is JSON whose uid matches the server's user.
        assertEquals("1", new JSONObject(SharedPreferencesManager.getInfoUser(ingresar)).getString("uid"));

        // On return, Home's drawer reflects the now logged-in user.
        control.restart().resume();
        assertTrue(visible(home, R.id.linear_historial) && visible(home, R.id.linear_favoritos));
    }

    @Test
    public void crearUsuarioPideLosTerminosRechazaCorreoUsadoYCreaEIngresa() throws Exception {
        casa().get().finish();
        ActivityCrearUsuario crear = Robolectric.buildActivity(ActivityCrearUsuario.class).setup().get();
        // The terms text opens the terms page as a view intent rather than in-app.
        Intent terminos = tocar(crear, R.id.txtAceptTermNuevo);
        assertEquals(Intent.ACTION_VIEW, terminos.getAction());
        assertEquals("https://store.example/velvorio/terminos", terminos.getDataString());

        ((EditText) crear.findViewById(R.id.editNombreCrear)).setText("Marta Ruiz");
        ((EditText) crear.findViewById(R.id.editCorreoCrear)).setText("laura@correo.example");
        ((EditText) crear.findViewById(R.id.editPassCrear)).setText("marta789");
        // Without the terms checkbox ticked, creation is refused with a toast.
        crear.findViewById(R.id.txtBtnCrearUser).performClick();
        assertEquals("Para poder crear cuenta debes aceptar los términos y condiciones", ShadowToast.getTextOfLatestToast());
        crear.findViewById(R.id.checkbox_meat).performClick();
        crear.findViewById(R.id.txtBtnCrearUser).performClick();
        // An email already on the server is rejected after the request.
        assertTrue(Entorno.esperar(() -> "El usuario ya existe".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) crear.findViewById(R.id.editCorreoCrear)).setText("marta@correo.example");
        crear.findViewById(R.id.txtBtnCrearUser).performClick();
        // Success closes the screen, stores the new user locally and appends it as the server's
        // last user.
        assertTrue(Entorno.esperar(crear::isFinishing));
        assertEquals("Usuario creado correctamente", ShadowToast.getTextOfLatestToast());
        JSONObject usuario = new JSONObject(SharedPreferencesManager.getInfoUser(crear));
        assertEquals("Marta Ruiz", usuario.getString("fullname"));
        JSONArray usuarios = ShopServer.data().getJSONArray("usuarios");
        assertEquals("marta@correo.example", usuarios.getJSONObject(usuarios.length() - 1).getString("email"));
    }

    /** The app's own preferences file, every key and value as text. */
    private static String preferencias() {
        // getAll().toString() includes every key and value, so a substring search finds the
        // password wherever it was saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).getAll().toString();
    }

    /** Register screen filled, terms accepted and create tapped, until it closes after logging in. */
    private ActivityCrearUsuario crear(String nombre, String correo, String clave) throws Exception {
        Entorno.token();
        ActivityCrearUsuario crear = Robolectric.buildActivity(ActivityCrearUsuario.class).setup().get();
        ((EditText) crear.findViewById(R.id.editNombreCrear)).setText(nombre);
        ((EditText) crear.findViewById(R.id.editCorreoCrear)).setText(correo);
        ((EditText) crear.findViewById(R.id.editPassCrear)).setText(clave);
        crear.findViewById(R.id.checkbox_meat).performClick();
        crear.findViewById(R.id.txtBtnCrearUser).performClick();
        // Callers get a screen that has already closed, meaning the account was created and logged
        // in.
        assertTrue(Entorno.esperar(crear::isFinishing));
        return crear;
    }

    @Test
    public void crearUsuarioNoGuardaLaClaveEnClaro() throws Exception {
        crear("Marta Ruiz", "marta@correo.example", "marta789");
        // The dump is the failure message, so a failing run shows what was stored.
        assertFalse(preferencias(), preferencias().contains("marta789"));
    }

    @Test
    public void crearUsuarioConAmpersandYMasLosGuardaTalCual() throws Exception {
        // The ampersand in the name and the plus in the email must reach the server unchanged.
        crear("Ana & Luis", "ana+luis@correo.example", "ana123");
        JSONArray usuarios = ShopServer.data().getJSONArray("usuarios");
        JSONObject ultimo = usuarios.getJSONObject(usuarios.length() - 1);
        assertEquals("Ana & Luis|ana+luis@correo.example", ultimo.getString("fullname") + "|" + ultimo.getString("email"));
    }

    @Test
    public void ingresarNoGuardaLaClaveEnClaro() throws Exception {
        Entorno.token();
        ActivityIngresar ingresar = Robolectric.buildActivity(ActivityIngresar.class).setup().get();
        ingresar(ingresar, "laura@correo.example", "laura123");
        assertTrue(ingresar.isFinishing());
        assertFalse(preferencias(), preferencias().contains("laura123"));
    }

    @Test
    public void ingresarConMasEnElCorreoEntra() throws Exception {
        // The seeded first user gets a plus in its email before logging in.
        ShopServer.data().getJSONArray("usuarios").getJSONObject(0).put("email", "laura+tienda@correo.example");
        Entorno.token();
        ActivityIngresar ingresar = Robolectric.buildActivity(ActivityIngresar.class).setup().get();
        ingresar(ingresar, "laura+tienda@correo.example", "laura123");
        // The latest toast becomes the failure message, showing why login was refused.
        assertTrue(ShadowToast.getTextOfLatestToast(), ingresar.isFinishing());
    }

    @Test
    public void redesMuestraSoloLosLinksDelSetupYLosAbre() throws Exception {
        JSONArray links = ShopServer.data().getJSONObject("setup").getJSONArray("links");
        // Removing index 3 before index 1 keeps the lower entry at its position; the other order
        // would remove a different link.
        links.remove(3);
        links.remove(1);
        ActivityRedes redes = abrir(ActivityRedes.class, tocar(casa().get(), R.id.linear_redes));
        // Only the links left in the setup appear, in this order, followed by the share, terms and
        // email items.
        assertEquals("Sitio web\nTwitter\nYouTube\nCompartir la aplicación\nTérminos y condiciones\nEscríbenos un correo\n",
                Entorno.textos(redes.findViewById(R.id.lytRedes), new StringBuilder()).toString());

        WebView web = redes.findViewById(R.id.webView);
        // A social link loads into the in-screen WebView and hides the list; back then restores
        // the list instead of closing the screen.
        redes.findViewById(R.id.txtYoutube).performClick();
        assertEquals("https://www.youtube.com/@velvorioholders", shadowOf(web).getLastLoadedUrl());
        assertFalse(visible(redes, R.id.lytRedes));
        assertTrue(visible(redes, R.id.webView));
        redes.onBackPressed();
        assertTrue(visible(redes, R.id.lytRedes) && !redes.isFinishing());

        // Share and email start chooser intents, so the real intent is read from EXTRA_INTENT.
        Intent compartir = tocar(redes, R.id.txtCompartir).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.velvorio.holders", compartir.getStringExtra(Intent.EXTRA_TEXT));
        Intent correo = tocar(redes, R.id.txtEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, correo.getAction());
        // The data string may be percent-encoded, so it is decoded before comparing.
        assertEquals("mailto:contacto@velvorio.example", Uri.decode(correo.getDataString()));
    }

    @Test
    public void terminosMuestraSuPaginaYTituloYLaListaDetalladaAbre() {
        // The url and titulo extras decide the loaded page and the only visible text.
        Activity terminos = Robolectric.buildActivity(TerminosNuevo.class,
                new Intent().putExtra("url", "file:///android_asset/tos.html").putExtra("titulo", "Términos")).setup().get();
        assertEquals("Términos\n", pantalla(terminos));
        assertEquals("file:///android_asset/tos.html", shadowOf((WebView) terminos.findViewById(R.id.webViewTerminos)).getLastLoadedUrl());
        // The detailed list screen opens without finishing itself.
        assertFalse(Robolectric.buildActivity(ActivityListaDetalladaElementos.class).setup().get().isFinishing());
    }
}
