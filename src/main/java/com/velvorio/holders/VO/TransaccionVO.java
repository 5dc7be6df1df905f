/*
 * Holds one purchase: ids, dates, status with a display color, buyer contact, rating, delivery and
 * payment details, coupon data and the cart products. getTotal derives the amount due from the
 * products, the coupon and the shipping text. setColor turns three decimal strings into a packed
 * color int. Because it is Serializable, the whole transaction, products included, can travel
 * inside an Intent or Bundle.
 */
package com.velvorio.holders.VO;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field must stay serializable for that to work; productos holds VOProductoCarrito, which is
 * itself Serializable. No serialVersionUID is declared, so the default one is computed from the
 * members, and changing them makes earlier serialized copies unreadable.
 */
public class TransaccionVO implements Serializable {

    private String idTransaccion;
    private String idCsuario;
    private String idTienda;
    private String fechaCompra;
    private String fechaEntrega;
    private String estado;
    private String idEstado;
    /**
     * Packed ARGB value from setColor; reads 0 until then.
     */
    private int color;
    private String estadoTransaccion;
    private String fullname;
    private String telefono;
    private String email;
    private String comentarios;
    private String calificacion;
    private boolean calificar;
    private String direccion;
    private String ciudad;
    private String modoPago;
    private String tipoPago;
    private String servicioEntrega;
    private String tiempoEntrega;
    private String pais;
    private String textoDomicilio;
    private String valorDomicilioIncluido;
    private String incluido;
    private String cupon;
    private String idTipoCupon;
    private String valor;
    private ArrayList<VOProductoCarrito> productos;

    public TransaccionVO() {
    }

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public void setIdCsuario(String idCsuario) {
        this.idCsuario = idCsuario;
    }

    public void setIdTienda(String idTienda) {
        this.idTienda = idTienda;
    }

    public String getFechaCompra() {
        return fechaCompra;
    }

    public void setFechaCompra(String fechaCompra) {
        this.fechaCompra = fechaCompra;
    }

    public void setFechaEntrega(String fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setIdEstado(String idEstado) {
        this.idEstado = idEstado;
    }

    public int getColor() {
        return color;
    }

    public void setEstadoTransaccion(String estadoTransaccion) {
        this.estadoTransaccion = estadoTransaccion;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public String getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(String calificacion) {
        this.calificacion = calificacion;
    }

    public void setCalificar(boolean calificar) {
        this.calificar = calificar;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getModoPago() {
        return modoPago;
    }

    public void setModoPago(String modoPago) {
        this.modoPago = modoPago;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public void setServicioEntrega(String servicioEntrega) {
        this.servicioEntrega = servicioEntrega;
    }

    public void setTiempoEntrega(String tiempoEntrega) {
        this.tiempoEntrega = tiempoEntrega;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setTextoDomicilio(String textoDomicilio) {
        this.textoDomicilio = textoDomicilio;
    }

    public String getValorDomicilioIncluido() {
        return valorDomicilioIncluido;
    }

    public void setValorDomicilioIncluido(String valorDomicilioIncluido) {
        this.valorDomicilioIncluido = valorDomicilioIncluido;
    }

    public String getIncluido() {
        return incluido;
    }

    public void setIncluido(String incluido) {
        this.incluido = incluido;
    }

    public void setCupon(String cupon) {
        this.cupon = cupon;
    }

    public void setIdTipoCupon(String idTipoCupon) {
        this.idTipoCupon = idTipoCupon;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public ArrayList<VOProductoCarrito> getProductos() {
        return productos;
    }

    public void setProductos(ArrayList<VOProductoCarrito> productos) {
        this.productos = productos;
    }

    /**
     * Each part is parsed as a decimal int and packed by Color.rgb with full alpha, e.g.
     * "255","0","0" gives 0xFFFF0000. Non-numeric text throws NumberFormatException.
     */
    public void setColor(String r, String g, String b) {
        this.color = Color.rgb(Integer.parseInt(r), Integer.parseInt(g), Integer.parseInt(b));
    }

    /**
     * Returns the amount due as whole-number text. Before calling, productos, idTipoCupon, valor
     * and incluido must be set, and so must valorDomicilioIncluido when incluido is not "si";
     * otherwise a NullPointerException follows.
     */
    public String getTotal() {
        int subTotal = 0;
        // Sums precio times cantidad over the products, both parsed as ints, e.g. 10000 x 2 plus
        // 5000 x 1 gives 25000. An empty list gives 0, and sums beyond the int range wrap around.
        for (int i = 0; i < productos.size(); i++) {
            subTotal += Integer.parseInt(productos.get(i).getPrecio()) * Integer.parseInt(productos.get(i).getCantidad());
        }
        double descuento;
        // Type "1" reads valor as a percentage of the subtotal, so 10 on 25000 gives 2500.0. Any
        // other type takes valor as a fixed amount.
        if (idTipoCupon.equals("1")) {
            descuento = (Double.parseDouble(valor) * subTotal) / 100;
        } else {
            descuento = Double.parseDouble(valor);
        }
        int total = subTotal;
        // Shipping is added only when incluido is not exactly "si". Commas and dots are stripped
        // first, so "4.500" and "4,500" both add 4500.
        if (!incluido.equals("si")) {
            total = total + Integer.parseInt(valorDomicilioIncluido.replace(",", "").replace(".", ""));
        }
        // The discount is truncated to an int before comparing and subtracting, so 2500.5 counts
        // as 2500. A discount above the total yields "0".
        if ((int) descuento > total) {
            return "0";
        }
        // Continuing the example, 25000 + 4500 - 2500 gives "27000".
        return (total - (int) descuento) + "";
    }
}
