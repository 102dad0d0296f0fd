/*
 * Runs on its own thread, waiting up to durationMs and checking every 500 ms whether the app is
 * running; it calls the listener at most once, on this thread.
 */
package vn.quarerio.ads.util;

import android.content.Context;

final class AppRunningMonitor extends Thread {

    final long durationMs;
    final Context context;
	final AppRunningListener listener;

    AppRunningMonitor(long durationMs, Context context, AppRunningListener listener) {
        this.durationMs = durationMs;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // polls every half second until the app runs or the duration has passed
        int elapsedMs = 0;
        while (true) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // do nothing
            }
            // Time is counted in sleep steps, not measured, so time spent inside isAppRunning is
            // not added.
            elapsedMs += 500;

            // The timeout is checked before the app, so with durationMs of 500 or less the loop
            // ends after the first sleep without ever checking.
            boolean timedOut = elapsedMs >= durationMs;
            if (timedOut) {
                break;
            }
            boolean isRunning = AppHelper.isAppRunning(this.context);
            if (isRunning) {
                listener.onAppRunning();
                break;
            }
        }

    }
}
