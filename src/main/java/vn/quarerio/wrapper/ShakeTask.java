package vn.quarerio.wrapper;

class ShakeTask
        implements Runnable {

    final AdFloatingView view;

    ShakeTask(AdFloatingView view) {
        this.view = view;
    }

    public void run() {
        ShakeAnimation shakeanimation = new ShakeAnimation(AdFloatingView.getIconView(view));
        shakeanimation.setDuration(1000L);
        AdFloatingView.getIconView(view).startAnimation(shakeanimation);
        shakeanimation.setAnimationListener(new AlphaAnimationListener(this));
    }
}
