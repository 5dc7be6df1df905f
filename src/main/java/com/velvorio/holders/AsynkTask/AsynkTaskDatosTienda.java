/*
 * Loads a store's checkout configuration for the order-confirmation screen: payment modes,
 * logistics options, delivery settings and a payment URL. doInBackground fills the caller-supplied
 * lists in place and keeps the delivery and URL strings in fields. onPostExecute dismisses the
 * progress dialog and passes those strings to configurarPantalla. Because the lists are shared
 * with the activity, they are already filled when configurarPantalla runs.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityConfirmarPedido;
import com.velvorio.holders.VO.LogisticaVO;
import com.velvorio.holders.VO.ModoPagoVO;
import com.velvorio.holders.utils.SharedPreferencesManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskDatosTienda extends AsyncTask<Void, Void, Boolean> {

    ProgressDialog progressDialog;
    ActivityConfirmarPedido parent;
    String urlServicio = "tiendas/datos_tienda/", jsonParam = "";
    /**
     * These keep their empty defaults unless the whole parse succeeds, and onPostExecute reads
     * them only in that case.
     */
    String texto_domicilio = "", valor_domicilio_incluido = "", url_pagos = "", dom_incluido = "", dom_aplica = "";

    List<ModoPagoVO> arrayDatosPagos;
    List<LogisticaVO> arrayDatosLogistica;

    /**
     * arrayDatosPagos and arrayDatosLogistica belong to the caller and are appended to, not
     * replaced. Any entries they already hold stay ahead of the new ones.
     */
    public AsynkTaskDatosTienda(ActivityConfirmarPedido parent, String jsonParam, List<ModoPagoVO> arrayDatosPagos,List<LogisticaVO> arrayDatosLogistica) {

        this.parent = parent;
        this.jsonParam = jsonParam;
        this.arrayDatosPagos = arrayDatosPagos;
        this.arrayDatosLogistica = arrayDatosLogistica;
    }

    @Override protected void onPreExecute() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    @Override protected Boolean doInBackground(Void... params) {

        String respuestaConsultarCodigo = null;

        try {

            ObjectHttp objectHttp = new ObjectHttp(parent);
            // A GET that still carries jsonParam and the stored auth token, both passed to
            // getConOAuth as they are.
            respuestaConsultarCodigo = objectHttp.getConOAuth("https://api.shop.example/v5/"+urlServicio, jsonParam, SharedPreferencesManager.getAuth_token(parent));
            JSONObject jsonObject = new JSONObject(respuestaConsultarCodigo);
            List<ModoPagoVO> arrayDetallePago = new ArrayList<>();
            List<LogisticaVO> arrayDetalleLogistica = new ArrayList<>();

            // Only the first element of "data" is read. An empty array throws JSONException and
            // the task returns false.
            JSONObject obj = jsonObject.getJSONArray("data").getJSONObject(0);
            JSONArray datos_pago = obj.getJSONArray("datos_pago");
            JSONArray datos_logistica = obj.getJSONArray("datos_logistica");
            JSONArray datos_domicilio = obj.getJSONArray("datos_domicilio");
            // This local shadows the url_pagos field; the field is set later through
            // this.url_pagos.
            JSONObject url_pagos = obj.getJSONObject("url_pagos");

            // Each payment entry becomes a ModoPagoVO, and a missing key throws and aborts the
            // whole parse.
            for (int j = 0; j < datos_pago.length(); j++) {
                JSONObject json = datos_pago.getJSONObject(j);

                ModoPagoVO modoPago = new ModoPagoVO();
                modoPago.setModo_pago(json.getString("modo_pago"));
                modoPago.setId_modo_pago(json.getString("id_modo_pago"));
                modoPago.setTipo_pago(json.getString("tipo_pago"));
                modoPago.setId_tipo_pago(json.getString("id_tipo_pago"));

                arrayDetallePago.add(modoPago);
            }
            // Entries are collected in a local list and added in one call, so a failure inside
            // this loop leaves arrayDatosPagos untouched. A later failure, for instance in
            // logistics or delivery, leaves the payment entries already added even though the task
            // returns false.
            arrayDatosPagos.addAll(arrayDetallePago);

            for (int j = 0; j < datos_logistica.length(); j++) {
                JSONObject json = datos_logistica.getJSONObject(j);

                LogisticaVO temp = new LogisticaVO();
                temp.setId_logistica(json.getString("id_logistica"));
                temp.setId_tiempo_logistica(json.getString("id_tiempo_logistica"));
                temp.setTiempo(json.getString("tiempo"));
                temp.setServicio(json.getString("servicio"));
                temp.setValor(json.getString("valor"));

                arrayDetalleLogistica.add(temp);
            }

            arrayDatosLogistica.addAll(arrayDetalleLogistica);

            // As with "data", only the first delivery record is used, and an empty array fails the
            // task.
            JSONObject domicilio = datos_domicilio.getJSONObject(0);
            texto_domicilio  = domicilio.getString("texto_domicilio");
            valor_domicilio_incluido  = domicilio.getString("valor_domicilio_incluido");
            dom_incluido  = domicilio.getString("incluido");
            dom_aplica  = domicilio.getString("aplica_cupon");

            this.url_pagos = url_pagos.getString("url");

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

        return false;
    }
    @Override protected void onPostExecute(Boolean success) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // On failure the dialog is closed, but the screen is not configured and no message is
        // shown.
        if (success) {
            parent.configurarPantalla(texto_domicilio,valor_domicilio_incluido,url_pagos,dom_incluido, dom_aplica);
        }
    }
}
