/*
 * Binds each product of a category list to a card with its image, name and price. When the promo
 * value is above zero, the card also shows a discounted price, the struck-through original and a
 * confetti burst. getView wires three click handlers. Add-to-cart either stores an origin tag and
 * the final price in the shared Singleton and opens a bottom size dialog through copiarVo, or
 * builds a cart item through copiarVoSinTallas and then calls the activity's verCarrito. The two
 * favorite icons flip the item's like state when stored user info is not "no", refresh the list
 * and call the activity's like service.
 */
package com.velvorio.holders.Adapters;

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

import com.velvorio.holders.ActivityProductosPorCategoria;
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

public class AdapterCategoriasProductos extends ArrayAdapter<ProductosTiendaVO> {
    private List<ProductosTiendaVO> listProductos;
    private LayoutInflater inflate;
    ActivityProductosPorCategoria context;




    /**
     * Static, so the package's listener classes read and write the same instance through this
     * adapter class.
     */
    static Singleton singleton = Singleton.getInstance();
    /**
     * Supplies the tinted drawables, the title color, price formatting and the cart validation
     * used below.
     */
    Utils util = new Utils();



    /**
     * Takes the concrete activity rather than a plain Context because the favorite handlers call
     * its lanzarServicioLike.
     */
    public AdapterCategoriasProductos(ActivityProductosPorCategoria context, List<ProductosTiendaVO> listProductos) {
        super(context, R.layout.item_view_pager_home, listProductos);
        inflate = LayoutInflater.from(context);
        this.listProductos = listProductos;
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every visibility set below is set in both branches; otherwise a
        // reused row would keep the promo or favorite state of the product it showed before.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_view_pager_home_v_2, parent, false);
        }

        final ImageView imgCategoria = convertView.findViewById(R.id.imgCategoriaV2);
        final ImageView imgPorcentajePromo = convertView.findViewById(R.id.imgPorcentajePromoV2);
        final TextView txtTituloProducto = convertView.findViewById(R.id.txtTituloProductoVpHomeV2);
        final TextView txtPrecioTachado = convertView.findViewById(R.id.txtPrecioTachadoProductoVpHomeV2);
        final TextView txtPrecioProductoVpHome = convertView.findViewById(R.id.txtPrecioProductoVpHomeV2);
        final TextView txtPorcentaje = convertView.findViewById(R.id.txtPorcentajeV2);
        final ImageView imgFavoritoVpHome = convertView.findViewById(R.id.imgFavoritoVpHomeV2);
        final ImageView imgFavoritoVpHomeV2Off = convertView.findViewById(R.id.imgFavoritoVpHomeV2Off);
        final ImageView imgAgregar = convertView.findViewById(R.id.imgAgregarVpHomeV2);
        final KonfettiView konfettiView = convertView.findViewById(R.id.konfettiView);






        imgFavoritoVpHome.setBackground(
                ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.btn_favorito_on, null));
        int anchoAltoCategoriaProducto = context.getResources().
                getDimensionPixelSize(R.dimen.ancho_alto_v2);
        int altoBotonMenu = context.getResources().
                getDimensionPixelSize(R.dimen.alto_v2);

        // Loads the product image with only the top corners rounded (radius 10, margin 0); fit
        // sizes the request to the ImageView and centerCrop fills it.
        Picasso
                .get()
                .load(getItem(position).getImagen())
                .transform(new RoundedCornersTransformation(
                        10,
                        0, RoundedCornersTransformation.CornerType.TOP))
                .centerCrop()
                .fit()
                .into(imgCategoria);


        imgAgregar.setImageDrawable(util.drawableColorUno(context,
                ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.image_carro, null)));


        imgFavoritoVpHome.setImageDrawable(util.drawableColorTres(context,
                ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.btn_favorito_on, null)));

        imgFavoritoVpHomeV2Off.setImageDrawable(util.drawableBlanco(context,
                ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.btn_favorito_on_nuevo, null)));





        imgPorcentajePromo.setImageDrawable(util.drawableColorTres(context,
                ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.etiquetata_uno, null)));


        txtTituloProducto.setTextColor(util.backColoTres(context));


        txtTituloProducto.setText(getItem(position).getNombre());

        txtPrecioProductoVpHome.setText(
                "$"+miles(getItem(position).getPrecio()));

        // The promo value is parsed as it comes, so "15.00" is 15%.
        int porcentajeNumeros;
        // The int cast truncates, so "15.75" gives 15. A null value or non-numeric text throws
        // here and the row is not built.
        porcentajeNumeros = (int) Double.parseDouble(getItem(position).
                getValor_promo());
        String valorFinal;

        // Discount is integer math on whole units, truncating toward zero. Example: price 25000,
        // promo 15 gives 15*25000/100 = 3750, final 21250. The price drops its "." thousands marks,
        // as miles shows it, and price times percent is taken as a long.
        if (porcentajeNumeros > 0) {
            int valorInicial = (int) Double.parseDouble(getItem(position).getPrecio().replace(".", ""));
            int descuento = (int) ((long) porcentajeNumeros * valorInicial / 100);
            int resultado = valorInicial - descuento;
            // In this branch valorFinal holds plain digits with no separators, for example
            // "21250".
            valorFinal = resultado + "";

            txtPorcentaje.setText(porcentajeNumeros + "%");
            txtPrecioTachado.setText("$"+util.miles(getItem(position).getPrecio()));
            // The strike-through flag is only added, never cleared; in the else branch the view is
            // hidden instead.
            txtPrecioTachado.setPaintFlags(txtPrecioTachado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtPrecioProductoVpHome.setText("$"+util.miles(resultado + ""));

            imgPorcentajePromo.setVisibility(View.VISIBLE);
            txtPorcentaje.setVisibility(View.VISIBLE);
            txtPrecioTachado.setVisibility(View.VISIBLE);
            konfettiView.setVisibility(View.VISIBLE);


            // Emits 20 particles per second for 2000 ms from a strip 50 px above the top edge that
            // reaches 50 px past each side. Particles come in seven colors, move in any direction
            // at speed 1 to 5 and fade out over 2 s. This runs on every bind of a promo row.
            // Before layout getWidth is 0, so the strip spans -50 to 50.
            konfettiView.build()
                    .addColors(
                    ContextCompat.getColor(this.context,
                            R.color.kt_1),
                    ContextCompat.getColor(this.context,
                            R.color.kt_2),
                    ContextCompat.getColor(this.context,
                            R.color.kt_3),
                    ContextCompat.getColor(this.context,
                            R.color.kt_4),
                    ContextCompat.getColor(this.context,
                            R.color.kt_5),
                    ContextCompat.getColor(this.context,
                            R.color.kt_6),
                    ContextCompat.getColor(this.context,
                            R.color.kt_7))
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.RECT, Shape.CIRCLE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                    .stream(20, 2000L);

        } else {
            // Unlike the promo branch, this keeps the price string exactly as it arrives, "."
            // marks included.
            valorFinal = getItem(position).getPrecio();
            imgPorcentajePromo.setVisibility(View.GONE);
            txtPorcentaje.setVisibility(View.GONE);
            txtPrecioTachado.setVisibility(View.GONE);
            konfettiView.setVisibility(View.GONE);
            txtPrecioProductoVpHome.setText("$" +util.miles( getItem(position).getPrecio()));
        }



        // Any count above zero shows the filled heart. The value must parse as an int, or this
        // throws.
        if(Integer.parseInt( getItem(position).getMegusta()) > 0){
            imgFavoritoVpHome.setVisibility(View.VISIBLE);
            imgFavoritoVpHomeV2Off.setVisibility(View.GONE);
        }else{
            imgFavoritoVpHome.setVisibility(View.GONE);
            imgFavoritoVpHomeV2Off.setVisibility(View.VISIBLE);
        }




        // Copied into an effectively final local so the anonymous listener can capture it.
        String finalValorDelProducto = valorFinal;
        imgAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "1" opens the size dialog; any other value adds straight
                // to the cart. Both paths pass the displayed price text, which the copy methods
                // strip of "," and "." before storing it.
                if(getItem(position).getTallas().equals("1")){
                    singleton.setVieneDe("productocategoria");
                    singleton.setValroFinalTotal(finalValorDelProducto);
                    copiarVo(position,
                            getItem(position),
                            txtPrecioProductoVpHome.getText().toString());
                }else {
                    copiarVoSinTallas( getItem(position),
                            txtPrecioProductoVpHome.getText().toString());
                    ActivityProductosPorCategoria.verCarrito();

                }

            }
        });

        // The filled heart removes the like. The local change applies only when user info is not
        // "no", but the list refresh and the service call run either way.
        imgFavoritoVpHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( !SharedPreferencesManager.
                        getInfoUser(context).
                        equals("no")) {
                    getItem(position).setLikeControl(false);
                    getItem(position).setMegusta("0");
                    imgFavoritoVpHome.setVisibility(View.GONE);
                    imgFavoritoVpHomeV2Off.setVisibility(View.VISIBLE);
                }
                // Rebinds all rows, so getView reads megusta again and sets the icons to match.
                notifyDataSetChanged();
                try {
                    context.lanzarServicioLike(getItem(position).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });

        // The empty heart adds a like, using the same login check and service call as the unlike
        // handler above.
        imgFavoritoVpHomeV2Off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if( !SharedPreferencesManager.
                        getInfoUser(context).
                        equals("no")) {
                    getItem(position).setLikeControl(true);
                    getItem(position).setMegusta("1");
                    imgFavoritoVpHome.setVisibility(View.VISIBLE);
                    imgFavoritoVpHomeV2Off.setVisibility(View.GONE);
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
     * Removes "." marks, parses the digits and regroups them with ",". For example "25.000"
     * becomes 25000 and is shown as "25,000", and "1234567" is shown as "1,234,567". Any other
     * non-digit character makes BigDecimal throw.
     */
    public String miles(String numero) {
        numero = numero.replace(".", "");
        BigDecimal valorDecimal = new BigDecimal(numero);

        // Starts from the default locale's symbols and overrides only the grouping character.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setGroupingSeparator(',');

        DecimalFormat formatter = new DecimalFormat("###,###.##", symbols);
        return formatter.format(valorDecimal.longValue());
    }


    /**
     * Copies every product field into a new cart item, stores the shown price as bare digits and
     * opens the size dialog for it. The dialog takes the id from listProductos at posicion, the
     * same list ArrayAdapter serves to getItem.
     */
    public void copiarVo(int posicion, ProductosTiendaVO producto, String valorDelProducto) {
        VOProductoCarrito productoCarrito = new VOProductoCarrito();

        productoCarrito.setCategoria(producto.getCategoria());
        productoCarrito.setCliente(producto.getCliente());
        productoCarrito.setColores(producto.getColores());
        productoCarrito.setDescripcion(producto.getDescripcion());
        productoCarrito.setDisponible(producto.getDisponible());
        productoCarrito.setEstado(producto.getEstado());
        productoCarrito.setFecha_creacion(producto.getFecha_creacion());
        productoCarrito.setId(producto.getId());
        productoCarrito.setNombre(producto.getNombre());
        productoCarrito.setPrecio(producto.getPrecio());
        productoCarrito.setTallas(producto.getTallas());
        productoCarrito.setVideo(producto.getVideo());
        productoCarrito.setDescripcion_promo(producto.getDescripcion_promo());
        productoCarrito.setId_promocion(producto.getId_promocion());
        productoCarrito.setValor_promo(producto.getValor_promo());
        productoCarrito.setId_producto_promo(producto.getId_producto_promo());
        productoCarrito.setFecha_promo(producto.getFecha_promo());
        productoCarrito.setEstado_promo(producto.getEstado_promo());
        productoCarrito.setLikes(producto.getLikes());
        productoCarrito.setMegusta(producto.getMegusta());
        productoCarrito.setGaleria(producto.getGaleria());
        productoCarrito.setImagen(producto.getImagen());

        // "21,250" loses its "," and then any "." mark, leaving "21250".
        String total = valorDelProducto.replace(",", "");

       String totalReal= total.replace(".", "");



        productoCarrito.setValorProductoFinal(totalReal);



        DialogTallas dialogC = new DialogTallas(
                context,
                this.listProductos.get(posicion).getId(), productoCarrito);
        // The window attributes are changed before show so the dialog first appears full width and
        // pinned to the bottom.
        Window window = dialogC.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        // Clears only the dim bit and leaves the other window flags as they were.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialogC.show();


    }


    /**
     * Builds the same cart copy as copiarVo with no dialog, then hands it to
     * util.validacionAgregarProducto with "sumar". The caller opens the cart afterwards.
     */
    public void copiarVoSinTallas(ProductosTiendaVO producto, String valorDelProducto) {
        VOProductoCarrito productoCarrito = new VOProductoCarrito();


        productoCarrito.setCategoria(producto.getCategoria());
        productoCarrito.setCliente(producto.getCliente());
        productoCarrito.setColores(producto.getColores());
        productoCarrito.setDescripcion(producto.getDescripcion());
        productoCarrito.setDisponible(producto.getDisponible());
        productoCarrito.setEstado(producto.getEstado());
        productoCarrito.setFecha_creacion(producto.getFecha_creacion());
        productoCarrito.setId(producto.getId());
        productoCarrito.setNombre(producto.getNombre());
        productoCarrito.setPrecio(producto.getPrecio());
        productoCarrito.setTallas(producto.getTallas());
        productoCarrito.setVideo(producto.getVideo());
        productoCarrito.setDescripcion_promo(producto.getDescripcion_promo());
        productoCarrito.setId_promocion(producto.getId_promocion());
        productoCarrito.setValor_promo(producto.getValor_promo());
        productoCarrito.setId_producto_promo(producto.getId_producto_promo());
        productoCarrito.setFecha_promo(producto.getFecha_promo());
        productoCarrito.setEstado_promo(producto.getEstado_promo());
        productoCarrito.setLikes(producto.getLikes());
        productoCarrito.setMegusta(producto.getMegusta());
        productoCarrito.setGaleria(producto.getGaleria());
        productoCarrito.setImagen(producto.getImagen());

        String total = valorDelProducto.replace(",", "");

        String totalReal= total.replace(".", "");



        productoCarrito.setValorProductoFinal(totalReal);
        util.validacionAgregarProducto(productoCarrito, "sumar" , context);

    }

}
