package vn.quarerio.ads;

import org.apache.http.ParseException;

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
		try
		{
			if (VideoAds.mode != 0 || QuareRio.popupWindow != null)
			{
				QuareRio.popupWindow.dismiss();
			}
		}
		catch (ParseException ex)
		{
			throw ex;
		}
	}
}
