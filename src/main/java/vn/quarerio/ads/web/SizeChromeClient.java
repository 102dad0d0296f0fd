/*
 * Reads JavaScript alert messages from the ad page to verify the page and collect metadata. A
 * non-null message marks the view verified when verification is off or the message holds the
 * marker. Group 1 of the impression pattern becomes the impression URL, and groups 1 and 2 of the
 * size pattern become the x and y sizes. Each handled alert is confirmed without showing a dialog.
 */
package vn.quarerio.ads.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.regex.Matcher;

class SizeChromeClient extends WebChromeClient {

	final AdWebView webView;

	private static final String verifyMarker = decode("");

	SizeChromeClient(final AdWebView webView) {
		this.webView = webView;
	}

	// Reverses the XOR applied to the string constant
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 127;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult jr) {
		// A nonzero flag skips all parsing.
		if (AdWebView.stateFlag != 0) {
			return true;
		}

		if (message != null) {
			boolean flag = (AdWebView.isNeedVerify(webView)) && (message.contains(verifyMarker));

			// This amounts to: verified unless verification is on and the marker is absent, so
			// with needVerify false any non-null message verifies.
			if ((flag) || (!AdWebView.isNeedVerify(webView))) {
				AdWebView.setOnPageVerified(webView, true);
			}

			final Matcher matcher = AdWebView.getImpressionUrlPattern(webView).matcher(message);
		    flag = matcher.find();
		    if (flag) {
		    	// An alert without a match leaves the earlier impression URL in place.
		    	webView.logImpressionUrl = matcher.group(1);
		    }

		    final Matcher m1 = AdWebView.getSizePattern(webView).matcher(message);
		    flag = m1.find();
		    if (flag) {
		    	// Integer.valueOf throws if a group is not a decimal int, so the size pattern must
		    	// capture digits only.
		    	webView.setxSize(Integer.valueOf(m1.group(1)));
		    	webView.setySize(Integer.valueOf(m1.group(2)));
		    }
		}

		jr.confirm();
		return true;
	}

}
