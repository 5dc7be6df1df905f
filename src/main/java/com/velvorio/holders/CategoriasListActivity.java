/*
 * Callback for screens that can reload their category list on demand.
 */
package com.velvorio.holders;

public interface CategoriasListActivity {

    void refrescarCategorias();

}
