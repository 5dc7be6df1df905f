/*
 * Tests the cart logic in Utils against the shared Singleton cart, plus the thousands formatter.
 * validacionAgregarProducto adds or removes one unit per call and caps a line at the product's
 * available stock. A product with sizes is grouped by id, size and color; a product with tallas
 * "0" is grouped by id alone. cantidadProductosTotales and valorTotal then sum the cart.
 */
package com.velvorio.holders.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.velvorio.holders.VO.VOProductoCarrito;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Utils util = new Utils();
    private final Singleton singleton = Singleton.getInstance();
    private final Context contexto = RuntimeEnvironment.getApplication();

    @Before
    public void carritoVacio() throws Exception {
        com.velvorio.holders.Entorno.preparar();
    }

    private VOProductoCarrito producto(String id, String tallas, String talla, String color, String precio, String disponible) {
        VOProductoCarrito p = new VOProductoCarrito();
        p.setId(id);
        p.setTallas(tallas);
        p.setIdTalla(talla);
        p.setIdColor(color);
        p.setValorProductoFinal(precio);
        p.setDisponible(disponible);
        // The quantity set here is not what lands in the cart: the first add gives a quantity of
        // 1.
        p.setCantidad("7");
        return p;
    }

    @Test
    public void mismoProductoYTallaSumaHastaElStockYRestaOtraTallaEsOtraLinea() {
        util.validacionAgregarProducto(producto("5", "1", "2", "9", "$30000", "2"), "sumar", contexto);
        assertEquals("1", singleton.getListCarrito().get(0).getCantidad());
        util.validacionAgregarProducto(producto("5", "1", "2", "9", "$30000", "2"), "sumar", contexto);
        // With available stock of 2, this third "sumar" leaves the line at 2.
        util.validacionAgregarProducto(producto("5", "1", "2", "9", "$30000", "2"), "sumar", contexto);
        assertEquals(1, singleton.getListCarrito().size());
        assertEquals("2", singleton.getListCarrito().get(0).getCantidad());

        // Another size, and the same size in another color, each open a new line, making three
        // lines.
        util.validacionAgregarProducto(producto("5", "1", "3", "9", "$30000", "2"), "sumar", contexto);
        util.validacionAgregarProducto(producto("5", "1", "2", "8", "$30000", "2"), "sumar", contexto);
        assertEquals(3, singleton.getListCarrito().size());

        // "restar" takes one unit from the matching first line, so it goes from 2 to 1.
        util.validacionAgregarProducto(producto("5", "1", "2", "9", "$30000", "2"), "restar", contexto);
        assertEquals("1", singleton.getListCarrito().get(0).getCantidad());
        assertEquals("3", util.cantidadProductosTotales());
        // The total is 1 + 1 + 1 units at 30000 each, with the "$30000" price read as a number:
        // 90000.
        assertEquals("90000", util.valorTotal());
    }

    @Test
    public void productoSinTallasSeAgrupaPorId() {
        util.validacionAgregarProducto(producto("4", "0", "", "", "$1500", "5"), "sumar", contexto);
        // With tallas "0", the size and color differ yet the product joins the same line: 2 units
        // × 1500 = 3000.
        util.validacionAgregarProducto(producto("4", "0", "x", "y", "$1500", "5"), "sumar", contexto);
        assertEquals(1, singleton.getListCarrito().size());
        assertEquals("3000", util.valorTotal());
    }

    @Test
    public void milesAgrupaDeATres() {
        assertEquals("1,250,000", util.miles("1250000"));
        // An input that already has dots formats the same as the plain number.
        assertEquals("1,250,000", util.miles("1.250.000"));
        assertEquals("900", util.miles("900"));
    }
}
