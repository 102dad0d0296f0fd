/*
 * A runnable that dismisses the shared popup window, after checking on the normal path that one
 * exists.
 */
package vn.quarerio.ads;

class PopupDismissTask implements Runnable
{
	final ActivityCloseAction host;

	PopupDismissTask(ActivityCloseAction host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		if (VideoAds.mode != 0 || QuareRio.popupWindow != null)
		{
			QuareRio.popupWindow.dismiss();
		}
	}
}
