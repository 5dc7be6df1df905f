/*
 * Plays the product video URL held in the Singleton. It rewrites the watch URL into an embed URL
 * with autoplay and shows it in an iframe inside a small HTML page loaded into a
 * JavaScript-enabled WebView.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvorio.holders.utils.Singleton;

public class ActivityReproducirVideo extends Activity{

	 WebView webViewVideoProducto;
	 private static Singleton singleton = Singleton.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reproducir_youtube);

		webViewVideoProducto = findViewById(R.id.webViewReproducir);

		String url_final = singleton.getVideo();

		// Example: ".../watch?v=abc" becomes ".../embed/abc?autoplay=1". A URL without "watch?v="
		// only gets the suffix.
		url_final = url_final.replace("watch?v=", "embed/");
		url_final = url_final + "?autoplay=1";

		// htmlEncode escapes quotes and ampersands in the URL, so the value stays inside the src
		// attribute.
		String stVideo = "<html><body>Video From YouTube<br>"
				+ "<iframe width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(url_final) + "\" frameborder=\"0\" allowfullscreen></iframe>"
				+ "</body></html>";

		webViewVideoProducto.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webViewVideoProducto.getSettings().setJavaScriptEnabled(true);

		webViewVideoProducto.loadDataWithBaseURL(null, stVideo, "text/html", "utf-8", null);
	}
	
}
