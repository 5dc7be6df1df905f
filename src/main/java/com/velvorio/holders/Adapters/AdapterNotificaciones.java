/*
 * Binds notification records to list rows, showing each message and its date. getView reuses or
 * inflates the row layout. It then converts the record's timestamp from a year-month-day time
 * string into day, full month name and year before setting both text views.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velvorio.holders.R;
import com.velvorio.holders.VO.NotificacionVO;
import com.velvorio.holders.utils.TextHelvetica;
import com.velvorio.holders.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterNotificaciones extends ArrayAdapter<NotificacionVO> {

    private LayoutInflater inflate;
    private List<NotificacionVO> listNotificaciones;
    Context context;
    Utils util = new Utils();

    public AdapterNotificaciones(Context context, List<NotificacionVO> listNotificaciones) {
        super(context, R.layout.item_notificaciones, listNotificaciones);
        inflate = LayoutInflater.from(context);
        this.listNotificaciones = listNotificaciones;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_notificaciones, parent, false);
        }

        TextHelvetica txtMensaje = convertView.findViewById(R.id.txtMensaje);
        TextHelvetica txtFecha = convertView.findViewById(R.id.txtFecha);

        // Stays empty when parsing fails, so a row with an unreadable date shows a blank date
        // instead of stopping the list.
        String fecha = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The output pattern spells the month out in full, so its name follows the device's
            // default locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            Date date = inputFormat.parse(getItem(position).getFecha());
            fecha = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // trim strips leading and trailing whitespace, so padding in the stored message does not
        // show in the row.
        txtMensaje.setText(getItem(position).getMensaje().trim());
        txtFecha.setText(fecha);

        return convertView;
    }

}
