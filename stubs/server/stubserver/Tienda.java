/*
 * The /v5 routes of the shop's back end, for ShopServer (the stand-in server for the tests and the
 * start command). Every answer is computed from ShopServer.datos, which the routes also change.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.ShopServer.datos;
import static stubserver.ShopServer.decimal;
import static stubserver.ShopServer.lista;
import static stubserver.ShopServer.normalizar;

class Tienda {

    private static final List<String> CON_TOKEN = Arrays.asList("tiendas/datos_tienda", "listados/buscar_producto",
            "usuarios/crear_usuario_tienda", "usuarios/iniciar_sesion", "usuarios/crear_token_usuario",
            "usuarios/crear_direccion", "usuarios/actualizar_direccion", "usuarios/eliminar_direccion",
            "usuarios/recuperar_password", "pedidos/validar_cupon", "pedidos/crear_transaccion");
    private static final SecureRandom azar = new SecureRandom();

    static JSONObject atender(String ruta, Map<String, String> f, String token) throws JSONException {
        if (!ruta.startsWith("/v5/")) {
            return null;
        }
        String[] p = ruta.substring(4).split("/", -1);
        if (p.length < 2) {
            return null;
        }
        String servicio = p[0] + "/" + p[1];
        String[] a = new String[8];
        Arrays.fill(a, "");
        System.arraycopy(p, 2, a, 0, Math.min(p.length - 2, a.length));
        if (CON_TOKEN.contains(servicio) && (token == null || !ShopServer.tokens.contains(token))) {
            return respuesta("120");
        }
        switch (servicio) {
            case "usuarios/jwt_api": return crearToken(f.get("token"));
            case "tiendas/setup_tienda": return respuesta("100", new JSONArray().put(datos.getJSONObject("setup")));
            case "tiendas/datos_tienda": return respuesta("100", new JSONArray().put(datos.getJSONObject("datos_tienda")));
            case "listados/categorias_cliente": return categorias("0", false);
            case "listados/subcategorias_cliente": return categorias(a[1], true);
            case "listados/productos_recomendados": return recomendados(a[0]);
            case "listados/listar_productos_tienda": return pagina(productos(a[1], null), a[2], "102");
            case "listados/listar_producto_categoria": return pagina(productos(a[2], a[0]), a[1], "102");
            case "listados/galeria_producto": return respuesta("100", filtrar("galeria", "id_producto", a[0]));
            case "listados/ver_producto": return respuesta("100", filtrar("tallas", "id_producto", a[0]));
            case "listados/can_comentarios": return respuesta("100", new JSONArray().put(
                    new JSONObject().put("cantidad", "" + filtrar("comentarios", "id_producto", a[0]).length())));
            case "listados/ver_comentarios_por_producto": return comentarios(a[0], a[1]);
            case "listados/agregar_comentario": return agregarComentario(f);
            case "listados/likes_producto": return darLike(a[0], a[1]);
            case "listados/lista_deseos": return listaDeseos(a[0], a[2]);
            case "listados/buscar_producto": return buscarProductos(f);
            case "usuarios/crear_usuario_tienda": return crearUsuario(f);
            case "usuarios/iniciar_sesion": return iniciarSesion(f);
            case "usuarios/recuperar_password": return recuperarPassword(f.get("email"));
            case "usuarios/crear_token_usuario": return tokenPush(a[0], a[1], a[2]);
            case "usuarios/ver_mensajes": return mensajes(a[0], a[2]);
            case "usuarios/borrar_mensaje": return quitar("notificaciones", buscar("notificaciones", "id",
                    a[0].isEmpty() ? f.getOrDefault("id_notificacion", f.get("id")) : a[0]));
            case "usuarios/ver_direcciones_usuario": return direcciones(a[0]);
            case "usuarios/crear_direccion": return guardarDireccion(f, true);
            case "usuarios/actualizar_direccion": return guardarDireccion(f, false);
            case "usuarios/eliminar_direccion": return quitar("direcciones", direccion(f.get("id_direccion"), f.get("uid")));
            case "usuarios/validar_perimetro": return respuesta(dentro(decimal(a[1]), decimal(a[2])) ? "100" : "101");
            case "pedidos/validar_cupon": return validarCupon(f.get("cupon"), f.get("uid"));
            case "pedidos/crear_transaccion": return crearPedido(f);
            case "pedidos/listar_transacciones_usuario": return pedidos(a[0], a[3]);
            case "pedidos/cancelar_pedido": return cancelarPedido(f);
            case "pedidos/calificar_pedido": return calificarPedido(f);
            default: return null;
        }
    }

    private static JSONObject respuesta(String codigo) throws JSONException {
        return new JSONObject().put("code", codigo);
    }

    private static JSONObject respuesta(String codigo, JSONArray data) throws JSONException {
        return respuesta(codigo).put("data", data);
    }

    private static JSONArray arreglo(List<JSONObject> elementos) {
        JSONArray arreglo = new JSONArray();
        for (JSONObject o : elementos) {
            arreglo.put(o);
        }
        return arreglo;
    }

    private static int entero(String texto) {
        try {
            return Integer.parseInt(texto.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean activa() throws JSONException {
        return datos.getString("tienda_activa").equals("si");
    }

    private static JSONObject buscar(String clave, String campo, String valor) throws JSONException {
        for (JSONObject o : lista(clave)) {
            if (o.getString(campo).equalsIgnoreCase(valor == null ? "" : valor.trim())) {
                return o;
            }
        }
        return null;
    }

    private static JSONArray filtrar(String clave, String campo, String valor) throws JSONException {
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject o : lista(clave)) {
            if (o.getString(campo).equals(valor)) {
                elementos.add(o);
            }
        }
        return arreglo(elementos);
    }

    private static JSONObject quitar(String clave, JSONObject elemento) throws JSONException {
        JSONArray arreglo = datos.getJSONArray(clave);
        for (int i = 0; i < arreglo.length(); i++) {
            if (arreglo.getJSONObject(i) == elemento) {
                arreglo.remove(i);
                return respuesta("100");
            }
        }
        return respuesta("102");
    }

    private static int siguienteId(String clave, String campo) throws JSONException {
        int mayor = 0;
        for (JSONObject o : lista(clave)) {
            mayor = Math.max(mayor, entero(o.getString(campo)));
        }
        return mayor + 1;
    }

    private static JSONObject pagina(List<JSONObject> elementos, String desde, String codigoFin) throws JSONException {
        int inicio = entero(desde);
        if (inicio >= elementos.size()) {
            return respuesta(codigoFin);
        }
        return respuesta("100", arreglo(elementos.subList(inicio, Math.min(elementos.size(), inicio + 20))));
    }

    private static JSONObject crearToken(String cifrado) throws JSONException {
        JSONObject api = datos.getJSONObject("api");
        try {
            Cipher cifrador = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cifrador.init(Cipher.DECRYPT_MODE, new SecretKeySpec(api.getString("clave").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(api.getString("iv").getBytes(StandardCharsets.UTF_8)));
            String[] plano = new String(cifrador.doFinal(Base64.getMimeDecoder().decode(cifrado)), StandardCharsets.UTF_8).split("/");
            long segundos = System.currentTimeMillis() / 1000;
            if (plano.length == 2 && plano[0].equals(api.getString("secreto"))
                    && Math.abs(segundos - Long.parseLong(plano[1].trim())) <= 60L * entero(api.getString("minutos_validez"))) {
                byte[] bytes = new byte[24];
                azar.nextBytes(bytes);
                String nuevo = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
                ShopServer.tokens.add(nuevo);
                return respuesta("100").put("data", new JSONObject().put("auth_token", nuevo));
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            return respuesta("120");
        }
        return respuesta("120");
    }

    private static JSONObject categorias(String papa, boolean contarProductos) throws JSONException {
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject c : lista("categorias")) {
            if (c.getString("id_papa").equals(papa)) {
                int cantidad = contarProductos ? productos("0", c.getString("id")).size()
                        : filtrar("categorias", "id_papa", c.getString("id")).length();
                elementos.add(new JSONObject().put("id", c.getString("id")).put("categoria", c.getString("categoria"))
                        .put("imagen", c.getString("imagen")).put("cantidad", "" + cantidad));
            }
        }
        return elementos.isEmpty() ? respuesta("102") : respuesta("100", arreglo(elementos));
    }

    private static JSONObject producto(JSONObject p, String uid) throws JSONException {
        JSONObject r = new JSONObject(p.toString());
        r.remove("recomendado");
        int likes = 0;
        boolean propio = false;
        for (JSONObject l : lista("likes")) {
            if (l.getString("id_producto").equals(p.getString("id"))) {
                likes++;
                propio |= l.getString("uid").equals(uid);
            }
        }
        return r.put("likes", "" + likes).put("megusta", propio ? "1" : "0");
    }

    private static List<JSONObject> productos(String uid, String categoria) throws JSONException {
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject p : lista("productos")) {
            JSONObject c = buscar("categorias", "id", p.getString("categoria"));
            if (categoria == null || p.getString("categoria").equals(categoria) || (c != null && c.getString("id_papa").equals(categoria))) {
                elementos.add(producto(p, uid));
            }
        }
        return elementos;
    }

    private static JSONObject recomendados(String uid) throws JSONException {
        if (!activa()) {
            return respuesta("101");
        }
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject p : lista("productos")) {
            if (p.getString("recomendado").equals("si")) {
                elementos.add(producto(p, uid));
            }
        }
        return elementos.isEmpty() ? respuesta("102") : respuesta("100", arreglo(elementos));
    }

    private static JSONObject buscarProductos(Map<String, String> f) throws JSONException {
        String criterio = normalizar(f.get("criterio"));
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject p : productos(f.get("id_usuario"), null)) {
            if (!criterio.isEmpty() && normalizar(p.getString("nombre")).contains(criterio)) {
                elementos.add(p);
            }
        }
        return pagina(elementos, f.get("inicio"), "102");
    }

    private static JSONObject darLike(String idProducto, String uid) throws JSONException {
        if (buscar("productos", "id", idProducto) == null || buscar("usuarios", "uid", uid) == null) {
            return respuesta("102");
        }
        boolean megusta = true;
        for (JSONObject l : lista("likes")) {
            if (l.getString("id_producto").equals(idProducto) && l.getString("uid").equals(uid)) {
                quitar("likes", l);
                megusta = false;
            }
        }
        if (megusta) {
            datos.getJSONArray("likes").put(new JSONObject().put("uid", uid).put("id_producto", idProducto));
        }
        JSONObject p = producto(buscar("productos", "id", idProducto), uid);
        return respuesta("100", new JSONArray().put(new JSONObject().put("id_producto", idProducto)
                .put("megusta", p.getString("megusta")).put("likes", p.getString("likes"))));
    }

    private static JSONObject listaDeseos(String uid, String desde) throws JSONException {
        if (!activa()) {
            return respuesta("101");
        }
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject l : lista("likes")) {
            if (l.getString("uid").equals(uid)) {
                elementos.add(0, producto(buscar("productos", "id", l.getString("id_producto")), uid));
            }
        }
        return pagina(elementos, desde, "102");
    }

    private static JSONObject comentarios(String idProducto, String desde) throws JSONException {
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject c : lista("comentarios")) {
            if (c.getString("id_producto").equals(idProducto)) {
                JSONObject u = buscar("usuarios", "uid", c.getString("uid"));
                elementos.add(0, new JSONObject().put("comentario", c.getString("comentario")).put("fecha", c.getString("fecha"))
                        .put("fullname", u == null ? "-" : u.getString("fullname")).put("foto", u == null ? "-" : u.getString("foto")));
            }
        }
        return pagina(elementos, desde, "101");
    }

    private static JSONObject agregarComentario(Map<String, String> f) throws JSONException {
        String texto = f.getOrDefault("comentario", "").trim();
        if (buscar("usuarios", "uid", f.get("uid")) == null || buscar("productos", "id", f.get("id_producto")) == null
                || texto.isEmpty()) {
            return respuesta("102");
        }
        datos.getJSONArray("comentarios").put(new JSONObject().put("id", "" + siguienteId("comentarios", "id"))
                .put("id_producto", f.get("id_producto")).put("uid", f.get("uid")).put("comentario", texto).put("fecha", ahora()));
        return respuesta("100");
    }

    private static JSONObject publico(JSONObject usuario) throws JSONException {
        JSONObject r = new JSONObject(usuario.toString());
        r.remove("pwd");
        r.remove("token");
        return r;
    }

    private static JSONObject crearUsuario(Map<String, String> f) throws JSONException {
        String email = f.getOrDefault("email", "").trim();
        if (buscar("usuarios", "email", email) != null) {
            return respuesta("103");
        }
        if (email.isEmpty() || f.getOrDefault("fullname", "").trim().isEmpty() || f.getOrDefault("pwd", "").isEmpty()) {
            return respuesta("102");
        }
        JSONObject u = new JSONObject().put("uid", "" + siguienteId("usuarios", "uid")).put("fullname", f.get("fullname").trim())
                .put("email", email).put("pwd", f.get("pwd").toLowerCase())
                .put("foto", "http://api.tienda.example/imgs_usuarios/defecto.png")
                .put("cedula", f.getOrDefault("cedula", "")).put("telefono", "-").put("fecha", f.getOrDefault("fecha", ""))
                .put("genero", f.getOrDefault("genero", "")).put("cod_pais", f.getOrDefault("cod_pais", ""))
                .put("plataforma", f.getOrDefault("plataforma", "a")).put("token", f.getOrDefault("token", "no"))
                .put("id_cliente", f.getOrDefault("id_cliente", "1"));
        datos.getJSONArray("usuarios").put(u);
        return respuesta("100", new JSONArray().put(publico(u)));
    }

    private static JSONObject iniciarSesion(Map<String, String> f) throws JSONException {
        JSONObject u = buscar("usuarios", "email", f.get("email"));
        if (u == null || !u.getString("pwd").equalsIgnoreCase(f.getOrDefault("pwd", ""))) {
            return respuesta("102");
        }
        if (!f.getOrDefault("token", "no").equals("no")) {
            u.put("token", f.get("token"));
        }
        return respuesta("100", new JSONArray().put(publico(u)));
    }

    private static JSONObject recuperarPassword(String email) throws JSONException {
        JSONObject u = buscar("usuarios", "email", email);
        if (u == null) {
            return respuesta("102").put("msg", "El correo " + email + " no está registrado en la tienda");
        }
        return respuesta("100").put("msg", "Te enviamos a " + u.getString("email") + " las instrucciones para recuperar tu contraseña");
    }

    private static JSONObject tokenPush(String push, String plataforma, String idCliente) throws JSONException {
        if (push.trim().isEmpty()) {
            return respuesta("102");
        }
        if (buscar("tokens_push", "token", push) == null) {
            datos.getJSONArray("tokens_push").put(new JSONObject().put("token", push).put("plataforma", plataforma)
                    .put("id_cliente", idCliente));
        }
        return respuesta("100");
    }

    private static JSONObject mensajes(String uid, String desde) throws JSONException {
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject n : lista("notificaciones")) {
            if (n.getString("id_usuario").equals(uid)) {
                elementos.add(0, n);
            }
        }
        int inicio = Math.min(entero(desde), elementos.size());
        return respuesta("100", arreglo(elementos.subList(inicio, Math.min(elementos.size(), inicio + 20))));
    }

    private static JSONObject direccion(String id, String uid) throws JSONException {
        JSONObject d = buscar("direcciones", "id", id);
        return d != null && d.getString("id_usuario").equals(uid) ? d : null;
    }

    private static JSONObject direcciones(String uid) throws JSONException {
        JSONArray elementos = filtrar("direcciones", "id_usuario", uid);
        return elementos.length() == 0 ? respuesta("102") : respuesta("100", elementos);
    }

    private static boolean dentro(double lat, double lng) throws JSONException {
        JSONObject perimetro = datos.getJSONObject("perimetro");
        return ShopServer.distanciaKm(decimal(perimetro.getString("latitud")), decimal(perimetro.getString("longitud")), lat, lng)
                <= decimal(perimetro.getString("radio_km"));
    }

    private static JSONObject guardarDireccion(Map<String, String> f, boolean nueva) throws JSONException {
        JSONObject existente = nueva ? null : direccion(f.get("id_direccion"), f.get("uid"));
        double lat = decimal(f.get("latitud")), lng = decimal(f.get("longitud"));
        if (buscar("usuarios", "uid", f.get("uid")) == null || (!nueva && existente == null)
                || f.getOrDefault("direccion", "").trim().isEmpty()) {
            return respuesta("102");
        }
        if (lat == 0 || lng == 0) {
            return respuesta("103");
        }
        if (!dentro(lat, lng)) {
            return respuesta("101");
        }
        if (nueva && buscar("ciudades", "id_ciudad", f.get("id_ciudad")) == null) {
            return respuesta("104");
        }
        if (nueva) {
            existente = new JSONObject().put("id", "" + siguienteId("direcciones", "id")).put("id_usuario", f.get("uid"))
                    .put("id_ciudad", f.get("id_ciudad")).put("id_cliente", f.getOrDefault("id_tienda", "1")).put("estado", "1");
            datos.getJSONArray("direcciones").put(existente);
        }
        String complemento = f.getOrDefault("complemento", "").trim();
        existente.put("direccion", f.get("direccion").trim()).put("latitud", f.get("latitud")).put("longitud", f.get("longitud"))
                .put("complemento", complemento.isEmpty() ? "-" : complemento);
        return respuesta("100", new JSONArray().put(existente));
    }

    private static int usosCupon(String idCupon, String uid) throws JSONException {
        int usos = 0;
        for (JSONObject p : lista("pedidos")) {
            if (p.getString("id_cupon").equals(idCupon) && p.getString("id_usuario").equals(uid) && !p.getString("id_estado").equals("4")) {
                usos++;
            }
        }
        return usos;
    }

    private static JSONObject validarCupon(String codigo, String uid) throws JSONException {
        JSONObject c = buscar("cupones", "cupon", codigo);
        if (c == null || !c.getString("activo").equals("si")) {
            return respuesta("102");
        }
        if (usosCupon(c.getString("id_cupon"), uid) >= entero(c.getString("usos_maximo_persona"))) {
            return respuesta("103");
        }
        return respuesta("100", new JSONArray().put(c));
    }

    private static int precioFinal(JSONObject p) throws JSONException {
        int precio = entero(p.getString("precio"));
        return precio - precio * entero(p.getString("valor_promo")) / 100;
    }

    private static JSONObject elegir(JSONArray opciones, String campo, String valor) throws JSONException {
        for (int i = 0; i < opciones.length(); i++) {
            if (opciones.getJSONObject(i).getString(campo).equals(valor)) {
                return opciones.getJSONObject(i);
            }
        }
        return null;
    }

    private static void ponerEstado(JSONObject pedido, String idEstado) throws JSONException {
        JSONObject e = buscar("estados", "id_estado", idEstado);
        pedido.put("id_estado", idEstado).put("estado", e.getString("estado"))
                .put("R", e.getString("R")).put("G", e.getString("G")).put("B", e.getString("B"));
    }

    private static JSONObject crearPedido(Map<String, String> f) throws JSONException {
        String uid = f.get("id_usuario");
        JSONObject usuario = buscar("usuarios", "uid", uid);
        JSONArray enviados;
        try {
            enviados = new JSONArray(f.get("productos"));
        } catch (JSONException | NullPointerException e) {
            return respuesta("102");
        }
        if (usuario == null || enviados.length() == 0) {
            return respuesta("102");
        }
        JSONObject dir = direccion(f.get("id_direccion"), uid);
        if (dir == null) {
            return respuesta("103");
        }
        JSONObject tienda = datos.getJSONObject("datos_tienda");
        JSONObject pago = elegir(tienda.getJSONArray("datos_pago"), "id_tipo_pago", f.get("id_tipo_pago"));
        if (pago == null || !pago.getString("id_modo_pago").equals(f.get("id_modo_pago"))) {
            return respuesta("108");
        }
        JSONArray lineas = new JSONArray();
        Map<String, Integer> pedidas = new HashMap<>();
        int subtotal = 0;
        for (int i = 0; i < enviados.length(); i++) {
            JSONObject e = enviados.getJSONObject(i);
            JSONObject p = buscar("productos", "id", e.optString("id"));
            int cantidad = entero(e.optString("cantidad"));
            if (p == null || cantidad < 1) {
                return respuesta("104");
            }
            pedidas.merge(p.getString("id"), cantidad, Integer::sum);
            if (pedidas.get(p.getString("id")) > entero(p.getString("disponible"))) {
                return respuesta("104");
            }
            subtotal += precioFinal(p) * cantidad;
            JSONObject talla = null, color = null;
            for (JSONObject t : lista("tallas")) {
                if (t.getString("id_producto").equals(p.getString("id")) && t.getString("id_talla").equals(e.optString("id_talla"))) {
                    talla = t;
                    color = elegir(t.getJSONArray("colores"), "id_color", e.optString("id_color"));
                }
            }
            lineas.put(new JSONObject().put("id_producto", p.getString("id")).put("precio", "" + precioFinal(p))
                    .put("cantidad", "" + cantidad).put("nombre", p.getString("nombre")).put("imagen", p.getString("imagen"))
                    .put("tallas", p.getString("tallas")).put("colores", p.getString("colores"))
                    .put("id_color", color == null ? "0" : color.getString("id_color"))
                    .put("id_talla", talla == null ? "0" : talla.getString("id_talla"))
                    .put("talla", talla == null ? "0" : talla.getString("talla")).put("rgb", color == null ? "0" : color.getString("rgb")));
        }
        JSONObject cupon = null;
        String idCupon = f.getOrDefault("id_cupon", "0");
        if (!idCupon.equals("0")) {
            cupon = buscar("cupones", "id_cupon", idCupon);
            if (cupon == null || !cupon.getString("activo").equals("si")
                    || usosCupon(idCupon, uid) >= entero(cupon.getString("usos_maximo_persona"))) {
                return respuesta("106");
            }
        }
        JSONObject setup = datos.getJSONObject("setup").getJSONArray("datos_setup").getJSONObject(0);
        if (subtotal < entero(setup.getString("pedido_minimo"))) {
            return respuesta("107");
        }
        for (Map.Entry<String, Integer> e : pedidas.entrySet()) {
            JSONObject p = buscar("productos", "id", e.getKey());
            p.put("disponible", "" + (entero(p.getString("disponible")) - e.getValue()));
        }
        JSONObject logistica = elegir(tienda.getJSONArray("datos_logistica"), "id_logistica", f.get("id_logistica"));
        if (logistica == null) {
            logistica = tienda.getJSONArray("datos_logistica").getJSONObject(0);
        }
        JSONObject domicilio = tienda.getJSONArray("datos_domicilio").getJSONObject(0);
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date compra;
        try {
            compra = formato.parse(f.getOrDefault("fecha_compra", ""));
        } catch (ParseException e) {
            compra = new Date();
        }
        String telefono = f.getOrDefault("telefono", "no");
        String valorDomicilio = f.getOrDefault("valor_domicilio_incluido", "");
        JSONObject ciudad = buscar("ciudades", "id_ciudad", dir.getString("id_ciudad"));
        int id = siguienteId("pedidos", "id_transaccion");
        JSONObject pedido = new JSONObject().put("id_transaccion", "" + id).put("id_usuario", uid)
                .put("id_tienda", f.getOrDefault("id_tienda", "1")).put("fecha_compra", formato.format(compra))
                .put("fecha_entrega", formato.format(new Date(compra.getTime() + 24L * 3600 * 1000)))
                .put("estado_transaccion", pago.getString("id_tipo_pago").equals("2") ? "Pendiente de pago" : "Pago contra entrega")
                .put("fullname", usuario.getString("fullname")).put("email", usuario.getString("email"))
                .put("telefono", telefono.equals("no") || telefono.isEmpty() ? usuario.getString("telefono") : telefono)
                .put("comentarios", f.getOrDefault("comentarios", "")).put("calificacion", "0").put("id_direccion", dir.getString("id"))
                .put("direccion", dir.getString("direccion") + (dir.getString("complemento").equals("-") ? "" : " " + dir.getString("complemento")))
                .put("ciudad", ciudad == null ? "-" : ciudad.getString("ciudad"))
                .put("id_tipo_pago", pago.getString("id_tipo_pago")).put("id_modo_pago", pago.getString("id_modo_pago"))
                .put("tipo_pago", pago.getString("tipo_pago")).put("modo_pago", pago.getString("modo_pago"))
                .put("servicio_entrega", logistica.getString("servicio")).put("tiempo_entrega", logistica.getString("tiempo"))
                .put("pais", "Colombia").put("texto_domicilio", domicilio.getString("texto_domicilio"))
                .put("valor_domicilio_incluido", valorDomicilio.matches("\\d+") ? valorDomicilio : domicilio.getString("valor_domicilio_incluido"))
                .put("incluido", domicilio.getString("incluido")).put("id_cupon", idCupon)
                .put("cupon", cupon == null ? "-" : cupon.getString("cupon"))
                .put("id_tipo_cupon", cupon == null ? "0" : cupon.getString("id_tipo_cupon"))
                .put("valor", cupon == null ? "0" : cupon.getString("valor")).put("productos", lineas);
        ponerEstado(pedido, "1");
        datos.getJSONArray("pedidos").put(pedido);
        return respuesta("100").put("id_transaccion", id);
    }

    private static JSONObject pedidos(String uid, String desde) throws JSONException {
        if (!activa()) {
            return respuesta("101");
        }
        List<JSONObject> elementos = new ArrayList<>();
        for (JSONObject p : lista("pedidos")) {
            if (p.getString("id_usuario").equals(uid)) {
                elementos.add(p);
            }
        }
        Collections.reverse(elementos);
        return pagina(elementos, desde, "102");
    }

    private static JSONObject pedido(Map<String, String> f) throws JSONException {
        JSONObject p = buscar("pedidos", "id_transaccion", f.get("id_transaccion"));
        return p != null && p.getString("id_usuario").equals(f.get("id_usuario")) ? p : null;
    }

    private static JSONObject cancelarPedido(Map<String, String> f) throws JSONException {
        JSONObject pedido = pedido(f);
        if (pedido == null) {
            return respuesta("102");
        }
        if (!pedido.getString("id_estado").equals("1")) {
            return respuesta("103");
        }
        ponerEstado(pedido, "4");
        JSONArray lineas = pedido.getJSONArray("productos");
        for (int i = 0; i < lineas.length(); i++) {
            JSONObject p = buscar("productos", "id", lineas.getJSONObject(i).getString("id_producto"));
            p.put("disponible", "" + (entero(p.getString("disponible")) + entero(lineas.getJSONObject(i).getString("cantidad"))));
        }
        return respuesta("100");
    }

    private static JSONObject calificarPedido(Map<String, String> f) throws JSONException {
        JSONObject pedido = pedido(f);
        int calificacion = entero(f.get("calificacion"));
        if (pedido == null) {
            return respuesta("102");
        }
        if (calificacion < 1 || calificacion > 3) {
            return respuesta("103");
        }
        pedido.put("calificacion", "" + calificacion).put("comentarios", f.getOrDefault("comentario", "").trim());
        return respuesta("100");
    }
}
