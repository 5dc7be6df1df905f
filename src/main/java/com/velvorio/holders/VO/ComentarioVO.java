/*
 * Holds a comment's comentario, fecha, fullname and foto as Strings, filled through setters after
 * the no-argument constructor.
 */
package com.velvorio.holders.VO;

public class ComentarioVO {

    private String comentario;
    /**
     * Stored exactly as set; no date parsing or formatting happens here.
     */
    private String fecha;
    private String fullname;
    private String foto;

    public ComentarioVO() {
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
