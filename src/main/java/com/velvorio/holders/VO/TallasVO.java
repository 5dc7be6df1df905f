/*
 * Holds one product size with its ids, its talla label, the list of colors offered in that size
 * and a selection flag.
 */
package com.velvorio.holders.VO;

import java.util.List;

public class TallasVO {

    private String id_producto_talla;
    private String id_producto;
    private String id_talla;
    private String talla;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getArrayColoresPorTalla.
     */
    private List<ColoresTallasVO> arrayColoresPorTalla;
    /**
     * A primitive, so it reads false until setSeleccionada is called.
     */
    private boolean seleccionada;

    public TallasVO() {
    }

    public void setId_producto_talla(String id_producto_talla) {
        this.id_producto_talla = id_producto_talla;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public String getId_talla() {
        return id_talla;
    }

    public void setId_talla(String id_talla) {
        this.id_talla = id_talla;
    }

    public String getTalla() {
        return talla;
    }

    public void setTalla(String talla) {
        this.talla = talla;
    }

    public List<ColoresTallasVO> getArrayColoresPorTalla() {
        return arrayColoresPorTalla;
    }

    public void setArrayColoresPorTalla(List<ColoresTallasVO> arrayColoresPorTalla) {
        this.arrayColoresPorTalla = arrayColoresPorTalla;
    }

    public boolean isSeleccionada() {
        return seleccionada;
    }

    public void setSeleccionada(boolean seleccionada) {
        this.seleccionada = seleccionada;
    }
}
