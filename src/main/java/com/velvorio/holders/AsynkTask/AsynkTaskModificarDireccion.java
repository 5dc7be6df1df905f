/*
 * Sends an edited address for a user to the server and closes the calling screen when the update
 * is accepted. After a blocking progress dialog, doInBackground posts a form-encoded body and
 * keeps the returned code in statusCodeError. onPostExecute then either clears the modification
 * marker in the Singleton and finishes the activity, or turns the code into a specific toast.
 * Failures before any code is read keep the initial "0" and show a generic message instead.
 */
package com.velvorio.holders.AsynkTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskModificarDireccion extends AsyncTask<Void, Void, Boolean> {

    /**
     * Shared app state; on success its modification marker is reset to an empty string.
     */
    private static Singleton singleton = Singleton.getInstance();
    ProgressDialog progressDialog;
    Activity parent;

    /**
     * Endpoint name under usuarios; the request goes out as a POST.
     */
    String urlServicio = "actualizar_direccion";


    /**
     * Stays "0" until a response is parsed, which lets onPostExecute separate codes reported by
     * the server from network or parse failures.
     */
    private String statusCodeError = "0";

    String idDireccion;
    String uid;
    String direccion;
    String latitud;
    String longitud;
    String complemento;

    // Constructor de la clase, se le pasa la actividad que la invoca y los datos necesarios para hacer el servicio.
    public AsynkTaskModificarDireccion(final Activity parent, final String idDireccion, final String uid, final String direccion,
                                       final String latitud, final String longitud, final String complemento) {

        this.parent = parent;

        this.idDireccion = idDireccion;
        this.uid = uid;
        this.direccion = direccion;
        this.latitud = latitud;
        this.longitud = longitud;
        this.complemento = complemento;


    }

    @Override
    protected void onPreExecute() {

        //Mientras se ejecuta el servicio mostramos un ProgressDialog para que el usuario espere a que se cargue la lista

        if (progressDialog == null) {
            // The user cannot close the dialog, so it remains until onPostExecute dismisses it
            // after the server answers or the request fails.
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

            // The typed address and complement are URL-encoded, so an '&' or '=' in them cannot
            // split the fields.
            String param = "id_direccion=" + idDireccion + "&uid=" + uid + "&direccion=" + Utils.codificar(direccion) + "&latitud=" + latitud + "&longitud=" +
                    longitud + "&complemento=" + Utils.codificar(complemento);


            ObjectHttp objectHttp = new ObjectHttp(parent);
            // The form body goes to usuarios/actualizar_direccion through postConHeaders; the
            // response text is then parsed as JSON.
            String response = objectHttp.postConHeaders("https://api.tienda.example/v5/" + "usuarios" + "/" + urlServicio, param);

            JSONObject jsonObj = new JSONObject(response);


            // Saved before the check, so a rejected update still tells onPostExecute which code
            // came back.
            statusCodeError = jsonObj.getString("code");

            // Only code 100 counts as a successful update.
            if (jsonObj.getString("code").equals("100")) {

                return true;

            } else {

                return false;

            }

        } catch (ProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onPostExecute(final Boolean success) {


        //Cerrando la ventana de progreso cuando ya se terminó la carga de los datos

        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }

        if (success) {


            // Resets the shared modification marker to an empty string, then closes the calling
            // activity.
            singleton.setModificaDireccion("");
            parent.finish();


        } else {


            Utils utils = new Utils();

            // Any code other than "0" means the server answered. For example, "103" shows the
            // zero-coordinate message, while a code outside 101 to 104 falls to the default branch
            // and shows nothing.
            if (!statusCodeError.equals("0")) {

                switch (statusCodeError) {

                    case "101":

                        utils.crearToastGenerico(parent, "Direcci\u00f3n fuera de los per\u00edmetros");

                        break;
                    case "102":

                        utils.crearToastGenerico(parent, "Error al insertar la direcci\u00f3n");

                        break;


                    case "103":

                        utils.crearToastGenerico(parent, "Latitud o longitud en 0");
                        break;

                    case "104":

                        utils.crearToastGenerico(parent, "Sin cobertura en la ciudad seleccionada");
                        break;

                    default:
                        break;
                }
            } else {

                // Reached when the request or the parsing failed before any code was stored.
                utils.crearToastGenerico(parent, "Algo ha sucedido por favor intentalo de nuevo");

            }


        }


    }


}
