/*
 * Standalone like handler for one card. When getInfoUser does not return "no", it sets likeControl
 * true and megusta to "1" and shows the filled heart. The like service is called for the item's id
 * either way, then every row is rebound.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.ImageView;

import com.velvorio.holders.utils.SharedPreferencesManager;

import org.json.JSONException;

class MarcarFavoritoV3ClickListener implements View.OnClickListener {
    final AdapterTodosLosProductos adapter;
    final int position;
    final ImageView imgFavoritoVpHome;
    final ImageView imgFavoritoVpHomeV3Off;

    MarcarFavoritoV3ClickListener(AdapterTodosLosProductos adapter, int position,
                                  ImageView imgFavoritoVpHome,
                                  ImageView imgFavoritoVpHomeV3Off) {
        this.adapter = adapter;
        this.position = position;
        this.imgFavoritoVpHome = imgFavoritoVpHome;
        this.imgFavoritoVpHomeV3Off = imgFavoritoVpHomeV3Off;
    }

    @Override
    public void onClick(View view) {
        if (!SharedPreferencesManager.getInfoUser(adapter.context).equals("no")) {
            adapter.listProductos.get(position).setLikeControl(true);
            adapter.listProductos.get(position).setMegusta("1");
            imgFavoritoVpHome.setVisibility(View.VISIBLE);
            imgFavoritoVpHomeV3Off.setVisibility(View.GONE);
        }

        // The service call comes before notifyDataSetChanged here, the reverse of the adapter's
        // inline handler; a JSONException is only logged.
        try {
            adapter.context.lanzarServicioLike(adapter.listProductos.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
