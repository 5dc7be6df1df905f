/*
 * Lets the user choose a size, then a colour offered for that size, and step a quantity that is
 * passed to the cart handling for the product. onCreate wires the views and, when online, starts
 * AsynkTaskTallasDialog, which downloads the sizes with their colours into listTallas. Tapping a
 * size resets the colour and the counter. Tapping a colour shows the quantity the cart already
 * holds for that product, size and colour. Plus and minus need both ids set, rebuild productoCopia
 * from productoCopiaDialog and change the counter, then agregarNuevo picks the screen to refresh
 * from the singleton's origin value.
 */
package com.velvorio.holders.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.ActivityBuscarProducto;
import com.velvorio.holders.ActivityFavoritos;
import com.velvorio.holders.ActivityHome;
import com.velvorio.holders.ActivityProductosPorCategoria;
import com.velvorio.holders.Adapters.AdapterColorPorTalla;
import com.velvorio.holders.Adapters.AdapterTallas;
import com.velvorio.holders.AsynkTask.ObjectHttp;
import com.velvorio.holders.R;
import com.velvorio.holders.VO.ColorTallaTemp;
import com.velvorio.holders.VO.ColoresTallasVO;
import com.velvorio.holders.VO.TallasVO;
import com.velvorio.holders.VO.VOProductoCarrito;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.TextHelvetica;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class DialogTallas extends Dialog implements View.OnClickListener {
    /**
     * Shared state read here: the origin screen name, the cart total as text and the list of cart
     * lines.
     */
    private static Singleton singleton = Singleton.getInstance();
    public Dialog d;
    public Context c;
    ImageView imgMenosDetalleDialog, imgMasDetalleDialog;
    String productId;
    AdapterTallas adapter;
    List<TallasVO> listTallas;
    TwoWayView lvTallasDialog, lvColoresPorTallaDialog;
    AdapterColorPorTalla adapterColores;
    int positionVo;
    TextHelvetica txtCantidadProductoDialog;
    List<ColorTallaTemp> listColorTallaPorProducto;
    Utils util = new Utils();
    /**
     * productoCopiaDialog is the product passed in and is only read. productoCopia is a new object
     * that copiarVo builds before each plus or minus press, and it receives the chosen size and
     * colour.
     */
    VOProductoCarrito productoCopia, productoCopiaDialog;
    TextHelvetica txtAceptarDialgoTallas, txtBtnCerrarTallas;
    /**
     * Index into listTallas of the size whose colours are on screen; the colour click handler and
     * limpiarColoresSeleccionados read it. It starts at 0, matching pintarTallasColores, which
     * first shows the colours of the first size.
     */
    int positionActive = 0;
    /**
     * An empty string means no choice; agregarNuevo refuses to act while either name is empty.
     */
    String tallaSeleccionada = "";
    String colorSeleccionado = "";
    /**
     * "0" marks no choice; onClick lets plus and minus through only when neither id is "0".
     */
    String id_tallaSeleccionada = "0";
    String id_colorSeleccionado = "0";
    /**
     * Set to "sumar" or "restar" just before agregarNuevo, which passes it to
     * util.validacionAgregarProducto.
     */
    String accion = "";


    public DialogTallas(Context context, String producto, VOProductoCarrito productoCopiaDialog) {
        super(context);
        this.c = context;
        this.productId = producto;
        this.productoCopiaDialog = productoCopiaDialog;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tallas);
        listColorTallaPorProducto = new ArrayList<>();
        listTallas = new ArrayList<>();
        lvTallasDialog = findViewById(R.id.lvTallasDialog);
        // The adapter wraps the same list the download task later fills, so notifyDataSetChanged
        // is enough to show new sizes.
        adapter = new AdapterTallas(c, listTallas);
        lvTallasDialog.setAdapter(adapter);

        lvColoresPorTallaDialog = findViewById(R.id.lvColoresPorTallaDialog);
        txtAceptarDialgoTallas = findViewById(R.id.txtAceptarDialgoTallas);
        txtCantidadProductoDialog = findViewById(R.id.txtCantidadProductoDialog);
        txtBtnCerrarTallas = findViewById(R.id.txtBtnCerrarTallas);
        txtAceptarDialgoTallas.setOnClickListener(this);
        txtBtnCerrarTallas.setOnClickListener(this);
        imgMenosDetalleDialog = findViewById(R.id.imgMenosDetalleDialog);
        imgMasDetalleDialog = findViewById(R.id.imgMasDetalleDialog);

        imgMenosDetalleDialog.setImageDrawable(util.drawableColorTres(c, ResourcesCompat.getDrawable(c.getResources(), R.drawable.restar, null)));
        imgMasDetalleDialog.setImageDrawable(util.drawableColorTres(c, ResourcesCompat.getDrawable(c.getResources(), R.drawable.sumar, null)));

        imgMenosDetalleDialog.setOnClickListener(this);
        imgMasDetalleDialog.setOnClickListener(this);


        lvTallasDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                lvColoresPorTallaDialog.setVisibility(View.VISIBLE);
                tallaSeleccionada = listTallas.get(position).getTalla();
                id_tallaSeleccionada = listTallas.get(position).getId_talla();
                lvColoresPorTallaDialog.setAdapter(null);
                // positionActive is updated before limpiarColoresSeleccionados runs, so the
                // clearing below applies to the colours of the newly tapped size.
                positionActive = position;
                adapterColores = new AdapterColorPorTalla(c, listTallas.get(position).getArrayColoresPorTalla());
                lvColoresPorTallaDialog.setAdapter(adapterColores);
                // Every size is unmarked first and only then is the tapped one marked, so after
                // this handler exactly one size shows as selected.
                limpiarTallasSeleccionados();
                limpiarColoresSeleccionados();
                listTallas.get(position).setSeleccionada(true);
                adapter.notifyDataSetChanged();
                // A new size starts with the counter at "0" and no colour id, so plus and minus
                // show the toast until a colour is picked.
                txtCantidadProductoDialog.setText("0");
                id_colorSeleccionado = "0";

            }
        });

        lvColoresPorTallaDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing before marking leaves only the tapped colour selected within the active
                // size.
                limpiarColoresSeleccionados();
                id_colorSeleccionado = "0";
                txtCantidadProductoDialog.setText("0");

                if (listTallas.get(positionActive).getArrayColoresPorTalla().get(i).isSeleccionado()) {
                    listTallas.get(positionActive).getArrayColoresPorTalla().get(i).setSeleccionado(false);
                } else {
                    listTallas.get(positionActive).getArrayColoresPorTalla().get(i).setSeleccionado(true);
                }

                adapterColores.notifyDataSetChanged();
                // The rgb value, not the colour name, is kept as colorSeleccionado and is later
                // set as the colour on the product copy.
                colorSeleccionado = listTallas.get(positionActive).getArrayColoresPorTalla().get(i).getRgb();
                id_colorSeleccionado = listTallas.get(positionActive).getArrayColoresPorTalla().get(i).getId_color();

                imgMenosDetalleDialog.setEnabled(true);
                imgMasDetalleDialog.setEnabled(true);
                // If the cart already has a line for this product, size and colour, that line's
                // quantity replaces the "0" set above.
                colocarCantidadPorProducto();
            }
        });

        if (util.haveInternet(c)) {

            // Path suffix appended after the service name; for example, productId "42" gives
            // "/42/1".
            String parameros = "/" + productId + "/1";
            // The task receives the dialog's own listTallas and appends to it when it finishes.
            AsynkTaskTallasDialog task = new AsynkTaskTallasDialog(parameros, listTallas);
            task.execute();
        } else {

            // Without a connection no request is made and the size list stays empty.
            util.mensajeNoInternet(c);
        }


    }

    /**
     * Assumes listTallas is not empty; with no sizes loaded, get(positionActive) throws.
     */
    public void limpiarColoresSeleccionados() {
        for (int i = 0; i < listTallas.get(positionActive).getArrayColoresPorTalla().size(); i++) {

            listTallas.get(positionActive).getArrayColoresPorTalla().get(i).setSeleccionado(false);

        }

    }

    /**
     * Unmarks every size; with an empty list the loop does nothing.
     */
    public void limpiarTallasSeleccionados() {
        for (int i = 0; i < listTallas.size(); i++) {
            listTallas.get(i).setSeleccionada(false);

        }

    }

    /**
     * Refreshes the size strip and, when at least one size exists, shows the first size's colours.
     * No size is marked, and id_tallaSeleccionada stays "0" until the user taps one.
     */
    public void pintarTallasColores(List<TallasVO> list) {
        adapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            adapterColores = new AdapterColorPorTalla(c, list.get(0).getArrayColoresPorTalla());
            lvColoresPorTallaDialog.setAdapter(adapterColores);
        }


    }

    @Override
    public void onClick(View view) {

        // Both step buttons require a size id and a colour id other than "0", and they rebuild
        // productoCopia before changing the counter.
        switch (view.getId()) {


            case R.id.imgMasDetalleDialog:
                if (!id_tallaSeleccionada.equals("0") && !id_colorSeleccionado.equals("0")) {
                    copiarVo();
                    sumarCantidad();
                } else {
                    util.crearToastGenerico(c, "Por favor selecciona una referencia y un color");
                }
                break;
            case R.id.imgMenosDetalleDialog:
                if (!id_tallaSeleccionada.equals("0") && !id_colorSeleccionado.equals("0")) {
                    copiarVo();
                    restarCantidad();
                } else {
                    util.crearToastGenerico(c, "Por favor selecciona una referencia y un color");
                }
                break;
            // Quantity changes were already passed on with each plus or minus press, so accept and
            // close only dismiss.
            case R.id.txtAceptarDialgoTallas:
            case R.id.txtBtnCerrarTallas:
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Sends the current copy, with size, colour and accion, to util.validacionAgregarProducto,
     * then calls the static verCarrito of the screen named by singleton.getVieneDe(). Only "home",
     * "favoritos", "buscador" and "productocategoria" are handled; any other value does nothing.
     */
    public void agregarNuevo() {

        int valorActualCarrito = 0;
        if (!tallaSeleccionada.equals("") && !colorSeleccionado.equals("")) {

            if (singleton.getVieneDe().equals("home")) {
                // The total is parsed after its dots are removed, so "125.000" becomes 125000; any
                // other non-digit character makes Integer.parseInt throw.
                valorActualCarrito = Integer.parseInt(singleton.getValroFinalTotal().replace(".", ""));       //El total de todo los productos
                int valorProductoAgregar = Integer.parseInt(txtCantidadProductoDialog.getText().toString());

                // The size and colour names and ids are set on the fresh copy, never on
                // productoCopiaDialog.
                productoCopia.setTalla(tallaSeleccionada);
                productoCopia.setColor(colorSeleccionado);
                productoCopia.setIdColor(id_colorSeleccionado);
                productoCopia.setIdTalla(id_tallaSeleccionada);
                util.validacionAgregarProducto(productoCopia, accion, getContext());
                ActivityHome.verCarrito();


            } else if (singleton.getVieneDe().equals("favoritos")) {
                // Same steps as the home branch, ending with the favourites screen's verCarrito.
                valorActualCarrito = Integer.parseInt(singleton.getValroFinalTotal().replace(".", ""));       //El total de todo los productos
                int valorProductoAgregar = Integer.parseInt(txtCantidadProductoDialog.getText().toString());
                productoCopia.setTalla(tallaSeleccionada);
                productoCopia.setColor(colorSeleccionado);
                productoCopia.setIdColor(id_colorSeleccionado);
                productoCopia.setIdTalla(id_tallaSeleccionada);
                util.validacionAgregarProducto(productoCopia, accion, getContext());
                ActivityFavoritos.verCarrito();

            } else if (singleton.getVieneDe().equals("buscador")) {
                // Same steps, ending with the search screen's verCarrito.
                valorActualCarrito = Integer.parseInt(singleton.getValroFinalTotal().replace(".", ""));       //El total de todo los productos
                int valorProductoAgregar = Integer.parseInt(txtCantidadProductoDialog.getText().toString());
                productoCopia.setTalla(tallaSeleccionada);
                productoCopia.setColor(colorSeleccionado);
                productoCopia.setIdColor(id_colorSeleccionado);
                productoCopia.setIdTalla(id_tallaSeleccionada);
                util.validacionAgregarProducto(productoCopia, accion, getContext());
                ActivityBuscarProducto.verCarrito();

            } else if (singleton.getVieneDe().equals("productocategoria")) {
                // Same steps, ending with the category listing screen's verCarrito.
                valorActualCarrito = Integer.parseInt(singleton.getValroFinalTotal().replace(".", ""));       //El total de todo los productos
                int valorProductoAgregar = Integer.parseInt(txtCantidadProductoDialog.getText().toString());
                productoCopia.setTalla(tallaSeleccionada);
                productoCopia.setColor(colorSeleccionado);
                productoCopia.setIdColor(id_colorSeleccionado);
                productoCopia.setIdTalla(id_tallaSeleccionada);
                util.validacionAgregarProducto(productoCopia, accion, getContext());
                ActivityProductosPorCategoria.verCarrito();

            }

        } else {
            util.crearToastGenerico(c, "Por favor selecciona una referencia y un color");
        }

    }

    /**
     * Lowers the counter only when it is above 1: "3" becomes "2" and agregarNuevo runs with
     * "restar", while at "1" or "0" nothing changes and nothing is sent. Unlike sumarCantidad, it
     * does not re-read the cart afterwards.
     */
    public void restarCantidad() {


        if (Integer.parseInt(txtCantidadProductoDialog.getText().toString()) > 1) {
            int contador = (Integer.parseInt(txtCantidadProductoDialog.getText().toString()) - 1);
            String valor = contador + "";
            txtCantidadProductoDialog.setText(valor);
            accion = "restar";
            agregarNuevo();
        }

    }

    public void sumarCantidad() {

        // util.validacionAgregarProducto receives accion "sumar" and the copy and keeps the line
        // within stock; the counter then shows the quantity the cart holds.
        int contador = (Integer.parseInt(txtCantidadProductoDialog.getText().toString()) + 1);
        String valor = contador + "";
        txtCantidadProductoDialog.setText(valor);
        accion = "sumar";
        agregarNuevo();
        // Re-reads the cart so the counter shows the stored quantity for this product, size and
        // colour.
        colocarCantidadPorProducto();
    }

    /**
     * Builds a new VOProductoCarrito and copies the listed fields one by one from
     * productoCopiaDialog. Size and colour are not copied here; agregarNuevo sets them.
     */
    public void copiarVo() {
        productoCopia = new VOProductoCarrito();
        productoCopia.setCategoria(productoCopiaDialog.getCategoria());
        productoCopia.setCliente(productoCopiaDialog.getCliente());
        productoCopia.setColores(productoCopiaDialog.getColores());
        productoCopia.setDescripcion(productoCopiaDialog.getDescripcion());
        productoCopia.setDisponible(productoCopiaDialog.getDisponible());
        productoCopia.setEstado(productoCopiaDialog.getEstado());
        productoCopia.setFecha_creacion(productoCopiaDialog.getFecha_creacion());
        productoCopia.setId(productoCopiaDialog.getId());
        productoCopia.setNombre(productoCopiaDialog.getNombre());
        productoCopia.setPrecio(productoCopiaDialog.getPrecio());
        productoCopia.setTallas(productoCopiaDialog.getTallas());
        productoCopia.setVideo(productoCopiaDialog.getVideo());
        productoCopia.setDescripcion_promo(productoCopiaDialog.getDescripcion_promo());
        productoCopia.setId_promocion(productoCopiaDialog.getId_promocion());
        productoCopia.setValor_promo(productoCopiaDialog.getValor_promo());
        productoCopia.setId_producto_promo(productoCopiaDialog.getId_producto_promo());
        productoCopia.setFecha_promo(productoCopiaDialog.getFecha_promo());
        productoCopia.setEstado_promo(productoCopiaDialog.getEstado_promo());
        productoCopia.setLikes(productoCopiaDialog.getLikes());
        productoCopia.setMegusta(productoCopiaDialog.getMegusta());
        productoCopia.setGaleria(productoCopiaDialog.getGaleria());
        productoCopia.setImagen(productoCopiaDialog.getImagen());
        productoCopia.setValorProductoFinal(productoCopiaDialog.getValorProductoFinal());

    }

    /**
     * Scans every cart line and, for a line matching product id, size id and colour id, writes its
     * quantity into the counter. If several lines match, the last one wins; with no match the
     * counter keeps its text.
     */
    public void colocarCantidadPorProducto() {

        for (int i = 0; i < singleton.getListCarrito().size(); i++) {
            if (singleton.getListCarrito().get(i).getId().equals(productoCopiaDialog.getId())) {
                if (singleton.getListCarrito().get(i).getIdTalla().equals(id_tallaSeleccionada)) {
                    if (singleton.getListCarrito().get(i).getIdColor().equals(id_colorSeleccionado)) {
                        txtCantidadProductoDialog.setText(singleton.getListCarrito().get(i).getCantidad());
                    }
                }
            }
        }

    }

    /**
     * Downloads the sizes of one product, with the colours offered for each size, while showing a
     * blocking progress dialog.
     */
    public class AsynkTaskTallasDialog extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;
        String urlServicio = "ver_producto";
        String jsonParam = "";
        /**
         * Same list object as the dialog's listTallas, so adding to it fills the list the
         * adapter shows.
         */
        List<TallasVO> listTallas;
        /**
         * Filled only when parsing finishes without a caught exception; onPostExecute reads it
         * only when the result is true.
         */
        List<TallasVO> listTallasNueva;

        public AsynkTaskTallasDialog(String parametros, List<TallasVO> listTemp) {
            this.jsonParam = parametros;
            this.listTallas = listTemp;
        }

        @Override
        protected void onPreExecute() {

            // Each task instance creates and shows its progress dialog once. The dialog ignores
            // outside touches and back, so it stays up until onPostExecute.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(c);
                progressDialog.setMessage("Consultando, por favor espere");
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                ObjectHttp objetoHttp = new ObjectHttp(c);
                // For example, productId "42" requests the listing URL ending in
                // ver_producto/42/1.
                String url = "https://api.tienda.example/v5/listados/" + urlServicio + jsonParam;
                String data = objetoHttp.getNormal(url);

                JSONObject jsnobject = new JSONObject(data.toString());
                List<TallasVO> tallas = new ArrayList<TallasVO>();
                // Expects a top-level "data" array. Each item needs id_producto_talla,
                // id_producto, id_talla, talla and a "colores" array; a missing one raises
                // JSONException and ends the parse.
                JSONArray jsonArray = jsnobject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {


                    JSONObject oneObject = jsonArray.getJSONObject(i);


                    TallasVO tallaVo = new TallasVO();
                    tallaVo.setId_producto_talla(oneObject.getString("id_producto_talla"));
                    tallaVo.setId_producto(oneObject.getString("id_producto"));
                    tallaVo.setId_talla(oneObject.getString("id_talla"));
                    tallaVo.setTalla(oneObject.getString("talla"));


                    JSONArray jsonArray2 = oneObject.getJSONArray("colores");
                    List<ColoresTallasVO> listColores = new ArrayList<ColoresTallasVO>();
                    for (int x = 0; x < jsonArray2.length(); x++) {


                        JSONObject oneObjectColores = jsonArray2.getJSONObject(x);
                        // Each colour needs color, rgb and id_color and starts unselected.
                        ColoresTallasVO coloresVo = new ColoresTallasVO();
                        coloresVo.setColor(oneObjectColores.getString("color"));
                        coloresVo.setRgb(oneObjectColores.getString("rgb"));
                        coloresVo.setId_color(oneObjectColores.getString("id_color"));
                        coloresVo.setSeleccionado(false);
                        listColores.add(coloresVo);

                    }
                    tallaVo.setArrayColoresPorTalla(listColores);

                    tallas.add(tallaVo);

                }


                // The sizes are handed to onPostExecute, which appends them on the main thread and
                // then tells the adapter.
                listTallasNueva = tallas;
                return true;


            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after any caught network or JSON exception, so the dialog receives no sizes.
            return false;
        }


        @Override
        protected void onPostExecute(final Boolean result) {

            // The progress dialog is closed whatever the result.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On false nothing is added and no message is shown, so the size strip stays empty.
            if (result) {

                // Appends rather than replaces. onCreate starts listTallas empty, so a single task
                // leaves it holding exactly the fetched sizes.
                listTallas.addAll(listTallasNueva);
                pintarTallasColores(listTallas);


            }

        }

    }


}
