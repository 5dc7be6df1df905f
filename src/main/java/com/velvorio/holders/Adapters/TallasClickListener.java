/*
 * Click handler for one row's add-to-cart icon, holding the position, the unformatted final value
 * and the price TextView given at bind time. When the item's tallas is exactly "1", it records the
 * origin and value in the adapter's static Singleton and opens DialogTallas through copiarVo.
 * Otherwise it adds the item through copiarVoSinTallas and calls
 * ActivityBuscarProducto.verCarrito.
 */
package com.velvorio.holders.Adapters;

import android.view.View;
import android.widget.TextView;

import com.velvorio.holders.ActivityBuscarProducto;

class TallasClickListener implements View.OnClickListener{

    private final AdapterProductosPorCategoria adapter;
    private final int position;

    private final String finalValorDelProducto;
    private final TextView txtPrecioProductoVpHome;

    TallasClickListener(AdapterProductosPorCategoria ppalAdapter, int pos, String valorProductoFinal, TextView txtPrecioProducto){
     this.adapter = ppalAdapter;
     this.position  = pos;
     this.finalValorDelProducto = valorProductoFinal;
     this.txtPrecioProductoVpHome = txtPrecioProducto;
    }

        @Override
        public void onClick(View view) {
            if(adapter.getItem(position).getTallas().equals("1")){
                AdapterProductosPorCategoria.singleton.setVieneDe("buscador");
                AdapterProductosPorCategoria.singleton.setValroFinalTotal(finalValorDelProducto);
                 // The price text is read at click time, not at construction, so it is whatever
                 // the row shows then.
                 adapter.copiarVo(position, adapter.getItem(position), txtPrecioProductoVpHome.getText().toString());
            }else{
                adapter.copiarVoSinTallas(adapter.getItem(position), txtPrecioProductoVpHome.getText().toString());
                ActivityBuscarProducto.verCarrito();
            }
        }

}
