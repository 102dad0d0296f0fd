/*
 * Static entry points that show one ad at a time on an activity. Each call builds a new AdWebView,
 * stores it in the shared adView field, gives it a close action for its placement, and loads an
 * encrypted URL of the placement type; the load callback (PopupShowCallback or ViewPostCallback)
 * then attaches the view. notify and ViewPostTask act on whichever view was created last, so a
 * second show call replaces the view they work on.
 */
package vn.quarerio.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.HashMap;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.QuareRioApi;
import vn.quarerio.ads.web.AdWebView;

/**
 * Shows an ad on an activity: in a popup at the bottom left, in one of its
 * layouts, or over its content where the user can drag it.
 */
public class QuareRio {

	/**
	 * Overwritten by every show call and read later by ViewPostTask and notify; null until the
	 * first show call.
	 */
	static AdWebView adView;
	static PopupWindow popupWindow;
	/**
	 * Bound to the main looper, so work posted to it runs on the UI thread.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows an ad in a popup at the bottom left of the activity.
	 */
	public static void showPopup(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		// The popup wraps an empty layout; PopupShowCallback receives that layout and the activity
		// when the load starts.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adView = new AdWebView(activity);
		adView.setClickHandler(new ActivityCloseAction(activity));
		adView.loadUrl(getAdsUrl(activity, "popup"), new PopupShowCallback(activity, layout));
	}

	/**
	 * Shows an ad in the activity's layout with the given id.
	 */
	public static void showInLayout(Activity activity, int layoutId) {
		// The cast expects the id to name a ViewGroup; an unknown id gives null, which the close
		// action and callback receive as is.
		ViewGroup container = (ViewGroup) activity.findViewById(layoutId);
		adView = new AdWebView(activity);
		adView.setClickHandler(new ViewGroupCloseAction(container));
		adView.loadUrl(getAdsUrl(activity, "inlayout"), new ViewPostCallback(activity, layoutId, container));
	}

	/**
	 * Shows an ad over the activity's content; the user can drag it.
	 */
	public static void showOverlay(Activity activity) {
		// android.R.id.content is the root of the activity's own content, so the ad view is added
		// on top of it.
		ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
		adView = new AdWebView(activity);
		adView.setOnTouchListener(new DragTouchListener());
		adView.setClickHandler(new QuareRioCloseAction());
		adView.loadUrl(getAdsUrl(activity, "overlay"), new ViewPostCallback(activity, android.R.id.content, container));
	}

	// Shows the ad view again on restore, hides it on close
	static void notify(boolean restore, String message) {
		AdUtils.log(message);
		// true shows the view; false uses GONE, so the hidden view takes no layout space.
		adView.setVisibility(restore ? View.VISIBLE : View.GONE);
	}

	private static String getAdsUrl(Activity activity, String type) {
		// Every placement sends only the default parameters and always asks for the encrypted
		// form.
		return QuareRioApi.getQuareRioAPI(activity).getAdsUrl(type, new HashMap<String, String>(), true);
	}
}
