/*
 * Waits in the background for an AdWebView page to be both finished and verified, then reports the
 * outcome through the LoadCallback. After a 200 ms pause it checks the view's flags every 100 ms,
 * stopping once they hold or the view's timeout is reached. onDone means success. NO_FILL means
 * the page finished but was not verified. NETWORK_ERROR means the page did not finish or no
 * network is available.
 */
package vn.quarerio.ads.web;

import vn.quarerio.ads.ErrorCode;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.HttpHelper;

class PageCheckThread extends Thread {
    final AdWebView owner;
    final LoadCallback callback;

    PageCheckThread(AdWebView owner, LoadCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    public void run() {
        try {
            int flag = AdWebView.stateFlag;
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
            // Counts only the 100 ms sleeps, not the first pause or the time spent checking. With
            // a timeout of 1000 the loop stops after ten waits, roughly 1.2 s after start; an
            // interrupted sleep still adds 100.
            long timeoutCounter = 0;
            // Poll until the page is finished and verified or the timeout runs out
            while (true) {
                if ((owner.isOnPageFinished()) && (owner.isOnPageVerified()) && flag == 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                timeoutCounter += 100;
                if ((flag == 0) && (timeoutCounter >= owner.timeout)) {
                    break;
                }
            }
            // The flags are read again after the loop, so a page that finished after the last
            // check still counts.
            boolean onPageFinished = owner.isOnPageFinished();
            boolean networkAvailable = onPageFinished;
            if (flag == 0) {
                if (onPageFinished && owner.isOnPageVerified()) {
                    callback.onDone();
                    return;
                }
                // The network is checked only when the page did not come back ready, so a
                // connectivity failure can be told apart from a page without content.
                networkAvailable = HttpHelper.isNetworkAvailable(owner.getContext());
            }
            if (networkAvailable) {
                boolean ready = owner.isOnPageFinished();
                if (flag == 0) {
                    // With a network, an unfinished page still reports NETWORK_ERROR; a finished
                    // but unverified page falls through to NO_FILL.
                    if (!ready) {
                        callback.onFail(ErrorCode.NETWORK_ERROR);
                        return;
                    }
                    ready = owner.isOnPageVerified();
                }
                if (ready) {
                    callback.onDone();
                    return;
                }
                callback.onFail(ErrorCode.NO_FILL);
                return;
            }
            callback.onFail(ErrorCode.NETWORK_ERROR);
        } catch (Exception e) {
            // If an exception comes from the view or the callback, it is only logged and the
            // callback gets no result.
            AdUtils.loge(e);
        }
    }
}
