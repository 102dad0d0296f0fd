/*
 * Relays a fixed report URL through an AdWebView. run passes the class-wide reportUrl to
 * AdWebView.relayLoadUrl, for the view held by the LoadTask this task was built from.
 */
package vn.quarerio.ads.web;

class ReportLoadTask implements Runnable {
    final LoadTask owner;
    /**
     * Built once when the class loads by XORing each stored character with one of five keys,
     * chosen by its index modulo 5, then interned.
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
                    key = 110;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        reportUrl = new String(chars).intern();
    }

    ReportLoadTask(LoadTask owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        // owner.owner is the LoadTask's AdWebView, so the report goes through the same view that
        // LoadTask forwards its URL to.
        AdWebView.relayLoadUrl(owner.owner, reportUrl);
    }
}
