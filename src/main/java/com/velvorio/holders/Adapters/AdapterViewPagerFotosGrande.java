/*
 * Feeds a ViewPager with full-size pages for a product gallery, one page per GaleriaProductoVO in
 * the list given at construction. instantiateItem inflates each page with a web view, a zoomable
 * image and a caption, fills it and attaches it, and destroyItem detaches it. The product name
 * passed to the constructor is the caption on every page.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.velvorio.holders.R;
import com.velvorio.holders.VO.GaleriaProductoVO;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.List;

public class AdapterViewPagerFotosGrande extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * The list is held by reference, so changes the caller makes to it show up in getCount.
     */
    List<GaleriaProductoVO> listGaleria;
    private static Singleton singleton = Singleton.getInstance();
    Utils util = new Utils();
    String nombreProducto;
    public AdapterViewPagerFotosGrande(Context context, List<GaleriaProductoVO> listGaleria,String nombre) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listGaleria = listGaleria;
        this.nombreProducto = nombre;
    }

    @Override
    public int getCount() {
        return listGaleria.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the page view that instantiateItem returned, so pages match by identity;
        // the cast needs the layout root to be a RelativeLayout.
        return view == ((RelativeLayout)object);
    }

    @Override
   public Object instantiateItem(ViewGroup container, int position){


        View itemView = mLayoutInflater.inflate(R.layout.item_view_pager_fotos_grandes,container,false);
        WebView wbk =  itemView.findViewById(R.id.webViewVideoProductoGrande);
        TextView txtNombre = itemView.findViewById(R.id.txtNombreProductoFotosGrandes);
        ImageViewTouch imgVPGrande = itemView.findViewById(R.id.imgProductoDetalleVPGrande);

        // FIT_TO_SCREEN scales the loaded picture to fit the page before any zoom.
        imgVPGrande.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);




            // An entry whose id is "yt" gets no image load, so its zoom view stays empty; the web
            // view is hidden for every entry either way.
            String Video = listGaleria.get(position).getId();
            if (Video.equals("yt")){
                wbk.setVisibility(View.GONE);
            }else {
                wbk.setVisibility(View.GONE);
                Picasso.get().load(listGaleria.get(position).getFoto()).into(imgVPGrande);
            }
        txtNombre.setText(nombreProducto);


        // The pager expects instantiateItem to attach the page itself, and destroyItem removes
        // that same view.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((RelativeLayout)object);
    }
}
