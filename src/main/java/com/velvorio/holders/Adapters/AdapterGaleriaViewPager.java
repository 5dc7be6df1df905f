/*
 * Pages through a product's gallery in a ViewPager. An entry whose id is "yt" becomes an embedded
 * YouTube iframe in a WebView, plus a play button that stores the entry's URL in the Singleton and
 * opens ActivityReproducirVideo. Any other entry is loaded into an ImageView with Picasso, and the
 * WebView and button are hidden. Tapping any page calls mostrarFotosGrandes on the detail
 * activity. instantiateItem builds each page, adds it to the container and returns it;
 * isViewFromObject matches it and destroyItem removes it.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.velvorio.holders.ActivityDetalleProducto;
import com.velvorio.holders.ActivityReproducirVideo;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.GaleriaProductoVO;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterGaleriaViewPager extends PagerAdapter {

    ActivityDetalleProducto mContext;
    LayoutInflater mLayoutInflater;
    private static Singleton singleton = Singleton.getInstance();
    Utils util = new Utils();
    List<GaleriaProductoVO> listGaleria;

    public AdapterGaleriaViewPager(ActivityDetalleProducto context, List<GaleriaProductoVO> listGaleria) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listGaleria = listGaleria;
    }

    @Override
    public int getCount() {
        return listGaleria.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page view itself, as instantiateItem returns it. The cast needs
        // the inflated layout's root to be a RelativeLayout, or it throws ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_view_pager_detalle_producto, container, false);


        final WebView webViewVideo = itemView.findViewById(R.id.webViewVideoProducto);
        ImageView imgProducto = itemView.findViewById(R.id.imgProductoDetalleVP);
        ImageView btnReproducir = itemView.findViewById(R.id.imgBtnReproducir);

        btnReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is stored in the Singleton before the activity starts, so
                // ActivityReproducirVideo can read it from there.
                singleton.setVideo(listGaleria.get(position).getFoto());

                Intent intent = new Intent(mContext, ActivityReproducirVideo.class);
                mContext.startActivity(intent);
            }
        });

        // Only the exact id "yt" is treated as video. A null id throws here.
        if (listGaleria.get(position).getId().equals("yt")) {
            // Turning "watch?v=" into "embed/" makes a link such as ".../watch?v=abc" into the
            // embed form ".../embed/abc". htmlEncode escapes quotes and ampersands, so the URL
            // stays inside the src attribute.
            String myData = "<html><body>Video From YouTube<br><iframe width=\"100%\" height=\"100%\" src=\""
                    + TextUtils.htmlEncode(listGaleria.get(position).getFoto().replace("watch?v=","embed/"))
                    + "\" frameborder=\"0\" allowfullscreen></iframe></body></html>";

            webViewVideo.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Returning false lets the WebView load links itself instead of passing them
                    // to another app.
                    return false;
                }
            });

            // The embedded player runs with JavaScript enabled. loadData takes the page as a
            // string in UTF-8.
            webViewVideo.getSettings().setJavaScriptEnabled(true);
            webViewVideo.loadData(myData, "text/html", "utf-8");
            imgProducto.setVisibility(View.GONE);

        } else {
            webViewVideo.setVisibility(View.GONE);
            btnReproducir.setVisibility(View.GONE);

            Picasso.get().load(listGaleria.get(position).getFoto()).into(imgProducto);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.mostrarFotosGrandes();

            }
        });

        // The page must be added to the container here and the same view returned. That object is
        // what isViewFromObject and destroyItem receive.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the container before its WebView is destroyed. On image pages the
        // WebView was only hidden, so it is destroyed too.
        container.removeView((RelativeLayout) object);
        // The page's WebView (and a video's player) stops with the page.
        ((WebView) ((RelativeLayout) object).findViewById(R.id.webViewVideoProducto)).destroy();
    }
}
