/*
 * Full-page ad web view with JavaScript and DOM storage on and caching off, placed in a frame
 * together with a hidden container for full-screen custom views. Parents add getLayout(), not the
 * web view, since the constructor already gives the web view that frame as its parent. loadUrl
 * resets two flags, posts the real load to the UI handler and starts a PageVerifyThread that
 * reports to the callback; the web view client sets onPageFinished and setAlertReceived sets
 * onPageVerified. The static accessors give AdChromeClient, DeferredLoadTask and other package
 * helpers access to private state.
 */
package vn.quarerio.ads.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A web view for full-page ads, held in a frame with a container for the
 * page's full-screen (custom) views.
 */
@SuppressWarnings("deprecation")
public class AdContainer extends WebView {

	/**
	 * Set by the web view client when a page finishes; cleared by every loadUrl.
	 */
	private boolean onPageFinished;
	/**
	 * Set through setAlertReceived; cleared by every loadUrl.
	 */
	private boolean onPageVerified;

	private Handler uiHandler;

	private ActionHandler clickHandler;

	private Context ownerContext;

	private FrameLayout layout;
	private FrameLayout customViewContainer;

	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	/**
	 * In milliseconds, starting at 15000; protected so subclasses can change it.
	 */
	protected int timeout;

	@SuppressLint("SetJavaScriptEnabled")
	public AdContainer(final Context context) {
		super(context);
		this.ownerContext = context;

		this.onPageFinished = false;
		this.onPageVerified = false;

		// Bound to the looper of the constructing thread, normally the UI thread; loadUrl posts
		// the actual load to it.
		this.uiHandler = new Handler();

		this.timeout = 15000;

		this.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches every ad page fresh from the network.
		this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.getSettings().setBuiltInZoomControls(false);
		this.getSettings().setDomStorageEnabled(true);
		this.getSettings().setUseWideViewPort(false);
		// Fills the frame it is placed in.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.setWebChromeClient(new AdChromeClient(this));
		this.setWebViewClient(new ClickWebViewClient(this) {
			@Override
			public void onPageFinished(final WebView view, final String url) {
				// Only the flag is set here; verification and the callback are handled by
				// PageVerifyThread.
				AdContainer.this.onPageFinished = true;
			}
		});

		this.customViewContainer = new FrameLayout(context);
		// Hidden until a full-screen custom view is placed in it.
		this.customViewContainer.setVisibility(View.GONE);

		this.layout = new FrameLayout(context);
		// The web view is added first and the custom view container second, so the container draws
		// on top of it.
		this.layout.addView(this);
		this.layout.addView(this.customViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	static void load(final AdContainer container, final String url) {
		// Route for DeferredLoadTask and other package helpers to the private superLoadUrl.
		container.superLoadUrl(url);
	}

	static View getCustomView(final AdContainer container) {
		return container.customView;
	}

	/**
	 * Returns the value it stores, so a caller can assign and use it in one expression.
	 */
	static View setCustomView(final AdContainer container, final View customView) {
		container.customView = customView;
		return customView;
	}

	static FrameLayout getCustomViewContainer(final AdContainer container) {
		return container.customViewContainer;
	}

	static WebChromeClient.CustomViewCallback getCustomViewCallback(final AdContainer container) {
		return container.customViewCallback;
	}

	static WebChromeClient.CustomViewCallback setCustomViewCallback(final AdContainer container,
			final WebChromeClient.CustomViewCallback callback) {
		container.customViewCallback = callback;
		return callback;
	}

	static Context getOwnerContext(final AdContainer container) {
		return container.ownerContext;
	}

	// A page verifies itself with an alert, as in AdWebView
	static boolean setAlertReceived(final AdContainer container, final boolean alertReceived) {
		container.onPageVerified = alertReceived;
		return alertReceived;
	}

	public FrameLayout getLayout() {
		return this.layout;
	}

	public boolean handleWebViewClick(String url) {
		if (url == null) {
			// Turned into empty text so that ActionHandler.handle, which calls startsWith and
			// endsWith, never gets null.
			url = "";
		}

		if (this.clickHandler == null) {
			// Without a handler the click is reported as not handled.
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
	 * synchronized so that concurrent calls cannot interleave their resets and starts; each call
	 * still starts its own PageVerifyThread.
	 */
	public synchronized void loadUrl(final String url, final LoadCallback callback) {
		// Cleared before the load is posted, so the new verify thread never sees the previous
		// page's flags.
		this.onPageFinished = false;
		this.onPageVerified = false;

		// The load itself is posted to the handler, so loadUrl can be called from a worker thread.
		this.uiHandler.post(new DeferredLoadTask(this, url));

		new PageVerifyThread(this, callback).start();
	}

	public void setClickHandler(final ActionHandler clickHandler) {
		this.clickHandler = clickHandler;
		// The handler must not be null, since setContext is called on it at once.
		this.clickHandler.setContext(getContext());
	}

	private void superLoadUrl(final String url) {
		// WebView's own one-argument load, not this class's loadUrl with a callback.
		super.loadUrl(url);
	}

}
