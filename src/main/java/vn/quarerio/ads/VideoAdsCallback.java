/*
 * Receives the result of a pre-, mid- or post-roll video ad request and forwards it to the static
 * VideoAds listener. In mode 0, a successful result with a non-null ad requests the full-screen
 * tracking URL, stores the ad through VideoAds.setAdsInfo and reports onAdsLoaded. A null ad or a
 * failed result reports NO_FILL and then closes the activity through finishActivity.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.model.VideoAd;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.HttpHelper;
import vn.quarerio.ads.video.PreMidPostCallback;

class VideoAdsCallback implements PreMidPostCallback {
    private static final String[] strings;
    final VideoAds videoAds;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    VideoAdsCallback(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    // Strings are stored XOR-encoded with a five-value rotating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public void getPreMidPostVideoAdsCallback(boolean result, VideoAd videoAd) {
        // The mode is read once, so both checks below see the same value.
        int mode = VideoAds.mode;
        if (mode == 0) {
            if (result) {
                if (videoAd != null) {
                    AdUtils.log(strings[1]);
                    AdUtils.log(strings[3]);
                    HttpHelper.getRequest(videoAd.getTrackingEvent().getFullScreenEventUrl());
                    VideoAds.setAdsInfo(videoAd);
                    if (VideoAds.adsListener != null) {
                        VideoAds.adsListener.onAdsLoaded(this.videoAds);
                    }
                    // Returning here keeps the loaded path from falling through to the NO_FILL
                    // report and finishActivity below.
                    return;
                }
                AdUtils.log(strings[2]);
                if (VideoAds.adsListener != null) {
                    VideoAds.adsListener.onAdsFailedToLoad(this.videoAds, ErrorCode.NO_FILL);
                }
                this.videoAds.finishActivity();
                return;
            }
            // A failed result in mode 0 leaves the block and ends in the shared NO_FILL path
            // below.
            AdUtils.log(strings[0]);
        }
        // Outside mode 0 the result and the ad are not looked at: every such call reports NO_FILL
        // and finishes the activity.
        if (mode != 0) {
            VideoAds.adsListener.onAdsFailedToLoad(this.videoAds, ErrorCode.NO_FILL);
        } else if (VideoAds.adsListener != null) {
            VideoAds.adsListener.onAdsFailedToLoad(this.videoAds, ErrorCode.NO_FILL);
        }
        this.videoAds.finishActivity();
    }
}
