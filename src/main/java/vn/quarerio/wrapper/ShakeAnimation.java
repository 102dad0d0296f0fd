/*
 * An Animation that moves its view sideways along a sine wave: four full swings in 500 ms, with an
 * amplitude of a tenth of the view's width.
 */
package vn.quarerio.wrapper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shakes a view: moves it left and right a few times.
 */
class ShakeAnimation
        extends Animation {

    private static final int CYCLES = 4;

    final View view;

    ShakeAnimation(View view) {
        this.view = view;
        setDuration(500L);
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: for a 200 px wide view at interpolatedTime 1/16, sin(π/2)·200/10 = 20 px to the
        // right. At 1/8 the view is back at 0, and at 1 it ends at 0.
        float offset = (float) Math.sin(interpolatedTime * CYCLES * 2 * Math.PI) * view.getWidth() / 10;
        t.getMatrix().setTranslate(offset, 0);
    }
}
