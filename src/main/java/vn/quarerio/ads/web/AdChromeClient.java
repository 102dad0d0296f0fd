/*
 * Connects an ad WebView's chrome events to an AdContainer and its owning Activity. It lazily
 * builds a default video poster and a loading view, logs every console message and picks a toast
 * from what the message contains, and logs and confirms JavaScript alerts while recording on the
 * container that one arrived. It mirrors load progress and the page title onto the Activity
 * window. onShowCustomView and onHideCustomView share the container's custom view and callback:
 * show stores both, and hide removes the view, clears it and calls the stored callback.
 */
package vn.quarerio.ads.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import vn.quarerio.ads.util.AdUtils;

class AdChromeClient extends WebChromeClient {

	final AdContainer container;

	/**
	 * Index use: 0 and 1 prefix the alert logs, 2 and 3 are toast texts, 4 prefixes the console
	 * log, 6 is a format taking message, line number and source id, and 5 and 7 are substrings
	 * looked for in console messages.
	 */
	private static final String[] strings = new String[] {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	private View    progressView;
	private Bitmap  defaultPoster;

	AdChromeClient(final AdContainer container) {
		this.container = container;
	}

	// Reverses the XOR applied to the string constants
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// The key cycles through five values by position, so index 7 gives 7 % 5 = 2 and is
			// XORed with 106.
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		// Interning returns the pooled instance, so equal decoded constants share one object.
		return new String(chars).intern();
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		// Decoded on the first call and cached, so later calls return the same bitmap.
		if (defaultPoster == null) {
			defaultPoster = BitmapFactory.decodeResource(container.getResources(), android.R.drawable.presence_video_busy);
		}
		return defaultPoster;
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Created on the first call and reused, so the same view is returned each time.
		if (progressView == null) {
			progressView = new ProgressBar(container.getContext());
		}
		return progressView;
	}

	@Override
    public boolean onConsoleMessage(final ConsoleMessage cm) {
	    AdUtils.log(strings[4] + String.format(strings[6], cm.message(), cm.lineNumber(), cm.sourceId()));

	    final boolean contains = cm.message().contains(strings[5]);
	    // With a nonzero flag no toast is shown, and the result says whether the strings[5]
	    // substring was present; true tells the WebView the message was handled.
	    if (AdWebView.stateFlag != 0) {
	    	return contains;
	    }

	    // A strings[5] match takes priority, so strings[7] is not checked for that message.
	    if (contains) {
	        AdUtils.showToast(container.getContext(), strings[3]);
	        return super.onConsoleMessage(cm);
	    }

	    if (cm.message().contains(strings[7])) {
	        AdUtils.showToast(container.getContext(), strings[2]);
	    }

	    return super.onConsoleMessage(cm);
    }

    @Override
    public void onHideCustomView() {
    	// The guard turns a second hide into a no-op, because the stored view is cleared just
    	// below.
    	if (AdContainer.getCustomView(container) != null) {
    		AdContainer.getCustomViewContainer(container).removeView(AdContainer.getCustomView(container));
    		AdContainer.setCustomView(container, null);
    		AdContainer.getCustomViewCallback(container).onCustomViewHidden();
    		container.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult jr) {
    	AdUtils.loge(strings[1] + url);
	    AdUtils.loge(strings[0] + message);
    	// A null message leaves the received flag alone, but the alert is still confirmed.
    	if (message != null) {
            AdContainer.setAlertReceived(container, true);
        }
        // Confirming lets the page script continue, and returning true suppresses the default
        // dialog.
        jr.confirm();
    	return true;
    }

    /**
     * Progress 0 to 100 is scaled to the window's 0 to 10000 range, so 45 becomes 4500; the owner
     * context must be an Activity or the cast throws.
     */
    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        ((Activity) AdContainer.getOwnerContext(container)).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, 100 * progress);
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        ((Activity) AdContainer.getOwnerContext(container)).setTitle(title);
    }

    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
	    // Only one custom view is held at a time; a second request is refused at once through its
	    // own callback.
	    if (AdContainer.getCustomView(container) != null) {
	    	callback.onCustomViewHidden();
	        return;
	    }
	    AdContainer.getCustomViewContainer(container).addView(view);
	    AdContainer.setCustomView(container, view);
	    AdContainer.setCustomViewCallback(container, callback);
	    AdContainer.getCustomViewContainer(container).setVisibility(View.VISIBLE);
    }

}
