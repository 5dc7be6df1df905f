/*
 * Plain holder for a category's id, categoria, imagen and cantidad, all kept as Strings. Every
 * field starts null and is filled by its setter after the no-argument constructor.
 */
package com.velvorio.holders.VO;

public class CategoriasPadreVO {

    private String id;
    private String categoria;
    private String imagen;
    /**
     * Kept as text; callers parse it if they need a number.
     */
    private String cantidad;

    public CategoriasPadreVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }
}
