/*
 * Stand-in for the shop's back end (https://api.shop.example/v5 and https://api.tienda.example/v5,
 * one back end under two names) and for Google's Places and Geocoding web services, for the tests
 * and the start command. State comes from stubs/server/data.json; it listens on 127.0.0.1:443
 * (HTTPS, key pair "stub" from the javax.net.ssl.trustStore keystore) and 127.0.0.1:80 (HTTP).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

    static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    static JSONObject datos;
    private static List<HttpServer> servidores;
    private static ExecutorService hilos;
    private static Thread vigia;

    public static synchronized void start() throws Exception {
        if (servidores != null) {
            return;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("stubserver-vigia")) {
                t.interrupt();
                t.join();
            }
        }
        reset();
        hilos = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(contextoSsl()));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        servidores = Arrays.asList(https, http);
        for (HttpServer s : servidores) {
            s.createContext("/", ShopServer::atender);
            s.setExecutor(hilos);
            s.start();
        }
        vigia = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                detener();
            }
        }, "stubserver-vigia");
        vigia.setDaemon(true);
        vigia.start();
    }

    private static synchronized void detener() {
        for (HttpServer s : servidores) {
            s.stop(0);
        }
        hilos.shutdownNow();
        servidores = null;
    }

    public static synchronized void reset() throws IOException, JSONException {
        datos = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
    }

    public static JSONObject data() {
        return datos;
    }

    public static synchronized void modoCategorias(String multiplesCategorias, String idCategoriaPapa) throws JSONException {
        datos.getJSONObject("setup").getJSONArray("datos_setup").getJSONObject(0)
                .put("multiples_categorias", multiplesCategorias).put("id_categoria_papa", idCategoriaPapa);
    }

    public static synchronized void tiendaActiva(boolean activa) throws JSONException {
        datos.put("tienda_activa", activa ? "si" : "no");
    }

    private static SSLContext contextoSsl() throws Exception {
        char[] clave = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore almacen = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), clave);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(almacen, clave);
        SSLContext contexto = SSLContext.getInstance("TLS", "SunJSSE");
        contexto.init(kmf.getKeyManagers(), null, null);
        return contexto;
    }

    private static void atender(HttpExchange ex) throws IOException {
        int estado = 200;
        byte[] cuerpo;
        String tipo = "application/json; charset=utf-8";
        try {
            String ruta = ex.getRequestURI().getPath();
            if (ruta.endsWith(".png") || ruta.endsWith(".jpg")) {
                cuerpo = imagen(ruta);
                tipo = "image/png";
            } else if (ruta.startsWith("/pagos/resumen_pedido/")) {
                synchronized (ShopServer.class) {
                    cuerpo = pasarela(ruta.substring(22).split("/")).getBytes(StandardCharsets.UTF_8);
                }
                tipo = "text/html; charset=utf-8";
            } else {
                Map<String, String> campos = formulario(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                campos.putAll(formulario(ex.getRequestURI().getRawQuery()));
                JSONObject respuesta;
                synchronized (ShopServer.class) {
                    respuesta = ruta.startsWith("/maps/api/") ? google(ruta, campos)
                            : Tienda.atender(ruta, campos, ex.getRequestHeaders().getFirst("X-Velvorio-Auth-Token"));
                }
                if (respuesta == null) {
                    estado = 404;
                    respuesta = new JSONObject().put("code", "404");
                }
                cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            estado = 500;
            cuerpo = "{\"code\":\"500\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, cuerpo.length);
        ex.getResponseBody().write(cuerpo);
        ex.close();
    }

    /** The payment gateway's page for an order (url_pagos/id/uid): a plain stand-in that shows the order and the
     *  links to the terms and to help, and never pays by itself. */
    private static String pasarela(String[] p) throws JSONException {
        StringBuilder pagina = new StringBuilder("<html><body>");
        for (JSONObject pedido : lista("pedidos")) {
            if (p.length == 2 && pedido.getString("id_transaccion").equals(p[0]) && pedido.getString("id_usuario").equals(p[1])) {
                pagina.append("<h3>Pedido ").append(p[0]).append(": ").append(pedido.getString("estado_transaccion")).append("</h3>");
                JSONArray lineas = pedido.getJSONArray("productos");
                for (int i = 0; i < lineas.length(); i++) {
                    pagina.append("<p>").append(lineas.getJSONObject(i).getString("nombre")).append(" x")
                            .append(lineas.getJSONObject(i).getString("cantidad")).append("</p>");
                }
            }
        }
        return pagina.append("<a href=\"/pagos/terminosuso\">Términos de uso</a> <a href=\"/pagos/ayudacompra\">Ayuda con tu compra</a>")
                .append("</body></html>").toString();
    }

    static Map<String, String> formulario(String texto) {
        Map<String, String> campos = new HashMap<>();
        if (texto == null || texto.isEmpty()) {
            return campos;
        }
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            if (i < 0) {
                continue;
            }
            String valor;
            try {
                valor = URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                valor = par.substring(i + 1);
            }
            campos.put(par.substring(0, i), valor);
        }
        return campos;
    }

    private static byte[] imagen(String ruta) throws IOException {
        int lado = 64;
        int[] pixeles = new int[lado * lado];
        Arrays.fill(pixeles, java.awt.Color.HSBtoRGB((ruta.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        BufferedImage img = new BufferedImage(lado, lado, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, lado, lado, pixeles, 0, lado);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(img, "png", salida);
        return salida.toByteArray();
    }

    static List<JSONObject> lista(String clave) throws JSONException {
        JSONArray arreglo = datos.getJSONArray(clave);
        List<JSONObject> elementos = new ArrayList<>();
        for (int i = 0; i < arreglo.length(); i++) {
            elementos.add(arreglo.getJSONObject(i));
        }
        return elementos;
    }

    static String normalizar(String texto) {
        return Normalizer.normalize(texto == null ? "" : texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    static double decimal(String texto) {
        try {
            return Double.parseDouble(texto);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject lugar(JSONObject l) throws JSONException {
        String texto = l.getString("direccion") + ", " + l.getString("ciudad") + ", Colombia";
        return new JSONObject().put("place_id", l.getString("place_id")).put("formatted_address", texto)
                .put("geometry", new JSONObject().put("location", new JSONObject()
                        .put("lat", decimal(l.getString("latitud"))).put("lng", decimal(l.getString("longitud")))));
    }

    /**
     * Answers the three Google web-service paths from the places in data.json alone, reading no
     * field besides input, placeid and latlng, so the key parameter is ignored; the real Places
     * and Geocoding services refuse a request without a valid key with status REQUEST_DENIED.
     */
    private static JSONObject google(String ruta, Map<String, String> campos) throws JSONException {
        List<JSONObject> lugares = lista("lugares");
        JSONArray resultados = new JSONArray();
        if (ruta.equals("/maps/api/place/autocomplete/json")) {
            String buscado = normalizar(campos.get("input"));
            for (JSONObject l : lugares) {
                String texto = l.getString("direccion") + ", " + l.getString("ciudad") + ", Colombia";
                // A prediction comes only from a listed place whose accent-stripped, lower-cased
                // text "direccion, ciudad, Colombia" contains the input, in data.json order; the
                // real autocomplete searches Google's own place data.
                if (!buscado.isEmpty() && normalizar(texto).contains(buscado)) {
                    resultados.put(new JSONObject().put("description", texto).put("place_id", l.getString("place_id"))
                            .put("structured_formatting", new JSONObject().put("main_text", l.getString("direccion"))
                                    .put("secondary_text", l.getString("ciudad") + ", Colombia"))
                            .put("terms", new JSONArray().put(new JSONObject().put("value", l.getString("direccion")))
                                    .put(new JSONObject().put("value", l.getString("ciudad")))
                                    .put(new JSONObject().put("value", "Colombia"))));
                }
            }
            return new JSONObject().put("status", resultados.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", resultados);
        } else if (ruta.equals("/maps/api/place/details/json")) {
            for (JSONObject l : lugares) {
                if (l.getString("place_id").equals(campos.get("placeid"))) {
                    // The result holds only place_id, formatted_address and geometry.location,
                    // where real Place Details returns many more fields such as name and
                    // address_components.
                    return new JSONObject().put("status", "OK").put("result", lugar(l));
                }
            }
            return new JSONObject().put("status", "NOT_FOUND");
        } else if (ruta.equals("/maps/api/geocode/json")) {
            String[] punto = campos.getOrDefault("latlng", "").split(",");
            if (punto.length == 2) {
                double lat = decimal(punto[0]), lng = decimal(punto[1]);
                JSONObject cercano = null;
                // Reverse geocoding here yields exactly one result: the listed place nearest by
                // great-circle distance, however far away it lies. The real Geocoding service
                // returns several results for one point, from the street address up to the
                // country.
                for (JSONObject l : lugares) {
                    if (cercano == null || distanciaKm(lat, lng, decimal(l.getString("latitud")), decimal(l.getString("longitud")))
                            < distanciaKm(lat, lng, decimal(cercano.getString("latitud")), decimal(cercano.getString("longitud")))) {
                        cercano = l;
                    }
                }
                resultados.put(lugar(cercano));
            }
            return new JSONObject().put("status", resultados.length() > 0 ? "OK" : "INVALID_REQUEST").put("results", resultados);
        }
        return null;
    }
}
