package com.velvorio.holders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start command (see README), not a test: starts the replacement server, launches the app's
 * launcher ActivityHome under Robolectric (its host), lets the start-up chain and the image loads finish, saves
 * target/home.png and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Entorno.preparar();
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        Entorno.esperar();
        // Twenty rounds of a real 50 ms sleep plus 50 ms of looper time, about 1 s in all, let the
        // background image loads and delayed posts finish before the screenshot.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Entorno.foto(home, "home");
        System.out.println("== ActivityHome (target/home.png)\n"
                + Entorno.textos(home.getWindow().getDecorView(), new StringBuilder()));
    }
}
