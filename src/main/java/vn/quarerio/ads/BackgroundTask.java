/*
 * Runnable that, on whatever thread runs it, asks the shared QuareRioApi to send a view event for
 * the activity's ad slot id.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.util.QuareRioApi;

// Reports the ad slot that AdsActivity shows
class BackgroundTask implements Runnable {
	final AdsActivity activity;

	BackgroundTask(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QuareRioApi.getQuareRioAPI(activity).sendAdSlotView(AdsActivity.getAdSlotId(activity));
	}

}
