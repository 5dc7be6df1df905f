/*
 * Posts the cancel request for the pending order with parameters already built by the caller.
 * There is no onPreExecute, so the request runs without any dialog. onPostExecute calls
 * responseOKCancelar on the parent when the code is "100". Otherwise it shows a toast saying the
 * order could not be cancelled.
 */
package com.velvorio.holders.AsynkTask;

import android.os.AsyncTask;

import com.velvorio.holders.PasarelaNuevoActivity;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancels the pending order when the user leaves the payment page. The parent is already
 * finishing, so no progress dialog is shown.
 */
public class AsynkTaskCancelarPedido extends AsyncTask<Void, Void, Boolean> {

    PasarelaNuevoActivity parent;
    String urlServicio = "cancelar_pedido";
    /**
     * Complete request body built by the caller and posted unchanged.
     */
    String jsonParam;

    public AsynkTaskCancelarPedido(PasarelaNuevoActivity parent, String jsonParam) {
        this.parent = parent;
        this.jsonParam = jsonParam;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            ObjectHttp objectHttp = new ObjectHttp(parent);
            String response = objectHttp.postConHeaders("https://api.tienda.example/v5/pedidos/" + urlServicio, jsonParam);

            JSONObject jsonObj = new JSONObject(response);

            // Any code other than "100", and any IO or JSON error, returns false and leads to the
            // failure toast.
            return jsonObj.getString("code").equals("100");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            parent.responseOKCancelar();
        } else {
            new Utils().crearToastGenerico(parent, "No se pudo cancelar el pedido");
        }
    }

}
