/*
 * Lets other code close the implementing screen through cerrar and get its Context.
 */
package com.velvorio.holders;

import android.content.Context;

public interface IngresarActivity {

    void cerrar();

    Context getContext();

}
