package vn.quarerio.wrapper;

class BackgroundUpdater
        implements Runnable {

    final IconResizer resizer;

    BackgroundUpdater(IconResizer resizer) {
        this.resizer = resizer;
    }

    public void run() {
        AdFloatingView.getIconView(resizer.loader.view).setBackgroundDrawable(AdFloatingView.getIconDrawable(resizer.loader.view));
        try {
            AdFloatingView.getWindowManager(resizer.loader.view).updateViewLayout(resizer.loader.view, resizer.loader.view.layoutParams);
            return;
        } catch (Exception exception) {
            return;
        }
    }

}
