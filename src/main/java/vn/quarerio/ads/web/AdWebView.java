/*
 * Hosts ad pages in a WebView set up for scripts, with no cache, zoom or scrollbars, a transparent
 * background and a Holder script interface. SizeChromeClient and PageWebViewClient set the
 * finished and verified flags, the size values and the impression URL; the static accessors give
 * those same-package classes access to the patterns, handler and flags. loadUrl clears both flags,
 * posts a LoadTask on the UI handler and starts a PageCheckThread with the caller's callback. Link
 * clicks are passed to the ActionHandler.
 */
package vn.quarerio.ads.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.regex.Pattern;

import vn.quarerio.ads.util.AdUtils;

@SuppressWarnings("deprecation")
public class AdWebView extends WebView {

	// Control flag read by the web classes; their usual paths run while it is zero
	public static int stateFlag;

	private boolean onPageFinished;
	private boolean onPageVerified;

	private Handler uiHandler;

	private Pattern impressionUrlPattern;
	private Pattern sizePattern;

	private int     xSizeValue;
	private int     ySizeValue;

	private boolean needVerify;

	protected String logImpressionUrl;

	private ActionHandler clickHandler;

	private static final String[] strings = new String[] {
			decode(""), decode(""), decode("") };

	@SuppressLint("SetJavaScriptEnabled")
	public AdWebView(final Context context) {
	    super(context);

	    this.onPageFinished = false;
	    this.onPageVerified = false;

	    // A Handler created with no arguments binds to the constructing thread's Looper, so the
	    // view must be built on a thread that has one.
	    this.uiHandler = new Handler();

	    // Default wait in milliseconds; LoadWatchThread adds 100 per poll, so 15000 allows 150
	    // polls.
	    this.timeout = 15000;

	    // Compiled once per view; SizeChromeClient reads group 1 of the impression pattern and
	    // groups 1 and 2 of the size pattern.
	    this.impressionUrlPattern = Pattern.compile(strings[2]);
	    this.sizePattern = Pattern.compile(strings[0]);

	    // By default, a page counts as verified only after an alert contains the marker.
	    this.needVerify = true;

	    this.addJavascriptInterface(new Holder(this), strings[1]);
	    this.getSettings().setJavaScriptEnabled(true);
	    this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    this.getSettings().setBuiltInZoomControls(false);
	    this.getSettings().setDomStorageEnabled(true);
	    this.getSettings().setUseWideViewPort(false);
	    this.setScrollContainer(false);
	    this.setVerticalScrollBarEnabled(false);
	    this.setHorizontalScrollBarEnabled(false);
	    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    this.setBackgroundColor(this.getContext().getResources().getColor(android.R.color.transparent));
	    this.setWebChromeClient(new SizeChromeClient(this));
	    this.setWebViewClient(new PageWebViewClient(this));

	    if (stateFlag != 0) {
	    	AdUtils.sdkActive = !AdUtils.sdkActive;
	    }
	}

	// Reverses the XOR applied to the string constants
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * Both forwarders call the plain WebView load, so flags stay as they are and no check thread
	 * starts.
	 */
	static void forwardLoadUrl(final AdWebView webView, final String url) {
		webView.superLoadUrl(url);
	}

	static boolean isNeedVerify(final AdWebView webView) {
		return webView.needVerify;
	}

	/**
	 * The setters return the stored value so callers can use them inside expressions.
	 */
	static boolean setOnPageVerified(final AdWebView webView, final boolean onPageVerified) {
		webView.onPageVerified = onPageVerified;
		return onPageVerified;
	}

	static Pattern getImpressionUrlPattern(final AdWebView webView) {
		return webView.impressionUrlPattern;
	}

	static void relayLoadUrl(final AdWebView webView, final String url) {
		webView.superLoadUrl(url);
	}

	static boolean setOnPageFinished(final AdWebView webView, final boolean onPageFinished) {
		webView.onPageFinished = onPageFinished;
		return onPageFinished;
	}

	static Pattern getSizePattern(final AdWebView webView) {
		return webView.sizePattern;
	}

	static Handler getUiHandler(final AdWebView webView) {
		return webView.uiHandler;
	}

	public ActionHandler getClickHandler() {
		return this.clickHandler;
	}

	public String getLogImpressionUrl() {
		return this.logImpressionUrl;
	}

	public int getxSize() {
		return this.xSizeValue;
	}

	public int getySize() {
		return this.ySizeValue;
	}

	/**
	 * While the flag is zero, a null URL is passed on as an empty string, and a missing handler
	 * yields false so the WebView loads the URL itself.
	 */
	public boolean handleWebViewClick(String url) {
		final int flag = stateFlag;
		if (flag == 0 && url == null) {
  	      url = "";
  	    }

  	    if (flag == 0 && this.clickHandler == null) {
  	      return false;
  	    }

  	    return this.clickHandler.handle(url);
	}

	public boolean isOnPageFinished() {
		return this.onPageFinished;
	}

	public boolean isOnPageVerified() {
		return this.onPageVerified;
	}

	/**
	 * Flags are cleared before the load is posted, so the check thread cannot see the previous
	 * page's state.
	 */
	public synchronized void loadUrl(final String url, final LoadCallback callback) {
	    this.onPageFinished = false;
	    this.onPageVerified = false;

	    this.uiHandler.post(new LoadTask(this, url));

	    new PageCheckThread(this, callback).start();
	}

	/**
	 * The impression URL becomes an empty string rather than null.
	 */
	public void reset() {
	    this.onPageFinished = false;
	    this.onPageVerified = false;

	    this.logImpressionUrl = "";
	}

	/**
	 * The handler receives this view's context at once; a null handler throws here.
	 */
	public void setClickHandler(final ActionHandler clickHandler) {
		this.clickHandler = clickHandler;
	    this.clickHandler.setContext(getContext());
	}

	public void setNeedVerify(final boolean needVerify) {
		this.needVerify = needVerify;
	}

	public void setTimeout(final int timeout) {
		this.timeout = timeout;
	}

	public void setxSize(final int size) {
		this.xSizeValue = size;
	}

	public void setySize(final int size) {
		this.ySizeValue = size;
	}

	private void superLoadUrl(final String url) {
		super.loadUrl(url);
	}

	protected int timeout;

}
