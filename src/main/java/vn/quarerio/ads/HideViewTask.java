/*
 * When run, sets the owning close action's view to GONE, so it no longer takes layout space.
 */
package vn.quarerio.ads;

import android.view.View;

class HideViewTask implements Runnable {
	final AdsViewCloseAction owner;

	HideViewTask(AdsViewCloseAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.setVisibility(View.GONE);
	}
}
