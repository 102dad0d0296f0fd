/*
 * Runnable that attaches QuareRio's current ad view to the container held by a ViewPostCallback.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.util.AdUtils;

/**
 * Adds the loaded ad view to the callback's container.
 */
final class ViewPostTask implements Runnable
{
	final ViewPostCallback callback;

	ViewPostTask(ViewPostCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		try
		{
			// Reads QuareRio.adView when it runs, not when the task is made; an exception, such as
			// the view already having a parent, is only logged.
			callback.container.addView(QuareRio.adView);
		}
		catch (Exception ex)
		{
			AdUtils.loge(ex);
		}
	}
}
