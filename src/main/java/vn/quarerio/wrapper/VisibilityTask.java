package vn.quarerio.wrapper;

import android.view.View;

class VisibilityTask
        implements Runnable {

    final AdFloatingView view;
    final boolean visible;

    VisibilityTask(AdFloatingView view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    public void run() {
        try {
            AdFloatingView.getWindowManager(view).removeView(view);
        } catch (Exception exception) {
        }
        if (!AdFloatingView.paused && !visible) {
            view.setVisibility(View.GONE);
            return;
        }
        try {
            if (!AdFloatingView.paused)
                AdFloatingView.getWindowManager(view).addView(view, view.layoutParams);
            view.setVisibility(View.VISIBLE);
        } catch (Exception exception1) {
        }
        view.shake();
    }
}
