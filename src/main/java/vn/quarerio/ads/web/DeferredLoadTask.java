/*
 * Packages a page load as a Runnable, so it can run later: run passes the stored URL to
 * AdContainer.load for the stored container.
 */
package vn.quarerio.ads.web;

class DeferredLoadTask implements Runnable {
    final AdContainer owner;
    final String pageUrl;

    DeferredLoadTask(AdContainer owner, String pageUrl) {
        super();
        this.owner = owner;
        this.pageUrl = pageUrl;
    }

    public void run() {
        AdContainer.load(owner, pageUrl);
    }
}
