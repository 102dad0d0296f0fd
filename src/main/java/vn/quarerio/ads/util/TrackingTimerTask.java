/*
 * On each scheduled run asks the tracker to send its tracking info, catching IOException and
 * logging it at SEVERE level so the timer thread is not ended by it.
 */
package vn.quarerio.ads.util;

import java.io.IOException;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

final class TrackingTimerTask extends TimerTask{

	final QuareRioApi tracker;

	TrackingTimerTask(QuareRioApi tracker) {
		super();
		this.tracker = tracker;
	}

	@Override
	public void run() {
		try {
			tracker.sendTrackingInfo();
		} catch (IOException ex) {
			Logger.getLogger(QuareRioApi.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
