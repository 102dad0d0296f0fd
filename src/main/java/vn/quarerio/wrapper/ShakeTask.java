package vn.quarerio.wrapper;

class ShakeTask
        implements Runnable {

    final AdFloatingView view;

    ShakeTask(AdFloatingView adfloatingview) {
        view = adfloatingview;
    }

    public void run() {
        ShakeAnimation shakeanimation = new ShakeAnimation(AdFloatingView.getIconView(view));
        shakeanimation.setDuration(1000L);
        AdFloatingView.getIconView(view).startAnimation(shakeanimation);
        shakeanimation.setAnimationListener(new AlphaAnimationListener(this));
    }
}
