/*
 * Tracks page loads for an AdWebView. A page start clears the finished and verified flags. A page
 * finish sets finished, loads a constant URL into the view and posts a ReportTask on the view's UI
 * handler. Link navigation is passed to the view's handleWebViewClick.
 */
package vn.quarerio.ads.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {

	final AdWebView webView;

	private static final String finishedUrl = decode("");

	PageWebViewClient(final AdWebView webView) {
		this.webView = webView;
	}

	// Reverses the XOR applied to the string constant
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// The key cycles by position mod 5, so index 6 uses the case 1 key, 24.
			switch (i % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	@Override
	public void onPageFinished(final WebView webView, final String url) {
	    AdWebView.setOnPageFinished(this.webView, true);
	    // This single-argument load goes to WebView itself, so unlike AdWebView's two-argument
	    // loadUrl it neither clears flags nor starts a check thread.
	    this.webView.loadUrl(finishedUrl);

	    AdWebView.getUiHandler(this.webView).post(new ReportTask(this));
	    super.onPageFinished(webView, url);
	  }

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
	    // Clearing both flags on every start makes a redirect or a new navigation wait again for
	    // its own finish and verification.
	    AdWebView.setOnPageFinished(this.webView, false);
	    AdWebView.setOnPageVerified(this.webView, false);
	    super.onPageStarted(view, url, favicon);
	  }

	@Override
	public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
	    return this.webView.handleWebViewClick(url);
	  }
}
