/*
 * Click handler that undoes a like for the product at a fixed adapter position. When getInfoUser
 * is not "no", it sets likeControl false and megusta "0" and shows the outline icon. It then calls
 * the like service with the product id and notifies the adapter last, so getView redraws from
 * megusta.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.ImageView;

import com.velvorio.holders.utils.SharedPreferencesManager;

import org.json.JSONException;

class QuitarLikeListener implements View.OnClickListener{

    private final AdapterProductosPorCategoria adapter;
    private final int position;
    private final ImageView imgFavoritoVpHome;
    private final ImageView imgFavoritoVpHomeV3Off;

    QuitarLikeListener(AdapterProductosPorCategoria ppalAdapter, int pos, ImageView imgFavorito, ImageView imgFavoritoOff){
        this.adapter = ppalAdapter;
        this.position = pos;
        this.imgFavoritoVpHome = imgFavorito;
        this.imgFavoritoVpHomeV3Off = imgFavoritoOff;
    }

    @Override
    public void onClick(View view) {
            if (!SharedPreferencesManager.getInfoUser(adapter.context).equals("no")) {
                adapter.getItem(position).setLikeControl(false);
                adapter.getItem(position).setMegusta("0");
                imgFavoritoVpHome.setVisibility(View.GONE);
                imgFavoritoVpHomeV3Off.setVisibility(View.VISIBLE);
            }

            // Runs even when the user check above fails.
            try {
                adapter.context.lanzarServicioLike(adapter.getItem(position).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rebinding after the service call means getView reads the megusta value just set.
            adapter.notifyDataSetChanged();
    }
}
