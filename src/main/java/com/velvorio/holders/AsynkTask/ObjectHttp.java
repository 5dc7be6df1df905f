/*
 * Sends GET requests and form-encoded POST requests with HttpURLConnection and returns each
 * response body as a UTF-8 string. Every public method opens its connection through abrir and adds
 * its headers. Methods that post a body write it through enviar, and all replies are read through
 * leer. postConHeaders is the only method that uses context, to read the stored auth token.
 */
package com.velvorio.holders.AsynkTask;

import android.content.Context;

import com.velvorio.holders.utils.SharedPreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP client of the AsyncTasks. Every method answers the response body, for any status code.
 */
public class ObjectHttp {

    /**
     * Used only to read the stored auth token in postConHeaders.
     */
    Context context;

    public ObjectHttp(Context context) {
        this.context = context;
    }

    public String getNormal(String url) throws IOException {
        HttpURLConnection conexion = abrir(url, "GET");
        return leer(conexion);
    }

    public String getConOAuth(String url, String param, String token) throws IOException {
        // param is appended to url exactly as given, with no encoding or separator added, so it
        // must carry its own "?" or "/".
        HttpURLConnection conexion = abrir(url + param, "GET");
        conexion.setRequestProperty("X-Velvorio-Auth-Token", token);
        return leer(conexion);
    }

    public String postConOAuth(String url, String formBody, String token) throws IOException {
        HttpURLConnection conexion = abrir(url, "POST");
        conexion.setRequestProperty("X-Velvorio-Auth-Token", token);
        return enviar(conexion, formBody);
    }

    public String postConHeaders(String url, String formBody) throws IOException {
        // The token is read again on every call, so a token stored later is used without building
        // a new ObjectHttp.
        return postConOAuth(url, formBody, SharedPreferencesManager.getAuth_token(context));
    }

    public String postMethod(String url, Map<String, String> headers, Map<String, String> body) throws IOException {
        HttpURLConnection conexion = abrir(url, "POST");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conexion.setRequestProperty(header.getKey(), header.getValue());
        }
        StringBuilder formBody = new StringBuilder();
        // Keys and values are URL-encoded and joined with "&" in the map's iteration order, e.g.
        // {q: "a b"} gives "q=a+b". An empty map posts an empty body.
        for (Map.Entry<String, String> campo : body.entrySet()) {
            if (formBody.length() > 0) {
                formBody.append("&");
            }
            formBody.append(URLEncoder.encode(campo.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(campo.getValue(), "UTF-8"));
        }
        // enviar sets Content-Type after the loop above, so a Content-Type passed in headers is
        // replaced by the form type.
        return enviar(conexion, formBody.toString());
    }

    public String postNormalObtenerAccesToken(String url, String token) throws IOException {
        HttpURLConnection conexion = abrir(url, "POST");
        return enviar(conexion, "token=" + URLEncoder.encode(token, "UTF-8"));
    }

    private HttpURLConnection abrir(String url, String metodo) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setRequestMethod(metodo);
        return conexion;
    }

    private String enviar(HttpURLConnection conexion, String formBody) throws IOException {
        // setDoOutput must come before getOutputStream, and headers must be set before it, because
        // opening the output stream connects.
        conexion.setDoOutput(true);
        conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream salida = conexion.getOutputStream();
        salida.write(formBody.getBytes("UTF-8"));
        salida.close();
        return leer(conexion);
    }

    private String leer(HttpURLConnection conexion) throws IOException {
        InputStream entrada;
        try {
            entrada = conexion.getInputStream();
        } catch (IOException e) {
            // For error statuses getInputStream throws, but the error stream still carries the
            // server's body. The original exception is rethrown only when no error stream exists.
            entrada = conexion.getErrorStream();
            if (entrada == null) {
                throw e;
            }
        }
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int leidos;
        while ((leidos = entrada.read(buffer)) != -1) {
            cuerpo.write(buffer, 0, leidos);
        }
        entrada.close();
        conexion.disconnect();
        return cuerpo.toString("UTF-8");
    }
}
