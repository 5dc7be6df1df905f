/*
 * Shows the details of one order that arrives in the launching intent under the key "pedido".
 * onCreate binds every view first, then reads the order, then calls setDatos. setDatos fills the
 * summary fields and ends by calling actualizarLista. actualizarLista rebuilds the product list,
 * inflating one row per product. Both methods read the transaccion field, so they can only run
 * after onCreate has assigned it.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorio.holders.VO.TransaccionVO;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActivityDetallePedido extends Activity{

    static Utils util = new Utils();

    TransaccionVO transaccion;

    //CAMPOS RESUMEN
    LinearLayout listViewTransacciones;
    TextView txtDireccion;
    TextView txtFecha, txtEnvio, txtTotal,txtEmail,txtTelefono,
            txtPago;
    TextView txtNombreUsuario;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalle_pedido);

        txtFecha = findViewById(R.id.txtFecha);
        txtNombreUsuario = findViewById(R.id.txtNombreUsuario);
        txtNombreUsuario.setTextColor(util.backColoTres(this));
        txtDireccion = findViewById(R.id.txtDireccion);
        txtEnvio = findViewById(R.id.txtEnvio);
        txtTotal = findViewById(R.id.txtTotal);
        txtPago = findViewById(R.id.txtPago);
        txtEmail = findViewById(R.id.txtEmail);
        txtTelefono = findViewById(R.id.txtTelefono);

        listViewTransacciones = findViewById(R.id.listViewTransacciones);

        // setDatos uses this object without a null check, so the intent must carry a TransaccionVO
        // under "pedido".
        transaccion = (TransaccionVO) getIntent().getSerializableExtra("pedido");

        //COLOCAR LOS DATOS
        setDatos();

    }

    private void setDatos(){

        // The stored purchase date uses a 24-hour clock. It is shown with the day-of-week and
        // month names of the device locale, a 12-hour clock and an AM/PM marker.
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        String outputPattern = "E MMMM dd,yyyy hh:mm a";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
        String fechaTexto;
        try {
            fechaTexto = outputFormat.format(inputFormat.parse(transaccion.getFechaCompra()));
        } catch (ParseException e) {
            e.printStackTrace();
            // If the stored date does not match the input pattern, the date field is left blank.
            fechaTexto = "";
        }

        // Day names in some locales start in lowercase, so only the first character is
        // upper-cased. The empty check matters because substring(0, 1) on an empty string throws.
        String fechaMostrada = fechaTexto.isEmpty() ? fechaTexto : fechaTexto.substring(0, 1).toUpperCase() + fechaTexto.substring(1);

        txtFecha.setText(fechaMostrada);

        txtNombreUsuario.setText(transaccion.getFullname());
        txtDireccion.setText(transaccion.getDireccion());

        // The value "si" means delivery is included, so the charge shows a bare "0" with no "$".
        // Any other value shows the delivery amount formatted by util.miles.
        if(transaccion.getIncluido().equals("si")){
            txtEnvio.setText("0");
        }else{
            txtEnvio.setText("$" + util.miles(transaccion.getValorDomicilioIncluido()));
        }


        txtTotal.setText("$" + util.miles(transaccion.getTotal()));

        txtEmail.setText(transaccion.getEmail());
        txtTelefono.setText(transaccion.getTelefono());
        txtPago.setText(transaccion.getTipoPago());

        actualizarLista();
    }

    public void actualizarLista(){

        // Clearing the container first lets this method be called again without duplicating rows.
        listViewTransacciones.removeAllViews();


        for(int i=0; i<transaccion.getProductos().size(); i++){

            View v = getLayoutInflater().inflate(R.layout.item_detalle_pedido_nuevo, null);

            ImageView imgCategoria = v.findViewById(R.id.imgCategoriaCarritoDetallePedido);

            TextView txtTitulo = v.findViewById(R.id.txtTituloProductoVpHomeCarritoDetallePedido);
            TextView txtTalla = v.findViewById(R.id.txtTallaCarritoDetallePedido);
            TextView txtPrecio = v.findViewById(R.id.txtPrecioProductoVpHomeCarritoDetallePedido);
            TextView txtCantidad = v.findViewById(R.id.txtCantidadProductosDetallePedido);
            TextView txtColorTalla = v.findViewById(R.id.txtColorTallaItemCarritoDetallePedido);
            View view = v.findViewById(R.id.color);
            LinearLayout cont = v.findViewById(R.id.contTallasColoresDetallePedido);

            // The size and colour block is shown only when both values differ from "0". If either
            // one is "0", the whole block is hidden.
            if(!transaccion.getProductos().get(i).getTalla().equals("0") && !transaccion.getProductos().get(i).getColor().equals("0")){

                String colorString = transaccion.getProductos().get(i).getColor();
                // The colour is stored as "r,g,b" decimal components. For example, "255,0,0"
                // becomes Color.rgb(255, 0, 0), which is pure red.
                String[] separated = colorString.split(",");

                String r = separated[0];
                String g = separated[1];
                String b = separated[2];

                txtColorTalla.setBackgroundColor(Color.rgb(Integer.parseInt(r), Integer.parseInt(g), Integer.parseInt(b)));
                txtTalla.setText(transaccion.getProductos().get(i).getTalla());

            }else{
                cont.setVisibility(View.GONE);
            }

            txtTitulo.setText(transaccion.getProductos().get(i).getNombre());
            txtTitulo.setTextColor(util.backColoTres(this));
            txtPrecio.setText("$" + util.miles(transaccion.getProductos().get(i).getPrecio()));
            txtCantidad.setText(transaccion.getProductos().get(i).getCantidad());

            // Picasso loads the image asynchronously. fit() with centerCrop() scales it to fill
            // the row's ImageView, cropping whatever overflows.
            Picasso.get().load(transaccion.getProductos().get(i).getImagen()).fit()
                    .centerCrop()
                    .into(imgCategoria);


            listViewTransacciones.addView(v);

        }


    }

}
