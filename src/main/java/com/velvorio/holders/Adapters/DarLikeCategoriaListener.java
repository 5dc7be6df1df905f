/*
 * A standalone like listener. When stored user info is not "no" it marks the item liked and swaps
 * the heart icons. It then calls the activity's like service through the adapter's package-visible
 * context, and the list refresh comes last.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.ImageView;

import com.velvorio.holders.utils.SharedPreferencesManager;

import org.json.JSONException;

class DarLikeCategoriaListener implements View.OnClickListener {
    final AdapterCategoriasProductos adapter;
    final int position;
    final ImageView imgFavoritoVpHome;
    final ImageView imgFavoritoVpHomeV3Off;

    DarLikeCategoriaListener(final AdapterCategoriasProductos adapter, final int position, final ImageView imgFavoritoVpHome, final ImageView imgFavoritoVpHomeV3Off) {
        this.adapter = adapter;
        this.position = position;
        this.imgFavoritoVpHome = imgFavoritoVpHome;
        this.imgFavoritoVpHomeV3Off = imgFavoritoVpHomeV3Off;
    }

    @Override
    public void onClick(final View view) {
        // A user info value of "no" skips the local change, but the service call and refresh below
        // still run.
        if (!SharedPreferencesManager.getInfoUser(this.adapter.context).equals("no")) {
            this.adapter.getItem(this.position).setLikeControl(true);
            this.adapter.getItem(this.position).setMegusta("1");
            this.imgFavoritoVpHome.setVisibility(View.VISIBLE);
            this.imgFavoritoVpHomeV3Off.setVisibility(View.GONE);
        }
        try {
            // Only the product id is sent. A JSONException is printed and the refresh still
            // happens.
            this.adapter.context.lanzarServicioLike(this.adapter.getItem(this.position).getId());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Rebinds rows so getView reads megusta "1" and shows the filled heart.
        this.adapter.notifyDataSetChanged();
    }
}
