/*
 * Stores the size given to setVideoSize and uses it in onMeasure to shrink one side so the
 * measured box keeps that aspect ratio.
 */
package vn.quarerio.ads.web;

import android.content.Context;
import android.widget.VideoView;

/**
 * A video view that fills its area while keeping the aspect ratio of the
 * size it was given.
 */
public class VideoPlayer extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public VideoPlayer(final Context context) {
		super(context);
	}

	public void setVideoSize(final int width, final int height) {
		this.videoWidth = width;
		this.videoHeight = height;
		// The new size takes effect in the layout pass this requests.
		requestLayout();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Until a positive width and height are set, VideoView measures itself as usual.
		if (this.videoWidth <= 0 || this.videoHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
		int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
		// Cross-multiplying compares the two ratios without division; e.g. 1280x720 in a 1000x1000
		// area: 1280*1000 > 1000*720, so height = 1000*720/1280 = 562, giving 1000x562.
		if (this.videoWidth * height > width * this.videoHeight) {
			height = width * this.videoHeight / this.videoWidth;
		} else if (this.videoWidth * height < width * this.videoHeight) {
			// A taller video keeps the height and narrows the width, e.g. 720x1280 in 1000x1000
			// gives 562x1000.
			width = height * this.videoWidth / this.videoHeight;
		}
		setMeasuredDimension(width, height);
	}

}
