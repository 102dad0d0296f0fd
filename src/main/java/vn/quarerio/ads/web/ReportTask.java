/*
 * Relays a fixed report URL through an AdWebView. It reaches the view through the webView field of
 * the PageWebViewClient that created it and passes the class-wide reportUrl to
 * AdWebView.relayLoadUrl.
 */
package vn.quarerio.ads.web;

class ReportTask implements Runnable {
    final PageWebViewClient owner;
    /**
     * Built once when the class loads by XORing each character with one of five repeating keys,
     * picked by index modulo 5.
     */
    private static final String reportUrl;

    static {
        // XOR-decode the stored string with a five-value repeating key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        reportUrl = new String(chars).intern();
    }

    ReportTask(PageWebViewClient owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        // Sends the URL through the client's own view, so the report goes to the view that client
        // serves.
        AdWebView.relayLoadUrl(owner.webView, reportUrl);
    }
}
