/*
 * Sends one HTTP JSON request from whatever thread runs this task. run calls HttpHelper.getJson
 * with the class-wide method string, the stored URL and a null third argument. The response value
 * is ignored. Any exception is logged instead of escaping the runnable.
 */
package vn.quarerio.ads.web;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.HttpHelper;

class JsonRequestTask implements Runnable {
    final ActionHandler owner;
    final String url;
    /**
     * Filled once when the class loads and shared by every task of this class.
     */
    private static final String method;

    static {
        // XOR-decode the stored string with a five-value repeating key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        method = new String(chars).intern();
    }

    JsonRequestTask(ActionHandler owner, String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    public void run() {
        try {
            HttpHelper.getJson(method, url, null);
        } catch (Exception e) {
            AdUtils.loge(e);
        }
    }
}
