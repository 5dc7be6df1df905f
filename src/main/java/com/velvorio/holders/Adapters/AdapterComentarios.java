/*
 * Binds a list of comment objects to list rows, each showing the comment text, the author's name
 * tinted by Utils, and a date turned from "yyyy-MM-dd HH:mm:ss" into "dd/MM/yyyy" followed by " -
 * ". Each time the data set changes, the adapter tells the hosting ActivityListadoComentarios to
 * show either its empty state or its list, depending on getCount().
 */
package com.velvorio.holders.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvorio.holders.ActivityListadoComentarios;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ComentarioVO;
import com.velvorio.holders.utils.TextHelvetica;
import com.velvorio.holders.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterComentarios extends ArrayAdapter<ComentarioVO> {

    private List<ComentarioVO> listComentarios;
    private LayoutInflater inflate;
    Utils util = new Utils();
    Activity context;


    public AdapterComentarios(Activity context,List<ComentarioVO> listComentarios) {
        // The layout given to the superclass is only used by ArrayAdapter's default getView, which
        // is overridden here, so rows always come from item_lista_comentarios.
        super(context, R.layout.item_tallas,listComentarios);
        inflate = LayoutInflater.from(context);
        this.listComentarios=listComentarios;
        this.context = context;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View mView = convertView;
        // A recycled row is reused as is, and every field is set again below, so no old text
        // carries over.
        if (mView == null) {
            mView = inflate.inflate(R.layout.item_lista_comentarios, parent, false);
        }

        TextHelvetica txtComentario = mView.findViewById(R.id.txtComentario);
        TextHelvetica txtFecha = mView.findViewById(R.id.txtFecha);
        TextHelvetica txtNombre = mView.findViewById(R.id.txtNombre);

        txtNombre.setTextColor(util.backColoTres(context));

        String fecha = "";

        // If parsing fails, fecha stays empty and the date view shows only " - ". The two patterns
        // must match the stored format exactly, or every row falls back to that.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = sdf.parse(getItem(position).getFecha());

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            fecha = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String fechaConGuion = fecha+" - ";

        txtComentario.setText(getItem(position).getComentario());
        txtFecha.setText(fechaConGuion);
        txtNombre.setText(getItem(position).getFullname());



        return mView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The cast fails when the adapter runs under another activity. The exception is swallowed,
        // so the refresh above still happens but no empty or list switch is made.
        try {

            if (getCount()==0){
                ((ActivityListadoComentarios) context).mostrarVacio();
            } else {
                ((ActivityListadoComentarios) context).mostrarLista();

            }

        } catch (Exception ex) {


        }

    }

}
