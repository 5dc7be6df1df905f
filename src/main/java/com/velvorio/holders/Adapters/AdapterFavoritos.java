/*
 * Shows favourite products as rows with a rounded image, a name and a price. A product whose promo
 * value is above zero also gets a struck-through original price, the discounted price, a
 * percentage badge and a confetti burst. The cart button opens DialogTallas when the product's
 * tallas value is "1", after storing the source screen and final price in the shared Singleton.
 * Otherwise it adds the product at once through Utils and calls ActivityFavoritos.verCarrito().
 * Both cart paths copy the product into a VOProductoCarrito. The heart button flips the item's
 * like flag, recolours the icon and hands the product id and position to the activity's
 * lanzarServicioLike.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.ActivityFavoritos;
import com.velvorio.holders.Dialogs.DialogTallas;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.VO.VOProductoCarrito;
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

public class AdapterFavoritos extends ArrayAdapter<ProductosTiendaVO> {
    private List<ProductosTiendaVO> listProductos;
    private LayoutInflater inflate;
    Utils util = new Utils();
    /**
     * This is static, so every adapter instance shares the same Singleton. It carries vieneDe and
     * the final value to the size dialog.
     */
    static Singleton singleton = Singleton.getInstance();
    /**
     * The field is typed as ActivityFavoritos rather than Context, so the like listener can call
     * lanzarServicioLike on it.
     */
    ActivityFavoritos context;


    public AdapterFavoritos(ActivityFavoritos context,List<ProductosTiendaVO> listProductos) {
        super(context, R.layout.item_view_pager_home,listProductos);
        inflate = LayoutInflater.from(context);
        this.listProductos=listProductos;
        this.context = context;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = inflate.inflate(R.layout.item_view_pager_home_v_2, parent, false);
        }

        ImageView imgCategoria = mView.findViewById(R.id.imgCategoriaV2);
        ImageView imgPorcentaje = mView.findViewById(R.id.imgPorcentajePromoV2);
        TextView txtTitulo = mView.findViewById(R.id.txtTituloProductoVpHomeV2);
        TextView txtPrecioTachado = mView.findViewById(R.id.txtPrecioTachadoProductoVpHomeV2);
        TextView txtPrecioProductoVpHome = mView.findViewById(R.id.txtPrecioProductoVpHomeV2);
        TextView txtPorcentaje = mView.findViewById(R.id.txtPorcentajeV2);
        ImageView imgFavoritoVpHome = mView.findViewById(R.id.imgFavoritoVpHomeV2);

        ImageView imgAgregar = mView.findViewById(R.id.imgAgregarVpHomeV2);

        // The background holds the plain heart drawable. The tinted copy set below with
        // setImageDrawable is drawn over it.
        imgFavoritoVpHome.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null));

        final KonfettiView konfetti = mView.findViewById(R.id.konfettiView);

        int anchoAltoV2 = context.getResources().getDimensionPixelSize(R.dimen.ancho_alto_v2);
        int altoV2 = context.getResources().getDimensionPixelSize(R.dimen.alto_v2);

        // Picasso loads the image asynchronously and resizes it to the two dimension resources in
        // pixels. It then rounds only the top corners, with radius 10 and margin 0.
        Picasso.get().load(getItem(position).getImagen())
                .transform(new RoundedCornersTransformation(10,0, RoundedCornersTransformation.CornerType.TOP))
                .resize(anchoAltoV2, altoV2)
                .into(imgCategoria);

        imgAgregar.setImageDrawable(util.drawableColorUno(
                context,
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.image_carro, null)) );

        imgFavoritoVpHome.setImageDrawable(util.drawableColorTres(
                context,
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null)) );

        imgPorcentaje.setImageDrawable(util.drawableColorTres(
                context,
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.etiquetata_uno, null)) );

        txtTitulo.setTextColor(util.backColoTres(context));
        txtTitulo.setText(getItem(position).getNombre());

        // This first price text is replaced in both branches below by util.miles. The local miles
        // method only shapes the text shown until then.
        txtPrecioProductoVpHome.setText("$"+miles(getItem(position).getPrecio()));

        // This holds the price handed to the Singleton when the size dialog opens. Under a promo
        // it is the plain integer, such as "12000". Without one it is getPrecio() as stored, with
        // any "." marks.
        String finalValorDelProducto;

        // The promo value is parsed as it comes, so "15.00" is 15%.
        int valorPorce = (int) Double.parseDouble(getItem(position).getValor_promo());

        // A promo value that is not a number makes parseDouble throw NumberFormatException, which
        // fails the whole row. Zero or less takes the plain-price branch.
        if (valorPorce>0){
            // This is integer arithmetic with the percentage applied before dividing. For example,
            // 15000 at 20% gives 300000 / 100 = 3000 off, so 12000. 999 at 15% gives 14985 / 100 =
            // 149 off, so 850, because the remainder is dropped. The price drops its "." thousands
            // marks, as miles shows it, and price times percentage is taken as a long.
            int precioOriginalProducto = (int) Double.parseDouble(getItem(position).getPrecio().replace(".", ""));
            long valordelDescuento = (long) precioOriginalProducto * valorPorce;
            int valorDelDescuentoFinal = (int) (valordelDescuento/100);
            int descontarElvalordelDescuento = precioOriginalProducto - valorDelDescuentoFinal;

            finalValorDelProducto = ""+descontarElvalordelDescuento;

            txtPorcentaje.setText(valorPorce+"%");


            txtPrecioTachado.setText("$"+util.miles(getItem(position).getPrecio()));
            // OR-ing keeps the view's other paint flags. The strike flag stays on in a recycled
            // row, but the no-promo branch hides this view.
            txtPrecioTachado.setPaintFlags(txtPrecioTachado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            txtPrecioProductoVpHome.setText("$"+util.miles(""+descontarElvalordelDescuento));


            imgPorcentaje.setVisibility(View.VISIBLE);
            txtPorcentaje.setVisibility(View.VISIBLE);
            txtPrecioTachado.setVisibility(View.VISIBLE);
            // The burst restarts every time this row is bound, so scrolling it back into view
            // fires it again. Particles start in a band from 50px left of the view to 50px past
            // its width, 50px above its top. On a row not yet laid out, getWidth() is 0, so the
            // band runs from -50 to 50. It emits 20 particles per second for 2000 ms.
            konfetti.setVisibility(View.VISIBLE);
            konfetti.build()
                    .addColors(
                            ContextCompat.getColor(context, R.color.kt_1),
                            ContextCompat.getColor(context, R.color.kt_2),
                            ContextCompat.getColor(context, R.color.kt_3),
                            ContextCompat.getColor(context, R.color.kt_4),
                            ContextCompat.getColor(context, R.color.kt_5),
                            ContextCompat.getColor(context, R.color.kt_6),
                            ContextCompat.getColor(context, R.color.kt_7))
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.RECT, Shape.CIRCLE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, konfetti.getWidth() + 50f, -50f, -50f)
                    .stream(20, 2000L);

        } else {
            // Every promo view is hidden here, so a recycled row that last showed a promo does not
            // keep its badge, strike price or confetti.
            finalValorDelProducto = getItem(position).getPrecio();
            imgPorcentaje.setVisibility(View.GONE);
            txtPorcentaje.setVisibility(View.GONE);
            txtPrecioTachado.setVisibility(View.GONE);
            konfetti.setVisibility(View.GONE);

            txtPrecioProductoVpHome.setText("$"+util.miles(getItem(position).getPrecio()));
        }

        // The heart is always shown and always tinted as selected at bind time, whatever
        // isLikeControl holds.
        imgFavoritoVpHome.setVisibility(View.VISIBLE);

        // A new listener is attached on each bind, so a recycled row always acts on the position
        // it is now showing.
        imgAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The match is on the exact string "1". Any other value, including "0" or an empty
                // string, takes the direct-add path.
                if (getItem(position).getTallas().equals("1")){
                    singleton.setVieneDe("favoritos");
                    singleton.setValroFinalTotal(finalValorDelProducto);
                    // The displayed text is passed, such as "$12,000". copiarVo strips only ","
                    // and ".", so it stores "$12000".
                    copiarVo(position,getItem(position),txtPrecioProductoVpHome.getText().toString());
                } else {
                    copiarVoSinTallas(getItem(position),txtPrecioProductoVpHome.getText().toString());
                    ActivityFavoritos.verCarrito();
                }
            }
        });

        imgFavoritoVpHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The flag is flipped and the icon recoloured before the activity is told. The UI
                // changes even if the call below throws.
                if (getItem(position).isLikeControl()){
                    getItem(position).setLikeControl(false);
                    imgFavoritoVpHome.setImageDrawable(util.drawableGrisNoSeleccionado(
                            context,
                            ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null)) );
                } else {
                    getItem(position).setLikeControl(true);

                    imgFavoritoVpHome.setImageDrawable(util.drawableColorTres(
                            context,
                            ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null)) );
                }

                // A JSONException is only printed. The item's flag and icon stay toggled.
                try {
                    context.lanzarServicioLike(getItem(position).getId(),position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return mView;
    }

    /**
     * Drops "." marks, parses the rest as BigDecimal, truncates it to a long and regroups it with
     * ",". For example, "15.000" becomes "15,000" and "1234567" becomes "1,234,567". Input that is
     * empty or holds other characters, such as "$", makes BigDecimal throw NumberFormatException.
     */
    public String miles(String number){
        String dato = number.replace(".","");
        BigDecimal value = new BigDecimal(dato);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setGroupingSeparator(',');
        DecimalFormat formate = new DecimalFormat("###,###.##", otherSymbols);

        return formate.format(value.longValue());
    }


    /**
     * Copies the product into a cart object, stores the displayed price with its "," and "."
     * removed, and opens the size dialog. The dialog gets the id read from listProductos at index
     * i, not from productosTiendaVO.
     */
    public void copiarVo(int i, ProductosTiendaVO productosTiendaVO, String valor){
        VOProductoCarrito vo = new VOProductoCarrito();

        vo.setCategoria(productosTiendaVO.getCategoria());
        vo.setCliente(productosTiendaVO.getCliente());
        vo.setColores(productosTiendaVO.getColores());
        vo.setDescripcion(productosTiendaVO.getDescripcion());
        vo.setDisponible(productosTiendaVO.getDisponible());
        vo.setEstado(productosTiendaVO.getEstado());
        vo.setFecha_creacion(productosTiendaVO.getFecha_creacion());
        vo.setId(productosTiendaVO.getId());
        vo.setNombre(productosTiendaVO.getNombre());
        vo.setPrecio(productosTiendaVO.getPrecio());
        vo.setTallas(productosTiendaVO.getTallas());
        vo.setVideo(productosTiendaVO.getVideo());

        vo.setDescripcion_promo(productosTiendaVO.getDescripcion_promo());
        vo.setId_promocion(productosTiendaVO.getId_promocion());
        vo.setValor_promo(productosTiendaVO.getValor_promo());
        vo.setId_producto_promo(productosTiendaVO.getId_producto_promo());
        vo.setFecha_promo(productosTiendaVO.getFecha_promo());
        vo.setEstado_promo(productosTiendaVO.getEstado_promo());
        vo.setLikes(productosTiendaVO.getLikes());
        vo.setMegusta(productosTiendaVO.getMegusta());
        vo.setGaleria(productosTiendaVO.getGaleria());

        vo.setImagen(productosTiendaVO.getImagen());

        // For example, "$12,000" becomes "$12000". A leading "$" is kept.
        String valorSinCaracteres = valor.replace(",", "").replace(".","");

        vo.setValorProductoFinal(valorSinCaracteres);

        DialogTallas dialogTallas = new DialogTallas(context, listProductos.get(i).getId(),vo);

        // The dialog is laid out full width and pinned to the bottom of the screen. Clearing
        // FLAG_DIM_BEHIND with &= ~ leaves its other window flags as they are.
        Window window = dialogTallas.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialogTallas.show();
    }

    /**
     * Builds the same copy as copiarVo but skips the dialog. It passes the object to
     * validacionAgregarProducto with "sumar" and this activity.
     */
    public void copiarVoSinTallas(ProductosTiendaVO productosTiendaVO,String valor){
        VOProductoCarrito vo = new VOProductoCarrito();

        vo.setCategoria(productosTiendaVO.getCategoria());
        vo.setCliente(productosTiendaVO.getCliente());
        vo.setColores(productosTiendaVO.getColores());
        vo.setDescripcion(productosTiendaVO.getDescripcion());
        vo.setDisponible(productosTiendaVO.getDisponible());
        vo.setEstado(productosTiendaVO.getEstado());
        vo.setFecha_creacion(productosTiendaVO.getFecha_creacion());
        vo.setId(productosTiendaVO.getId());
        vo.setNombre(productosTiendaVO.getNombre());
        vo.setPrecio(productosTiendaVO.getPrecio());
        vo.setTallas(productosTiendaVO.getTallas());
        vo.setVideo(productosTiendaVO.getVideo());

        vo.setDescripcion_promo(productosTiendaVO.getDescripcion_promo());
        vo.setId_promocion(productosTiendaVO.getId_promocion());
        vo.setValor_promo(productosTiendaVO.getValor_promo());
        vo.setId_producto_promo(productosTiendaVO.getId_producto_promo());
        vo.setFecha_promo(productosTiendaVO.getFecha_promo());
        vo.setEstado_promo(productosTiendaVO.getEstado_promo());
        vo.setLikes(productosTiendaVO.getLikes());
        vo.setMegusta(productosTiendaVO.getMegusta());
        vo.setGaleria(productosTiendaVO.getGaleria());

        vo.setImagen(productosTiendaVO.getImagen());

        // Same stripping as in copiarVo, so both paths store the price in the same form.
        String valorSinCaracteres = valor.replace(",", "").replace(".","");

        vo.setValorProductoFinal(valorSinCaracteres);

        util.validacionAgregarProducto(vo, "sumar", context);

    }

}
