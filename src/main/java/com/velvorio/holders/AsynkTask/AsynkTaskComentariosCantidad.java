/*
 * Fetches a comment count with a GET and passes the "cantidad" string from the first element of
 * "data" to ActivityDetalleProducto.cantidadComentarios. There is no progress dialog. On any error
 * the activity is not called, so it keeps whatever count it showed before.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.ActivityDetalleProducto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskComentariosCantidad extends AsyncTask<Void, Void, Boolean> {

    String msg;
    String urlServicio = "can_comentarios/";
    String jsonParam = "";
    ProgressDialog progressDialog;
    String detalle = "";
    String cantidadStr = "";
    ActivityDetalleProducto parent;

    public AsynkTaskComentariosCantidad(ActivityDetalleProducto parent, String jsonParam) {

        this.parent = parent;
       this.jsonParam = jsonParam;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            ObjectHttp objectHttp = new ObjectHttp(parent);
            // jsonParam is appended to the URL path after the trailing slash, so it must already
            // be a URL-safe path segment, not a form body.
            String response = objectHttp.getNormal("https://api.tienda.example/v5/listados/" + urlServicio + jsonParam);

            JSONObject object = new JSONObject(response);

            JSONArray array = object.getJSONArray("data");

            // An empty data array makes this throw JSONException, which ends in false.
            JSONObject jsonObject = array.getJSONObject(0);

            cantidadStr = jsonObject.getString("cantidad");

                return true;
            } catch (ProtocolException e1) {
                e1.printStackTrace();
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
    protected void onPostExecute(Boolean result) {
        if (result) {
           // The count is passed as the server's string; it is not parsed as a number here.
           parent.cantidadComentarios(cantidadStr);


        }

    }
}
