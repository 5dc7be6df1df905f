/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (SwipeMenuListView library), which no
 * registry here serves. Own code, written from the calls in ActivityNotificaciones: one button of
 * a row's menu, with its background, icon and width in pixels.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Holds no title, unlike the library's item.
 */
public class SwipeMenuItem {

    private Context context;
    Drawable background;
    Drawable icon;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        background = context.getDrawable(resId);
    }

    public void setIcon(int resId) {
        icon = context.getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
