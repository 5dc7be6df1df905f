/*
 * Shows one color swatch per size option. Each item's "r,g,b" text is turned into the row's
 * background color, and a marker image is shown only for the selected item.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velvorio.holders.R;
import com.velvorio.holders.VO.ColoresTallasVO;
import com.velvorio.holders.utils.TextHelvetica;

import java.util.List;

public class AdapterColorPorTalla extends ArrayAdapter<ColoresTallasVO> {
    private List<ColoresTallasVO> listColores;
    private LayoutInflater inflate;
    Context context;

    public AdapterColorPorTalla(Context context, List<ColoresTallasVO> listColores) {
        super(context, R.layout.item_color_por_talla, listColores);
        inflate = LayoutInflater.from(context);
        this.listColores = listColores;
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_color_por_talla, parent, false);
        }

        TextHelvetica txtColorTalla = convertView.findViewById(R.id.txtColorTallaItem);
        String colorRgb=getItem(position).getRgb();



        // Expects at least three comma-separated integers, such as "255,0,128" giving
        // Color.rgb(255, 0, 128). Fewer parts throw ArrayIndexOutOfBoundsException, and spaces
        // such as "255, 0" make parseInt throw.
        String[] separated = colorRgb.split(",");
        String rgb1 = separated[0];
        String rgb2 = separated[1];
        String rgb3 = separated[2];


        int rgb1Int = Integer.parseInt(rgb1);
        int rgb2Int = Integer.parseInt(rgb2);
        int rgb3Int = Integer.parseInt(rgb3);
        txtColorTalla.setBackgroundColor(Color.rgb(rgb1Int,rgb2Int,rgb3Int));

        ImageView imgSeleccionado = convertView.findViewById(R.id.imgSeleccionado);

        // Both branches set visibility because a recycled row may still show the marker from an
        // earlier item.
        if(getItem(position).isSeleccionado()){
            imgSeleccionado.setVisibility(View.VISIBLE);
        }else{
            imgSeleccionado.setVisibility(View.GONE);

        }



        return convertView;
    }
}
