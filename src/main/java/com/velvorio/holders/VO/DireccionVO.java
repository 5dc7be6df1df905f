/*
 * Holds one address record with its ids, estado, coordinates and complemento, all as Strings.
 * Because it is Serializable, it can travel inside an Intent or Bundle as a whole object.
 */
package com.velvorio.holders.VO;

import java.io.Serializable;

/**
 * Every field is a String, so serialization works as is. A field of a non-serializable type would
 * make writing the object throw NotSerializableException.
 */
public class DireccionVO implements Serializable {

    private String id;
    private String idUsuario;
    private String direccion;
    private String idCiudad;
    private String idCliente;
    private String estado;
    /**
     * Latitude and longitude are kept as text with no range or format check.
     */
    private String latitud;
    private String longitud;
    private String complemento;

    public DireccionVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setIdCiudad(String idCiudad) {
        this.idCiudad = idCiudad;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }
}
