package vn.quarerio.ads;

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
		callback.container.addView(QuareRio.adView);
	}
}
