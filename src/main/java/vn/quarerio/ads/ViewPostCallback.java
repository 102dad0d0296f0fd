/*
 * When an ad load succeeds, posts a ViewPostTask holding the activity, layout id and container to
 * the shared handler. Failed loads are dropped without any callback.
 */
package vn.quarerio.ads;

import android.app.Activity;
import android.view.ViewGroup;

import vn.quarerio.ads.web.LoadCallback;

final class ViewPostCallback implements LoadCallback
{
	final Activity activity;
	final int layoutId;
	final ViewGroup container;

	ViewPostCallback(Activity activity, int layoutId, ViewGroup container)
	{
		this.activity = activity;
		this.layoutId = layoutId;
		this.container = container;
	}

	@Override public void onFail(ErrorCode error) {}

	@Override
	public void onDone()
	{
		QuareRio.handler.post(new ViewPostTask(this));
	}
}
