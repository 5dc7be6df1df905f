/*
 * Feeds a RecyclerView with product cards; in the form built with a header and a recommendations
 * adapter, while the singleton's getTieneRecomendados equals "si", it puts that header first and
 * shifts every product down by one. Each card shows image, name and price. When the product's
 * promo value is above zero it also shows the struck-through original price, the percentage, the
 * discounted price and a confetti burst. The add button copies the product into a
 * VOProductoCarrito and either opens the size dialog or adds it straight to the cart. The heart
 * buttons flip megusta in the shared list, rebind every row and call the activity's like service.
 */
package com.velvorio.holders.Adapters;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvorio.holders.ActivityHome;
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

/**
 * Implements Adapter, the same type that holds the recommendations adapter, which HeaderViewHolder
 * casts back to RecyclerView.Adapter.
 */
public class AdapterTodosLosProductos extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Adapter {

    /**
     * Common bind hook, so onBindViewHolder can cast whichever holder it gets and pass it the
     * already shifted list index.
     */
    private interface Bindable {
        void bind(int position);
    }
    /**
     * Static and shared: its getTieneRecomendados value decides header mode, and the add path
     * writes the origin and final value into it before the size dialog opens.
     */
    static Singleton singleton = Singleton.getInstance();

    /**
     * The caller's list is kept by reference; the heart handlers write megusta and likeControl
     * straight into these objects.
     */
    List<ProductosTiendaVO> listProductos;
    /**
     * Null until setOnItemClickListener is called; rows bound while it is null get no row click.
     */
    OnItemClickListener listener;
    ActivityHome context;
    Utils util = new Utils();
    /**
     * Stays true only for instances built with the header constructor; the list-only constructor
     * sets it false, so those never show a header.
     */
    boolean home = true;
    private LayoutInflater inflate;
    /**
     * getItemViewType returns 0 for position 0 in every mode, but onCreateViewHolder only acts on
     * it in header mode.
     */
    private final int HEADER_TYPE = 0;
    private final int ITEM_TYPE = 1;
    /**
     * Prebuilt view handed to HeaderViewHolder as is; it must contain recyclerViewRecomendados.
     */
    private View header;
    private Adapter adaptadorRecomendados;
    RecyclerView.LayoutManager layoutManager;


    /**
     * List-only form: no header, no recommendations and no span lookup, so each adapter position
     * is the list index.
     */
    public AdapterTodosLosProductos(ActivityHome contexto, List<ProductosTiendaVO> listProductos) {
        inflate = LayoutInflater.from(contexto);
        this.listProductos = listProductos;
        context = contexto;
        this.home = false;


    }

    /**
     * Header form. getItemCount, onCreateViewHolder and onBindViewHolder each re-read
     * getTieneRecomendados, so if that value changed between those calls the positions and view
     * types would no longer line up.
     */
    public AdapterTodosLosProductos(ActivityHome contexto, List<ProductosTiendaVO> listProductos, View header, Adapter adaptadorRecomendados, RecyclerView.LayoutManager layoutManager) {
        inflate = LayoutInflater.from(contexto);
        this.listProductos = listProductos;
        context = contexto;
        this.header = header;
        this.adaptadorRecomendados = adaptadorRecomendados;
        this.layoutManager = layoutManager;
        // With recommendations the span lookup is installed here, before any layout, so the header
        // can span two columns (installed while the grid lays out its first rows, that pass would
        // place a product in a third column and crash).
        if (singleton.getTieneRecomendados().equals("si")) {
            try {
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) return 2;
                        else return 1;
                    }
                });
            } catch (ClassCastException e) {
                // A layout manager that is not a GridLayoutManager is logged and skipped, so every
                // row, header included, takes one cell.
                e.printStackTrace();
            } catch (NullPointerException e) {
                // A null layout manager is logged the same way and the lookup is skipped.
                e.printStackTrace();
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header mode: type 0 wraps the given header view and type 1 inflates a product card;
        // getItemViewType returns only these two, so the null return is not reached.
        if (home && singleton.getTieneRecomendados().equals("si")) {
            if (viewType == HEADER_TYPE) {
                return new HeaderViewHolder(header);
            } else if (viewType == ITEM_TYPE) {
                inflate.inflate(R.layout.item_view_pager_home_v_2, parent, false);
                View vista = inflate.inflate(R.layout.item_view_pager_home_v_2, null, false);
                return new ViewHolder(vista);
            } else return null;
        } else {
            // Without a header every view type, including the 0 that position 0 reports, gets a
            // product card.
            inflate.inflate(R.layout.item_view_pager_home_v_2, parent, false);
            View vista = inflate.inflate(R.layout.item_view_pager_home_v_2, null, false);
            return new ViewHolder(vista);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header at position 0 binds with its own position; products after it subtract one,
        // e.g. adapter position 3 shows list index 2.
        if (home && singleton.getTieneRecomendados().equals("si") && position > 0) {
            ((AdapterTodosLosProductos.Bindable) holder).bind(position - 1);
        } else ((AdapterTodosLosProductos.Bindable) holder).bind(position);

    }


    @Override
    public int getItemCount() {
        // One extra row for the header, so 10 products give a count of 11.
        if (home && singleton.getTieneRecomendados().equals("si")) {
            return listProductos.size() + 1;
        } else return listProductos.size();

    }

    /**
     * Removes every ".", parses the rest and regroups with commas, e.g. "1.250.000" becomes
     * "1,250,000". Because each dot is dropped first, "12.50" is read as 1250; text that is not a
     * number makes BigDecimal throw NumberFormatException.
     */
    public String miles(String numero) {
        String numeroSinPuntos = numero.replace(".", "");
        BigDecimal big = new BigDecimal(numeroSinPuntos);

        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setGroupingSeparator(',');

        String pattern = "###,###.##";
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);


        return decimalFormat.format(big.longValue());
    }


    /**
     * Product card holder; bind looks up each child view and sets its listeners again on every
     * call, because a recycled card would otherwise keep those of the product it showed before.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements AdapterTodosLosProductos.Bindable {

        ViewHolder(@NonNull View itemView) {
            super(itemView);

        }

        public void bind(final int position) {
            if (listener != null) {
                // Reports the list index, not the adapter position, so in header mode a click on
                // adapter row 3 sends 2.
                itemView.setOnClickListener(v -> listener.onItemClick(position));
            }
            ImageView imgCategoria = itemView.findViewById(R.id.imgCategoriaV2);
            ImageView imgPorcentajePromo = itemView.findViewById(R.id.imgPorcentajePromoV2);
            TextView txtTituloProducto = itemView.findViewById(R.id.txtTituloProductoVpHomeV2);
            TextView txtPrecioTachado = itemView.findViewById(R.id.txtPrecioTachadoProductoVpHomeV2);
            TextView txtPrecioProductoVpHome = itemView.findViewById(R.id.txtPrecioProductoVpHomeV2);
            TextView txtPorcentaje = itemView.findViewById(R.id.txtPorcentajeV2);
            ImageView imgFavoritoVpHome = itemView.findViewById(R.id.imgFavoritoVpHomeV2);
            ImageView imgFavoritoVpHomeV3Off = itemView.findViewById(R.id.imgFavoritoVpHomeV2Off);
            ImageView imgAgregar = itemView.findViewById(R.id.imgAgregarVpHomeV2);

            imgFavoritoVpHome.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null));

            KonfettiView konfettiView = itemView.findViewById(R.id.konfettiView);
            // Both sizes come from dimension resources, so each card image is resized to the same
            // box and only its top corners are rounded, radius 10, margin 0.
            int anchoAlto = context.getResources().getDimensionPixelSize(R.dimen.ancho_alto_v2);
            int alto = context.getResources().getDimensionPixelSize(R.dimen.alto_v2);
            Picasso.get()
                    .load(listProductos.get(position).getImagen())
                    .transform(new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.TOP))
                    .resize(anchoAlto, alto)
                    .into(imgCategoria);

            // The icons are tinted through Utils helpers from freshly loaded drawables on each
            // bind.
            imgAgregar.setImageDrawable(util.drawableColorUno(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.image_carro, null)));
            imgFavoritoVpHome.setImageDrawable(util.drawableColorTres(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on, null)));
            imgFavoritoVpHomeV3Off.setImageDrawable(util.drawableBlanco(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_favorito_on_nuevo, null)));
            imgPorcentajePromo.setImageDrawable(util.drawableColorTres(context, ResourcesCompat.getDrawable(context.getResources(), R.drawable.etiquetata_uno, null)));


            txtTituloProducto.setTextColor(util.backColoTres(context));
            txtTituloProducto.setText(listProductos.get(position).getNombre());
            // Both branches below set this text again through util.miles, so the text shown comes
            // from there.
            txtPrecioProductoVpHome.setText("$" + miles(listProductos.get(position).getPrecio()));
            // The promo value is parsed as it comes, so "15.00" is 15%.
            int valorPromo = (int) Double.parseDouble(listProductos.get(position).getValor_promo());

            // Captured by the add listener: the discounted whole number as text on promo,
            // otherwise the stored price string with its dots.
            String valorDelProducto;
            // The int cast truncates, so a promo such as "0.5" becomes 0 and the card shows no
            // promo, and "12.9" shows as 12%.
            if (valorPromo > 0) {
                //calculo de la promo
                // The price drops its "." thousands marks, as miles shows it.
                int preciInicialProducto = (int) Double.parseDouble(listProductos.get(position).getPrecio().replace(".", ""));
                // Integer percentage discount, e.g. price 50000 and promo 20 gives 50000 - 10000 =
                // 40000. valorPromo * price is taken as a long, so it does not overflow.
                int preciInicialProductoPromoFinal = preciInicialProducto - (int) (((long) valorPromo * preciInicialProducto) / 100);


                // Plain digits with no grouping, e.g. "40000"; this is the value stored in the
                // singleton on the size path.
                valorDelProducto =preciInicialProductoPromoFinal+"";


                txtPorcentaje.setText(valorPromo + "%");
                txtPrecioTachado.setText("$" + util.miles(listProductos.get(position).getPrecio()));
                // The original price stays visible next to the discounted one, struck through with
                // the paint flag added to the existing ones.
                txtPrecioTachado.setPaintFlags(txtPrecioTachado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtPrecioProductoVpHome.setText("$" + util.miles(preciInicialProductoPromoFinal+""));

                imgPorcentajePromo.setVisibility(View.VISIBLE);
                txtPorcentaje.setVisibility(View.VISIBLE);
                txtPrecioTachado.setVisibility(View.VISIBLE);
                konfettiView.setVisibility(View.VISIBLE);

                // Rectangles and circles fly in every direction from a strip 50 px above the view
                // that reaches 50 px past each side; pieces live 2000 ms and fade, and emission
                // runs for 2000 ms.
                konfettiView.build()
                        .addColors(
                                ContextCompat.getColor(context, R.color.kt_1),
                                ContextCompat.getColor(context, R.color.kt_2),
                                ContextCompat.getColor(context, R.color.kt_3),
                                ContextCompat.getColor(context, R.color.kt_4),
                                ContextCompat.getColor(context, R.color.kt_5),
                                ContextCompat.getColor(context, R.color.kt_6),
                                ContextCompat.getColor(context, R.color.kt_7)
                        )
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 5f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(2000L)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(12, 5f))
                        .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                        .stream(20, 2000L);

            } else {
                // No promo: the stored price string goes on as is, dots included.
                valorDelProducto =listProductos.get(position).getPrecio();
                // Every promo view is hidden again, since a recycled card may still show them from
                // a product that had a promo.
                imgPorcentajePromo.setVisibility(View.GONE);
                txtPorcentaje.setVisibility(View.GONE);
                txtPrecioTachado.setVisibility(View.GONE);
                konfettiView.setVisibility(View.GONE);
                txtPrecioProductoVpHome.setText("$" + util.miles(listProductos.get(position).getPrecio()));

            }

            // megusta must be an integer string; any value above 0 shows the filled heart, 0 or
            // less the outline heart, and text that is not a number throws NumberFormatException.
            if (Integer.parseInt(listProductos.get(position).getMegusta()) > 0) {
                imgFavoritoVpHome.setVisibility(View.VISIBLE);
                imgFavoritoVpHomeV3Off.setVisibility(View.GONE);

            } else {
                imgFavoritoVpHome.setVisibility(View.GONE);
                imgFavoritoVpHomeV3Off.setVisibility(View.VISIBLE);

            }




            // Size flag "1" stores origin "home" and valorDelProducto, then opens the size dialog;
            // any other value adds the item at once and opens the cart.
            imgAgregar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listProductos.get(position).getTallas().equals("1")) {
                        singleton.setVieneDe("home");
                        singleton.setValroFinalTotal(valorDelProducto);
                        // The shown price text is passed on; copiarVo strips its commas and dots
                        // before storing it.
                        copiarVo(position, listProductos.get(position), txtPrecioProductoVpHome.getText().toString());
                    } else {
                        copiarVoSinTallas(listProductos.get(position), txtPrecioProductoVpHome.getText().toString());
                        ActivityHome.verCarrito();
                    }
                }
            });

            // Unlike: the list item is changed and the icons swapped only when getInfoUser does
            // not return "no", but lanzarServicioLike is called in either case.
            imgFavoritoVpHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!SharedPreferencesManager.getInfoUser(context).equals("no")) {
                        listProductos.get(position).setLikeControl(false);
                        listProductos.get(position).setMegusta("0");
                        imgFavoritoVpHome.setVisibility(View.GONE);
                        imgFavoritoVpHomeV3Off.setVisibility(View.VISIBLE);
                    }
                    // Rebinds every row so each heart matches megusta in the list; here this comes
                    // before the like service call.
                    notifyDataSetChanged();

                    try {
                        context.lanzarServicioLike(listProductos.get(position).getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Mirror of the unlike handler, setting likeControl true and megusta "1".
            imgFavoritoVpHomeV3Off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!SharedPreferencesManager.getInfoUser(context).equals("no")) {
                        listProductos.get(position).setLikeControl(true);
                        listProductos.get(position).setMegusta("1");
                        imgFavoritoVpHome.setVisibility(View.VISIBLE);
                        imgFavoritoVpHomeV3Off.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();

                    try {
                        context.lanzarServicioLike(listProductos.get(position).getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        }

    }

    /**
     * Copies the listed product fields into a cart item, stores the shown price with commas and
     * dots removed as its final value, e.g. "40,000" becomes "40000", and opens DialogTallas. The
     * dialog id is read from listProductos at posicion, so posicion must index the same product as
     * productosTiendaVO.
     */
    public void copiarVo(int posicion, ProductosTiendaVO productosTiendaVO,String valorFinal) {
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

        String valor = valorFinal.replace(",", "");
        valor = valor.replace(".", "");


        vo.setValorProductoFinal(valor);

        DialogTallas pantallaTallas = new DialogTallas(context, listProductos.get(posicion).getId(), vo);

        // The dialog window is set to full width, fills horizontally and has its background
        // dimming flag cleared before it is shown.
        Window window = pantallaTallas.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.FILL_HORIZONTAL;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        pantallaTallas.show();
    }

    /**
     * Same copy and price cleanup as copiarVo, but it hands the item to validacionAgregarProducto
     * with "sumar" instead of opening a dialog; the caller then opens the cart.
     */
    public void copiarVoSinTallas(ProductosTiendaVO productosTiendaVO,String valorFinal) {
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
        String valor = valorFinal.replace(",", "");
        valor = valor.replace(".", "");
        vo.setValorProductoFinal(valor);


        util.validacionAgregarProducto(vo, "sumar", context);
    }


    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEADER_TYPE;
        return ITEM_TYPE;
    }


    /**
     * Wraps the caller's header view; it never inflates one.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements AdapterTodosLosProductos.Bindable {
        RecyclerView recyclerViewRecomendados;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final int position) {
            recyclerViewRecomendados = itemView.findViewById(R.id.recyclerViewRecomendados);
            recyclerViewRecomendados.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerViewRecomendados.setAdapter((RecyclerView.Adapter) adaptadorRecomendados);
        }
    }
}
