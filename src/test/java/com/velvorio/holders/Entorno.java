package com.velvorio.holders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.velvorio.holders.AsynkTask.ObjectHttp;
import com.velvorio.holders.utils.ObtenerAccesToken;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** What the host does before the app runs (as a device would), and waiting for its work to finish. */
public final class Entorno {

    private Entorno() {
    }

    /** Fresh server data, shared app state (Singleton) and preferences; the Picasso provider installed as at start. */
    public static void preparar() throws Exception {
        // Started once, then reset each test so earlier tests' changes do not leak.
        ShopServer.start();
        ShopServer.reset();
        // Installs Picasso's provider by hand, as the app's start-up would, so Picasso has a
        // context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The fields of a fresh instance are copied into the existing one instead of replacing it.
        // Anything already holding the instance sees the reset state.
        Constructor<Singleton> nuevo = Singleton.class.getDeclaredConstructor();
        nuevo.setAccessible(true);
        Singleton limpio = nuevo.newInstance();
        for (Field campo : Singleton.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(campo.getModifiers())) {
                campo.setAccessible(true);
                campo.set(Singleton.getInstance(), campo.get(limpio));
            }
        }
        Context contexto = RuntimeEnvironment.getApplication();
        // commit() is synchronous, so the cleared values are visible before the next step.
        contexto.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit().clear().commit();
        contexto.getSharedPreferences("USUARIO_INFO", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** A fresh auth token from the server, stored as the app stores it at start-up. */
    public static void token() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        // The payload ends with the current time in seconds. Newlines in the encrypted output are
        // stripped before sending.
        String token = ObtenerAccesToken.encrypt(contexto.getString(R.string.KEY_TOKEN_API), contexto.getString(R.string.iv),
                contexto.getString(R.string.SECRET_API) + "/" + System.currentTimeMillis() / 1000L).replace("\n", "");
        JSONObject respuesta = new JSONObject(new ObjectHttp(contexto)
                .postNormalObtenerAccesToken("https://api.tienda.example/v5/usuarios/jwt_api", token.trim()));
        SharedPreferencesManager.setAuth_token(contexto, respuesta.getJSONObject("data").getString("auth_token"));
    }

    /** Logs a user in on the server (with a token) and stores the user as the login screen does. */
    public static void ingresar(String email, String clave) throws Exception {
        token();
        Context contexto = RuntimeEnvironment.getApplication();
        JSONObject respuesta = new JSONObject(new ObjectHttp(contexto).postConOAuth("https://api.shop.example/v5/usuarios/iniciar_sesion",
                "email=" + email + "&pwd=" + com.velvorio.holders.utils.Utils.md5(clave) + "&token=&id_cliente=1&plataforma=a",
                SharedPreferencesManager.getAuth_token(contexto)));
        // The first element of "data" is stored as the logged-in user.
        SharedPreferencesManager.setInfoUser(contexto, respuesta.getJSONArray("data").getJSONObject(0).toString());
    }

    /** Runs the main looper, its clock going as real time does, until background tasks and their messages are done. */
    public static void esperar() {
        // 400 ms with an idle pool counts as finished.
        esperar(() -> false, 400);
    }

    /** Runs the main looper until the condition holds (or work stops and it still does not). */
    public static boolean esperar(BooleanSupplier condicion) {
        // Conditions get 15 s with an idle pool before giving up.
        return esperar(condicion, 15000);
    }

    private static boolean esperar(BooleanSupplier condicion, long quietoMs) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Hard cap of 30 s of real time, however busy the pool stays.
        long limite = System.currentTimeMillis() + 30000;
        long quietoDesde = System.currentTimeMillis();
        while (System.currentTimeMillis() < limite) {
            // Moves the looper clock 20 ms and runs the messages then due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.getAsBoolean()) {
                return true;
            }
            // Any running or queued task restarts the quiet period. The method returns early only
            // once the pool has been idle for quietoMs.
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                quietoDesde = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietoDesde > quietoMs) {
                return condicion.getAsBoolean();
            }
            try {
                // Real time for background threads to progress between looper steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller.
                Thread.currentThread().interrupt();
            }
        }
        return condicion.getAsBoolean();
    }

    /** Saves the window as a PNG (target/NAME.png) to look at the screen. */
    public static void foto(Activity activity, String nombre) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + nombre + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static StringBuilder textos(View vista, StringBuilder salida) {
        // Skips INVISIBLE and GONE subtrees entirely.
        if (vista.getVisibility() != View.VISIBLE) {
            return salida;
        }
        // Empty texts are skipped, and each text ends with '\n': "a", "" and "b" give "a\nb\n".
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            salida.append(((TextView) vista).getText()).append('\n');
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos(((ViewGroup) vista).getChildAt(i), salida);
            }
        }
        return salida;
    }
}
