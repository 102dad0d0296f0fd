package vn.quarerio.ads;

import org.apache.http.ParseException;

class PopupDismissTask implements Runnable
{
	final PopupCloseAction host;

	PopupDismissTask(PopupCloseAction host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		try
		{
			if (VideoAds.flowFlag != 0 || QuareRio.popupWindow != null)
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
