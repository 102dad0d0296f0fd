/*
 * A background thread that downloads the floating view's icon from its URL and hands the drawable
 * to the view. It then posts the resize step to the view's UI handler, wrapped in a
 * BackgroundUpdater when the image has no usable size.
 */
package vn.quarerio.wrapper;

import android.graphics.drawable.Drawable;

import vn.quarerio.ads.util.HttpHelper;

/**
 * Loads the icon of an {@link AdFloatingView} from its icon url and puts it on the view.
 */
class IconLoader
        extends Thread {

    final AdFloatingView view;

    IconLoader(AdFloatingView view) {
        this.view = view;
    }

    public void run() {
        // The download runs on this thread, off the UI handler. The value checked next is what
        // setIconDrawable returns.
        Drawable drawable = AdFloatingView.setIconDrawable(view, HttpHelper.getDrawableFromUrl(AdFloatingView.getIconUrl(view)));
        // A null drawable takes the else branch. So does one with zero or negative intrinsic width
        // or height, since Android reports -1 when a drawable has no intrinsic size.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
            AdFloatingView.getUiHandler(view).post(new IconResizer(this));
        else
            AdFloatingView.getUiHandler(view).post(new BackgroundUpdater(new IconResizer(this)));
    }
}
