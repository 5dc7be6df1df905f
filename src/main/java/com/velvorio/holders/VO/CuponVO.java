/*
 * Holds a coupon's ids, type, valor and usos_maximo_persona, each as the String it was set with.
 * No checks or conversions are applied.
 */
package com.velvorio.holders.VO;

public class CuponVO {

    private String id_tipo_cupon;
    /**
     * Stays text even when numeric, so callers that compute with it must parse it themselves.
     */
    private String valor;
    private String tipo_cupon;
    private String id_cupon;
    private String usos_maximo_persona;

    public CuponVO() {
    }

    public String getId_tipo_cupon() {
        return id_tipo_cupon;
    }

    public void setId_tipo_cupon(String id_tipo_cupon) {
        this.id_tipo_cupon = id_tipo_cupon;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setTipo_cupon(String tipo_cupon) {
        this.tipo_cupon = tipo_cupon;
    }

    public String getId_cupon() {
        return id_cupon;
    }

    public void setId_cupon(String id_cupon) {
        this.id_cupon = id_cupon;
    }

    public void setUsos_maximo_persona(String usos_maximo_persona) {
        this.usos_maximo_persona = usos_maximo_persona;
    }
}
