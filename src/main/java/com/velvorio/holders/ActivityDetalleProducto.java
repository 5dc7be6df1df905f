/*
 * Shows one product held by the shared Singleton: its image, name, price after any promotion,
 * likes, description and stock, and lets the user pick a size and colour, change its cart
 * quantity, like it, share it, and open its comments or the cart. Loading runs as a chain of
 * callbacks. When the product has a gallery, its task leads to pintarViewPager, which calls
 * llamarTallas. A product with sizes then goes through the size task and pintarTallasColores,
 * which asks for the comment count. The size and colour ids, "0" until chosen, and positionActive
 * decide which cart line's quantity appears through colocarCantidadPorProducto.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.velvorio.holders.Adapters.AdapterColorPorTalla;
import com.velvorio.holders.Adapters.AdapterGaleriaViewPager;
import com.velvorio.holders.Adapters.AdapterTallas;
import com.velvorio.holders.Adapters.AdapterViewPagerFotosGrande;
import com.velvorio.holders.AsynkTask.AsynkTaskComentariosCantidad;
import com.velvorio.holders.AsynkTask.AsynkTaskDarLike;
import com.velvorio.holders.AsynkTask.AsynkTaskGaleriaProducto;
import com.velvorio.holders.AsynkTask.AsynkTaskTallas;
import com.velvorio.holders.VO.ColoresTallasVO;
import com.velvorio.holders.VO.GaleriaProductoVO;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.VO.TallasVO;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;
import com.velvorio.holders.utils.ZoomViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Serves as the click listener for several of its own views, and onClick picks the action by view
 * id.
 */
public class ActivityDetalleProducto extends Activity implements View.OnClickListener {

    /**
     * Shared across screens: it supplies the product shown here and the cart list that onResume,
     * copiarVoSinTallas and colocarCantidadPorProducto read.
     */
    private static Singleton singleton = Singleton.getInstance();

    /**
     * Its numeric fields arrive as strings and are parsed where they are used. The like handler
     * changes likes and likeControl on this same object.
     */
    ProductosTiendaVO productoVo;
    /**
     * This screen's cart banner views, which verCarrito updates.
     */
    TextView txtCantidadProductosCarritoDetalle, txtTotalVerCarritoDetalle;
    LinearLayout lnCantidad, contTamanos, lnBtnVerCarritoDetalle;
    AdapterTallas adapter;
    RelativeLayout relTallasDetalle, relColoresDetalle;
    TwoWayView lvTallas;
    TwoWayView lvColoresPorTalla;

    /**
     * "0" marks no selection. The plus and minus buttons test the two id fields against it, and
     * cart lines for products without sizes keep these defaults.
     */
    String tallaSeleccionada = "0";
    String colorSeleccionado = "0";
    String id_tallaSeleccionada = "0";
    String id_colorSeleccionado = "0";

    /**
     * One Utils instance shared by every instance of this activity, used for colours, price
     * formatting, connectivity and cart totals.
     */
    static Utils util = new Utils();
    ImageView imgMeGustaOn, imgMeGustaOff, btnCompartirDetalle;
    TextView txtNombreProductoDetalle, txtValorTachadoProductoDetalle, txtValorProductoDetalle;
    TextView txtCantMeGustaDetalle, txtCantComentDetalle, txtdescripcionProducto, txtCantidadDetalle, txtUnidadesDisponibles, txtTituloDescripcion;
    ImageView imgMenosDetalle, imgMasDetalle, imgDetalleProducto;

    AdapterGaleriaViewPager mCustomPagerAdapter;
    ViewPager mViewPager;
    List<GaleriaProductoVO> arrayGaleriaProducto, arrayGaleriaFotosGrandes;

    AdapterViewPagerFotosGrande mCustomPagerAdapterFotosGrandes;
    ZoomViewPager pagerFotosGrande;
    LinearLayout lnContentVPFotosGrandes;
    TextView txtVpFotosGrandesCerrar;
    RelativeLayout lnVerCarritoDetalle;
    AsynkTaskTallas asynkTallas;
    List<TallasVO> listTallas;
    ImageView imgFlechaIz, imgFlechaDer, fondoFavIz, fondoFavDer;

    /**
     * Replaced on each size tap and in pintarTallasColores, so it always wraps the colours of the
     * size at positionActive.
     */
    AdapterColorPorTalla adapterColores;

    /**
     * Index in listTallas of the size whose colours are on screen. It starts at 0 to match
     * pintarTallasColores, which shows the first size's colours.
     */
    int positionActive = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_elemento);

        // The product must already be stored in the singleton before this screen opens, because
        // every later step reads productoVo.
        productoVo = singleton.getProductoVo();
        imgDetalleProducto = findViewById(R.id.imgDetalleProducto);
        imgMeGustaOn = findViewById(R.id.imgMeGustaOn);
        imgMeGustaOff = findViewById(R.id.imgMeGustaOff);
        btnCompartirDetalle = findViewById(R.id.btnCompartirDetalle);
        imgFlechaIz = findViewById(R.id.imgFlechaIz);
        imgFlechaDer = findViewById(R.id.imgFlechaDer);
        fondoFavIz = findViewById(R.id.fondoFavIz);
        fondoFavDer = findViewById(R.id.fondoFavDer);
        txtNombreProductoDetalle = findViewById(R.id.txtNombreProductoDetalle);
        txtValorTachadoProductoDetalle = findViewById(R.id.txtValorTachadoProductoDetalle);
        // The strike-through flag is OR'd in, so the view keeps the paint flags it already has.
        txtValorTachadoProductoDetalle.setPaintFlags(txtValorTachadoProductoDetalle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        txtValorProductoDetalle = findViewById(R.id.txtValorProductoDetalle);
        txtCantMeGustaDetalle = findViewById(R.id.txtCantMeGustaDetalle);
        txtCantComentDetalle = findViewById(R.id.txtCantComentDetalle);
        txtdescripcionProducto = findViewById(R.id.txtdescripcionProducto);
        txtCantidadDetalle = findViewById(R.id.txtCantidadDetalle);
        txtTituloDescripcion = findViewById(R.id.txtTituloDescripcion);
        txtUnidadesDisponibles = findViewById(R.id.txtUnidadesDisponibles);
        lnCantidad = findViewById(R.id.lnCantidad);

        // The main image loads only when a URL exists; otherwise the view keeps what the layout
        // gives it.
        if (productoVo.getImagen() != null)
            Picasso.get().load(productoVo.getImagen()).into(imgDetalleProducto);

        txtNombreProductoDetalle.setText(productoVo.getNombre());
        txtNombreProductoDetalle.setTextColor(util.backColoTres(getApplicationContext()));
        txtTituloDescripcion.setTextColor(util.backColoTres(getApplicationContext()));
        txtdescripcionProducto.setText(productoVo.getDescripcion());
        txtCantMeGustaDetalle.setText(productoVo.getLikes() + " Me gusta");

        // Stock of four or more characters is shortened by coolFormat. For "2500", d is 25 / 10.0
        // = 2.5, which is not round and not above 9.99, so "2.5k" is shown.
        if (productoVo.getDisponible().length() > 3) {
            txtUnidadesDisponibles.setText(coolFormat(Double.parseDouble(productoVo.getDisponible()), 0));
        } else {
            txtUnidadesDisponibles.setText(productoVo.getDisponible());
        }

        txtCantComentDetalle.setOnClickListener(this);
        btnCompartirDetalle.setOnClickListener(this);
        relTallasDetalle = findViewById(R.id.relTallasDetalle);
        relColoresDetalle = findViewById(R.id.relColoresDetalle);

        imgMeGustaOff.setBackground(ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.btn_favorito_on, null));

        // The promo value is a percentage, parsed as a double and truncated to an int. Zero or
        // less takes the plain price branch.
        int promo = (int) Double.parseDouble(productoVo.getValor_promo());

        if (promo > 0) {
            // The price drops its "." thousands marks, as miles shows it.
            int precio = (int) Double.parseDouble(productoVo.getPrecio().replace(".", ""));
            // Integer arithmetic truncates the discount, the product taken as a long. For a price
            // of 50000 and a promo of 15, the discount is 750000 / 100 = 7500, giving 42500.
            int precioFinal = precio - (int) (((long) precio * promo) / 100);
            // The struck-out line keeps the original price, and the main price shows the
            // discounted value.
            txtValorTachadoProductoDetalle.setText(util.miles(productoVo.getPrecio()));
            txtValorProductoDetalle.setText(util.miles(precioFinal + ""));
            txtValorTachadoProductoDetalle.setVisibility(View.VISIBLE);
        } else {
            txtValorTachadoProductoDetalle.setVisibility(View.GONE);
            txtValorProductoDetalle.setText(util.miles(productoVo.getPrecio()));
        }

        contTamanos = findViewById(R.id.contTamanos);
        imgMenosDetalle = findViewById(R.id.imgMenosDetalle);
        imgMasDetalle = findViewById(R.id.imgMasDetalle);
        imgMenosDetalle.setOnClickListener(this);
        imgMasDetalle.setOnClickListener(this);

        // megusta above zero means the current user already likes the product; likes already
        // counts that like, and the first tap on the heart takes it back.
        if (Integer.parseInt(productoVo.getMegusta()) > 0) {
            imgMeGustaOn.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.btn_favorito_on, null)));
            productoVo.setLikeControl(true);
        } else {
            imgMeGustaOn.setImageDrawable(util.drawableGrisNoSeleccionado(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.btn_favorito_on, null)));
        }

        // For a logged-in user the heart icon and the count are updated before the request is sent.
        imgMeGustaOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")) {
                    // A guest changes nothing here: lanzarServicioLike opens the login screen.
                } else if (productoVo.isLikeControl()) {
                    productoVo.setLikeControl(false);
                    int megustaMenosUno = 0;
                    imgMeGustaOn.setImageDrawable(util.drawableGrisNoSeleccionado(getApplicationContext(), ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.btn_favorito_on, null)));
                    // The count drops by one because the stored likes already included this user's
                    // like.
                    megustaMenosUno = Integer.parseInt(productoVo.getLikes()) - 1;
                    productoVo.setLikes(megustaMenosUno + "");
                    actualizarLikes();
                } else {
                    int megustaMasUno = 0;
                    productoVo.setLikeControl(true);
                    imgMeGustaOn.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.btn_favorito_on, null)));
                    megustaMasUno = Integer.parseInt(productoVo.getLikes()) + 1;
                    productoVo.setLikes(megustaMasUno + "");
                    actualizarLikes();
                }

                // The request is sent after the icon and count change, and a guest reaches it too,
                // where lanzarServicioLike opens the login screen instead.
                try {
                    lanzarServicioLike(productoVo.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        imgMenosDetalle.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.restar, null)));
        imgMasDetalle.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.sumar, null)));
        btnCompartirDetalle.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.detalle_compartir, null)));
        // The same list instance goes to AdapterTallas and to the size task, so
        // notifyDataSetChanged shows whatever has been added to it.
        listTallas = new ArrayList<>();

        lvTallas = findViewById(R.id.lvTallas);
        adapter = new AdapterTallas(getApplicationContext(), listTallas);
        lvTallas.setAdapter(adapter);
        lvColoresPorTalla = findViewById(R.id.lvColoresPorTalla);

        // Two separate lists go to the gallery task: one for the pager on the page, one for the
        // full-screen viewer.
        arrayGaleriaProducto = new ArrayList<>();
        arrayGaleriaFotosGrandes = new ArrayList<>();

        mViewPager = findViewById(R.id.pagerDetalleFotos);

        // A galeria value of "1" means extra photos exist, and they are fetched asynchronously.
        // Without internet a message is shown instead of the gallery. Either way, without the
        // gallery task, sizes and the comment count are called at once.
        if (productoVo.getGaleria().equals("1")) {
            if (util.haveInternet(getApplicationContext())) {
                // The trailing slash is part of the parameter string the gallery task receives.
                String id_producto = productoVo.getId() + "/";
                new AsynkTaskGaleriaProducto(ActivityDetalleProducto.this, arrayGaleriaProducto, id_producto, arrayGaleriaFotosGrandes).execute();
            } else {
                util.mensajeNoInternet(getApplicationContext());
                llamarTallas();
            }
        } else {
            llamarTallas();
        }

        // A size tap shows that size's colours, marks only the tapped size, and resets the colour
        // id and the quantity to "0". The user must then pick a colour before plus does anything.
        // positionActive is set before limpiarColoresSeleccionados runs, so it clears the colours
        // of the newly chosen size.
        lvTallas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                lvColoresPorTalla.setVisibility(View.VISIBLE);
                tallaSeleccionada = listTallas.get(i).getTalla();
                id_tallaSeleccionada = listTallas.get(i).getId_talla();
                lvColoresPorTalla.setAdapter(null);
                positionActive = i;
                adapterColores = new AdapterColorPorTalla(getApplicationContext(), listTallas.get(i).getArrayColoresPorTalla());
                lvColoresPorTalla.setAdapter(adapterColores);
                limpiarTallasSeleccionados();
                limpiarColoresSeleccionados();
                listTallas.get(i).setSeleccionada(true);
                txtCantidadDetalle.setText("0");
                id_colorSeleccionado = "0";
                adapter.notifyDataSetChanged();
            }
        });

        // Clearing first leaves the tapped colour as the only one marked in the active size. The
        // shown quantity is then looked up for this product, size and colour.
        lvColoresPorTalla.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                limpiarColoresSeleccionados();

                if (listTallas.get(positionActive).getArrayColoresPorTalla().get(i).isSeleccionado()) {
                    listTallas.get(positionActive).getArrayColoresPorTalla().get(i).setSeleccionado(false);
                } else {
                    listTallas.get(positionActive).getArrayColoresPorTalla().get(i).setSeleccionado(true);
                }

                colorSeleccionado = listTallas.get(positionActive).getArrayColoresPorTalla().get(i).getRgb();
                id_colorSeleccionado = listTallas.get(positionActive).getArrayColoresPorTalla().get(i).getId_color();
                adapterColores.notifyDataSetChanged();
                colocarCantidadPorProducto();
            }
        });

        // The full-screen photo viewer and the cart banner are wired here. The close text and the
        // banner button both go through onClick.
        lnContentVPFotosGrandes = findViewById(R.id.lnContentVPFotosGrandes);
        txtVpFotosGrandesCerrar = findViewById(R.id.txtVpFotosGrandesCerrar);
        txtVpFotosGrandesCerrar.setOnClickListener(this);
        lnVerCarritoDetalle = findViewById(R.id.lnVerCarritoDetalle);
        txtTotalVerCarritoDetalle = findViewById(R.id.txtTotalVerCarritoDetalle);
        txtCantidadProductosCarritoDetalle = findViewById(R.id.txtCantidadProductosCarritoDetalle);

        lnBtnVerCarritoDetalle = findViewById(R.id.lnBtnVerCarritoDetalle);
        lnBtnVerCarritoDetalle.setOnClickListener(this);

        // Shows or hides the stock row according to the store setup. A setup without the expected
        // keys leaves the row as the layout has it.
        try {
            parsearRedes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, for example from the cart, so the banner and
        // quantity reflect any cart change made elsewhere. An empty cart hides the banner and
        // shows 0.
        if (singleton.getListCarrito().size() > 0) {
            verCarrito();
            colocarCantidadPorProducto();
        } else {
            txtCantidadDetalle.setText("0");
            lnVerCarritoDetalle.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints the count from productoVo, so it must run after setLikes.
     */
    public void actualizarLikes() {
        txtCantMeGustaDetalle.setText(productoVo.getLikes() + " Me gusta");
    }

    /**
     * Only clears the flags. The caller marks the tapped size and refreshes the adapter.
     */
    public void limpiarTallasSeleccionados() {
        for (int i = 0; i < listTallas.size(); i++) {
            listTallas.get(i).setSeleccionada(false);
        }
    }

    /**
     * Shows the cart total and count in this screen's banner.
     */
    public void verCarrito() {
        // The total and the item count both come from Utils, computed over the shared cart.
        txtTotalVerCarritoDetalle.setText("$" + util.miles(util.valorTotal()));
        txtCantidadProductosCarritoDetalle.setText(util.cantidadProductosTotales());
        lnVerCarritoDetalle.setVisibility(View.VISIBLE);
    }

    /**
     * A tallas value of "1" means the product has sizes. In that case the size task fetches them
     * into listTallas and is expected to call pintarTallasColores. Without sizes, the size
     * and colour rows are hidden, and comments and cart quantity load directly.
     */
    public void llamarTallas() {
        if (productoVo.getTallas().equals("1")) {
            if (util.haveInternet(getApplicationContext())) {
                // The parameter string is "/" + id + "/1". For id 57 it is "/57/1".
                String parametros = "/" + productoVo.getId() + "/" + "1";
                asynkTallas = new AsynkTaskTallas(ActivityDetalleProducto.this, parametros, listTallas);
                asynkTallas.execute();
            } else {
                // Without internet in this branch, neither the comment count nor the cart quantity
                // is requested.
                util.mensajeNoInternet(getApplicationContext());
            }
        } else {
            relTallasDetalle.setVisibility(View.GONE);
            relColoresDetalle.setVisibility(View.GONE);
            llamarCantComentarios();
            colocarCantidadPorProducto();
        }
    }

    public void llamarCantComentarios() {
        // The task receives this activity. cantidadComentarios is the method that writes a count
        // into the label.
        new AsynkTaskComentariosCantidad(ActivityDetalleProducto.this, productoVo.getId()).execute();
    }

    /**
     * The count is shown as given, with the word Comentarios appended.
     */
    public void cantidadComentarios(String cant) {
        txtCantComentDetalle.setText(cant + " Comentarios");
    }

    /**
     * This runs as the callback once the gallery has loaded. It ends by calling llamarTallas, so
     * for a product with a gallery, sizes and comment counts load only after the gallery is shown.
     */
    public void pintarViewPager(List<GaleriaProductoVO> galeria) {
        // A video value of "-" means there is none. Reverse, append, reverse puts the video first:
        // [a, b] becomes [b, a], then [b, a, yt], then [yt, a, b]. The "yt" ids mark that entry.
        if (!productoVo.getVideo().equals("-")) {//si tiene video, agregarlo al principio de la lista
            GaleriaProductoVO galProd = new GaleriaProductoVO();
            galProd.setId("yt");
            galProd.setId_producto("yt");
            galProd.setFoto(productoVo.getVideo());
            Collections.reverse(galeria);
            galeria.add(galProd);
            Collections.reverse(galeria);
        }

        // The size is checked after any video is inserted, so a single photo, or a video alone,
        // hides both arrows and their backgrounds.
        if (galeria.size() == 1) {
            imgFlechaIz.setVisibility(View.GONE);
            imgFlechaDer.setVisibility(View.GONE);
            fondoFavDer.setVisibility(View.GONE);
            fondoFavIz.setVisibility(View.GONE);
        }

        mCustomPagerAdapter = new AdapterGaleriaViewPager(ActivityDetalleProducto.this, galeria);
        mViewPager.setAdapter(mCustomPagerAdapter);
        llamarTallas();
    }

    /**
     * Clears the colour flags of the size at positionActive only. listTallas must have an entry at
     * that index.
     */
    public void limpiarColoresSeleccionados() {
        for (int i = 0; i < listTallas.get(positionActive).getArrayColoresPorTalla().size(); i++) {
            listTallas.get(positionActive).getArrayColoresPorTalla().get(i).setSeleccionado(false);
        }
    }

    /**
     * One suffix per thousandfold step: index 0 for thousands, 1 for millions, 2 for billions, 3
     * for trillions.
     */
    private static char[] sufijos = {'k', 'm', 'b', 't'};

    /**
     * Divides by 1000 and keeps one decimal by truncation: the long cast drops the fraction,
     * integer division by 100 drops more digits, then /10.0 restores one decimal place. When the
     * result is still 1000 or more, it recurses with the next suffix. For 1500000, 15000 / 10.0 =
     * 1500 leads to a second pass where 15 / 10.0 = 1.5, giving "1.5m".
     */
    private static String coolFormat(double n, int iteration) {
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        // From 10 up, and for any round value, only the integer part is shown: 12500 gives d =
        // 12.5 and then "12k", and 25000 gives "25k". Below 10 a non-round value keeps its
        // decimal, as in "2.5k".
        return (d < 1000) ? ((d > 99.9 || isRound || (!isRound && d > 9.99) ? (int) d * 10 / 10 : d + "") + "" + sufijos[iteration]) : coolFormat(d, iteration + 1);
    }

    /**
     * Assumes at least one size exists, since it reads index 0. It shows the first size's colours,
     * matching positionActive at 0. The comment count is requested here for products with sizes.
     */
    public void pintarTallasColores(List<TallasVO> listaTallas) {
        llamarCantComentarios();
        adapter.notifyDataSetChanged();
        adapterColores = new AdapterColorPorTalla(getApplicationContext(), listaTallas.get(0).getArrayColoresPorTalla());
        lvColoresPorTalla.setAdapter(adapterColores);
    }

    /**
     * The full-screen pager uses arrayGaleriaFotosGrandes, which the gallery task fills. This
     * list is separate from the one passed to pintarViewPager.
     */
    public void mostrarFotosGrandes() {
        // A new adapter is built over the large-photo list on every call before the overlay is
        // shown. txtVpFotosGrandesCerrar hides the overlay again.
        mCustomPagerAdapterFotosGrandes = new AdapterViewPagerFotosGrande(getApplicationContext(), arrayGaleriaFotosGrandes, productoVo.getNombre());
        pagerFotosGrande = findViewById(R.id.pagerFotosGrande);
        pagerFotosGrande.setAdapter(mCustomPagerAdapterFotosGrandes);
        mCustomPagerAdapterFotosGrandes.notifyDataSetChanged();
        lnContentVPFotosGrandes.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCompartirDetalle: {
                try {
                    // The store setup is JSON stored in preferences: data[0] holds
                    // segmento_compartir with sg1 and sg2, and datos_setup[0] holds the slug. Any
                    // missing key throws, the exception is logged, and nothing is shared.
                    JSONObject obTienda = new JSONObject(SharedPreferencesManager.getJsonSetupTienda(getApplicationContext())).getJSONArray("data").getJSONObject(0);
                    JSONObject segmentoShared = obTienda.getJSONObject("segmento_compartir");
                    JSONObject datoSetup = obTienda.getJSONArray("datos_setup").getJSONObject(0);
                    String shared_slug = datoSetup.getString("slug");
                    String sg1 = segmentoShared.getString("sg1");
                    String sg2 = segmentoShared.getString("sg2");
                    // The link is sg1 + slug + sg2 + slug + "-" + name +
                    // "/id/tallas/categoria/client id", with spaces removed from the slug. In the
                    // name, spaces become hyphens, accented vowels become plain vowels and ñ
                    // becomes n, so "Camisa Azúl" turns into "Camisa-Azul".
                    String producto_compartir =
                            sg1 + shared_slug.replace(" ", "") + sg2 +
                                    shared_slug.replace(" ", "")
                                    + "-" + productoVo.getNombre().replace(" ", "-").replace("\u00e1", "a").replace("\u00e9", "e").replace("\u00ed", "i").replace("\u00f3", "o").replace("\u00fa", "u").replace("\u00f1", "n")
                                    + "/" + productoVo.getId() + "/" + productoVo.getTallas() + "/" + productoVo.getCategoria() + "/" + getResources().getString(R.string.id_cliente);
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\u00a1Mira lo que encontr\u00e9 en " + getResources().getString(R.string.app_name) + "!\nCreo que te gustar\u00e1 este art\u00edculo: " + productoVo.getNombre() + ". Agr\u00e9galo a tu lista de deseos. " + producto_compartir);
                    sharingIntent.setType("text/plain");
                    startActivity(sharingIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // A product with sizes needs both a size id and a colour id other than "0". When both
            // are missing, the size message comes first. The label is raised before
            // copiarVoSinTallas because the cart line takes its quantity from that text.
            case R.id.imgMasDetalle: {//agrega cantidad de productos

                if (productoVo.getTallas().equals("1")) {
                    if (!id_colorSeleccionado.equals("0") && !id_tallaSeleccionada.equals("0")) {
                        int cant = Integer.parseInt(txtCantidadDetalle.getText().toString()) + 1;
                        txtCantidadDetalle.setText(cant + "");
                        copiarVoSinTallas(productoVo, "sumar");
                    } else {//ver que falta
                        if (id_tallaSeleccionada.equals("0")) {
                            util.crearToastGenerico(getApplicationContext(), "Por favor selecciona una referencia");
                        } else if (id_colorSeleccionado.equals("0")) {
                            util.crearToastGenerico(getApplicationContext(), "Por favor selecciona un color");
                        }
                    }
                } else {
                    int cant = Integer.parseInt(txtCantidadDetalle.getText().toString()) + 1;
                    txtCantidadDetalle.setText(cant + "");
                    copiarVoSinTallas(productoVo, "sumar");
                }
                break;
            }
            case R.id.imgMenosDetalle: {
                // Acts only when the shown quantity is above 1, so this button never takes it
                // below 1. At 1 or 0 a tap does nothing.
                if (Integer.parseInt(txtCantidadDetalle.getText().toString()) > 1) {
                    if (productoVo.getTallas().equals("1")) {
                        if (!id_colorSeleccionado.equals("0") && !id_tallaSeleccionada.equals("0")) {
                            int cant = Integer.parseInt(txtCantidadDetalle.getText().toString()) - 1;
                            txtCantidadDetalle.setText(cant + "");
                            copiarVoSinTallas(productoVo, "restar");
                        } else {//ver que falta
                            if (id_tallaSeleccionada.equals("0")) {
                                util.crearToastGenerico(getApplicationContext(), "Por favor selecciona una referencia");
                            } else if (id_colorSeleccionado.equals("0")) {
                                util.crearToastGenerico(getApplicationContext(), "Por favor selecciona un color");
                            }
                        }
                    } else {
                        int cant = Integer.parseInt(txtCantidadDetalle.getText().toString()) - 1;
                        txtCantidadDetalle.setText(cant + "");
                        copiarVoSinTallas(productoVo, "restar");
                    }
                }
                break;
            }
            case R.id.lnBtnVerCarritoDetalle: {
                startActivity(new Intent(ActivityDetalleProducto.this, ActivityVerCarrito.class));
                break;
            }
            case R.id.txtCantComentDetalle: {
                Intent intent = new Intent(ActivityDetalleProducto.this, ActivityListadoComentarios.class);
                intent.putExtra("idProducto", productoVo.getId());
                startActivity(intent);
                break;
            }
            case R.id.txtVpFotosGrandesCerrar: {
                lnContentVPFotosGrandes.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Builds a cart line from the product plus the current selection and quantity. The add or
     * subtract itself is delegated to validacionAgregarProducto, and the cart banner and the shown
     * quantity (which stays within stock) are refreshed afterwards.
     */
    public void copiarVoSinTallas(ProductosTiendaVO vo, String accion) {
        // The cart price is the displayed final price with "," and "." removed below. For a shown
        // "42.500", the stored value is "42500".
        String valorFinal = txtValorProductoDetalle.getText().toString();
        VOProductoCarrito carrito = new VOProductoCarrito();
        carrito.setCategoria(vo.getCategoria());
        carrito.setCliente(vo.getCliente());
        carrito.setColores(vo.getColores());
        carrito.setDescripcion(vo.getDescripcion());
        carrito.setDisponible(vo.getDisponible());
        carrito.setEstado(vo.getEstado());
        carrito.setFecha_creacion(vo.getFecha_creacion());
        carrito.setId(vo.getId());
        carrito.setNombre(vo.getNombre());
        carrito.setPrecio(vo.getPrecio());
        carrito.setTallas(vo.getTallas());
        carrito.setVideo(vo.getVideo());
        carrito.setDescripcion_promo(vo.getDescripcion_promo());
        carrito.setId_promocion(vo.getId_promocion());
        carrito.setValor_promo(vo.getValor_promo());
        carrito.setId_producto_promo(vo.getId_producto_promo());
        carrito.setFecha_promo(vo.getFecha_promo());
        carrito.setEstado_promo(vo.getEstado_promo());
        carrito.setLikes(vo.getLikes());
        carrito.setMegusta(vo.getMegusta());
        carrito.setGaleria(vo.getGaleria());
        carrito.setImagen(vo.getImagen());
        carrito.setValorProductoFinal(valorFinal.replace(",", "").replace(".", ""));
        // The quantity is the label's text, already changed by the plus or minus handler.
        carrito.setCantidad(txtCantidadDetalle.getText().toString());
        carrito.setTalla(tallaSeleccionada);
        carrito.setColor(colorSeleccionado);
        carrito.setIdColor(id_colorSeleccionado);
        carrito.setIdTalla(id_tallaSeleccionada);

        // The action string is "sumar" or "restar", set by the plus or minus handler.
        util.validacionAgregarProducto(carrito, accion, ActivityDetalleProducto.this);
        verCarrito();
        colocarCantidadPorProducto();
    }

    public void lanzarServicioLike(String id_producto) throws JSONException {
        // A guest is sent to the login screen, and vieneMenu is set to "no" first.
        if (SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")) {
            singleton.setVieneMenu("no");
            startActivity(new Intent(ActivityDetalleProducto.this, ActivityIngresar.class));
        } else {
            String datosUser = SharedPreferencesManager.getInfoUser(getApplicationContext());
            // Stored user info is JSON holding a uid. The request path is product id + "/" + uid.
            JSONObject obUser = new JSONObject(datosUser);
            String uid = obUser.getString("uid");
            new AsynkTaskDarLike(ActivityDetalleProducto.this, id_producto + "/" + uid).execute();
        }
    }

    /**
     * Resets the label to "0", then copies the quantity of each cart line matching this product,
     * size id and colour id, so the last match wins. For a product without sizes, both ids stay
     * "0" and match the lines it added.
     */
    public void colocarCantidadPorProducto() {
        txtCantidadDetalle.setText("0");
        for (int i = 0; i < singleton.getListCarrito().size(); i++) {
            if (singleton.getListCarrito().get(i).getId().equals(productoVo.getId())
                    && singleton.getListCarrito().get(i).getIdTalla().equals(id_tallaSeleccionada)
                    && singleton.getListCarrito().get(i).getIdColor().equals(id_colorSeleccionado)) {
                txtCantidadDetalle.setText(singleton.getListCarrito().get(i).getCantidad());
            }
        }
    }

    /**
     * Only the exact value "si" for mostrar_cnt_inventario shows the stock row. Any other value
     * hides it.
     */
    public void parsearRedes() throws JSONException {
        JSONObject obTienda = new JSONObject(SharedPreferencesManager.getJsonSetupTienda(getApplicationContext())).getJSONArray("data").getJSONObject(0);
        JSONObject datoSetup = obTienda.getJSONArray("datos_setup").getJSONObject(0);
        String cantidad = datoSetup.getString("mostrar_cnt_inventario");
        if (cantidad.equals("si")) {
            lnCantidad.setVisibility(View.VISIBLE);
        } else {
            lnCantidad.setVisibility(View.GONE);
        }
    }
}
