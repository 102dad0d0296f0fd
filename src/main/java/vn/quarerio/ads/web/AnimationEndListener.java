/*
 * Finishes the collapse half of the banner toggle started by ToggleClickListener. When the
 * banner's content animation ends, it logs a fixed message. If the banner is marked UNSUCCESS, it
 * also hides the title view and moves the banner to HIDDEN. It reaches the banner through the
 * click listener that created it, so both classes act on the same state kept by BannerView.
 */
package vn.quarerio.ads.web;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.ViewState;

class AnimationEndListener implements Animation.AnimationListener {
    /**
     * The click listener that built this one; its own owner field is the banner whose title and
     * state are changed here.
     */
    final ToggleClickListener owner;
    /**
     * Set once in the static block below and logged on every animation end.
     */
    private static final String logMessage;

    static {
        // XOR-decode the stored string with a five-value repeating key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // Each character gets the key for its index modulo 5, so the five keys repeat along
            // the string.
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        logMessage = new String(chars).intern();
    }

    AnimationEndListener(ToggleClickListener owner) {
        super();
        this.owner = owner;
    }

    public void onAnimationEnd(Animation animation) {
        int flag = AdWebView.stateFlag;
        TextView titleView = null;
        AdUtils.log(logMessage);
        // With stateFlag at zero, only a banner that the collapse branch of ToggleClickListener
        // marked UNSUCCESS is hidden. After the expand branch the state is VISIBLE, so that
        // animation's end leaves the title shown.
        if (flag != 0 || BannerView.getState(owner.owner) == ViewState.UNSUCCESS) {
            titleView = BannerView.getTitleView(owner.owner);
            // The null check keeps setVisibility from running when the banner has no title view.
            if (flag != 0 || titleView != null) {
                BannerView.getTitleView(owner.owner).setVisibility(View.GONE);
                BannerView.setState(owner.owner, ViewState.HIDDEN);
            }
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
