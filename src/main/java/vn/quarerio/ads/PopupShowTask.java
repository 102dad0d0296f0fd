/*
 * Puts the shared ad view into the layout at the ad's own size, then shows the shared popup
 * anchored at the bottom-left of that layout.
 */
package vn.quarerio.ads;

import android.view.Gravity;
import android.view.ViewGroup;

class PopupShowTask implements Runnable
{
	final PopupShowCallback parent;

	PopupShowTask(PopupShowCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		if (VideoAds.mode == 0)
		{
			if (QuareRio.popupWindow == null)
			{
				return;
			}
			// Clearing first leaves the ad view as the layout's only child.
			parent.layout.removeAllViews();
			parent.layout.addView(QuareRio.adView, new ViewGroup.LayoutParams(QuareRio.adView.getxSize(), QuareRio.adView.getySize()));
		}
		QuareRio.popupWindow.showAtLocation(parent.layout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}
}
