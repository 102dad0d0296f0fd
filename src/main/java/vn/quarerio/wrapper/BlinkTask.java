/*
 * A Runnable, so it can be posted to a handler, that fades the floating view's icon between full
 * and 20% opacity several times.
 */
package vn.quarerio.wrapper;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Blinks the icon of an {@link AdFloatingView}.
 */
class BlinkTask
        implements Runnable {

    final AdFloatingView view;

    BlinkTask(AdFloatingView view) {
        this.view = view;
    }

    public void run() {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.2F);
        animation.setDuration(300L);
        // A repeat count of 5 with REVERSE gives six 300 ms passes, about 1.8 s. The direction
        // alternates, so the last pass goes back to full opacity.
        animation.setRepeatCount(5);
        animation.setRepeatMode(Animation.REVERSE);
        AdFloatingView.getIconView(view).startAnimation(animation);
    }
}
