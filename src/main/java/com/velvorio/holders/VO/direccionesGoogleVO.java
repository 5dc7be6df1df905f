/*
 * Plain mutable holder of three Strings: a description, a place id and a city. Nothing is
 * validated, and each value stays null until its setter runs, because the only constructor sets
 * nothing.
 */
package com.velvorio.holders.VO;

public class direccionesGoogleVO {

    private String description;
    private String placeId;
    private String ciudad;

    public direccionesGoogleVO() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }
}
