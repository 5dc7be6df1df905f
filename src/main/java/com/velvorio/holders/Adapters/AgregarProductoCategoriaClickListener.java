/*
 * A standalone add-to-cart listener with the same branching as the inline handler in
 * AdapterCategoriasProductos. It calls that adapter's copiarVo or copiarVoSinTallas and writes the
 * adapter's static singleton.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.TextView;

import com.velvorio.holders.ActivityProductosPorCategoria;

class AgregarProductoCategoriaClickListener implements View.OnClickListener {
    final AdapterCategoriasProductos adapter;
    final int position;
    final String finalValorDelProducto;
    final TextView txtPrecioProductoVpHome;

    AgregarProductoCategoriaClickListener(AdapterCategoriasProductos adapter, final int position, final String finalValorDelProducto, final TextView txtPrecioProductoVpHome) {
        this.adapter = adapter;
        this.position = position;
        this.finalValorDelProducto = finalValorDelProducto;
        this.txtPrecioProductoVpHome = txtPrecioProductoVpHome;
    }

    @Override
    public void onClick(final View view) {
        // The product is looked up by position when clicked, and the price is read from the
        // TextView at that moment, not when the listener was built.
        if (this.adapter.getItem(this.position).getTallas().equals("1")) {
            // Origin tag and final price go into the shared Singleton before the size dialog
            // opens.
            AdapterCategoriasProductos.singleton.setVieneDe("productocategoria");
            AdapterCategoriasProductos.singleton.setValroFinalTotal(this.finalValorDelProducto);
            this.adapter.copiarVo(this.position, this.adapter.getItem(this.position), this.txtPrecioProductoVpHome.getText().toString());
        }
        else {
            this.adapter.copiarVoSinTallas(this.adapter.getItem(this.position), this.txtPrecioProductoVpHome.getText().toString());
            // Opens the cart only after the direct add, not after the size-dialog path.
            ActivityProductosPorCategoria.verCarrito();
        }
    }
}
