/*
 * Detaches the shared ad view from the container of its close action, logging any exception
 * instead of throwing it.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.util.AdUtils;

final class ViewRemoveTask implements Runnable
{
	final ViewGroupCloseAction host;

	ViewRemoveTask(ViewGroupCloseAction host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		try
		{
			host.container.removeView(QuareRio.adView);
		}
		catch (Exception ex)
		{
			AdUtils.loge(ex);
		}
	}
}
