/*
 * Holds a gallery entry with an id, id_producto and foto, all as Strings set after construction.
 */
package com.velvorio.holders.VO;

public class GaleriaProductoVO {

    private String id;
    private String id_producto;
    private String foto;

    public GaleriaProductoVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
