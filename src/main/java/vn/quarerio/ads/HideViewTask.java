package vn.quarerio.ads;

import android.view.View;

class HideViewTask implements Runnable {
	final AdHolder owner;

	HideViewTask(AdHolder holder) {
		this.owner = holder;
	}

	@Override
	public void run() {
		owner.view.setVisibility(View.GONE);
	}
}
