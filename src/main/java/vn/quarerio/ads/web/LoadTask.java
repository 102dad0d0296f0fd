/*
 * Packages a URL load as a Runnable: run hands the stored URL to AdWebView.forwardLoadUrl for the
 * stored view.
 */
package vn.quarerio.ads.web;

class LoadTask implements Runnable {
    final AdWebView owner;
    final String url;

    LoadTask(AdWebView owner, String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    public void run() {
        AdWebView.forwardLoadUrl(owner, url);
    }
}
