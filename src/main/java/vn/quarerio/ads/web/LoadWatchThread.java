/*
 * Waits on a background thread for an AdWebView page to finish and be verified, then reports once
 * through the LoadCallback. It sleeps 200 ms, then polls every 100 ms until both flags are set or
 * the view's timeout passes. Afterwards it calls onDone if the page is verified, NO_FILL if it
 * finished unverified with a network, and NETWORK_ERROR otherwise. stateFlag is read once when the
 * thread starts.
 */
package vn.quarerio.ads.web;

import vn.quarerio.ads.ErrorCode;
import vn.quarerio.ads.util.HttpHelper;

class LoadWatchThread extends Thread {

	final LoadCallback callback;
	final AdWebView webView;

	LoadWatchThread(final AdWebView webView, final LoadCallback callback) {
		this.webView = webView;
		this.callback = callback;
	}

	@Override
	public void run() {
		final int flag = AdWebView.stateFlag;

		try {
			Thread.sleep(200);
		} catch (final InterruptedException e) {
		}

		// Elapsed poll time in milliseconds; with the 15000 default, the wait ends after 150
		// polls, about 15.2 s including the first sleep.
		long i = 0;

		poll:
		while (true) {
			if (this.webView.isOnPageFinished()) {
				if (this.webView.isOnPageVerified() && flag == 0) {
					break;
				}
			}

			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
			}

			// The wait only ends while the flag is zero
			do {
				// Each pass adds one poll interval, and polling resumes while the total is below
				// the timeout.
				i += 100;
				if (i < this.webView.timeout) {
					continue poll;
				}
			} while (flag != 0);
			break;
		}

		// The flags are read again, because the page may have finished during the last sleep.
		if (this.webView.isOnPageFinished()) {
			if (this.webView.isOnPageVerified()) {
				this.callback.onDone();
				return;
			}
		}

		if (HttpHelper.isNetworkAvailable(this.webView.getContext())) {
			if (!this.webView.isOnPageFinished()) {
				this.callback.onFail(ErrorCode.NETWORK_ERROR);
				return;
			}
			if (this.webView.isOnPageVerified()) {
				// Verified after the wait ended
				this.callback.onDone();
				return;
			}
			// Page is finished but was never verified
			this.callback.onFail(ErrorCode.NO_FILL);
			return;
		}

		// Network not available
		this.callback.onFail(ErrorCode.NETWORK_ERROR);
	}

}
