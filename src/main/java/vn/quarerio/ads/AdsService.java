/*
 * Unbound service that, on every start, makes sure the shared QuareRioApi's periodic tracking is
 * running.
 */
package vn.quarerio.ads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vn.quarerio.ads.util.QuareRioApi;

/**
 * Background service that keeps the SDK's periodic tracking running.
 */
public class AdsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// startTracking creates its timer only on the first call, so repeated starts add no
		// timers.
		QuareRioApi.getQuareRioAPI(getApplicationContext()).startTracking();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
}
