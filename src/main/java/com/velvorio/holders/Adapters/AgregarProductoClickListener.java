/*
 * Handles the add-to-cart click for one product card as a standalone listener holding the adapter,
 * the list index, the final value and the price view. It reads the adapter's package-level list
 * and static singleton, so it has to stay in that package.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.TextView;

import com.velvorio.holders.ActivityHome;

class AgregarProductoClickListener implements View.OnClickListener {
    final AdapterTodosLosProductos adapter;
    final int position;
    final String finalValorDelProducto;
    final TextView txtPrecioProductoVpHome;

    AgregarProductoClickListener(AdapterTodosLosProductos adapter, int position,
                                 String finalValorDelProducto,
                                 TextView txtPrecioProductoVpHome) {
        this.adapter = adapter;
        this.position = position;
        this.finalValorDelProducto = finalValorDelProducto;
        this.txtPrecioProductoVpHome = txtPrecioProductoVpHome;
    }

    @Override
    public void onClick(View view) {
        // Size flag "1" stores origin "home" and the final value and opens the size dialog; any
        // other value adds the item to the cart and shows it.
        if (adapter.listProductos.get(position).getTallas().equals("1")) {
            AdapterTodosLosProductos.singleton.setVieneDe("home");
            AdapterTodosLosProductos.singleton.setValroFinalTotal(finalValorDelProducto);
            adapter.copiarVo(position, adapter.listProductos.get(position), txtPrecioProductoVpHome.getText().toString());
        } else {
            adapter.copiarVoSinTallas(adapter.listProductos.get(position), txtPrecioProductoVpHome.getText().toString());
            ActivityHome.verCarrito();
        }
    }
}
