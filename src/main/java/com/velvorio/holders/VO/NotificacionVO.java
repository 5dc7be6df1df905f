/*
 * Holds a notification's id, the two owner ids, mensaje, fecha, estado and enviado, each as a
 * String set through its own setter.
 */
package com.velvorio.holders.VO;

public class NotificacionVO {

    private String id;
    private String idCliente;
    private String idUsuario;
    private String mensaje;
    /**
     * Stored as given; ordering notifications by date means parsing this text.
     */
    private String fecha;
    private String estado;
    /**
     * estado and enviado are text, not booleans.
     */
    private String enviado;

    public NotificacionVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setEnviado(String enviado) {
        this.enviado = enviado;
    }
}
