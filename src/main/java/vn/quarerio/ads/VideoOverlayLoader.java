/*
 * Loads the overlay HTML into the close-button view of VideoAds. In mode 0 it first attaches the
 * close container to the content layout, filling it and centred, when the container has no parent
 * yet. In every mode it then loads the overlay HTML content from VideoAds with a null base URL and
 * a null history URL.
 */
package vn.quarerio.ads;

import android.widget.RelativeLayout;

class VideoOverlayLoader implements Runnable {
    private static final String[] strings;
    final VideoAds videoAds;

    static {
        strings = new String[] {
                decode(""),
                decode("")
        };
    }

    VideoOverlayLoader(VideoAds videoAds) {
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
                    key = 119;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public void run() {
        if (VideoAds.mode == 0) {
            // The parent check stops the container from being added twice; Android's addView
            // throws IllegalStateException for a child that already has a parent.
            if (VideoAds.getCloseContainer(this.videoAds).getParent() == null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                VideoAds.getContentLayout(this.videoAds).addView(VideoAds.getCloseContainer(this.videoAds), layoutParams);
            }
        }
        // strings[1] is passed in the MIME-type slot and strings[0] in the encoding slot, in that
        // order.
        VideoAds.getCloseButton(this.videoAds).loadDataWithBaseURL(null, VideoAds.getStaticAdsInfo().getOverlayHtmlContent(), strings[1], strings[0], null);
    }
}
