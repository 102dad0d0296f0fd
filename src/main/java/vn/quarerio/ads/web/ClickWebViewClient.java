/*
 * Sends every link navigation in its WebView to the AdContainer's handleWebViewClick, whose result
 * decides whether the WebView still loads the URL.
 */
package vn.quarerio.ads.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ClickWebViewClient extends WebViewClient {

	final AdContainer webView;

	ClickWebViewClient(final AdContainer webView) {
		this.webView = webView;
	}

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
      return this.webView.handleWebViewClick(url);
    }

}
