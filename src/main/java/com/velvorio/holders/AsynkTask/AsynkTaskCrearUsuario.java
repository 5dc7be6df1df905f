/*
 * Posts a new-user JSON body to the user-creation endpoint with the stored auth token, while a
 * blocking progress dialog is shown. doInBackground maps the response "code" to a boolean result
 * and sets a message in msjRespuesta. onPostExecute dismisses the dialog and shows that message as
 * a toast. On success it calls the parent activity's crearOk before the toast.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityCrearUsuario;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskCrearUsuario extends AsyncTask<Void, Void, Boolean> {



    /**
     * Created in onPreExecute and dismissed in onPostExecute; onPostExecute relies on onPreExecute
     * having created it.
     */
    ProgressDialog progressDialog;
    String urlServicio = "usuarios/crear_usuario_tienda";
    String jsonParam = "";
    /**
     * Written on the background thread and read in onPostExecute for the toast. Only codes 100,
     * 103, 102 and 120 assign it, so other codes and caught exceptions leave its initial value.
     */
    String msjRespuesta = "";

    Utils util = new Utils();
    ActivityCrearUsuario parent;

    public AsynkTaskCrearUsuario(ActivityCrearUsuario parent, String jsonParam) {
        this.parent = parent;
        this.jsonParam = jsonParam;
    }

    @Override protected void onPreExecute() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent);
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            // Together these make the dialog modal: neither back nor an outside tap closes it, so
            // only onPostExecute dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    @Override protected Boolean doInBackground(Void... params) {
        String respuestaConsultaServicio = null;

        try {
            ObjectHttp objectHttp = new ObjectHttp(parent);
            // The caller's jsonParam is sent as the body unchanged, and the token is read from
            // shared preferences on the background thread.
            respuestaConsultaServicio = objectHttp.postConOAuth("https://api.shop.example/v5/"+urlServicio,jsonParam, SharedPreferencesManager.getAuth_token(parent));

            JSONObject jsonObject = new JSONObject(respuestaConsultaServicio);

            // Recognised codes are 100 created (true), 103 already exists, 102 not created and 120
            // bad token (all false). Any other code skips every branch and reaches the final
            // return false.
            if(jsonObject.getString("code").equals("100")) {

                msjRespuesta = "Usuario creado correctamente";
                return true;
            } else if(jsonObject.getString("code").equals("103")) {

                msjRespuesta = "El usuario ya existe";
                return false;
            } else if(jsonObject.getString("code").equals("102")) {

                msjRespuesta = "El usuario no se pudo crear";
                return false;
            }else if(jsonObject.getString("code").equals("120")) {

                msjRespuesta = "Token incorrecto";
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

        return false;
    }


    @Override
    protected void onPostExecute(Boolean success) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (success) {
            // crearOk runs first, and the success toast follows with parent as its context.
            parent.crearOk();
            util.crearToastGenerico(parent, msjRespuesta);
        } else {
            util.crearToastGenerico(parent, msjRespuesta);
        }
    }


}
