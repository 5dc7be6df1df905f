/*
 * Binds each product in a list to a row that shows its image, name, price and like state. When the
 * promo percentage is positive, it computes a discounted price and shows it with a crossed-out
 * original price and a confetti burst. The rows belong to ActivityBuscarProducto: its
 * lanzarServicioLike runs on every like toggle, and its static verCarrito runs after a direct cart
 * add. The add button takes one of two paths. One stores the origin and final value in the shared
 * Singleton and opens DialogTallas through copiarVo. The other builds the cart VO through
 * copiarVoSinTallas and passes it to Utils. The miles method turns a dotted price string into a
 * comma-grouped whole number.
 */
package com.velvorio.holders.Adapters;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.ActivityBuscarProducto;
import com.velvorio.holders.Dialogs.DialogTallas;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONException;

public class AdapterProductosPorCategoria extends ArrayAdapter<ProductosTiendaVO> {

    /**
     * Package-private so that the like and size listener classes in this package can reach
     * lanzarServicioLike through the adapter.
     */
    ActivityBuscarProducto context;
    private LayoutInflater inflate;
    private List<ProductosTiendaVO> listProductos;
    /**
     * Supplies the tinted drawables, text colors, price formatting and the cart add call used
     * below.
     */
    Utils util = new Utils();

    /**
     * Static, so every adapter instance and TallasClickListener write to the same object returned
     * by Singleton.getInstance.
     */
    static Singleton singleton = Singleton.getInstance();

    public AdapterProductosPorCategoria(ActivityBuscarProducto context, List<ProductosTiendaVO> listProductos) {
        super(context, R.layout.item_view_pager_home, listProductos);
        inflate = LayoutInflater.from(context);
        // Kept by reference, not copied, so items changed by the like listeners through getItem
        // are the same objects copiarVo reads by index.
        this.listProductos = listProductos;
        this.context=context;
    }

    @SuppressLint({"ViewHolder", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever text, visibility, paint flags and listeners the last bind
        // left, so each of them is set again below on every call.
        if(convertView == null){ convertView = inflate.inflate(R.layout.item_view_pager_home_v_2, parent, false); }
        ImageView imgCategoria = convertView.findViewById(R.id.imgCategoriaV2);
        ImageView imgPorcentajePromo   = convertView.findViewById(R.id.imgPorcentajePromoV2);
        TextView  txtTituloProducto        = convertView.findViewById(R.id.txtTituloProductoVpHomeV2);
        TextView  txtPrecioTachado          = convertView.findViewById(R.id.txtPrecioTachadoProductoVpHomeV2);
        TextView   txtPrecioProductoVpHome = convertView.findViewById(R.id.txtPrecioProductoVpHomeV2);
        TextView txtPorcentaje             = convertView.findViewById(R.id.txtPorcentajeV2);
        ImageView imgFavoritoVpHome       = convertView.findViewById(R.id.imgFavoritoVpHomeV2);
        ImageView imgFavoritoVpHomeV3Off          = convertView.findViewById(R.id.imgFavoritoVpHomeV2Off);
        final ImageView  imgAgregarVpHome            = convertView.findViewById(R.id.imgAgregarVpHomeV2);
        imgFavoritoVpHome.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null));
        KonfettiView konfettiView                   = convertView.findViewById(R.id.konfettiView);
        // Read in pixels so Picasso resizes the image to the row's exact box before the corners
        // are rounded.
        int ancho = context.getResources().getDimensionPixelSize(R.dimen.ancho_alto_v2);
        int alto  = context.getResources().getDimensionPixelSize(R.dimen.alto_v2);
        // Imagen del producto con esquinas superiores redondeadas
        Picasso.get()
                .load(getItem(position).getImagen())
                .transform(new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.TOP))
                .resize(ancho, alto)
                .into(imgCategoria);

        // Iconos teñidos con los colores del tema
        imgAgregarVpHome.setImageDrawable(util.drawableColorUno(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.image_carro, null)));
        imgFavoritoVpHome.setImageDrawable(util.drawableColorTres(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null)));
        imgFavoritoVpHomeV3Off.setImageDrawable(util.drawableBlanco(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on_nuevo, null)));
        imgPorcentajePromo.setImageDrawable(util.drawableColorTres(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.etiquetata_uno, null)));
        txtTituloProducto.setTextColor(util.backColoTres(context));
        txtTituloProducto.setText(getItem(position).getNombre());
        // Formats with this adapter's own miles, but both branches of the promo check below
        // overwrite this text.
        txtPrecioProductoVpHome.setText("$"+miles(getItem(position).getPrecio()));
        // Holds the unformatted value later stored in the Singleton: the discounted total as plain
        // digits for a promo, or the raw price string otherwise.
        String valorFinal="";
        // The promo value is parsed as it comes, so "12.5" is 12% and "15.00" is 15%.
        int porcentajePromo =  (int) Double.parseDouble(getItem(position).getValor_promo());
        // Only a positive whole percentage shows the promo; a value such as "0.9" truncates to 0
        // and takes the plain price branch.
        if(porcentajePromo>0){
            // The price drops its "." thousands marks, as miles shows it.
            int precioProducto = (int) Double.parseDouble(getItem(position).getPrecio().replace(".", ""));
            // Integer arithmetic truncates the discount toward zero. For example, 15% of 9999
            // gives 149985/100 = 1499, so the total is 8500. The product is taken as a long.
            int elDescuento = (int) (((long) porcentajePromo * precioProducto)/100);
            int total = precioProducto - elDescuento;
            // Stored without grouping, so 8500 rather than 8,500.
            valorFinal =""+total;
            txtPorcentaje.setText(porcentajePromo+"%");
            txtPrecioTachado.setText("$"+util.miles(getItem(position).getPrecio()));
            // The strike flag is ORed in to keep the view's other paint flags; on a recycled row
            // it stays set, and the non-promo branch hides this view rather than clearing it.
            txtPrecioTachado.setPaintFlags(txtPrecioTachado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtPrecioProductoVpHome.setText("$"+util.miles(""+total));
            imgPorcentajePromo.setVisibility(View.VISIBLE);
            txtPorcentaje.setVisibility(View.VISIBLE);
            txtPrecioTachado.setVisibility(View.VISIBLE);
            konfettiView.setVisibility(View.VISIBLE);
            konfettiView
                    .build()
                    .addColors(ContextCompat.getColor(context, R.color.kt_1)
                            , ContextCompat.getColor(context, R.color.kt_2)
                            ,ContextCompat.getColor(context, R.color.kt_3)
                            ,ContextCompat.getColor(context, R.color.kt_4)
                            ,ContextCompat.getColor(context, R.color.kt_5)
                            ,ContextCompat.getColor(context, R.color.kt_6)
                            ,ContextCompat.getColor(context, R.color.kt_7)
                    )
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.RECT, Shape.CIRCLE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                    .stream(20, 2000L);
        }else{
            // With no promo, the Singleton receives the price string as it arrived, with any dots
            // kept.
            valorFinal =getItem(position).getPrecio();
            imgPorcentajePromo.setVisibility(View.GONE);
            txtPorcentaje.setVisibility(View.GONE);
            txtPrecioTachado.setVisibility(View.GONE);
            konfettiView.setVisibility(View.GONE);
            txtPrecioProductoVpHome.setText("$"+util.miles(getItem(position).getPrecio()));
        }

        // Effectively final copy of valorFinal, which is reassigned above and so cannot itself be
        // read inside the anonymous listener.
        String finalValorDelProducto = valorFinal;
        // megusta must be an integer string: a positive count shows the filled icon, zero or less
        // shows the outline one, and a non-number throws NumberFormatException.
        if(Integer.parseInt(getItem(position).getMegusta()) >0){
            imgFavoritoVpHome.setVisibility(View.VISIBLE);
            imgFavoritoVpHomeV3Off.setVisibility(View.GONE);
        }else{
            imgFavoritoVpHome.setVisibility(View.GONE);
            imgFavoritoVpHomeV3Off.setVisibility(View.VISIBLE);
        }

        // The new listener replaces the one left on a recycled row, and it captures this call's
        // position and final value.
        imgAgregarVpHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tallas value of exactly "1" takes the dialog path; any other string adds
                // straight to the cart and then opens it.
                if(getItem(position).getTallas().equals("1")){
                    // The origin tag and final value are written to the Singleton before copiarVo
                    // opens the dialog.
                    singleton.setVieneDe("buscador");
                    singleton.setValroFinalTotal(finalValorDelProducto);
                    // Passes the price text currently shown, which copiarVo strips of commas and
                    // dots before storing it.
                    copiarVo(position, getItem(position), txtPrecioProductoVpHome.getText().toString());
                }else{
                    copiarVoSinTallas(getItem(position), txtPrecioProductoVpHome.getText().toString());
                    ActivityBuscarProducto.verCarrito();
                }
            }
        });

        imgFavoritoVpHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local like state changes only when getInfoUser is not "no", but the like service
                // below is called either way.
                if (!SharedPreferencesManager.getInfoUser(context).equals("no")) {
                    getItem(position).setLikeControl(false);
                    getItem(position).setMegusta("0");
                    imgFavoritoVpHome.setVisibility(View.GONE);
                    imgFavoritoVpHomeV3Off.setVisibility(View.VISIBLE);
                }
                // Rebinding runs getView again, which picks the icon from megusta; here it happens
                // before the service call.
                notifyDataSetChanged();
                try {
                    context.lanzarServicioLike(getItem(position).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        imgFavoritoVpHomeV3Off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the unlike listener above: sets likeControl true and megusta "1" when
                // the user check passes.
                if (!SharedPreferencesManager.getInfoUser(context).equals("no")) {
                    getItem(position).setLikeControl(true);
                    getItem(position).setMegusta("1");
                    imgFavoritoVpHome.setVisibility(View.VISIBLE);
                    imgFavoritoVpHomeV3Off.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                try {
                    context.lanzarServicioLike(getItem(position).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * Removes every dot, parses the remaining digits, drops any fraction through longValue and
     * groups thousands with commas; for example "1.250.000" becomes 1250000 and then "1,250,000".
     * A string that is not a number once the dots are gone makes BigDecimal throw
     * NumberFormatException.
     */
    public String miles(String numero){
        numero = numero.replace(".", "");
        BigDecimal bdd = new BigDecimal(numero);
        DecimalFormatSymbols simbolos = DecimalFormatSymbols.getInstance();
        simbolos.setGroupingSeparator('\u002C');
        // The fraction part of this pattern never shows, because a long is formatted.
        DecimalFormat formateador = new DecimalFormat("###,###.##", simbolos);
        return formateador.format(bdd.longValue());
    }

    /**
     * Copies the product into a cart VO and opens the sizes dialog at the bottom with no dimming.
     * i must index listProductos the same as getItem, which holds because the same list was given
     * to super.
     */
    public void copiarVo(int i, ProductosTiendaVO productoCarrito, String valor) {
        // Field-by-field copy into a new cart VO, so none of the adapter item's fields is
        // reassigned.
        VOProductoCarrito vOProductoCarrito = new VOProductoCarrito();
        vOProductoCarrito.setCategoria(productoCarrito.getCategoria());
        vOProductoCarrito.setCliente(productoCarrito.getCliente());
        vOProductoCarrito.setColores(productoCarrito.getColores());
        vOProductoCarrito.setDescripcion(productoCarrito.getDescripcion());
        vOProductoCarrito.setDisponible(productoCarrito.getDisponible());
        vOProductoCarrito.setEstado(productoCarrito.getEstado());
        vOProductoCarrito.setFecha_creacion(productoCarrito.getFecha_creacion());
        vOProductoCarrito.setId(productoCarrito.getId());
        vOProductoCarrito.setNombre(productoCarrito.getNombre());
        vOProductoCarrito.setPrecio(productoCarrito.getPrecio());
        vOProductoCarrito.setTallas(productoCarrito.getTallas());
        vOProductoCarrito.setVideo(productoCarrito.getVideo());
        vOProductoCarrito.setDescripcion_promo(productoCarrito.getDescripcion_promo());
        vOProductoCarrito.setId_promocion(productoCarrito.getId_promocion());
        vOProductoCarrito.setValor_promo(productoCarrito.getValor_promo());
        vOProductoCarrito.setId_producto_promo(productoCarrito.getId_producto_promo());
        vOProductoCarrito.setFecha_promo(productoCarrito.getFecha_promo());
        vOProductoCarrito.setEstado_promo(productoCarrito.getEstado_promo());
        vOProductoCarrito.setLikes(productoCarrito.getLikes());
        vOProductoCarrito.setMegusta(productoCarrito.getMegusta());
        vOProductoCarrito.setGaleria(productoCarrito.getGaleria());
        vOProductoCarrito.setImagen(productoCarrito.getImagen());
        // Commas and dots are removed but every other character stays, so "$8,500" is stored as
        // "$8500".
        vOProductoCarrito.setValorProductoFinal(valor.replace(",","").replace(".",""));
        DialogTallas dialogTallas=new DialogTallas(context, listProductos.get(i).getId(), vOProductoCarrito);
        Window window = dialogTallas.getWindow();
        // The window's attributes are edited and then written back with setAttributes before show:
        // full width, pinned to the bottom, and the dim flag cleared with AND NOT so all other
        // flags stay as they were.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialogTallas.show();
    }

    /**
     * Builds the same cart VO as copiarVo but opens no dialog; it hands the VO to
     * Utils.validacionAgregarProducto with the "sumar" action and the activity.
     */
    public void copiarVoSinTallas(ProductosTiendaVO productoCarrito, String valor) {
        VOProductoCarrito vOProductoCarrito = new VOProductoCarrito();
        vOProductoCarrito.setCategoria(productoCarrito.getCategoria());
        vOProductoCarrito.setCliente(productoCarrito.getCliente());
        vOProductoCarrito.setColores(productoCarrito.getColores());
        vOProductoCarrito.setDescripcion(productoCarrito.getDescripcion());
        vOProductoCarrito.setDisponible(productoCarrito.getDisponible());
        vOProductoCarrito.setEstado(productoCarrito.getEstado());
        vOProductoCarrito.setFecha_creacion(productoCarrito.getFecha_creacion());
        vOProductoCarrito.setId(productoCarrito.getId());
        vOProductoCarrito.setNombre(productoCarrito.getNombre());
        vOProductoCarrito.setPrecio(productoCarrito.getPrecio());
        vOProductoCarrito.setTallas(productoCarrito.getTallas());
        vOProductoCarrito.setVideo(productoCarrito.getVideo());
        vOProductoCarrito.setDescripcion_promo(productoCarrito.getDescripcion_promo());
        vOProductoCarrito.setId_promocion(productoCarrito.getId_promocion());
        vOProductoCarrito.setValor_promo(productoCarrito.getValor_promo());
        vOProductoCarrito.setId_producto_promo(productoCarrito.getId_producto_promo());
        vOProductoCarrito.setFecha_promo(productoCarrito.getFecha_promo());
        vOProductoCarrito.setEstado_promo(productoCarrito.getEstado_promo());
        vOProductoCarrito.setLikes(productoCarrito.getLikes());
        vOProductoCarrito.setMegusta(productoCarrito.getMegusta());
        vOProductoCarrito.setGaleria(productoCarrito.getGaleria());
        vOProductoCarrito.setImagen(productoCarrito.getImagen());
        // Same stripping of commas and dots as in copiarVo.
        vOProductoCarrito.setValorProductoFinal(valor.replace(",","").replace(".",""));
        util.validacionAgregarProducto(vOProductoCarrito, "sumar", context);
    }

}
