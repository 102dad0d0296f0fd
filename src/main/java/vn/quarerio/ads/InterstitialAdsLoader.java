/*
 * Fetches an interstitial ad on a worker thread and reports the result to the owning
 * InterstitialAds. run reads the request URL from InterstitialAds, sends a GET through HttpHelper
 * and parses the reply body as JSON. A 200 status with a JSON body marks the ad ready and calls
 * the listener's onAdsLoaded. Failures after the request is attempted go through
 * requestUrlFailedHandler with INVALID_REQUEST, while a nonzero VideoAds.mode or a null URL only
 * logs and returns.
 */
package vn.quarerio.ads;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.HttpHelper;

class InterstitialAdsLoader implements Runnable {
    private static final String[] strings;
    final InterstitialAds interstitialAds;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    InterstitialAdsLoader(InterstitialAds interstitialAds) {
        this.interstitialAds = interstitialAds;
    }

    // Strings are stored XOR-encoded with a five-value rotating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public void run() {
        try {
            String requestUrl = InterstitialAds.getUrl(this.interstitialAds);
            // With a nonzero mode the URL is only logged and no request is sent, so neither the
            // listener nor the failure handler hears about this load.
            if (VideoAds.mode != 0) {
                AdUtils.loge(requestUrl);
                return;
            }
            if (requestUrl == null) {
                AdUtils.loge(strings[3]);
                return;
            }
            HttpResponse httpResponse = HttpHelper.getRequest(InterstitialAds.getUrl(this.interstitialAds));
            if (httpResponse == null) {
                AdUtils.loge(strings[4]);
                this.interstitialAds.requestUrlFailedHandler(ErrorCode.INVALID_REQUEST);
                return;
            }
            // The status is logged and the body is parsed before the status check, so the entity
            // is read even when the reply is not 200.
            int code = httpResponse.getStatusLine().getStatusCode();
            AdUtils.log(strings[1] + code);
            JSONObject jSonResponse = HttpHelper.getJsonObjectByEntity(httpResponse.getEntity());
            if (code != 200) {
                AdUtils.loge(strings[2] + code);
                this.interstitialAds.requestUrlFailedHandler(ErrorCode.INVALID_REQUEST);
                return;
            }
            if (jSonResponse != null) {
                // Ready is set before the listener check, so the ad stays marked ready even when
                // the missing-listener branch then reports a failure.
                InterstitialAds.setReady(this.interstitialAds, true);
                if (InterstitialAds.getListener(this.interstitialAds) != null) {
                    InterstitialAds.getListener(this.interstitialAds).onAdsLoaded(this.interstitialAds);
                } else {
                    AdUtils.loge(strings[5]);
                    this.interstitialAds.requestUrlFailedHandler(ErrorCode.INVALID_REQUEST);
                }
            } else {
                AdUtils.loge(strings[0]);
                this.interstitialAds.requestUrlFailedHandler(ErrorCode.INVALID_REQUEST);
            }
        } catch (Exception e) {
            AdUtils.loge(e);
        }
    }
}
