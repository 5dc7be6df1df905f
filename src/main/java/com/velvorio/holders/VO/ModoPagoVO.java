/*
 * Pairs modo_pago with tipo_pago, keeping each one's name and id as Strings, with a getter and a
 * setter per field.
 */
package com.velvorio.holders.VO;

public class ModoPagoVO {

    private String modo_pago;
    /**
     * The ids are Strings, so comparing them needs equals rather than ==.
     */
    private String id_modo_pago;
    private String tipo_pago;
    private String id_tipo_pago;

    public ModoPagoVO() {
    }

    public String getModo_pago() {
        return modo_pago;
    }

    public void setModo_pago(String modo_pago) {
        this.modo_pago = modo_pago;
    }

    public String getId_modo_pago() {
        return id_modo_pago;
    }

    public void setId_modo_pago(String id_modo_pago) {
        this.id_modo_pago = id_modo_pago;
    }

    public String getTipo_pago() {
        return tipo_pago;
    }

    public void setTipo_pago(String tipo_pago) {
        this.tipo_pago = tipo_pago;
    }

    public String getId_tipo_pago() {
        return id_tipo_pago;
    }

    public void setId_tipo_pago(String id_tipo_pago) {
        this.id_tipo_pago = id_tipo_pago;
    }
}
