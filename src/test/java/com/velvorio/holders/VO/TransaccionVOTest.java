/*
 * Checks TransaccionVO.getTotal on one order of 2 × 50000 plus 1 × 10000, a 110000 subtotal, with
 * shipping given as "7.000" and counted as 7000.
 */
package com.velvorio.holders.VO;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class TransaccionVOTest {

    private TransaccionVO pedido(String incluido, String tipoCupon, String valorCupon) {
        ArrayList<VOProductoCarrito> productos = new ArrayList<>();
        for (String[] linea : new String[][]{{"50000", "2"}, {"10000", "1"}}) {
            VOProductoCarrito p = new VOProductoCarrito();
            p.setPrecio(linea[0]);
            p.setCantidad(linea[1]);
            productos.add(p);
        }
        TransaccionVO t = new TransaccionVO();
        t.setProductos(productos);
        t.setIncluido(incluido);
        t.setValorDomicilioIncluido("7.000");
        t.setIdTipoCupon(tipoCupon);
        t.setValor(valorCupon);
        return t;
    }

    @Test
    public void totalSumaProductosEnvioNoIncluidoYRestaElCupon() {
        // Shipping not included adds 7000, giving 117000. Coupon type 1 takes 10 percent of the
        // 110000 subtotal, which is 11000, giving 106000. Type 2 takes a flat 5000. A coupon above
        // the total gives 0, not a negative.
        assertEquals("117000", pedido("no", "2", "0").getTotal());
        assertEquals("110000", pedido("si", "2", "0").getTotal());
        assertEquals("106000", pedido("no", "1", "10").getTotal());
        assertEquals("112000", pedido("no", "2", "5000").getTotal());
        assertEquals("0", pedido("si", "2", "200000").getTotal());
    }
}
