/*
 * Toggles a BannerView's title on each click. A HIDDEN banner is set VISIBLE, its title is shown
 * and its content slides in from 100 px to the left. Any other state is marked UNSUCCESS and gets
 * a zero-distance animation; at its end AnimationEndListener hides the title and sets HIDDEN. Both
 * animations last 700 ms and hold their end position.
 */
package vn.quarerio.ads.web;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import vn.quarerio.ads.util.ViewState;

class ToggleClickListener implements View.OnClickListener {
    final BannerView owner;

    ToggleClickListener(BannerView owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        int flag = AdWebView.stateFlag;
        ViewState viewState = BannerView.getState(owner);
        Animation animation = null;
        if (flag != 0 || viewState == ViewState.HIDDEN) {
            animation = new TranslateAnimation(-100F, 0F, 0F, 0F);
            animation.setDuration(700);
            animation.setFillAfter(true);
            if (flag == 0) {
                BannerView.setState(owner, ViewState.VISIBLE);
            }
            BannerView.getTitleView(owner).setVisibility(View.VISIBLE);
        } else {
            // Zero translation shows no movement; the animation only serves as a 700 ms delay
            // before the end listener hides the title.
            animation = new TranslateAnimation(0F, 0F, 0F, 0F);
            animation.setDuration(700);
            animation.setFillAfter(true);
            BannerView.setState(owner, ViewState.UNSUCCESS);
        }
        if (flag != 0 || animation != null) {
            // A new end listener per click ties its state changes to this listener's banner.
            animation.setAnimationListener(new AnimationEndListener(this));
            BannerView.getContentView(owner).startAnimation(animation);
        }
    }
}
