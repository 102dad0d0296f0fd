package vn.quarerio.wrapper;

import android.view.animation.Animation;

class AlphaAnimationListener
        implements android.view.animation.Animation.AnimationListener {

    final ShakeTask task;

    AlphaAnimationListener(ShakeTask task) {
        this.task = task;
    }


    public void onAnimationEnd(Animation animation) {
        if (AdFloatingView.paused || AdFloatingView.getIconDrawable(task.view) != null)
            AdFloatingView.getIconDrawable(task.view).setAlpha(130);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        if (AdFloatingView.paused || AdFloatingView.getIconDrawable(task.view) != null)
            AdFloatingView.getIconDrawable(task.view).setAlpha(200);
    }


}
