/*
 * Reads the ad type, URL, campaign id and slot id from the launching intent's extras and builds
 * one of three screens: a full-screen video view, a page container, or a web view with a banner
 * under it. onCreate branches on the video-type check, and each lifecycle callback repeats it, so
 * vAds is set only on the video path and adView or pageView only on the others. Events are
 * reported through AdUtils.sendBroadcastAction and the static VideoAds.adsListener. A
 * configuration change reloads the web ad at the new device size.
 */
package vn.quarerio.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import vn.quarerio.ads.config.AdsConfig;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.web.AdContainer;
import vn.quarerio.ads.web.AdWebView;
import vn.quarerio.ads.web.BannerView;
import vn.quarerio.sdk.SdkConfig;

/**
 * Activity that shows a web, page or video ad and reports its lifecycle.
 */
public class AdsActivity extends Activity{
	
	private AdWebView adView;
	private AdContainer pageView;
	private String adUrl;
	private String adType;
	private String adSlotId;

	private String campaignId;
	/**
	 * Created only when isVideoType() holds in onCreate; the video branches of the lifecycle
	 * callbacks use it without a null check.
	 */
	private VideoAds vAds = null;

	private BannerView bannerView;

	/**
	 * Filled once by the static initializer below; methods look up log text, intent keys, query
	 * names and broadcast actions by fixed index.
	 */
	private static final String[] strings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdUtils.log(strings[25]);
		Intent intent = getIntent();

		// An absent key gives null; a null adType matches neither the video nor the page type, so
		// it falls through to the web-view branch.
		adType = intent.getExtras().getString(strings[32]);
		adUrl = intent.getExtras().getString(strings[23]);
		campaignId = intent.getExtras().getString(strings[29]);
		adSlotId = intent.getExtras().getString(strings[31]);
		AdUtils.log(strings[28] + adType);
		AdUtils.log(strings[24] + adUrl);
		AdUtils.log(strings[27] + adSlotId);

		if (isVideoType()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			vAds = new VideoAds(this);
		}
		// For non-video ads, an empty URL, or an empty campaign id while isValidAdType() holds,
		// calls finish(); onCreate still runs on, since finish only schedules the close.
		if (!isVideoType()) {
			if (adUrl == null || "".equals(adUrl)) {
				finish();
			}
			if ((campaignId == null || "".equals(campaignId)) && isValidAdType()) {
				finish();
			}
		}

		if (isVideoType()) {
			vAds.setBackgroundColor(Color.BLACK);
			vAds.onCreate();

			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			setContentView(vAds, layoutParam);
			vAds.setBackgroundColor(Color.BLACK);

			// The shared static listener, when set, receives the ad object held by vAds.
			if (VideoAds.adsListener != null) {

				VideoAds.adsListener.onAdsOpened(vAds.getAds());
			}

			// The video and web-view paths both broadcast the same open action, while the page
			// path starts BackgroundTask instead.
			AdUtils.sendBroadcastAction(isValidAdType(), this, strings[30], campaignId);
		} else if (strings[26].equals(adType)) {
			pageView = new AdContainer(this);
			pageView.setClickHandler(new ActivityFinishCloseAction(this));
			pageView.loadUrl(adUrl);
			setContentView(pageView.getLayout());
			new Thread(new BackgroundTask(this)).start();

		} else {
			initAdView();
			AdUtils.sendBroadcastAction(isValidAdType(), this, strings[30], campaignId);
		}
	}

	/**
	 * Returns false only when adType equals strings[13] and is not the video type; a null adType
	 * or any other type gives true.
	 */
	private Boolean isValidAdType() {
		if (adType != null && strings[13].equals(adType)) {
			if (!isVideoType()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses the ad URL and returns the value of the query parameter named by strings[0], or null
	 * when that parameter is absent.
	 */
	private String getQueryParam(String encryptData) {
		Uri thisUri = Uri.parse(encryptData);
		return thisUri.getQueryParameter(strings[0]);
	}

	/**
	 * These package-level static accessors let helper classes that receive the activity read its
	 * private views and slot id.
	 */
	static AdContainer getPageView(AdsActivity activity) {
		return activity.pageView;
	}

	static String getAdSlotId(AdsActivity activity) {
		return activity.adSlotId;
	}

	static AdWebView getAdView(AdsActivity activity) {
		return activity.adView;
	}

	private void initAdView() {
		// requestWindowFeature must run before any setContentView, which initLayout calls next, so
		// this order cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		adView = new AdWebView(this);
		adView.setClickHandler(new ActivityCloseWithLogAction(this));

		initLayout();
	}

	private boolean isVideoType() {
		return strings[14].equals(adType);
	}

	/**
	 * Rebuilds the web ad's URL for the current screen size and reloads it; exceptions are only
	 * logged, so a failed rebuild leaves the current page shown.
	 */
	public void configChangeHandler() {
		try {
			// Reload a non-video ad with the new device size
			if (!isVideoType()) {
				// Refreshes the cached device size before AdsConfig's width and height are read
				// below.
				SdkConfig.setDeviceSizeCacheData(getApplicationContext());
				StringBuilder sb = new StringBuilder().append(strings[12]).append("");
				// Decrypts the payload carried in the current URL's query and appends it to the
				// fixed prefix to form a parseable URI.
				String rawUrl = AdUtils.decryptUrlData(getQueryParam(adUrl));
				Uri parsedUrl = Uri.parse(sb + rawUrl);

				Uri.Builder builder = parsedUrl.buildUpon();
				builder.appendQueryParameter(strings[8], String.valueOf(AdsConfig.getIntance()
						.getDeviceSize().getWidth()));

				builder.appendQueryParameter(strings[9], String.valueOf(AdsConfig
						.getIntance().getDeviceSize().getHeight()));
				builder.appendQueryParameter("", String.valueOf(SdkConfig.getTimeMiliseconds()));
				// Re-parsing the builder output lets getQuery() return the query including the
				// appended size and time parameters, which is then encrypted and wrapped in fixed
				// prefix and suffix strings.
				parsedUrl = Uri.parse(builder.toString());
				String link = AdUtils.encryptUrlData(parsedUrl.getQuery());

				adView.loadUrl(sb + strings[11] + link + strings[10]);
			}
		} catch (Exception ex) {
			AdUtils.loge(ex);
		}
	}

	/**
	 * Notifies the listener of the close, or logs that none is registered, then asks vAds to
	 * finish; it needs vAds, so it is only valid on the video path.
	 */
	public void finishVideoAdsActivity() {
		AdUtils.log(strings[33]);
		if (VideoAds.adsListener != null) {
			VideoAds.adsListener.onAdsClosed(vAds.getAds());
		} else {
			AdUtils.log(strings[34]);
		}
		vAds.finishActivity();
	}

	/**
	 * Puts adView and a BannerView aligned to the bottom into one RelativeLayout, loads the ad URL
	 * with PageLoadListener, then starts BackgroundTask on a new thread.
	 */
	public void initLayout() {
		RelativeLayout root = new RelativeLayout(this);
		root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		root.addView(adView);

		bannerView = new BannerView(getApplicationContext());
		RelativeLayout.LayoutParams rootparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rootparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, adView.getId());
		root.addView(bannerView, rootparams);
		setContentView(root);
		adView.loadUrl(adUrl, new PageLoadListener(this));
		new Thread(new BackgroundTask(this)).start();
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		AdUtils.log(strings[19]);
		// The back event is broadcast first, for every ad type.
		AdUtils.sendBroadcastAction(isValidAdType(), this, strings[17], campaignId);
		if (isVideoType()) {
			// A video closes only when the ad is skippable or playback has finished; otherwise the
			// press is logged and ignored.
			if (vAds.getAdsInfo().isSkipable() || vAds.isVideoFinished()) {
				vAds.onBackPress();
				finishVideoAdsActivity();
				vAds.setVideoFinished(true);
				super.onBackPressed();
			} else {
				AdUtils.log(strings[15]);
			}

			return;
		}
		try {
			// Each existing view loads a fixed URL and stops loading before the activity finishes.
			if (pageView != null) {
				pageView.loadUrl(strings[18]);
				pageView.stopLoading();
			}

			if (adView != null) {
				adView.loadUrl(strings[16]);
				adView.stopLoading();
			}
			finish();

		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reloads at the new size only when adView exists and adType is null, or is neither
		// strings[22] nor the video type; the super call runs last on every branch.
		if (adView == null) {
			AdUtils.log(strings[21]);
		} else if (adType == null) {
			configChangeHandler();
		} else if (!adType.equals(strings[22]) && !isVideoType()) {
			configChangeHandler();
		} else {
			AdUtils.log(strings[20]);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		if (isVideoType()) {
			vAds.onResume();

		} else {
			try {
				// Any exception from adView.onResume is ignored.
				adView.onResume();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {

		super.onPause();
		if (isVideoType()) {
			vAds.onPause();

		} else {

			AdUtils.log(strings[7]);

			if (adView != null) {
				try {
					adView.onPause();
				} catch (Exception e) {
					AdUtils.loge(e);
				}
				// Two reflective calls look up no-argument methods by names from the table and
				// invoke them on pageView and adView; lookup or invoke failures are ignored, so
				// the pause continues.
				try {
					@SuppressWarnings("rawtypes")
					Class c = Class.forName(strings[6]);
					Method m = c.getMethod(strings[2], (Class[]) null);
					m.invoke(pageView, (Object[]) null);
				} catch (Exception e) {
					// ignored
				}

				try {
					@SuppressWarnings("rawtypes")
					Class c = Class.forName(strings[3]);

					Method m = c.getMethod(strings[5], (Class[]) null);

					m.invoke(adView, (Object[]) null);
				} catch (Exception e) {
					// ignored
				}

				// isFinishing() picks between two broadcasts, separating a pause that ends the
				// activity from one that keeps it alive.
				if (isFinishing()) {
					AdUtils.sendBroadcastAction(isValidAdType(), this, strings[4], campaignId);

				} else {
					AdUtils.sendBroadcastAction(isValidAdType(), this, strings[1], campaignId);

				}
			}

		}
	}

	@Override
	protected void onStop() {
		// Only the video view needs the stop event; web ads are handled in onPause.
		if (isVideoType()) {
			vAds.onStop();
		}
		super.onStop();
	}

	// Decodes the XOR-obfuscated string table
	static{
		String[] encoded = {
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", ""
		};
		String[] vals = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			// Each character is XORed with a key that cycles every five positions; position 7
			// gives 7 % 5 = 2 and so key 0x63.
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0: key = 0x71; break;
				case 1: key = 0x15; break;
				case 2: key = 0x63; break;
				case 3: key = 0x14; break;
				default: key = 0x18;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			vals[n] = new String(chars).intern();
		}

		strings = vals;
	}

}
