/*
 * Click handler that marks the product at a fixed adapter position as liked, but only when
 * SharedPreferencesManager.getInfoUser does not return "no", and then swaps the filled and outline
 * icons. It then calls the activity's lanzarServicioLike with the product id and asks the adapter
 * to rebind.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.ImageView;

import com.velvorio.holders.utils.SharedPreferencesManager;

import org.json.JSONException;

class DarLikeListener implements View.OnClickListener{

    private final AdapterProductosPorCategoria adapter;
    private final int position;
    private final ImageView imgFavoritoVpHome;
    private final ImageView imgFavoritoVpHomeV3Off;

    DarLikeListener(AdapterProductosPorCategoria ppalAdapter, int pos, ImageView imgFavorito, ImageView imgFavoritoOff){
        this.adapter = ppalAdapter;
        this.position = pos;
        this.imgFavoritoVpHome = imgFavorito;
        this.imgFavoritoVpHomeV3Off = imgFavoritoOff;
    }

    @Override
    public void onClick(View view) {
        // The service call and the rebind below run whether or not this check passes.
        if (!SharedPreferencesManager.getInfoUser(adapter.context).equals("no")) {
            adapter.getItem(position).setLikeControl(true);
            adapter.getItem(position).setMegusta("1");
            imgFavoritoVpHome.setVisibility(View.VISIBLE);
            imgFavoritoVpHomeV3Off.setVisibility(View.GONE);
        }
        try {
            adapter.context.lanzarServicioLike(adapter.getItem(position).getId());
        } catch (JSONException e) {
            // A JSONException is only printed, and the like set above stays in place.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
