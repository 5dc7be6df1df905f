/*
 * Renders each shopping-cart line of VOProductoCarrito for ActivityVerCarrito, showing image,
 * name, quantity, a discounted price when valor_promo is positive, and a size with a color swatch
 * when tallas is "1". The minus, plus and delete buttons edit the item's quantity in place or ask
 * the activity to remove the line, then call back into the activity. Listeners are set again on
 * every getView call, so a recycled row acts on its current position.
 */
package com.velvorio.holders.Adapters;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.ActivityVerCarrito;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class AdapterCarritoDeCompras extends ArrayAdapter<VOProductoCarrito> {
    /**
     * Typed as ActivityVerCarrito rather than a plain Context because the row buttons call its
     * verCarritoCarrito and borrarItemCarrito.
     */
    ActivityVerCarrito context;
    private static Singleton singleton = Singleton.getInstance();
    private LayoutInflater inflate;
    private List<VOProductoCarrito> listProductos;
    Utils util = new Utils();

    public AdapterCarritoDeCompras(ActivityVerCarrito context, List<VOProductoCarrito> listProductos) {
        super(context, R.layout.item_carrito_compras_nuevo, listProductos);
        inflate = LayoutInflater.from(context);
        this.listProductos = listProductos;
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;

        // Inflamos la view con nuestro propio layout
        if (v == null) {
            v = inflate.inflate(R.layout.item_carrito_compras_nuevo, parent, false);
        }

        ImageView imgCategoria = v.findViewById(R.id.imgCategoriaCarrito);
        ImageView imgBorrar = v.findViewById(R.id.imgBtnBorrarCarrito);
        TextView txtTitulo = v.findViewById(R.id.txtTituloProductoVpHomeCarrito);
        LinearLayout contTallasColores = v.findViewById(R.id.contTallasColores);
        TextView txtTalla = v.findViewById(R.id.txtTallaCarrito);
        TextView txtColorTalla = v.findViewById(R.id.txtColorTallaItemCarrito);
        TextView txtPrecioTachado = v.findViewById(R.id.txtPrecioTachadoProductoVpHomeCarrito);
        TextView txtPrecio = v.findViewById(R.id.txtPrecioProductoVpHomeCarrito);

        ImageView imgRestar = v.findViewById(R.id.imgRestarCarrito);
        ImageView imgSumar = v.findViewById(R.id.imgSumarCarrito);
        TextView txtCantidad = v.findViewById(R.id.txtCantidadCarrito);

        ImageView imgPorcentajePromo = v.findViewById(R.id.imgPorcentajePromoCarrito);
        TextView txtPorcentaje = v.findViewById(R.id.txtPorcentaje);

        Picasso.get()
                .load(getItem(position).getImagen())
                .into(imgCategoria);
        txtTitulo.setText(getItem(position).getNombre());

        txtTitulo.setTextColor(util.backColoTres(context));

        imgPorcentajePromo.setVisibility(View.GONE);
        // Detalle del valor promo

        int valorPromo = (int) Double.parseDouble(getItem(position).getValor_promo());
        if (valorPromo > 0) {
            // The price drops its "." thousands marks, as miles shows it.
            int valorPrecio = (int) Double.parseDouble(getItem(position).getPrecio().replace(".", ""));
            // Calcular el descuento
            int precioConDescuento = (int) (valorPrecio - (((long) valorPrecio * valorPromo) / 100));

            txtPorcentaje.setText(valorPromo + "%");
            txtPorcentaje.setVisibility(View.VISIBLE);

            txtPrecioTachado.setText("$" + util.miles(getItem(position).getPrecio()));
            // OR-ing keeps the view's other paint flags intact.
            txtPrecioTachado.setPaintFlags(txtPrecioTachado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            txtPrecio.setText("$" + util.miles(precioConDescuento + ""));

            imgPorcentajePromo.setVisibility(View.VISIBLE);
            txtPrecioTachado.setVisibility(View.VISIBLE);
        } else {
            imgPorcentajePromo.setVisibility(View.GONE);
            txtPorcentaje.setVisibility(View.GONE);
            txtPrecioTachado.setVisibility(View.GONE);
            txtPrecio.setText("$" + util.miles(getItem(position).getPrecio()));
        }

        imgRestar.setImageDrawable(util.drawableColorTres(context, ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.restar, null)));

        imgSumar.setImageDrawable(util.drawableColorTres(context, ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.sumar, null)));


        imgPorcentajePromo.setImageDrawable(util.drawableColorTres(context,
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.etiquetata_uno, null)));


        // Size and color show only when tallas equals "1"; color must be "r,g,b" with three
        // integer parts, e.g. "255,0,0" gives a red swatch, otherwise split or parseInt throws.
        if (!getItem(position).getTallas().equals("1")) {
            contTallasColores.setVisibility(View.GONE);
        } else {
            String[] rgbArray = getItem(position).getColor().split(",");
            String r = rgbArray[0];
            String g = rgbArray[1];
            String b = rgbArray[2];
            int red = Integer.parseInt(r);
            int green = Integer.parseInt(g);
            int blue = Integer.parseInt(b);
            txtTalla.setText(getItem(position).getTalla());
            txtColorTalla.setBackgroundColor(Color.rgb(red, green, blue));
            contTallasColores.setVisibility(View.VISIBLE);
        }

        imgRestar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus lowers the quantity while it is above 1; at 1 it removes the whole line
                // instead of going to 0.
                int valor = Integer.parseInt(getItem(position).getCantidad());
                if (valor > 1) {
                    getItem(position).setCantidad(valor - 1 + "");
                    context.verCarritoCarrito();
                    notifyDataSetChanged();
                }else{
                    context.borrarItemCarrito(position);
                }
            }
        });

        imgSumar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raised only while the line's stock (disponible) allows, as on the product screen.
                util.validacionAgregarProducto(getItem(position), "sumar", context);
                    context.verCarritoCarrito();
                    notifyDataSetChanged();
            }
        });

        imgBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes through the activity with the bound position, not through this
                // adapter's list.
                context.borrarItemCarrito(position);
            }
        });


        txtCantidad.setText(getItem(position).getCantidad());

        return v;
    }

    /**
     * Strips "." separators, then formats the whole-number value with "," grouping, e.g.
     * "1.250.000" becomes "1,250,000"; a decimal point is also removed, so "12.5" reads as 125.
     */
    public String miles(String mil) {
        mil = mil.replace(".", "");
        BigDecimal bd = new BigDecimal(mil);

        final DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        dfs.setGroupingSeparator(',');
        DecimalFormat df = new DecimalFormat("###,###.##", dfs);
        return df.format(bd.longValue());
    }
}
