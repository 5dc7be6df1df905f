/*
 * Holds in-memory state that screens share within one process: the selected products, map
 * coordinates, the cart list, amounts kept as strings, and string flags with "si", "no" or empty
 * defaults. The single instance is built when the class loads and is handed out by getInstance.
 * Every getter returns the field itself and every setter replaces the reference, so callers share
 * the same list and product objects. Nothing is saved to disk, so a process restart brings back
 * the defaults.
 */
package com.velvorio.holders.utils;

import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.VO.VOProductoCarrito;

import java.util.ArrayList;
import java.util.List;

public class Singleton {

    /**
     * Because this is created eagerly when the class loads, getInstance never returns null and
     * needs no lazy-initialization check.
     */
    private static Singleton INSTANCE = new Singleton();
    /**
     * Starts null until setProductoVo runs, unlike productoVoDos, which starts as an empty
     * ProductosTiendaVO.
     */
    ProductosTiendaVO productoVo;
    ProductosTiendaVO productoVoDos = new ProductosTiendaVO();
    /**
     * These are boxed Doubles that stay null until set, so unboxing them before a setter runs
     * throws NullPointerException.
     */
    Double latitud;
    Double longitud;
    /**
     * Amounts are held as strings starting at "0", so any arithmetic needs parsing first, and the
     * result has to be turned back into a string before storing.
     */
    String valorCompra = "0";
    String video;
    /**
     * getListCarrito hands out this same list, so adding to the returned list changes the shared
     * cart. setListCarrito swaps the reference, and code still holding the old list no longer sees
     * later changes.
     */
    List<VOProductoCarrito> listCarrito = new ArrayList<>();
    /**
     * Flags use the strings "si" and "no" or an empty string instead of booleans. In this
     * declaration, vieneDe alone has no initializer and starts null.
     */
    String vieneDe, valroFinalTotal = "0", mostrarCategoriasLateral = "no",
            valorDelProducto = "0", vieneMenu = "",
            tokenPush = "", modificaDireccion = "", productosNombrar = "no",
    categoriasHome = "no", tieneRecomendados = "si", nombreDireccion="";
    /**
     * Both start at 0 and stay 0 until a caller sets them.
     */
    int anchoPantalla = 0, paddingGrilla = 0;

    /**
     * Package-private, so code outside this package can only reach the shared object through
     * getInstance.
     */
    Singleton() {
    }

    public static Singleton getInstance() {
        return INSTANCE;
    }

    public String getNombreDireccion() {
        return nombreDireccion;
    }

    public void setNombreDireccion(String nombreDireccion) {
        this.nombreDireccion = nombreDireccion;
    }

    public String getTieneRecomendados() {
        return tieneRecomendados;
    }

    public void setTieneRecomendados(String tieneRecomendados) {
        this.tieneRecomendados = tieneRecomendados;
    }

    public int getPaddingGrilla() {
        return paddingGrilla;
    }

    public void setPaddingGrilla(int paddingGrilla) {
        this.paddingGrilla = paddingGrilla;
    }

    public String getCategoriasHome() {
        return categoriasHome;
    }

    public void setCategoriasHome(String categoriasHome) {
        this.categoriasHome = categoriasHome;
    }

    public String getProductosNombrar() {
        return productosNombrar;
    }

    public void setProductosNombrar(String productosNombrar) {
        this.productosNombrar = productosNombrar;
    }

    public String getModificaDireccion() {
        return modificaDireccion;
    }

    public void setModificaDireccion(String modificaDireccion) {
        this.modificaDireccion = modificaDireccion;
    }

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public String getTokenPush() {
        return tokenPush;
    }

    public void setTokenPush(String tokenPush) {
        this.tokenPush = tokenPush;
    }

    public String getVieneMenu() {
        return vieneMenu;
    }

    public void setVieneMenu(String vieneMenu) {
        this.vieneMenu = vieneMenu;
    }

    public int getAnchoPantalla() {
        return anchoPantalla;
    }

    public void setAnchoPantalla(int anchoPantalla) {
        this.anchoPantalla = anchoPantalla;
    }

    public String getMostrarCategoriasLateral() {
        return mostrarCategoriasLateral;
    }

    public void setMostrarCategoriasLateral(String mostrarCategoriasLateral) {
        this.mostrarCategoriasLateral = mostrarCategoriasLateral;
    }

    public ProductosTiendaVO getProductoVoDos() {
        return productoVoDos;
    }

    public void setProductoVoDos(ProductosTiendaVO productoVoDos) {
        this.productoVoDos = productoVoDos;
    }

    public String getValorDelProducto() {
        return valorDelProducto;
    }

    public void setValorDelProducto(String valorDelProducto) {
        this.valorDelProducto = valorDelProducto;
    }

    public String getValroFinalTotal() {
        return valroFinalTotal;
    }

    public void setValroFinalTotal(String valroFinalTotal) {
        this.valroFinalTotal = valroFinalTotal;
    }

    public String getVieneDe() {
        return vieneDe;
    }

    public void setVieneDe(String vieneDe) {
        this.vieneDe = vieneDe;
    }

    public List<VOProductoCarrito> getListCarrito() {
        return listCarrito;
    }

    public void setListCarrito(List<VOProductoCarrito> listCarrito) {
        this.listCarrito = listCarrito;
    }

    public String getValorCompra() {
        return valorCompra;
    }

    public void setValorCompra(String valorCompra) {
        this.valorCompra = valorCompra;

    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public ProductosTiendaVO getProductoVo() {
        return productoVo;
    }

    public void setProductoVo(ProductosTiendaVO productoVo) {
        this.productoVo = productoVo;
    }
}
