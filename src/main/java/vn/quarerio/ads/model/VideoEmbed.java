/*
 * Pairs a URL with a clickable flag; VideoAd holds one as its videoEmbed. The url starts null and
 * clickable starts false.
 */
package vn.quarerio.ads.model;

/**
 * The page a video ad opens when it is touched, and whether touching opens it.
 */
public class VideoEmbed {

	private String url;
	private boolean clickable;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
