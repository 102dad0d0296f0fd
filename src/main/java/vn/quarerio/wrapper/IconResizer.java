package vn.quarerio.wrapper;

class IconResizer
        implements Runnable {

    final IconLoader loader;

    IconResizer(IconLoader loader) {
        this.loader = loader;
    }

    public void run() {
        AdFloatingView.getIconView(loader.view).setBackgroundDrawable(AdFloatingView.getIconDrawable(loader.view));
        loader.view.layoutParams.width = Math.min(AdFloatingView.getWindowManager(loader.view).getDefaultDisplay().getWidth(), AdFloatingView.getWindowManager(loader.view).getDefaultDisplay().getHeight()) * 10 / 100;
        loader.view.layoutParams.height = AdFloatingView.getIconDrawable(loader.view).getIntrinsicHeight() * loader.view.layoutParams.width / AdFloatingView.getIconDrawable(loader.view).getIntrinsicWidth();
        loader.view.layoutParams.x = AdFloatingView.getWindowManager(loader.view).getDefaultDisplay().getWidth() - loader.view.layoutParams.width;
        loader.view.layoutParams.y = AdFloatingView.getWindowManager(loader.view).getDefaultDisplay().getHeight() / 2 - loader.view.layoutParams.height * 2;
        try {
            AdFloatingView.getWindowManager(loader.view).updateViewLayout(loader.view, loader.view.layoutParams);
            return;
        } catch (Exception exception) {
            return;
        }
    }


}
