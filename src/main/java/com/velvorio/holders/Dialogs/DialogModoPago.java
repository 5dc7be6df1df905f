/*
 * Shows a title-less dialog that lists the payment modes it was given and hands the chosen one
 * back to the order-confirmation activity. The constructor keeps the activity and the list.
 * onCreate inflates the layout and binds an AdapterModoPago over that same list. On a row tap it
 * calls recibirModoPago with that row's type name, type id and mode id, then dismisses.
 */
package com.velvorio.holders.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvorio.holders.ActivityConfirmarPedido;
import com.velvorio.holders.Adapters.AdapterModoPago;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ModoPagoVO;

import java.util.List;

public class DialogModoPago extends Dialog {
    AdapterModoPago adapter;
    ListView listViewFormaDepago;
    List<ModoPagoVO> arrayDatosPagos;
    ActivityConfirmarPedido context;

    public DialogModoPago(ActivityConfirmarPedido a, List<ModoPagoVO> arrayDatosPagos) {

        super(a);
        this.context = a;
        this.arrayDatosPagos = arrayDatosPagos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_modo_pago);
        // The adapter and the click handler use the same list, so a tapped position indexes the
        // entry that row shows.
        adapter = new AdapterModoPago(context, arrayDatosPagos);
        listViewFormaDepago = findViewById(R.id.listViewFormaDepago);
        listViewFormaDepago.setAdapter(adapter);

        listViewFormaDepago.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                // The callback runs before dismiss, so the activity already holds the choice when
                // the dialog closes.
                context.recibirModoPago(arrayDatosPagos.get(position).getTipo_pago(), arrayDatosPagos.get(position).getId_tipo_pago(), arrayDatosPagos.get(position).getId_modo_pago());
                dismiss();
            }
        });
    }
}
