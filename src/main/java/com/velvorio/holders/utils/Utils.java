package com.velvorio.holders.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.velvorio.holders.R;
import com.velvorio.holders.VO.VOProductoCarrito;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

/**
 * Metodos de apoyo: conexion, toasts, md5, fuentes, colores y manejo del carrito guardado en el Singleton.
 *
 */
public class Utils {

    /**
     * Cart methods read and write the list held by this shared instance, so every caller sees the
     * same cart.
     */
    private static Singleton singleton = Singleton.getInstance();

    /**
     * @category Busca si el dispositivo tiene conexion a internet
     * @param contexto del activity desde donde se hace el llamado
     * @return boolean,  true = hay internet, false = no hay internet
     */
    public static boolean haveInternet(Context contexto) {
        ConnectivityManager connectivityManager = (ConnectivityManager) contexto
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null) {
            if (info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @category valida que el email ingresado in la estructura tipica de un email con el @
     * @param target email
     * @return boolean, true si el email esta bien formado, false si el email esta mal formado
     */
    public static boolean isValidEmail(CharSequence target) {
        // A null target throws from the matcher; an empty one returns false.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * @category crea un toast cuando el dispositivo no tiene conexion a internet
     * @param contexto del activity desde donde se invoca el metodo
     */
    public void mensajeNoInternet(Context contexto) {
        Toast.makeText(contexto, "No posee conexion a internet", Toast.LENGTH_LONG).show();
    }

    /**
     * @category crea un toast con un mensaje inyectado desde el activity
     * @param contexto del activity desde donde se invoca el metodo
     * @param mensaje del toast
     */
    public void crearToastGenerico(Context contexto, String mensaje) {
        Toast.makeText(contexto, mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * @category Metodo que calcula el hash md5 del parametro desde el activity
     * @param s cadena de texto
     * @return hash md5 en hexadecimal
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // Characters outside US-ASCII are replaced before hashing, so different non-ASCII
            // strings can share a hash.
            byte[] bytes = s.getBytes(Charset.forName("US-ASCII"));
            digest.update(bytes,0,bytes.length);
            byte[] magnitude = digest.digest();
            // Signum 1 keeps the value non-negative, so a high first byte does not print a minus
            // sign.
            BigInteger bi = new BigInteger(1, magnitude);
            // The width is twice the digest length (16 bytes gives 32), so leading zeros that
            // BigInteger drops are padded back, e.g. a digest starting 0x0a still renders "0a...".
            return String.format("%0" + (magnitude.length << 1) + "x", bi);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable; callers get an empty string instead of an exception.
        return "";
    }

    /**
     * @category Codifica un valor para el cuerpo de un formulario; el servidor lo decodifica con URLDecoder
     * @param valor texto escrito por el usuario
     * @return valor codificado en UTF-8, e.g. "a+b & c" da "a%2Bb+%26+c"
     */
    public static String codificar(String valor) {
        try {
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every platform supports UTF-8, so this is never reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @category Typeface de HelveticaNeue-Light
     * @param context desde donde se invoca el activity
     * @return Typeface de HelveticaNeue-Light
     */
    public Typeface fuenteHelvetica(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"HelveticaNeue-Light.otf");
    }

    /**
     * @category Typeface de HelveticaNeue-Bold
     * @param context desde donde se invoca el activity
     * @return Typeface de HelveticaNeue-Bold
     */

    public Typeface fuenteHelveticaBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"HelveticaNeue-Bold.otf");
    }

    /**
     * @category Colores que se cargan desde strings. Este es el primer color creado
     * @param context desde donde se invoca el activity
     * @return int de colores
     */
    public int backColoUno(Context context) {
       // Each channel is read from string resources and parsed; a non-numeric value throws
       // NumberFormatException at call time.
       return Color.rgb(
                Integer.parseInt(context.getResources().getString(R.string.fondo1_r)),
                Integer.parseInt(context.getResources().getString(R.string.fondo1_g)),
                Integer.parseInt(context.getResources().getString(R.string.fondo1_b)));
    }

    /**
     * @category Colores que se cargan desde strings. Este es el segundo color creado
     * @param context desde donde se invoca el activity
     * @return int de colores
     */
    public int backColoTexto(Context context) {
        return Color.rgb(
                Integer.parseInt(context.getResources().getString(R.string.texto_r)),
                Integer.parseInt(context.getResources().getString(R.string.texto_g)),
                Integer.parseInt(context.getResources().getString(R.string.texto_b)));
    }

    /**
     * @category Colores que se cargan desde strings. Este es el tercer color creado
     * @param context desde donde se invoca el activity
     * @return int de colores
     */
    public int backColoTres(Context context) {
        return Color.rgb(
                Integer.parseInt(context.getResources().getString(R.string.fondo2_r)),
                Integer.parseInt(context.getResources().getString(R.string.fondo2_g)),
                Integer.parseInt(context.getResources().getString(R.string.fondo2_b)));
    }

    /**
     * @category Color de un item, cuando está deshabilitado o no seleccionado
     * @param context desde donde se invoca el activity
     * @return int del color
     */
    public int backColoGrisNoSelecceion (Context context) {
        return Color.rgb(154,154,154);
    }

    public int backColoBlanco (Context context) {
        return Color.rgb(255,255,255);
    }
    /**
     * @category Este es para colorear los drawables en el primer color
     * @param context desde donde se invoca el activity
     * @return Drawable del primer color
     */
    public Drawable drawableColorUno(Context context,Drawable drawable) {
        // The filter is set on the passed drawable itself and the same instance is returned.
        // Drawables sharing state with it may be tinted too unless the caller mutates it first.
        drawable.setColorFilter(backColoUno(context), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * @category Este es para colorear los drawables en el segundo color
     * @param context desde donde se invoca el activity
     * @return Drawable del segundo color
     */
    public Drawable drawableColorDos(Context context, Drawable drawable) {
        drawable.setColorFilter(backColoTexto(context), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * @category Este es para colorear los drawables en el tercer color
     * @param context desde donde se invoca el activity
     * @return Drawable del tercer color
     */
    public Drawable drawableColorTres(Context context, Drawable drawable) {
        drawable.setColorFilter(backColoTres(context), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }


    public Drawable drawableGrisNoSeleccionado(Context context, Drawable drawable) {
        drawable.setColorFilter(backColoGrisNoSelecceion(context), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public Drawable drawableBlanco(Context context, Drawable drawable) {
        drawable.setColorFilter(backColoBlanco(context), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public String miles(String valor) {
        // Every dot is taken as a thousands mark and dropped, so "1.250.000" becomes 1250000,
        // which formats as "1,250,000". A decimal part written with a dot is merged into the
        // integer.
        String val = valor.replace(".", "");
        BigDecimal bd = new BigDecimal(val);
        char separador = ',';
        DecimalFormatSymbols formatSymbols =
                DecimalFormatSymbols.getInstance();
        // Only the grouping separator is forced; the decimal separator still comes from the
        // default locale.
        formatSymbols.setGroupingSeparator(separador);
        DecimalFormat decimalFormat =
                new DecimalFormat(
                        "###,###.##",
                        formatSymbols);
        // longValue drops any fraction before formatting, so the ".##" part of the pattern never
        // shows decimals.
        return decimalFormat.format(bd.longValue());
    }


    /**
     * Finds a cart line with the same id; when getTallas() is "1", the size id and color id must
     * match too. A match is raised by one (only while its stored disponible is greater than the
     * current amount) or lowered by one for any other opcional. Without a match the product is
     * appended with cantidad "1". A decrement can reach zero or go negative; nothing is removed.
     */
    public void validacionAgregarProducto(VOProductoCarrito producto, String opcional, Context contexto) {
        List<VOProductoCarrito> carrito = singleton.getListCarrito();

        String existe = "no";
        int sumaRestaArchivo = 1;
        int cantidadListaArchivo = 0;
        String agregar = opcional;

        // Sized products are told apart by id, size and color, so the same product in another size
        // or color becomes its own cart line.
        if(producto.getTallas().equals("1")){
            for (int j = 0; carrito.size() > j; j++) {
                if (carrito.get(j).getId().equals(producto.getId())) {
                    if (carrito.get(j).getIdTalla().equals(producto.getIdTalla())) {
                        if (carrito.get(j).getIdColor().equals(producto.getIdColor()) ) {
                            cantidadListaArchivo = Integer.parseInt(carrito.get(j
                            ).getCantidad());
                            if (agregar.equals("sumar")) {
                                try {
                                    // The limit is read from the stored cart line, not from the
                                    // incoming product. When the line is at its limit, the amount
                                    // stays unchanged but is still written back below.
                                    if (Integer.parseInt(carrito.get(j).getDisponible()) > cantidadListaArchivo) {
                                        cantidadListaArchivo += sumaRestaArchivo;
                                    } else {
                                        Toast.makeText(contexto, "No hay más productos disponibles", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (NumberFormatException e) {
                                    Log.e("Error", "Error en Utils");
                                }
                            } else {
                                // Any opcional other than "sumar" decrements, even with no stock
                                // check.
                                cantidadListaArchivo -= sumaRestaArchivo;
                            }
                            singleton.getListCarrito().get(j).setCantidad(cantidadListaArchivo + "");

                            existe = "si";
                        }
                    }
                }
            }
        }else {
            // Here only the id is compared, so every cart line sharing the id is updated and none
            // is appended.
            for (int j = 0; carrito.size() > j; j++) {
                if (carrito.get(j).getId().equals(producto.getId())) {

                    cantidadListaArchivo = Integer.parseInt(carrito.get(j
                    ).getCantidad());
                    if (agregar.equals("sumar")) {
                        try {
                            if (Integer.parseInt(carrito.get(j).getDisponible()) > cantidadListaArchivo) {
                                cantidadListaArchivo += sumaRestaArchivo;
                            } else {
                                Toast.makeText(contexto, "No hay más productos disponibles", Toast.LENGTH_SHORT).show();
                            }
                        } catch (NumberFormatException e) {
                            Log.e("Error", "Error en Utils");
                        }
                    } else {
                        cantidadListaArchivo -= sumaRestaArchivo;
                    }
                    singleton.getListCarrito().get(j).setCantidad(cantidadListaArchivo + "");

                    existe = "si";

                }
            }
        }
        // New lines always start at 1, whatever cantidad the incoming product carried.
        if (!existe.equals("si")) {
            producto.setCantidad("1");
            carrito.add(producto);
            singleton.setListCarrito(carrito);
        }
    }

    /**
     * Sums price times amount per line after stripping "$". Prices with dots or other symbols
     * throw NumberFormatException. The int sum can overflow on very large carts.
     */
    public String valorTotal() {
        List<VOProductoCarrito> carrito = singleton.getListCarrito();
        int total = 0;
        for (int i = 0; i < carrito.size(); i++) {
            total += Integer.parseInt(carrito.get(i).getValorProductoFinal()
                    .replace("$", "")) * Integer.parseInt(carrito.get(i)
                    .getCantidad());
        }
        return total + "";
    }

    /**
     * Adds the cantidad of every line, including zero or negative ones left by decrements.
     */
    public String cantidadProductosTotales() {
        List<VOProductoCarrito> carrito = singleton.getListCarrito();
        int total = 0;
        for (int i = 0; i < carrito.size(); i++) {
            total += Integer.parseInt(carrito.get(i).getCantidad());
        }
        return total + "";
    }

}
