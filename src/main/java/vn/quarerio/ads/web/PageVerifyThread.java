/*
 * Runs the same polling as PageCheckThread, but watches an AdContainer. After a 200 ms pause it
 * checks the container's finished and verified flags every 100 ms, until both hold or the
 * container's timeout runs out. It then calls onDone or onFail on the LoadCallback. There is no
 * catch-all here, so an exception from the container or the callback ends the thread uncaught.
 */
package vn.quarerio.ads.web;

import vn.quarerio.ads.ErrorCode;
import vn.quarerio.ads.util.HttpHelper;

class PageVerifyThread extends Thread {
    final AdContainer page;
    final LoadCallback callback;

    PageVerifyThread(AdContainer page, LoadCallback callback) {
        super();
        this.page = page;
        this.callback = callback;
    }

    public void run() {
        int flag = AdWebView.stateFlag;
        try {
            Thread.sleep(200);
        } catch (InterruptedException ignored) {
        }
        // Only the sleeps are counted: a timeout of 500 gives five 100 ms waits after the first
        // 200 ms pause.
        long timeoutCounter = 0;
        // Poll until the page is finished and verified or the timeout runs out
        while (true) {
            if (page.isOnPageFinished() && page.isOnPageVerified() && flag == 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            timeoutCounter += 100;
            if ((flag == 0) && (timeoutCounter >= page.timeout)) {
                break;
            }
        }
        boolean onPageFinished = page.isOnPageFinished();
        boolean networkAvailable = onPageFinished;
        if (flag == 0) {
            if (onPageFinished && page.isOnPageVerified()) {
                callback.onDone();
                return;
            }
            // Reached only when the page is not ready; with no network the result is
            // NETWORK_ERROR.
            networkAvailable = HttpHelper.isNetworkAvailable(page.getContext());
        }
        if (networkAvailable) {
            boolean ready = page.isOnPageFinished();
            if (flag == 0) {
                if (!ready) {
                    callback.onFail(ErrorCode.NETWORK_ERROR);
                    return;
                }
                ready = page.isOnPageVerified();
            }
            if (ready) {
                callback.onDone();
                return;
            }
            // The page finished and the network is up but verification failed, so the page is
            // reported as having no content.
            callback.onFail(ErrorCode.NO_FILL);
            return;
        }
        callback.onFail(ErrorCode.NETWORK_ERROR);
    }
}
