package com.velvorio.holders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side drawer of the menu screens. The menu layout is added to the activity's decor view behind
 * the screen, so activity.findViewById finds its views; opening it slides the screen aside.
 */
public class Drawer {

    /**
     * The menu screens use this drawer in place of a drawer library.
     */
    private Activity activity;
    private View contenido;
    private View menu;
    private int anchoMenu;
    private boolean abierto = false;

    public Drawer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call once, after setContentView. A second call would add another menu and take the first
     * menu as contenido.
     */
    public View setLeftBehindContentView(int layoutId) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child 0 must be captured before addView at index 0 shifts it to index 1.
        contenido = decor.getChildAt(0);
        // The menu is 80% of the screen width, for example 1080 px gives 864 px.
        anchoMenu = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        menu = LayoutInflater.from(activity).inflate(layoutId, decor, false);
        menu.setVisibility(View.INVISIBLE);
        // Index 0 draws the menu beneath the content, so it only shows once the content slides
        // aside.
        decor.addView(menu, 0, new FrameLayout.LayoutParams(anchoMenu, ViewGroup.LayoutParams.MATCH_PARENT));
        return menu;
    }

    public void toggleLeftDrawer() {
        abierto = !abierto;
        menu.setVisibility(abierto ? View.VISIBLE : View.INVISIBLE);
        contenido.setTranslationX(abierto ? anchoMenu : 0);
    }
}
