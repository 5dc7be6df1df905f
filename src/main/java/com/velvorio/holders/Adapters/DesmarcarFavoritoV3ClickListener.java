/*
 * Standalone unlike handler for one card. When getInfoUser does not return "no", it clears
 * likeControl, sets megusta to "0" and swaps the two heart icons. The like service is called for
 * the item's id either way, and then every row is rebound from the list.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.ImageView;

import com.velvorio.holders.utils.SharedPreferencesManager;

import org.json.JSONException;

class DesmarcarFavoritoV3ClickListener implements View.OnClickListener {
    final AdapterTodosLosProductos adapter;
    final int position;
    final ImageView imgFavoritoVpHome;
    final ImageView imgFavoritoVpHomeV3Off;

    DesmarcarFavoritoV3ClickListener(AdapterTodosLosProductos adapter, int position,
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
            adapter.listProductos.get(position).setLikeControl(false);
            adapter.listProductos.get(position).setMegusta("0");
            imgFavoritoVpHome.setVisibility(View.GONE);
            imgFavoritoVpHomeV3Off.setVisibility(View.VISIBLE);
        }

        // This order, service call before notifyDataSetChanged, differs from the adapter's inline
        // handler; a JSONException from the call is only logged.
        try {
            adapter.context.lanzarServicioLike(adapter.listProductos.get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
