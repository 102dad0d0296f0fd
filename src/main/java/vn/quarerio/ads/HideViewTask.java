package vn.quarerio.ads;

import android.view.View;

class HideViewTask implements Runnable {
	final AdsViewCloseAction owner;

	HideViewTask(AdsViewCloseAction holder) {
		this.owner = holder;
	}

	@Override
	public void run() {
		owner.view.setVisibility(View.GONE);
	}
}
