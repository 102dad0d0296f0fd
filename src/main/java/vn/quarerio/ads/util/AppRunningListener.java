/*
 * Single callback that AppHelper.waitForAppRunning passes on to AppRunningMonitor.
 */
package vn.quarerio.ads.util;

public interface AppRunningListener {

	void onAppRunning();
}
