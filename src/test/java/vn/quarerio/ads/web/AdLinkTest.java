/*
 * Each test builds a fresh activity, settings and LocalServer, plus an AdWebView whose
 * ActionHandler records close and restore actions while still running the base behaviour. The
 * click helper feeds a URL to the view's web view client as a tap would. Its return value says
 * whether the view took the link. The tests cover plain web links, the close and restore links,
 * request links carrying an encoded URL, and APK links that start a download.
 */
package vn.quarerio.ads.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.quarerio.LocalServer;
import vn.quarerio.sdk.SdkConfig;

/** Links clicked in an ad page, from the web view client through AdWebView to its ActionHandler. */
@RunWith(RobolectricTestRunner.class)
public class AdLinkTest {

	private final List<String> actions = new ArrayList<String>();
	private Activity activity;
	private AdWebView view;
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkConfig.loadProperties(activity);
		server = new LocalServer(0);
		view = new AdWebView(activity);
		view.setClickHandler(new ActionHandler() {
			@Override
			protected boolean handleCloseAction() {
				actions.add("close");
				// Calling super keeps the real handling, so the test sees both the record and the
				// result.
				return super.handleCloseAction();
			}

			@Override
			protected boolean handleRestoreViewAction() {
				actions.add("restore");
				return super.handleRestoreViewAction();
			}
		});
	}

	@After
	public void tearDown() {
		server.close();
	}

	private boolean click(String url) {
		// True means the link was handled in code rather than left to the web view.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void plainLinkOpensInBrowser() {
		assertTrue(click("http://example.com/offer?id=7"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started intent carries the clicked URL unchanged, query included.
		assertEquals(Uri.parse("http://example.com/offer?id=7"), intent.getData());
		assertEquals("", intent.getAction()); // the browser action name is blank
		assertTrue(actions.isEmpty());
	}

	@Test
	public void sdkLinksCloseAndRestoreInApp() {
		assertTrue(click(ActionHandler.CLOSE_LINK));
		// Anything after the restore link, such as a query, still matches it.
		assertTrue(click(ActionHandler.RESTORE_LINK + "?x=1"));
		assertEquals("[close, restore]", actions.toString());
		// Close and restore are handled in the app and open nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// without a click handler the view keeps the link (the WebView loads it)
		assertFalse(new AdWebView(activity).handleWebViewClick("http://example.com/"));
	}

	@Test
	public void requestLinkRunsJsonRequestThatFailsBeforeSending() throws Exception {
		// Threads alive before the click are noted so that only the new one is waited for.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// The target URL is percent-encoded after the request prefix, so it travels as one
		// argument.
		assertTrue(click(ActionHandler.REQUEST_LINK + Uri.encode(server.url("/event?a=1"))));
		// Each new thread gets up to five seconds to end before the server is checked.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(5000); // the JsonRequestTask thread the click started
			}
		}
		// the code's result: HttpHelper's client asks System.getProperty("") (blank user-agent
		// property name), which throws inside JsonRequestTask and is logged; nothing is sent
		assertTrue(server.requests.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(actions.isEmpty());
	}

	@Test
	public void apkLinkStartsDownloadWhoseFailureOpensBrowser() throws Exception {
		String url = server.url("/files/app.apk");
		assertTrue(click(url));
		// awaitRequest(1) blocks until the first request arrives; a single GET means the redirect
		// check found no redirect.
		assertEquals("GET /files/app.apk", server.awaitRequest(1)); // its redirects resolved
		Intent intent = null;
		// Polls up to 250 times at 20 ms, about five seconds, idling the main looper each time,
		// because the browser start is reported through it.
		for (int i = 0; i < 250 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(20);
			}
		}
		// no DownloadManager under the blank service name: the download fails to the browser
		assertEquals(Uri.parse(url), intent.getData());
		assertEquals("app.apk", ShadowToast.getTextOfLatestToast()); // blank prefix + title
		// One request in all means the download itself never reached the server.
		assertEquals(1, server.requests.size());
	}
}
