/*
 * Loads an interstitial ad and then shows it in AdsActivity. loadAds either takes a ready URL from
 * the request's extra params or builds one through QuareRioApi, records a timestamp, and starts an
 * InterstitialAdsLoader on a new thread that works on this instance. ready stays false until
 * setReady changes it, and show() only launches the activity after that. The static accessors give
 * other classes in the package access to the URL, ready flag, listener, timestamp and receiver
 * teardown. The timestamp from loadAds also names the broadcast actions that show() registers for,
 * so loadAds must run before show().
 */
package vn.quarerio.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

import vn.quarerio.ads.util.QuareRioApi;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.ReceiverManager;
import vn.quarerio.ads.web.AdWebView;

/**
 * The InterstitialAds class shows Ads in AdsActivity. After requesting Ads, use
 * isReady() method to check if Ads was loaded. If Ads was loaded and is ready to
 * serve the InterstitialAds.isReady() method return true. You will able to
 * observe when Ads is loaded or you have error by setAdsListener(AdsListener
 * adsListener).
 * 
 */
public class InterstitialAds implements Ads {

	/**
	 * Decoded once when the class loads; the code picks entries by index, so each entry must keep
	 * its position.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};

	private Context context;
	private AdWebView webView;
	private ReceiverManager receiverRegistry;
	/**
	 * Set by loadAds and passed to AdsActivity by show(); null until a request gets past the
	 * refcode check.
	 */
	private String url;
	/**
	 * Load time in milliseconds as text; it is appended to both receiver actions and passed to the
	 * activity, so each load gets its own action names.
	 */
	private String timestamp;
	/**
	 * Cleared at the start of each request and otherwise changed only through setReady; show()
	 * does nothing while it is false.
	 */
	private boolean ready = false;
	private AdsListener listener;
	private BroadcastReceiver receiver;

	public InterstitialAds(Context context) {
		this.context = context;
		this.receiverRegistry = new ReceiverManager(context);
		this.webView = new AdWebView(context);

		AdUtils.getAdvertisingID(context);
		// The web view bypasses the cache, so every load comes from the network.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	// XOR-decodes a string constant of this class
	private static String decode(String encoded) {
		// Each char is XORed with a key that repeats every five positions, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * These static accessors let other classes in the package read or change this instance's
	 * private state.
	 */
	static String getUrl(InterstitialAds ads) {
		return ads.url;
	}

	/**
	 * Returns the stored value, so a caller can set and test in one expression.
	 */
	static boolean setReady(InterstitialAds ads, boolean ready) {
		ads.ready = ready;
		return ready;
	}

	static AdsListener getListener(InterstitialAds ads) {
		return ads.listener;
	}

	static String getTimestamp(InterstitialAds ads) {
		return ads.timestamp;
	}

	static void callUnregisterReceiver(InterstitialAds ads) {
		ads.unregisterReceiver();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Get the status of current Ads. If Ads was loaded and is ready to serve
	 * return true. Otherwise return false.
	 * 
	 * @return Ads loading status.
	 */
	@Override
	public boolean isReady() {
		return ready;
	}

	/**
	 * Request Ads with AdsRequest as a parameter.
	 * 
	 * @see AdsRequest
	 * @param adsRequest
	 *            AdsRequest contain Ads age, gender and extPrams.
	 */
	@Override
	public void loadAds(AdsRequest adsRequest) {
		// a non-zero VideoAds.mode skips the request and reports a failure
		int mode = VideoAds.mode;
		// The refcode is fetched before the mode check; when mode is non-zero it is logged as is
		// and a failure follows.
		String response = QuareRioApi.getRefcode(context);

		// Only mode 0 loads; a null or empty refcode falls through with MISSING_REFCODE as the
		// logged message.
		if (mode == 0) {
			if (response != null && !"".equals(QuareRioApi.getRefcode(context))) {
				AdUtils.log(STRINGS[4] + QuareRioApi.getRefcode(getContext()));

				// Cleared before the new load so show() cannot launch the previous ad while this
				// one loads.
				ready = false;

				Map<String, String> params = new HashMap<String, String>();
				params.put(STRINGS[9], adsRequest.getAge().toString());
				params.put(STRINGS[1], adsRequest.getGender().toString());
				params.put(STRINGS[7], STRINGS[8]);
				// putAll runs last, so an extra param with the same key replaces age, gender or
				// the fixed entry.
				params.putAll(adsRequest.getExtParams());

				String adunitType = STRINGS[6];

				if (adsRequest.getExtParams().containsKey(STRINGS[11])) {
					adunitType = adsRequest.getExtParams().get(STRINGS[3]);
				}
				// With this key present the URL comes straight from the extra params and the web
				// view skips verification; otherwise QuareRioApi builds it from the unit type and
				// params.
				if (adsRequest.getExtParams().containsKey(STRINGS[2])) {
					url = adsRequest.getExtParams().get(STRINGS[5]);
					webView.setNeedVerify(false);
				} else {
					QuareRioApi quareRioApi = QuareRioApi.getQuareRioAPI(context);
					url = quareRioApi.getAdsUrl(adunitType, params, true);
				}
				timestamp = Long.toString(System.currentTimeMillis());
				AdUtils.log(STRINGS[10]);
				// Loading runs on a new thread, so loadAds returns at once.
				new Thread(new InterstitialAdsLoader(this)).start();
				return;
			}
			response = Constants.MISSING_REFCODE;
		}
		AdUtils.log(response);
		// In mode 0 with no listener set, the failure is only logged.
		if (mode == 0 && listener == null) {
			return;
		}
		listener.onAdsFailedToLoad(this, ErrorCode.INTERNAL_ERROR);
	}

	/**
	 * Reports the error to the listener when one is set, and unregisters the receiver in every
	 * case.
	 */
	public void requestUrlFailedHandler(ErrorCode errorCode) {
		if (listener != null) {
			listener.onAdsFailedToLoad(this, errorCode);
		}
		unregisterReceiver();
	}

	@Override
	public void setAdsListener(AdsListener adsListener) {
		this.listener = adsListener;
	}

	public void show() {
		if (isReady()) {
			AdUtils.log(STRINGS[16]);
			// A fresh receiver is registered before the activity starts, so it listens for actions
			// tagged with this load's timestamp.
			registerReceiver();
			Intent intent = new Intent(context, AdsActivity.class);
			intent.putExtra(STRINGS[18], url);
			if (url.contains(STRINGS[20])) {
				intent.putExtra(STRINGS[17], STRINGS[19]);
			}
			intent.putExtra(STRINGS[22], timestamp);
			intent.putExtra(STRINGS[21], webView.getLogImpressionUrl());
			// NEW_TASK is required because the context used to start the activity may not be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private void unregisterReceiver() {
		AdUtils.log(STRINGS[0]);
		// Errors from the registry are logged and swallowed, so callers never see an exception.
		try {
			receiverRegistry.unregisterReceiver(receiver);
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	private void registerReceiver() {
		AdUtils.log(STRINGS[15]);
		try {
			// The previous receiver is dropped before a new one is built for the two timestamped
			// actions.
			unregisterReceiver();
			receiver = new InterstitialAdsReceiver(this);
			try {
				IntentFilter filter = new IntentFilter();

				filter.addAction(STRINGS[12] + timestamp);
				filter.addAction(STRINGS[14] + timestamp);

				// A new receiver is registered only if the registry does not already list it;
				// otherwise the method just logs.
				if (!receiverRegistry.isReceiverRegistered(receiver)) {
					receiverRegistry.registerReceiver(receiver, filter);
				} else {
					AdUtils.log(STRINGS[13]);
				}
			} finally {
			}
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	@Override
	public void stopLoading() {
		// Any exception from stopping the web view is ignored.
		try {
			webView.stopLoading();
		} catch (Exception e) {
		}
	}
}
