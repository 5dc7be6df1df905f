/*
 * Holds a logistics entry: two ids plus tiempo, servicio and valor, all as Strings.
 */
package com.velvorio.holders.VO;

public class LogisticaVO {

    /**
     * Both ids are plain text as received; this class compares and parses nothing.
     */
    private String id_logistica;
    private String id_tiempo_logistica;
    private String tiempo;
    private String servicio;
    private String valor;

    public LogisticaVO() {
    }

    public String getId_logistica() {
        return id_logistica;
    }

    public void setId_logistica(String id_logistica) {
        this.id_logistica = id_logistica;
    }

    public String getId_tiempo_logistica() {
        return id_tiempo_logistica;
    }

    public void setId_tiempo_logistica(String id_tiempo_logistica) {
        this.id_tiempo_logistica = id_tiempo_logistica;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
