/*
 * Banner ad unit that keeps one AdWebView child for its whole life. loadAds checks for a refcode,
 * builds an encrypted banner URL from the request's targeting through QuareRioApi and loads it
 * into that child; the load callback sets ready and closable and tells the listener. The close
 * action given to the web view in the constructor receives this view and can read closable through
 * isClosable.
 */
package vn.quarerio.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.QuareRioApi;
import vn.quarerio.ads.web.AdWebView;
import vn.quarerio.ads.web.LoadCallback;

/**
 * A banner ad an app puts in its own layout. Call loadAds to show an ad in it;
 * once the ad has loaded, a close link in it hides the banner.
 */
public class AdsView extends RelativeLayout implements Ads {

	private AdWebView adView;
	private AdsListener listener;
	/**
	 * Both flags are false until the current load's onDone; loadAds clears them again before each
	 * new load.
	 */
	private boolean ready = false;
	private boolean closable = false;

	public AdsView(Context context) {
		this(context, null);
	}

	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adView = new AdWebView(context);
		adView.setClickHandler(new AdsViewCloseAction(this));
		addView(adView);
	}

	/**
	 * Package-level read of the private closable flag; AdsViewCloseAction is handed this view in
	 * the constructor.
	 */
	static boolean isClosable(AdsView view) {
		return view.closable;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void loadAds(AdsRequest adsRequest) {
		String refcode = QuareRioApi.getRefcode(getContext());
		// Without a refcode no request is made: the failure is logged and reported as
		// INTERNAL_ERROR, and ready keeps its previous value.
		if (refcode == null || "".equals(refcode)) {
			AdUtils.log(Constants.MISSING_REFCODE);
			if (listener != null) {
				listener.onAdsFailedToLoad(this, ErrorCode.INTERNAL_ERROR);
			}
			return;
		}
		// Cleared before loading, so isReady is false while a new ad is in flight.
		ready = false;
		closable = false;

		Map<String, String> params = new HashMap<String, String>();
		params.put("age", adsRequest.getAge().toString());
		params.put("gender", adsRequest.getGender().toString());
		// Applied after age and gender, so an extParams entry with key age or gender overrides
		// them.
		params.putAll(adsRequest.getExtParams());
		// The getAdsUrl call merges these values over the default parameters and asks for the
		// encrypted form.
		String url = QuareRioApi.getQuareRioAPI(getContext()).getAdsUrl("banner", params, true);

		adView.loadUrl(url, new LoadCallback() {
			@Override
			public void onDone() {
				closable = true;
				ready = true;
				if (listener != null) {
					listener.onAdsLoaded(AdsView.this);
				}
			}

			@Override
			public void onFail(ErrorCode errorCode) {
				// On failure ready stays false, as set before the load.
				if (listener != null) {
					listener.onAdsFailedToLoad(AdsView.this, errorCode);
				}
			}
		});
	}

	@Override
	public void setAdsListener(AdsListener adsListener) {
		this.listener = adsListener;
	}

	@Override
	public void stopLoading() {
		// Any exception from the web view is swallowed, so stopLoading never throws.
		try {
			adView.stopLoading();
		} catch (Exception e) {
		}
	}
}
