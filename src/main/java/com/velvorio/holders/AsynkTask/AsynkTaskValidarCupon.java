/*
 * Posts a coupon check with the stored auth token and reports the result to the order confirmation
 * screen. doInBackground maps the reply code to a CuponVO on success, or to a message and a state
 * string on failure. onPostExecute hands those to the activity, together with a blocking progress
 * dialog created in onPreExecute and dismissed at the end. The fields msg, respuesta and cuponVo
 * carry the result from the background thread to the UI thread.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityConfirmarPedido;
import com.velvorio.holders.VO.CuponVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskValidarCupon extends AsyncTask<Void, Void, Boolean> {

    String urlServicio = "pedidos/validar_cupon";
    String jsonParam = "";
    /**
     * Default message, kept when an exception skips every code branch.
     */
    String msg="Por favor intentalo de nuevo";
    /**
     * Set to "valido" or "invalido" by the code branches; it stays "" only when an exception
     * occurs.
     */
    String respuesta="";
    ActivityConfirmarPedido parent;
    ProgressDialog progressDialog;
    Utils util = new Utils();
    /**
     * Set only on code "100", so it is null whenever onPostExecute takes the failure branch.
     */
    CuponVO cuponVo;
    public AsynkTaskValidarCupon(ActivityConfirmarPedido parent, String jsonParam) {
        this.parent = parent;
        this.jsonParam = jsonParam;
    }


    @Override
    protected void onPreExecute() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        try {

            String response;
            ObjectHttp objectHttp = new ObjectHttp(parent);
            // A POST with jsonParam as the body; the service name goes into the URL.
            response = objectHttp.postConOAuth("https://api.shop.example/v5/" + urlServicio, jsonParam, SharedPreferencesManager.getAuth_token(parent));
            JSONObject json = new JSONObject(response);
            if (json.getString("code").equals("100")) {
                cuponVo = new CuponVO();

                // Only the first element of "data" is read; an empty array throws JSONException,
                // so the task ends as a failure with the default message.
                JSONObject jsonObject = json.getJSONArray("data").getJSONObject(0);
                cuponVo.setId_tipo_cupon(jsonObject.getString("id_tipo_cupon"));
                cuponVo.setValor(jsonObject.getString("valor"));
                cuponVo.setTipo_cupon(jsonObject.getString("tipo_cupon"));
                cuponVo.setId_cupon(jsonObject.getString("id_cupon"));
                cuponVo.setUsos_maximo_persona(jsonObject.getString("usos_maximo_persona"));
                respuesta="valido";
                return true;
            } else if(json.getString("code").equals("102")) {
                msg="cupon no valido";
                respuesta="invalido";
                return false;
            }else if(json.getString("code").equals("103")) {
                msg="Máximo de usos alcanzado por usuario";
                respuesta="invalido";
                return false;
            }else{
                msg="Por favor intentalo de nuevo";
                respuesta="invalido";
                return false;
            }


        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After an exception, msg keeps its initial retry message and respuesta stays "", so the
        // drawable shows the coupon as invalid.
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (success) {
            // The coupon is handed over before the drawable is set, so the activity has the
            // CuponVO when it shows the "valido" state.
            parent.recibirCupon(cuponVo);
            parent.colocarDrawableCupon(respuesta);
        }else{
            parent.colocarDrawableCupon(respuesta);
            // Shows msg, which is one of the three failure messages or the default after an
            // exception.
            util.crearToastGenerico(parent, msg);
        }
    }
}
