/*
 * Checks AdContainer, a web view that sits in a FrameLayout beside a hidden frame for full-screen
 * custom views, through the chrome and view clients it installs on itself. Custom views go into
 * the frame one at a time. Link clicks go to the click handler once one is set. loadUrl reports to
 * a LoadCallback only after the page finishes and a JavaScript alert confirms it.
 */
package vn.quarerio.ads.web;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.quarerio.ads.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class AdContainerTest {

	/**
	 * JUnit creates a test instance per method, so each test gets a new activity and container.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AdContainer page = new AdContainer(activity);

	@Test
	public void customViewIsShownThenHidden() {
		FrameLayout layout = page.getLayout();
		// Child 0 is the container itself and child 1 the frame for custom views, hidden until one
		// is shown.
		FrameLayout frame = (FrameLayout) layout.getChildAt(1);
		assertSame(page, layout.getChildAt(0));
		assertEquals(View.GONE, frame.getVisibility());

		WebChromeClient chrome = shadowOf(page).getWebChromeClient();
		int[] hidden = new int[2];
		View video = new View(activity);
		// Each callback counts how often its shown view is dismissed.
		chrome.onShowCustomView(video, () -> hidden[0]++);
		assertSame(video, frame.getChildAt(0));
		assertEquals(View.VISIBLE, frame.getVisibility());
		// a second one while the first shows is turned away
		chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
		assertEquals(1, frame.getChildCount());
		// The refused view's callback fires at once, which is the 1 in the second slot.
		assertArrayEquals(new int[] {0, 1}, hidden);

		chrome.onHideCustomView();
		assertEquals(0, frame.getChildCount());
		// Hiding removes the view and calls its own callback; a second hide does nothing, since no
		// view remains.
		assertArrayEquals(new int[] {1, 1}, hidden);
		chrome.onHideCustomView();
		assertArrayEquals(new int[] {1, 1}, hidden);

		chrome.onReceivedTitle(page, "Ad title");
		// The page title is passed on to the activity title.
		assertEquals("Ad title", activity.getTitle());
	}

	@Test
	public void linkGoesToClickHandler() {
		WebViewClient client = shadowOf(page).getWebViewClient();
		String link = "http://127.0.0.1:8765/landing";
		// Without a click handler the link is left to the web view and nothing is started.
		assertFalse(client.shouldOverrideUrlLoading(page, link));
		assertNull(shadowOf(activity).getNextStartedActivity());

		page.setClickHandler(new ActionHandler() {});
		// Any ActionHandler, even one with no overrides, takes the link and opens it through a
		// browser intent.
		assertTrue(client.shouldOverrideUrlLoading(page, link));
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(link, browse.getDataString());
	}

	@Test
	public void loadUrlIsDoneOnceThePageIsFinishedAndVerified() throws Exception {
		// A small timeout keeps the failing case below short.
		page.timeout = 300;
		BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
		LoadCallback callback = new LoadCallback() {
			@Override public void onDone() { heard.add("done"); }
			@Override public void onFail(ErrorCode error) { heard.add(error); }
		};
		String url = "http://127.0.0.1:8765/page";
		page.loadUrl(url, callback);
		// The load is only recorded after the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, url, null);
		client.onPageFinished(page, url);
		// The alert is what marks the page as verified; the JsResult handler does nothing here.
		shadowOf(page).getWebChromeClient().onJsAlert(page, url, "ad", new JsResult(result -> {}));
		// poll waits up to five seconds, since the callback may arrive on another thread.
		assertEquals("done", heard.poll(5, SECONDS));

		// finished with no alert: the page is not verified
		page.loadUrl(url, callback);
		client.onPageFinished(page, url);
		// Finishing without an alert ends in NETWORK_ERROR once the timeout set above passes.
		assertEquals(ErrorCode.NETWORK_ERROR, heard.poll(5, SECONDS));
	}
}
