/*
 * Shows the detailed element list layout and does nothing more.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.os.Bundle;

public class ActivityListaDetalladaElementos extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_detallada_elementos);
    }
}
