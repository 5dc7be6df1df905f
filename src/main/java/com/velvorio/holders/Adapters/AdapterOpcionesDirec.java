/*
 * Lists address suggestions one per row, with the description in one text view and the city in
 * another. The caller supplies two typefaces at construction. getView reuses or inflates the row
 * layout and applies those typefaces on every call before setting the texts.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvorio.holders.R;
import com.velvorio.holders.VO.direccionesGoogleVO;

import java.util.List;

public class AdapterOpcionesDirec extends ArrayAdapter<direccionesGoogleVO> {

    private List<direccionesGoogleVO> lista;
    private LayoutInflater inflater;
    private Context contexto;
    private Typeface font;
    private Typeface fontRegular;

    public AdapterOpcionesDirec(Context context, List<direccionesGoogleVO> lista,Typeface font,Typeface fontRegular) {
        super(context, R.layout.item_palabra, lista);
        this.lista = lista;
        this.font = font;
        this.fontRegular = fontRegular;
        inflater = LayoutInflater.from(context);
        contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_palabra, parent, false);
        }

        TextView nombreDir   = convertView.findViewById(R.id.nombreDir);
        TextView ciudadDur   = convertView.findViewById(R.id.ciudadDur);

        // Typefaces are applied on each bind, not only when inflating, so recycled rows get them
        // too. The first font goes to the name and fontRegular to the city.
        nombreDir.setTypeface(font);
        ciudadDur.setTypeface(fontRegular);

        nombreDir.setText(getItem(position).getDescription());
        ciudadDur.setText(getItem(position).getCiudad());

        return convertView;
    }
}
