/*
 * Binds payment-mode records to the rows of a list. The constructor hands the list to ArrayAdapter
 * and keeps an inflater. getView then fills each row's two text views with the record's tipo_pago
 * and modo_pago values.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velvorio.holders.R;
import com.velvorio.holders.VO.ModoPagoVO;
import com.velvorio.holders.utils.TextHelvetica;
import com.velvorio.holders.utils.Utils;

import java.util.List;

public class AdapterModoPago extends ArrayAdapter<ModoPagoVO> {

    private LayoutInflater inflate;
    private List<ModoPagoVO> listModosPago;
    Context context;
    Utils util = new Utils();

    public AdapterModoPago(Context context, List<ModoPagoVO> listModosPago) {
        super(context, R.layout.item_modo_pago, listModosPago);
        inflate = LayoutInflater.from(context);
        this.listModosPago = listModosPago;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows that scroll off screen come back as convertView, so the layout is inflated only
        // when it is null. Passing parent with attachToRoot false applies its layout params
        // without adding the view to the parent twice.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_modo_pago, parent, false);
        }

        TextHelvetica txtTipoPago = convertView.findViewById(R.id.txtModoPagoUno);
        TextHelvetica txtModoPago = convertView.findViewById(R.id.txtModoPagoDos);

        // getItem reads the list passed to super, which is the same list stored in listModosPago.
        txtTipoPago.setText(getItem(position).getTipo_pago());
        txtModoPago.setText(getItem(position).getModo_pago());

        return convertView;
    }

}
