/*
 * Renders product rows in a RecyclerView, each with image, name, price, an optional percentage
 * discount shown with a struck-through old price and confetti, an add button and two favorite
 * icons. The add button copies the row's product into a new VOProductoCarrito priced from the
 * shown price text. It then either opens a bottom size dialog, after storing origin and final
 * value in the shared Singleton, or hands the product to the Utils add check and opens the cart.
 * Favorite clicks change the row's item in the shared list, rebind every row and call the
 * activity's like service with the product id.
 */
package com.velvorio.holders.Adapters;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvorio.holders.ActivityHome;
import com.velvorio.holders.Dialogs.DialogTallas;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.BitmapBorderTransformation;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONException;

public class AdapterProductosRecomendadosNuevo extends RecyclerView.Adapter<AdapterProductosRecomendadosNuevo.ViewHolder> implements Adapter {

    /**
     * Static, so every adapter instance writes to the same Singleton; the add button stores origin
     * and discounted value there before the size dialog opens.
     */
    private static Singleton singleton = Singleton.getInstance();
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied: favorite clicks change its items in place, and every bind and
     * click reads it by position.
     */
    private List<ProductosTiendaVO> listProductos;
    ActivityHome context;
    Utils util = new Utils();

    public AdapterProductosRecomendadosNuevo(ActivityHome context, List<ProductosTiendaVO> listProductos) {
        inflater = LayoutInflater.from(context);
        this.listProductos = listProductos;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_nuevo_recomendados, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return listProductos.size();
    }


    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

    }

    /**
     * Removes every "." before parsing, so "1.250.000" becomes 1250000 and is printed as
     * "1,250,000" with ',' as the grouping mark. Formatting longValue() means no decimal part is
     * ever shown. Text that is not a number after the dots are removed throws
     * NumberFormatException from BigDecimal.
     */
    public String miles(String valor) {
        valor = valor.replace(".", "");

        BigDecimal bd = new BigDecimal(valor);
        DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance();
        otherSymbols.setGroupingSeparator(',');
        DecimalFormat df = new DecimalFormat("###,###.##", otherSymbols);
        return df.format(bd.longValue());
    }

    /**
     * Builds a VOProductoCarrito from producto, field by field, then opens the size dialog for it;
     * callers in bind pass listProductos.get(posicion) as producto.
     */
    public void copiarVo(int posicion, ProductosTiendaVO producto, String valorFinal) {


        VOProductoCarrito productoVO = new VOProductoCarrito();

        productoVO.setCategoria(producto.getCategoria());
        productoVO.setCliente(producto.getCliente());
        productoVO.setColores(producto.getColores());
        productoVO.setDescripcion(producto.getDescripcion());
        productoVO.setDisponible(producto.getDisponible());
        productoVO.setEstado(producto.getEstado());
        productoVO.setFecha_creacion(producto.getFecha_creacion());
        productoVO.setId(producto.getId());
        productoVO.setNombre(producto.getNombre());
        productoVO.setPrecio(producto.getPrecio());
        productoVO.setTallas(producto.getTallas());
        productoVO.setVideo(producto.getVideo());

        productoVO.setDescripcion_promo(producto.getDescripcion_promo());
        productoVO.setId_promocion(producto.getId_promocion());
        productoVO.setValor_promo(producto.getValor_promo());
        productoVO.setId_producto_promo(producto.getId_producto_promo());
        productoVO.setFecha_promo(producto.getFecha_promo());
        productoVO.setEstado_promo(producto.getEstado_promo());
        productoVO.setLikes(producto.getLikes());
        productoVO.setMegusta(producto.getMegusta());

        productoVO.setGaleria(producto.getGaleria());
        productoVO.setImagen(producto.getImagen());

        /**
         * Valor del producto con promocion descontado
         */
        String valorProductoDescuento = valorFinal.replace(",", "");
        // Only ',' and '.' are removed, so the shown text "$42,500" becomes "$42500"; any other
        // character, such as the leading "$", stays.
        valorProductoDescuento = valorProductoDescuento.replace(".", "");

        productoVO.setValorProductoFinal(valorProductoDescuento);

        // The dialog receives the id from the list at posicion, not from producto; both are the
        // same only while callers pass listProductos.get(posicion).
        DialogTallas dTallas = new DialogTallas(context, listProductos.get(posicion).getId(), productoVO);

        // The dialog window is made full width, placed at the screen bottom and left undimmed
        // before show() is called.
        Window window = dTallas.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        // Clears only the FLAG_DIM_BEHIND bit and keeps every other flag the window already had,
        // so the list behind the dialog stays at full brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(wlp);

        dTallas.show();

    }

    /**
     * Same field copy and price clean-up as copiarVo, but with no dialog: the VO goes straight to
     * Utils.validacionAgregarProducto with "sumar", and the caller opens the cart afterwards.
     */
    public void copiarVoSinTallas(ProductosTiendaVO producto, String valorFinal) {
        VOProductoCarrito productoVO = new VOProductoCarrito();

        productoVO.setCategoria(producto.getCategoria());
        productoVO.setCliente(producto.getCliente());
        productoVO.setColores(producto.getColores());
        productoVO.setDescripcion(producto.getDescripcion());
        productoVO.setDisponible(producto.getDisponible());
        productoVO.setEstado(producto.getEstado());
        productoVO.setFecha_creacion(producto.getFecha_creacion());
        productoVO.setId(producto.getId());
        productoVO.setNombre(producto.getNombre());
        productoVO.setPrecio(producto.getPrecio());
        productoVO.setTallas(producto.getTallas());
        productoVO.setVideo(producto.getVideo());

        productoVO.setDescripcion_promo(producto.getDescripcion_promo());
        productoVO.setId_promocion(producto.getId_promocion());
        productoVO.setValor_promo(producto.getValor_promo());
        productoVO.setId_producto_promo(producto.getId_producto_promo());
        productoVO.setFecha_promo(producto.getFecha_promo());
        productoVO.setEstado_promo(producto.getEstado_promo());
        productoVO.setLikes(producto.getLikes());
        productoVO.setMegusta(producto.getMegusta());

        productoVO.setGaleria(producto.getGaleria());
        productoVO.setImagen(producto.getImagen());
        /**
         * Valor del producto con promocion descontado
         */
        String valorProductoDescuento = valorFinal.replace(",", "");
        valorProductoDescuento = valorProductoDescuento.replace(".", "");

        productoVO.setValorProductoFinal(valorProductoDescuento);

        util.validacionAgregarProducto(productoVO,"sumar",context);
    }


    /**
     * Stores no view references; bind looks up every child view on each call.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the views, fills them from listProductos at position and sets the click
         * listeners. Those listeners read the list at this captured position when they run, not at
         * bind time.
         */
        public void bind(final int position) {

            final ImageView item_imagen_producto = itemView.findViewById(R.id.imgProductoNuevo);
            final TextView item_nombre_producto = itemView.findViewById(R.id.txtNombreProductoNuevo);
            final TextView item_antes_producto = itemView.findViewById(R.id.txtPrecioTachadoNuevo);
            final TextView item_precio_producto = itemView.findViewById(R.id.txtPrecioNuevo);
            final ImageView item_imgFavOn = itemView.findViewById(R.id.imgFavRecomendado);
            final ImageView item_imgFavOff = itemView.findViewById(R.id.imgFavRecomendadoOff);
            final ImageView item_imgAgregar = itemView.findViewById(R.id.imgAgregarRecomendado);
            final ImageView item_imgPorcentaje = itemView.findViewById(R.id.imgPorcentajeRecoNuevo);
            final TextView item_txtPorcentaje = itemView.findViewById(R.id.txtPorcentajeRecoNuevo);
            final KonfettiView viewKonfetti = itemView.findViewById(R.id.konfettiViewReco);

            // Each icon is loaded from resources and passed through a Utils drawable helper before
            // it is set on its ImageView.
            Drawable myFabSrcOn = ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null);
            Drawable imgFavOn = util.drawableColorTres(context, myFabSrcOn);
            item_imgFavOn.setImageDrawable(imgFavOn);

            Drawable myFabSrcAgregar = ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_agregar_nuevo, null);
            Drawable imgAgregar = util.drawableBlanco(context, myFabSrcAgregar);
            item_imgAgregar.setImageDrawable(imgAgregar);

            Drawable myFabSrc = ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on_nuevo, null);
            Drawable imgFav = util.drawableBlanco(context, myFabSrc);
            item_imgFavOff.setImageDrawable(imgFav);

            Drawable myFabSrcForma = ResourcesCompat.getDrawable(context.getResources(), R.drawable.etiquetata_uno, null);
            Drawable imgFormaTres = util.drawableColorTres(context, myFabSrcForma);
            item_imgPorcentaje.setImageDrawable(imgFormaTres);


            int nuevoAnchoRecomendado = context.getResources().getDimensionPixelSize(R.dimen.nuevo_ancho_recomendado);
            int nuevoAltoRecomendado = context.getResources().getDimensionPixelSize(R.dimen.nuevo_alto_recomendado);


            // Picasso loads the image URL asynchronously and applies the border transformation
            // before drawing into the row's image.
            Picasso.get()
                    .load(listProductos.get(position).getImagen())
                    .transform(new BitmapBorderTransformation(0, 20, Color.WHITE))
                    .into(item_imagen_producto);

            item_nombre_producto.setText(listProductos.get(position).getNombre());

            // Placeholder price text; both branches below overwrite it.
            item_precio_producto.setText("$" + miles(listProductos.get(position).getPrecio()));


            String valorProductoFinal = "";
            // The promo value is parsed as it comes, so "15.5" is 15% and "15.00" is 15%; the price
            // drops its "." thousands marks, as miles shows it.
            int valorPromocion = (int) Double.parseDouble(listProductos.get(position).getValor_promo());
            // The discount is done in integer math, with the product widened to long so a large
            // price times a percentage cannot overflow int. Integer division rounds the discount
            // down, so 999 at 15% loses 149 and becomes 850.
            if (valorPromocion > 0) {
                int valorProductoconPromocion = (int) Double.parseDouble((listProductos.get(position).getPrecio().replace(".", "")));
                //Calcular %
                valorProductoconPromocion = valorProductoconPromocion - (int) (((long) valorPromocion * valorProductoconPromocion) / 100);
                // The price "50.000" with promo 15 becomes 50000 - 7500 = 42500, kept here as
                // "42500" for the Singleton.
                valorProductoFinal = valorProductoconPromocion + "";
                /*Mostrar Porcentaje*/
                item_txtPorcentaje.setText(valorPromocion + "%");
                item_antes_producto.setText("$" + util.miles(listProductos.get(position).getPrecio()));
                /*Tachar Precio normal*/
                item_antes_producto.setPaintFlags(item_antes_producto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                /*Mostrar precio con promoción */
                item_precio_producto.setText("$" + util.miles(valorProductoconPromocion + ""));
                // Rows are recycled, so each branch sets the visibility of every promo view rather
                // than trusting what a previous bind left.
                item_imgPorcentaje.setVisibility(View.VISIBLE);
                item_txtPorcentaje.setVisibility(View.VISIBLE);
                item_antes_producto.setVisibility(View.VISIBLE);
                viewKonfetti.setVisibility(View.VISIBLE);

                // Emits 20 particles per second for 2000 ms from a line just above the view, 50 px
                // wider than it on each side. If the view is not yet laid out, getWidth() is 0 and
                // the line runs from -50 to 50.
                viewKonfetti.build()
                        .addColors(ContextCompat.getColor(context, R.color.kt_1), ContextCompat.getColor(context, R.color.kt_2),
                                ContextCompat.getColor(context, R.color.kt_3), ContextCompat.getColor(context, R.color.kt_4),
                                ContextCompat.getColor(context, R.color.kt_5), ContextCompat.getColor(context, R.color.kt_6),
                                ContextCompat.getColor(context, R.color.kt_7))
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 5f).setFadeOutEnabled(true)
                        .setTimeToLive(2000L).addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(12, 5f))
                        .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                        .stream(20, 2000L);

            } else {
                /*Cargar precio normal*/
                valorProductoFinal = listProductos.get(position).getPrecio();
                // Without a promotion, valorProductoFinal keeps the raw price string, dots
                // included.
                item_imgPorcentaje.setVisibility(View.GONE);
                item_txtPorcentaje.setVisibility(View.GONE);
                item_antes_producto.setVisibility(View.GONE);
                viewKonfetti.setVisibility(View.GONE);
                /*Mostrar precio normal*/
                item_precio_producto.setText("$" + util.miles(listProductos.get(position).getPrecio()));
            }




            if (Integer.parseInt(listProductos.get(position).getMegusta()) > 0) {
                item_imgFavOff.setVisibility(View.GONE);
                item_imgFavOn.setVisibility(View.GONE);
            } else {
                item_imgFavOff.setVisibility(View.GONE);
                item_imgFavOn.setVisibility(View.GONE);
            }

            // Copies the value into an effectively final local so the anonymous click listener can
            // capture it.
            String finalValorProductoFinal = valorProductoFinal;
            item_imgAgregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tallas value of "1" sends the product through the size dialog. Every other
                    // value, including a missing one, adds it directly and opens the cart through
                    // the static ActivityHome.verCarrito. The shown price text, not
                    // finalValorProductoFinal, becomes the cart's final value.
                    if (listProductos.get(position).getTallas().equals("1")) {
                        singleton.setVieneDe("home");
                        singleton.setValroFinalTotal(finalValorProductoFinal);
                        copiarVo(position, listProductos.get(position), item_precio_producto.getText().toString());
                    } else {
                        copiarVoSinTallas(listProductos.get(position), item_precio_producto.getText().toString());
                        ActivityHome.verCarrito();
                    }
                }
            });

            // Clears the like on the item itself and then rebinds every row with
            // notifyDataSetChanged. The server call follows; a JSONException is only printed, and
            // the local change stays.
            item_imgFavOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listProductos.get(position).setLikeControl(false);
                    listProductos.get(position).setMegusta("0");
                    item_imgFavOn.setVisibility(View.VISIBLE);
                    item_imgFavOff.setVisibility(View.GONE);
                    notifyDataSetChanged();
                    try {
                        context.lanzarServicioLike(listProductos.get(position).getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The local like is set only when SharedPreferencesManager.getInfoUser does not return
            // "no". lanzarServicioLike is called in both cases.
            item_imgFavOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!SharedPreferencesManager.getInfoUser(context).equals("no")) {
                        listProductos.get(position).setLikeControl(true);
                        listProductos.get(position).setMegusta("1");
                        item_imgFavOn.setVisibility(View.VISIBLE);
                        item_imgFavOff.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }

                    try {
                        context.lanzarServicioLike(listProductos.get(position).getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
