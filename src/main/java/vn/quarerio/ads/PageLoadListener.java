/*
 * Load callback for AdsActivity's ad page: success requests the page's impression-log URL, failure
 * closes the activity.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.util.HttpHelper;
import vn.quarerio.ads.web.LoadCallback;

// When the ad page of AdsActivity has loaded, or failed to load
class PageLoadListener implements LoadCallback {
	final AdsActivity activity;

	PageLoadListener(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDone() {
		HttpHelper.getRequest(AdsActivity.getAdView(activity).getLogImpressionUrl());
	}

	@Override
	public void onFail(ErrorCode errorCode) {
		// finish is posted to the UI thread because this callback may not be running on it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

}
