/*
 * Fills the order-history list in an ArrayAdapter with the purchase date reformatted for display,
 * order id, total, payment and a colored state. It sets a rating icon from calificacion "0" to
 * "3", and only unrated orders get a click that opens DialogoCalificar. Binding also writes a
 * calificar flag back onto each TransaccionVO. Clicking the row opens ActivityDetallePedido with
 * the whole TransaccionVO as the "pedido" extra.
 */
package com.velvorio.holders.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorio.holders.ActivityDetallePedido;
import com.velvorio.holders.Dialogs.DialogoCalificar;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.TransaccionVO;
import com.velvorio.holders.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterTransacciones extends ArrayAdapter<TransaccionVO> {

    Utils util = new Utils();
    private LayoutInflater inflate;
    private List<TransaccionVO> listTransacciones;
    Activity context;


    public AdapterTransacciones(Activity context, List<TransaccionVO> listTransacciones){
        super(context, R.layout.item_lista_historial, listTransacciones);
        inflate = LayoutInflater.from(context);
        this.listTransacciones = listTransacciones;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = convertView;

        // A recycled convertView is reused and only filled again, so every field below must be set
        // on each call.
        if(item == null){
            item = inflate.inflate(R.layout.item_lista_historial, parent, false);
        }

        TextView txtFecha = item.findViewById(R.id.txtFecha);
        TextView txtNumeroPedido = item.findViewById(R.id.txtNumeroPedido);
        TextView txtTotal = item.findViewById(R.id.txtTotal);
        TextView txtEstado = item.findViewById(R.id.txtEstado);
        TextView txtPago = item.findViewById(R.id.txtPago);
        ImageView imgBtnCalificar = item.findViewById(R.id.imgBtnCalificar);


        /**
         *  Dar formato a la fecha
         */
        SimpleDateFormat formatoFechaActual = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Stays empty if the date cannot be parsed, and the date line is then shown blank.
        String fechaRegistrar = "";

        try {
            // The stored purchase date must match "yyyy-MM-dd HH:mm:ss"; on a ParseException the
            // trace is printed and the row is still built.
            Date fecha = formatoFechaActual.parse(getItem(position).getFechaCompra());

            /**
             * Dar formato a la fecha que se mostrará al usuario
             */

            SimpleDateFormat formatoFechaMostrar = new SimpleDateFormat("E MMMM dd,yyyy hh:mm a", Locale.getDefault());
            // Output has the weekday, full month name, day, year and 12-hour time with AM/PM,
            // using the device locale's names.
            fechaRegistrar = formatoFechaMostrar.format(fecha);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Capitalizes the first letter, since some locales give lowercase weekday names; the empty
        // check keeps substring(0, 1) from throwing when parsing failed.
        if (!fechaRegistrar.isEmpty()) {
            fechaRegistrar = fechaRegistrar.substring(0, 1).toUpperCase() + fechaRegistrar.substring(1);
        }
        txtFecha.setText(fechaRegistrar);
        txtNumeroPedido.setText(getItem(position).getIdTransaccion());
        txtTotal.setText("$"+util.miles(getItem(position).getTotal()));
        txtEstado.setText(getItem(position).getEstado());

        txtPago.setText(getItem(position).getTipoPago()+ " / "+ getItem(position).getModoPago());

        // getColor() is passed straight to setTextColor, so it must already be a color int, not a
        // resource id.
        txtEstado.setTextColor(getItem(position).getColor());

        // Only "0" to "3" pick an icon. For any other value the image and calificar flag are left
        // as they were, which on a recycled view is the previous row's icon.
        if(getItem(position).getCalificacion().equals("0")){
            imgBtnCalificar.setImageResource(R.drawable.hist_calificar);
            getItem(position).setCalificar(true);

        }else if(getItem(position).getCalificacion().equals("1")){
            imgBtnCalificar.setImageResource(R.drawable.hist_calificar_uno);
            getItem(position).setCalificar(false);
        }else if(getItem(position).getCalificacion().equals("2")) {
            imgBtnCalificar.setImageResource(R.drawable.hist_calificar_dos);
            getItem(position).setCalificar(false);
        }else if(getItem(position).getCalificacion().equals("3")) {
            imgBtnCalificar.setImageResource(R.drawable.hist_calificar_tres);
            getItem(position).setCalificar(false);
        }

        // Only unrated rows open the rating dialog; a rated row drops a recycled view's listener.
        if(getItem(position).getCalificacion().equals("0")){
           imgBtnCalificar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogoCalificar(context,
                            getItem(position).getCalificacion(),
                            getItem(position).getIdTransaccion(),
                            getItem(position).getComentarios()).show();
                }
            });
        }else{
            // Setting null removes a listener a recycled view may still carry from an unrated row.
            imgBtnCalificar.setOnClickListener(null);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(context, ActivityDetallePedido.class);
                // putExtra with an object compiles only if TransaccionVO is Serializable or
                // Parcelable; the detail screen reads it under the key "pedido".
                intent.putExtra("pedido", getItem(position));
                context.startActivity(intent);
            }
        });

        return item;
    }
}
