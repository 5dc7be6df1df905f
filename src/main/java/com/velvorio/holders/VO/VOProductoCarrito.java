/*
 * Holds one cart line: the same twenty-two String product fields as ProductosTiendaVO, followed by
 * the final value, the quantity, and the chosen talla and color with their ids. Because it is
 * Serializable, it can sit in a TransaccionVO's product list or travel as an Intent extra. No
 * field is checked or converted here.
 */
package com.velvorio.holders.VO;

import java.io.Serializable;

/**
 * All fields are Strings, so serialization needs nothing more. A non-serializable field would make
 * writing this object, or any TransaccionVO holding it, throw NotSerializableException. No
 * serialVersionUID is declared, so the default one changes whenever the members change.
 */
public class VOProductoCarrito implements Serializable {

    private String categoria;
    private String cliente;
    private String colores;
    private String descripcion;
    private String disponible;
    private String estado;
    private String fecha_creacion;
    private String id;
    private String nombre;
    /**
     * TransaccionVO.getTotal parses precio with Integer.parseInt, so it must hold plain digits
     * such as "15000"; "15.000" throws NumberFormatException.
     */
    private String precio;
    private String tallas;
    private String video;
    private String descripcion_promo;
    private String id_promocion;
    private String valor_promo;
    private String id_producto_promo;
    private String fecha_promo;
    private String estado_promo;
    private String likes;
    private String megusta;
    private String galeria;
    private String imagen;
    /**
     * Kept separately from precio; getTotal reads precio, not this value.
     */
    private String valorProductoFinal;
    /**
     * Also parsed as an int by getTotal and multiplied by precio, e.g. precio "15000" with
     * cantidad "3" adds 45000 to the subtotal.
     */
    private String cantidad;
    /**
     * talla and color are kept as text next to their ids below; nothing here keeps each label and
     * its id in step.
     */
    private String talla;
    private String color;
    /**
     * Both ids start as "0" rather than null, so their getters return "0" until a setter replaces
     * them.
     */
    private String idColor = "0";
    private String idTalla = "0";

    public VOProductoCarrito() {
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getColores() {
        return colores;
    }

    public void setColores(String colores) {
        this.colores = colores;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDisponible() {
        return disponible;
    }

    public void setDisponible(String disponible) {
        this.disponible = disponible;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(String fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getTallas() {
        return tallas;
    }

    public void setTallas(String tallas) {
        this.tallas = tallas;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDescripcion_promo() {
        return descripcion_promo;
    }

    public void setDescripcion_promo(String descripcion_promo) {
        this.descripcion_promo = descripcion_promo;
    }

    public String getId_promocion() {
        return id_promocion;
    }

    public void setId_promocion(String id_promocion) {
        this.id_promocion = id_promocion;
    }

    public String getValor_promo() {
        return valor_promo;
    }

    public void setValor_promo(String valor_promo) {
        this.valor_promo = valor_promo;
    }

    public String getId_producto_promo() {
        return id_producto_promo;
    }

    public void setId_producto_promo(String id_producto_promo) {
        this.id_producto_promo = id_producto_promo;
    }

    public String getFecha_promo() {
        return fecha_promo;
    }

    public void setFecha_promo(String fecha_promo) {
        this.fecha_promo = fecha_promo;
    }

    public String getEstado_promo() {
        return estado_promo;
    }

    public void setEstado_promo(String estado_promo) {
        this.estado_promo = estado_promo;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getMegusta() {
        return megusta;
    }

    public void setMegusta(String megusta) {
        this.megusta = megusta;
    }

    public String getGaleria() {
        return galeria;
    }

    public void setGaleria(String galeria) {
        this.galeria = galeria;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    /**
     * Stored as given; setting it does not change precio.
     */
    public String getValorProductoFinal() {
        return valorProductoFinal;
    }

    public void setValorProductoFinal(String valorProductoFinal) {
        this.valorProductoFinal = valorProductoFinal;
    }

    /**
     * Returns null until setCantidad is called, and getTotal then throws NumberFormatException
     * when it parses it.
     */
    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getTalla() {
        return talla;
    }

    public void setTalla(String talla) {
        this.talla = talla;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns "0" when setIdColor was never called; it is null only if null was set.
     */
    public String getIdColor() {
        return idColor;
    }

    public void setIdColor(String idColor) {
        this.idColor = idColor;
    }

    public String getIdTalla() {
        return idTalla;
    }

    public void setIdTalla(String idTalla) {
        this.idTalla = idTalla;
    }
}
