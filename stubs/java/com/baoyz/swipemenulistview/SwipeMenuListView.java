/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (SwipeMenuListView library), which no
 * registry here serves. Own code, written from the calls in ActivityNotificaciones: a ListView
 * whose rows, swiped to the left, reveal the menu the SwipeMenuCreator builds for them; tapping a
 * menu button calls OnMenuItemClickListener.onMenuItemClick(position, menu, index).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private int touchSlop;
    private float downX, downY, desplazamientoInicial;
    private Fila filaTocada, filaAbierta;
    private boolean deslizando, ignorando;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new AdaptadorFilas(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                deslizando = false;
                ignorando = false;
                int posicion = pointToPosition((int) downX, (int) downY);
                View hijo = posicion == INVALID_POSITION ? null : getChildAt(posicion - getFirstVisiblePosition());
                filaTocada = hijo instanceof Fila ? (Fila) hijo : null;
                if (filaAbierta != null && (filaTocada != filaAbierta || !filaAbierta.tocaMenu(downX - filaAbierta.getLeft()))) {
                    filaAbierta.desplazar(0);
                    filaAbierta = null;
                    ignorando = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ignorando) {
                    return true;
                }
                float dx = ev.getX() - downX;
                if (!deslizando && filaTocada != null && filaTocada.anchoMenu > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    deslizando = true;
                    desplazamientoInicial = filaTocada.abierto;
                    MotionEvent cancelar = MotionEvent.obtain(ev);
                    cancelar.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelar);
                    cancelar.recycle();
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(filaTocada.posicion);
                    }
                }
                if (deslizando) {
                    filaTocada.desplazar(desplazamientoInicial - dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ignorando) {
                    return true;
                }
                if (deslizando) {
                    if (filaTocada.abierto > filaTocada.anchoMenu / 2f) {
                        filaTocada.desplazar(filaTocada.anchoMenu);
                        filaAbierta = filaTocada;
                    } else {
                        filaTocada.desplazar(0);
                        filaAbierta = null;
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(filaTocada.posicion);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private class Fila extends FrameLayout {

        View contenido;
        LinearLayout vistaMenu;
        int posicion;
        int anchoMenu;
        float abierto;

        Fila(Context context) {
            super(context);
            vistaMenu = new LinearLayout(context);
            vistaMenu.setOrientation(LinearLayout.HORIZONTAL);
            addView(vistaMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void poner(View nuevoContenido, final int posicion) {
            if (contenido != nuevoContenido) {
                if (contenido != null) {
                    removeView(contenido);
                }
                contenido = nuevoContenido;
                addView(contenido);
            }
            this.posicion = posicion;

            vistaMenu.removeAllViews();
            anchoMenu = 0;
            // This stub runs the SwipeMenuCreator again on every getView, recycled rows included.
            // The library builds a row's menu only when it creates a new row, and reuses it
            // afterwards.
            if (menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                for (int i = 0; i < menu.items.size(); i++) {
                    SwipeMenuItem item = menu.items.get(i);
                    ImageView boton = new ImageView(getContext());
                    boton.setBackground(item.background);
                    boton.setImageDrawable(item.icon);
                    boton.setScaleType(ImageView.ScaleType.CENTER);
                    final int indice = i;
                    boton.setOnClickListener(v -> {
                        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(posicion, menu, indice)) {
                            desplazar(0);
                            if (filaAbierta == this) {
                                filaAbierta = null;
                            }
                        }
                    });
                    vistaMenu.addView(boton, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
                    anchoMenu += item.width;
                }
            }
            desplazar(0);
        }

        boolean tocaMenu(float x) {
            return abierto > 0 && x >= getWidth() - abierto;
        }

        /**
         * Opening and closing jump straight to the clamped offset here, whereas the library's rows
         * slide there with a scroller animation.
         */
        void desplazar(float cuanto) {
            abierto = Math.max(0, Math.min(anchoMenu, cuanto));
            contenido.setTranslationX(-abierto);
            vistaMenu.setTranslationX(anchoMenu - abierto);
        }
    }

    private class AdaptadorFilas extends BaseAdapter {

        private ListAdapter adapter;

        AdaptadorFilas(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Fila fila = convertView instanceof Fila ? (Fila) convertView : new Fila(getContext());
            if (fila == filaAbierta) {
                filaAbierta = null;
            }
            fila.poner(adapter.getView(position, fila.contenido, fila), position);
            return fila;
        }
    }
}
