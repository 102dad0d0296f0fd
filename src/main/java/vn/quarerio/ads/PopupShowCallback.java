/*
 * Once an ad load finishes, moves to the activity's UI thread to show the popup over the given
 * layout. A failed load is ignored, so nothing is shown.
 */
package vn.quarerio.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import vn.quarerio.ads.web.LoadCallback;

final class PopupShowCallback implements LoadCallback
{
	final Activity activity;
	final LinearLayout layout;

	PopupShowCallback(Activity activity, LinearLayout layout)
	{
		this.activity = activity;
		this.layout = layout;
	}

	@Override public void onFail(ErrorCode error) {}

	@Override
	public void onDone()
	{
		activity.runOnUiThread(new PopupShowTask(this));
	}
}
