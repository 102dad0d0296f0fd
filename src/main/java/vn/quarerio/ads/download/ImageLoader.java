/*
 * Per-instance, unbounded in-memory bitmap cache in front of HttpHelper.getBitmapFromUrl; the
 * context argument is not kept.
 */
package vn.quarerio.ads.download;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import vn.quarerio.ads.util.HttpHelper;

/**
 * Loads images by url, keeping each loaded bitmap in memory for the next request of the same url.
 */
public class ImageLoader {

	private final Map<String, Bitmap> cache;

	public ImageLoader(Context context) {
		this.cache = new HashMap<String, Bitmap>();
	}

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = cache.get(url);
		// A failed fetch is cached as null, but a cached null reads as a miss, so that URL is
		// fetched again on the next call.
		if (bitmap == null) {
			bitmap = HttpHelper.getBitmapFromUrl(url);
			cache.put(url, bitmap);
		}
		return bitmap;
	}
}
