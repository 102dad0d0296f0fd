/*
 * Static checks on whether this app's process is in the foreground, plus a way to wait for it to
 * get there.
 */
package vn.quarerio.ads.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class AppHelper {

	/**
	 * Whether this app's process is in the foreground.
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// The system can return null here, which counts as not running.
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			// The process name is compared with the package name, so only the app's main process
			// counts; a process named like "pkg:remote" does not.
			if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& context.getPackageName().equals(process.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells the listener once when this app comes to the foreground within the duration.
	 */
	public static void waitForAppRunning(Context context, long durationMs, AppRunningListener listener) {
		// Hands the duration, context and listener to an AppRunningMonitor and starts it.
		new AppRunningMonitor(durationMs, context, listener).start();
	}
}
