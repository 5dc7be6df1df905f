/*
 * Shows a title and a web page whose text and address come from the "titulo" and "url" Intent
 * extras.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page given as the "url" extra under the "titulo" extra.
 */
public class TerminosNuevo extends Activity {

    TextView txtTituloTerminos;
    WebView webViewTerminos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos_nuevo);

        txtTituloTerminos = findViewById(R.id.txtTituloTerminos);
        webViewTerminos = findViewById(R.id.webViewTerminos);

        txtTituloTerminos.setText(getIntent().getStringExtra("titulo"));
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        webViewTerminos.setWebViewClient(new WebViewClient());
        webViewTerminos.loadUrl(getIntent().getStringExtra("url"));
    }
}
