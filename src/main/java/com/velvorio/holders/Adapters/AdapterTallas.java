/*
 * Shows the list of sizes in an ArrayAdapter, reusing recycled row views. A row whose TallasVO is
 * selected gets the shape_tallas background, and any other row gets a plain white background, so a
 * recycled row never keeps an old highlight.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.velvorio.holders.R;
import com.velvorio.holders.VO.TallasVO;
import com.velvorio.holders.utils.TextHelvetica;

import java.util.List;

public class AdapterTallas  extends ArrayAdapter<TallasVO> {

    private LayoutInflater inflate;
    private List<TallasVO> listTallas;
    Context context;

    public AdapterTallas(Context context, List<TallasVO> listTallas){
        super(context, R.layout.item_tallas, listTallas);
        inflate = LayoutInflater.from(context);
        this.listTallas = listTallas;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = convertView;

        // convertView is a recycled row when non-null, so it is inflated only when the list has
        // none to offer.
        if(item == null){
            item = inflate.inflate(R.layout.item_tallas, parent, false);
        }

        TextHelvetica talla  = item.findViewById(R.id.txtTallaItem);
        LinearLayout lnContTalla = item.findViewById(R.id.lnContTalla);

        talla.setText(getItem(position).getTalla());

        if(getItem(position).isSeleccionada()){
            // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                lnContTalla.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_tallas));
            } else {
                lnContTalla.setBackground(context.getResources().getDrawable(R.drawable.shape_tallas));
            }

        }else{
            // Both paths make the same call; the white background must be set on every bind to
            // clear a highlight left by a recycled selected row.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                lnContTalla.setBackgroundColor(context.getResources().getColor(R.color.blanco));
            } else {
                lnContTalla.setBackgroundColor(context.getResources().getColor(R.color.blanco));
            }
        }


        return item;
    }
}
