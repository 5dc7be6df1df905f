/*
 * A standalone unlike listener that mirrors DarLikeCategoriaListener with the values reversed.
 * When stored user info is not "no" it sets the like flag false and megusta to "0" and shows the
 * empty heart. It then calls the same like service with the product id and refreshes the list
 * last.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.ImageView;

import com.velvorio.holders.utils.SharedPreferencesManager;

import org.json.JSONException;

class QuitarLikeCategoriaListener implements View.OnClickListener {
    final AdapterCategoriasProductos adapter;
    final int position;
    final ImageView imgFavoritoVpHome;
    final ImageView imgFavoritoVpHomeV3Off;

    QuitarLikeCategoriaListener(final AdapterCategoriasProductos adapter, final int position, final ImageView imgFavoritoVpHome, final ImageView imgFavoritoVpHomeV3Off) {
        this.adapter = adapter;
        this.position = position;
        this.imgFavoritoVpHome = imgFavoritoVpHome;
        this.imgFavoritoVpHomeV3Off = imgFavoritoVpHomeV3Off;
    }

    @Override
    public void onClick(final View view) {
        // A user info value of "no" leaves the item and icons unchanged, yet the service is still
        // called.
        if (!SharedPreferencesManager.getInfoUser(this.adapter.context).equals("no")) {
            this.adapter.getItem(this.position).setLikeControl(false);
            this.adapter.getItem(this.position).setMegusta("0");
            this.imgFavoritoVpHome.setVisibility(View.GONE);
            this.imgFavoritoVpHomeV3Off.setVisibility(View.VISIBLE);
        }
        try {
            // The same service call as the like listener; the id alone carries no like or unlike
            // value.
            this.adapter.context.lanzarServicioLike(this.adapter.getItem(this.position).getId());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Rebinds rows so getView reads megusta "0" and shows the empty heart.
        this.adapter.notifyDataSetChanged();
    }
}
