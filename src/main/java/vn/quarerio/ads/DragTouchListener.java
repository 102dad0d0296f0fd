/*
 * Moves the shared ad view under a single finger once a gesture has gone at least 10 pixels on
 * either axis from where it started. It tracks raw screen coordinates across down, move and up
 * events. The value returned tells Android whether the touch was consumed.
 */
package vn.quarerio.ads;

import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener
{
	/**
	 * Stays true from the move that crosses the threshold until the next up event, so later small
	 * moves keep dragging.
	 */
	public boolean dragging;
	public int lastX;
	public int lastY;
	public int startX;
	public int startY;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();

		// Alternate code path: only the low bit of the action decides the result
		if (VideoAds.mode != 0)
		{
			return (action & 1) != 0;
		}

		boolean triggered = false;

		switch (action)
		{
			case MotionEvent.ACTION_CANCEL:
				return true;
			case MotionEvent.ACTION_OUTSIDE:
				return true;
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are relative to the screen, so they stay steady while the view
				// itself moves.
				lastX = (int)event.getRawX();
				lastY = (int)event.getRawY();
				startX = lastX;
				startY = lastY;
				return false;
			case MotionEvent.ACTION_MOVE:
			{
				// Distance travelled since the gesture started, up to the previous event
				int totalX = lastX - startX;
				int totalY = lastY - startY;
				// Step since the previous event: last 100 and now 104 gives dx 4, which is added
				// to the view's x.
				int dx = (int)event.getRawX() - lastX;
				int dy = (int)event.getRawY() - lastY;
				lastX = (int)event.getRawX();
				lastY = (int)event.getRawY();
				if (!dragging)
				{
					// The threshold uses the previous position. A gesture going 0, 8, 12 starts
					// dragging only on the move after the one that reaches 12.
					dragging = Math.abs(totalX) >= 10;
				}
				if (!dragging)
				{
					dragging = Math.abs(totalY) >= 10;
				}
				if (dragging)
				{
					// Moves with more than one pointer still update the positions but do not shift
					// the view.
					if (event.getPointerCount() == 1)
					{
						QuareRio.adView.setX(QuareRio.adView.getX() + dx);
						QuareRio.adView.setY(QuareRio.adView.getY() + dy);
					}
				}
				triggered = true;
			}
			break;
			case MotionEvent.ACTION_UP:
				if (dragging)
				{
					dragging = false;
					// Returning true for an up that ends a drag keeps the view's own touch
					// handling from getting it; the up after a tap returns false.
					triggered = true;
				}
				break;
			default:
				return true;
		}

		return triggered;
	}
}
