/*
 * Empty RelativeLayout subclass that adds only a distinct type and a context-only constructor.
 */
package vn.quarerio.ads.web;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The layer that shows a video ad's thumbnail over its player.
 */
public class ThumbnailLayout extends RelativeLayout {

	public ThumbnailLayout(final Context context) {
		super(context);
	}

}
