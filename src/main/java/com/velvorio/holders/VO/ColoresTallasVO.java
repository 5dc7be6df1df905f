/*
 * Holds one color option with its color text, rgb text, id and a selection flag. TallasVO keeps a
 * list of these in arrayColoresPorTalla.
 */
package com.velvorio.holders.VO;

public class ColoresTallasVO {

    private String color;
    private String rgb;
    private String id_color;
    /**
     * A primitive, so it reads false until setSeleccionado is called.
     */
    private boolean seleccionado;

    public ColoresTallasVO() {
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getId_color() {
        return id_color;
    }

    public void setId_color(String id_color) {
        this.id_color = id_color;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }
}
