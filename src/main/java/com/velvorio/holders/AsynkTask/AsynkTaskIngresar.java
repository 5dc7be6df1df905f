/*
 * Logs a user in by posting jsonParam with the stored auth token. On code 100 it saves the first
 * "data" object as the user info in shared preferences. msj carries the failure text from the
 * background thread to onPostExecute, which either closes the parent through cerrar or shows msj
 * as a toast. parent supplies its Context through getContext for the dialog, the HTTP object, the
 * preferences and the toast.
 */
package com.velvorio.holders.AsynkTask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velvorio.holders.IngresarActivity;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynkTaskIngresar extends AsyncTask<Void, Void, Boolean> {

	ProgressDialog progressDialog;
	Utils util = new Utils();
	String urlServicio = "usuarios/iniciar_sesion", jsonParam = "", msj = "Hubo un error, por favor intentalo de nuevo";
	IngresarActivity parent;

    public AsynkTaskIngresar(IngresarActivity parent , String jsonParam) {
        this.parent = parent;
        this.jsonParam = jsonParam;
    }

    @Override
    protected void onPreExecute() {
    	if (progressDialog == null) {
            progressDialog  = new ProgressDialog(parent.getContext());
            progressDialog.setMessage("Consultando, por favor espere");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
    	}
    }

    @Override protected Boolean doInBackground(Void... params) {
    
	    String respuestaConsultarCodigo = null;
	    try {
            
            ObjectHttp objectHttp = new ObjectHttp(parent.getContext());
            respuestaConsultarCodigo = objectHttp.postConOAuth("https://api.shop.example/v5/"+urlServicio, jsonParam, SharedPreferencesManager.getAuth_token(parent.getContext()));
            JSONObject jsonObject = new JSONObject(respuestaConsultarCodigo);
            
		    if(jsonObject.getString("code").equals("100")) {

                // Only the first element of "data" is stored, serialised with toString. An empty
                // array throws JSONException and the login fails with the generic message.
                JSONObject obj = jsonObject.getJSONArray("data").getJSONObject(0);
                // Preferences are written on the background thread before onPostExecute, so the
                // stored user info is in place by the time cerrar runs.
                SharedPreferencesManager.setInfoUser(parent.getContext(), obj.toString());
                
				return true;
			    
		    }else if(jsonObject.getString("code").equals("102")) {
		    	
                // Code 102 is the only case with its own message; every other code resets msj to
                // the generic text.
                msj = "Usuario o contraseña incorrecta";
				return false;
		    	
		    }else{

                msj = "Hubo un error, por favor intentalo de nuevo";
                return false;
            }
		    
	    } catch (ProtocolException e) {
		    e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
		   e.printStackTrace();
		}

        // Exceptions reach this line with msj still at its generic retry message.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
   
	    if (progressDialog.isShowing()) {
	        progressDialog.dismiss(); 
		}

    	if (success) {
    		// On success the activity is closed and no toast is shown.
    		parent.cerrar();
    	}else{

    		util.crearToastGenerico(parent.getContext(), msj);
    	}
	    
    }	

}
