/*
 * Supplies the home screen's product carousel, one page per ProductosTiendaVO, with image, name,
 * price, promo discount and a like heart. instantiateItem builds each page, works out the final
 * price from the promo percentage and wires three taps. The heart flips the product's like state
 * and calls the activity's like service. The add button either opens the size dialog through
 * copiarVo or adds straight to the cart through copiarVoSinTallas, and a tap on the page opens the
 * product detail. The Singleton carries the origin and final price for the size flow, and the
 * chosen product for the detail screen.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.velvorio.holders.ActivityDetalleProducto;
import com.velvorio.holders.ActivityHome;
import com.velvorio.holders.Dialogs.DialogTallas;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.TextHelvetica;
import com.velvorio.holders.utils.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AdapterViewPagerHome extends PagerAdapter {

    ActivityHome mContext;
    LayoutInflater mLayoutInflater;
    /**
     * The adapter keeps its own list, filled only in the constructor, so the page count is fixed
     * for this adapter; the products inside are the caller's objects, and like taps change them.
     */
    private List<ProductosTiendaVO> listProductos = new ArrayList<>();
    private static Singleton singleton = Singleton.getInstance();
    Utils util = new Utils();
    public AdapterViewPagerHome(ActivityHome context, List<ProductosTiendaVO> listProducto) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listProductos.clear();
        listProductos.addAll(listProducto);

    }

    @Override
    public int getCount() {
        return listProductos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the page view returned by instantiateItem, so pages match by identity; the
        // cast needs the layout root to be a RelativeLayout.
        return view == ((RelativeLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){


        View itemView = mLayoutInflater.inflate(R.layout.item_view_pager_home,container,false);
        final ImageView imgCategoria = itemView.findViewById(R.id.imgCategoria);
        ImageView imgEtiqueta = itemView.findViewById(R.id.imgPorcentajePromo);
        TextHelvetica txtTitulo = itemView.findViewById(R.id.txtTituloProductoVpHome);
        TextHelvetica txtPrecioTachado = itemView.findViewById(R.id.txtPrecioTachadoProductoVpHome);
        final TextHelvetica txtPrecio = itemView.findViewById(R.id.txtPrecioProductoVpHome);
        TextHelvetica txtPorcentage = itemView.findViewById(R.id.txtPorcentaje);
        ImageView imgFavorito = itemView.findViewById(R.id.imgFavoritoVpHome);
        ImageView imgAgregar = itemView.findViewById(R.id.imgAgregarVpHome);

        // The heart shows the product's like state: "on" when liked, the outline when not.
        imgFavorito.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),Integer.parseInt(listProductos.get(position).getMegusta()) > 0 ? R.drawable.btn_favorito_on : R.drawable.btn_favorito_on_nuevo,null));
        Picasso.get().load(listProductos.get(position).getImagen()).into(imgCategoria);


        // Holds the price the add button passes on: bare digits such as "17000" with a promo, the
        // raw price string without one; it is copied into finalValorDelProducto so the listener
        // can capture it.
        final String valorFinal ;


        imgAgregar.setImageDrawable(util.drawableColorUno(mContext, ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.btn_agregar,  null)));


        imgEtiqueta.setImageDrawable(util.drawableColorTres(mContext, ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.etiquetata_uno,  null)));





        txtTitulo.setTextColor( util.backColoTres(mContext));
        txtTitulo.setText(listProductos.get(position).getNombre());

        // Both promo branches below set this text again, using util.miles instead of the local
        // miles.
        txtPrecio.setText("$"+miles(listProductos.get(position).getPrecio()));

        Integer.parseInt(listProductos.get(position).getLikes());




        // PROMOCION DE PRODCUTOS

        int porcentajePromo =0;

        int precioFinal =0;
        int precioSinPromo =0;

         // The promo value is parsed as it comes, so "15.00" is 15%.
         porcentajePromo = (int) Double.parseDouble(listProductos.get(position).getValor_promo());


        // Only a truncated percentage above zero counts as a promo, so a value of "0.50" shows the
        // plain price.
        if(porcentajePromo >0  ) {

             // The price drops its "." thousands marks, as miles shows it.
             precioSinPromo = (int) Double.parseDouble(listProductos.get(position).getPrecio().replace(".", ""));
             // Integer math truncates before subtracting: price 19999 with 15% gives 19999 - 2999
             // = 17000. The product is taken as a long.
             precioFinal = precioSinPromo - (int) ((long) porcentajePromo * precioSinPromo / 100);
             valorFinal = ""+precioFinal;

             txtPorcentage.setText(porcentajePromo+"%");

             // The struck-through price is the original one, so 19999 at 15% shows 19999 struck
             // out next to the discounted 17000 from valorFinal.
             txtPrecioTachado.setText("$"+ util.miles(listProductos.get(position).getPrecio()));
             txtPrecioTachado.setPaintFlags(txtPrecioTachado.getPaintFlags() |      Paint.STRIKE_THRU_TEXT_FLAG);

             txtPrecio.setText("$"+util.miles(valorFinal));

            // The tag, the percentage and the struck price are shown here and hidden in the other
            // branch, so each page sets all three either way.
            imgEtiqueta.setVisibility(View.VISIBLE);
            txtPorcentage.setVisibility(View.VISIBLE);
            txtPrecioTachado.setVisibility(View.VISIBLE);

        }else {


                valorFinal = listProductos.get(position).getPrecio();
                imgEtiqueta.setVisibility(View.GONE);
                txtPorcentage.setVisibility(View.GONE);
                txtPrecioTachado.setVisibility(View.GONE);
                txtPrecio.setText("$"+util.miles(listProductos.get(position).getPrecio()));

        }





        // TERMINA LA VALIDACION DE PORMOCION

        imgFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-in user's tap flips the like state and the heart before the service
                // call, and they are not reverted if the call throws; a guest goes to the login.
                if (!SharedPreferencesManager.getInfoUser(mContext).equals("no")) {
                    if(Integer.parseInt(listProductos.get(position).getMegusta()) > 0){
                        listProductos.get(position).setLikeControl(false);
                        listProductos.get(position).setMegusta("0");
                    } else {
                        listProductos.get(position).setLikeControl(true);
                        listProductos.get(position).setMegusta("1");
                    }
                    // The heart follows likeControl, which the branch above has just set to match
                    // megusta.
                    v.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),listProductos.get(position).isLikeControl() ? R.drawable.btn_favorito_on : R.drawable.btn_favorito_on_nuevo,null));
                }

                try {
                    // Runs on every tap, whether or not the block above ran; a JSONException is
                    // only printed to the stack trace.
                    mContext.lanzarServicioLike(listProductos.get(position).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        final String finalValorDelProducto = valorFinal;
        imgAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tallas value of "1" takes the size path: origin and final price go to the
                // singleton and the size dialog opens. Any other value adds the product to the
                // cart and opens the cart view at once.
                if(listProductos.get(position).getTallas().equals("1")){
                    singleton.setVieneDe("home");
                    singleton.setValroFinalTotal( finalValorDelProducto );

                    // The value passed is the price text on screen with its "$" prefix; copiarVo
                    // strips only commas and dots from it.
                    copiarVo(position,  listProductos.get(position),txtPrecio.getText().toString() );

                }else {
                    copiarVoSinTallas(listProductos.get(position),txtPrecio.getText().toString() );

                    ActivityHome.verCarrito();
                }


            }
        });


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product goes into the singleton before the detail activity starts, and the
                // intent carries no extras.
                singleton.setProductoVo(listProductos.get(position));
                Intent itent = new Intent(mContext, ActivityDetalleProducto.class);
                mContext.startActivity(itent);

            }
        });


        // The pager expects instantiateItem to attach the page itself, and destroyItem removes
        // that same view.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((RelativeLayout)object);
    }

    /**
     * Drops every dot, parses the rest as a BigDecimal and prints it with ',' grouping and no
     * fraction, since longValue truncates: "1.234.567" becomes "1,234,567". Text that is not a
     * number once the dots are gone throws NumberFormatException.
     */
    public String miles(String moneda){
        String monedaSinPuntos = moneda.replace(".","");
        BigDecimal formateoNumero = new BigDecimal(monedaSinPuntos);

        // Other symbols, such as the minus sign, come from the default locale; only the grouping
        // mark is forced.
        DecimalFormatSymbols simbolos = DecimalFormatSymbols.getInstance();

        simbolos.setGroupingSeparator(',');

        DecimalFormat formateador = new DecimalFormat("###,###.##", simbolos);
        return formateador.format(formateoNumero.longValue());
    }





    /**
     * Copies the product's fields into a new cart item, sets its final value, and shows
     * DialogTallas for the product's id, laid out full width at the bottom. The item is not added
     * to the cart here; it is handed to the dialog. position serves only to read the id again from
     * the adapter's list.
     */
    public void copiarVo(int position, final ProductosTiendaVO productosTiendaVO, final String final_valor){

        VOProductoCarrito vop = new VOProductoCarrito();

        vop.setCategoria(productosTiendaVO.getCategoria());
        vop.setCliente(productosTiendaVO.getCliente());
        vop.setColores(productosTiendaVO.getColores());
        vop.setDescripcion(productosTiendaVO.getDescripcion());
        vop.setDisponible(productosTiendaVO.getDisponible());
        vop.setEstado(productosTiendaVO.getEstado());
        vop.setFecha_creacion(productosTiendaVO.getFecha_creacion());
        vop.setId(productosTiendaVO.getId());
        vop.setNombre(productosTiendaVO.getNombre());
        vop.setPrecio(productosTiendaVO.getPrecio());
        vop.setTallas(productosTiendaVO.getTallas());
        vop.setVideo(productosTiendaVO.getVideo());

        vop.setDescripcion_promo(productosTiendaVO.getDescripcion_promo());
        vop.setId_promocion(productosTiendaVO.getId_promocion());
        vop.setValor_promo(productosTiendaVO.getValor_promo());
        vop.setId_producto_promo(productosTiendaVO.getId_producto_promo());
        vop.setFecha_promo(productosTiendaVO.getFecha_promo());
        vop.setEstado_promo(productosTiendaVO.getEstado_promo());

        vop.setLikes(productosTiendaVO.getLikes());
        vop.setMegusta(productosTiendaVO.getMegusta());


        vop.setGaleria(productosTiendaVO.getGaleria());
        vop.setImagen(productosTiendaVO.getImagen());
        // Only commas and dots are removed, so a final_valor of "$19,999" is stored as "$19999".
        vop.setValorProductoFinal(final_valor.replace(",","").replace(".",""));

        DialogTallas customDialog = new DialogTallas(mContext,listProductos.get(position).getId(),vop);
        Window window = customDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND leaves the carousel behind the dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        customDialog.show();


    }


    /**
     * Builds the same cart item as copiarVo but, with no size to pick, passes it straight to
     * util.validacionAgregarProducto with "sumar"; the caller then opens the cart view.
     */
    public void copiarVoSinTallas(final ProductosTiendaVO productosTiendaVO, final String final_valor){

        VOProductoCarrito vop = new VOProductoCarrito();

        vop.setCategoria(productosTiendaVO.getCategoria());
        vop.setCliente(productosTiendaVO.getCliente());
        vop.setColores(productosTiendaVO.getColores());
        vop.setDescripcion(productosTiendaVO.getDescripcion());
        vop.setDisponible(productosTiendaVO.getDisponible());
        vop.setEstado(productosTiendaVO.getEstado());
        vop.setFecha_creacion(productosTiendaVO.getFecha_creacion());
        vop.setId(productosTiendaVO.getId());
        vop.setNombre(productosTiendaVO.getNombre());
        vop.setPrecio(productosTiendaVO.getPrecio());
        vop.setTallas(productosTiendaVO.getTallas());
        vop.setVideo(productosTiendaVO.getVideo());

        vop.setDescripcion_promo(productosTiendaVO.getDescripcion_promo());
        vop.setId_promocion(productosTiendaVO.getId_promocion());
        vop.setValor_promo(productosTiendaVO.getValor_promo());
        vop.setId_producto_promo(productosTiendaVO.getId_producto_promo());
        vop.setFecha_promo(productosTiendaVO.getFecha_promo());
        vop.setEstado_promo(productosTiendaVO.getEstado_promo());

        vop.setLikes(productosTiendaVO.getLikes());
        vop.setMegusta(productosTiendaVO.getMegusta());


        vop.setGaleria(productosTiendaVO.getGaleria());
        vop.setImagen(productosTiendaVO.getImagen());
        vop.setValorProductoFinal(final_valor.replace(",","").replace(".",""));

        util.validacionAgregarProducto(vop,"sumar",mContext );

    }

}
