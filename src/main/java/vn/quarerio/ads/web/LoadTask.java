package vn.quarerio.ads.web;

class LoadTask implements Runnable {
    final AdWebView owner;
    final String value;

    LoadTask(AdWebView owner, String value) {
        super();
        this.owner = owner;
        this.value = value;
    }

    public void run() {
        AdWebView.forwardLoadUrl(owner, value);
    }
}
