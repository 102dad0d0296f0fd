package vn.quarerio.wrapper;

class BackgroundUpdater
        implements Runnable {

    final IconResizer holder;

    BackgroundUpdater(IconResizer iconholder) {
        holder = iconholder;
    }

    public void run() {
        AdFloatingView.getIconView(holder.loader.view).setBackgroundDrawable(AdFloatingView.getIconDrawable(holder.loader.view));
        try {
            AdFloatingView.getWindowManager(holder.loader.view).updateViewLayout(holder.loader.view, holder.loader.view.layoutParams);
            return;
        } catch (Exception exception) {
            return;
        }
    }

}
