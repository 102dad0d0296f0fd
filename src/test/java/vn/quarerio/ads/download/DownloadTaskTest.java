/*
 * Drives DownloadTask2 against a LocalServer that is opened before each test and closed after it,
 * inside a Robolectric activity whose cache directory is the download target. One test runs the
 * whole task and checks where a failed download ends up. The other calls the redirect resolver and
 * the file name normalizer directly. SdkConfig.loadProperties runs before any task is built.
 */
package vn.quarerio.ads.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import java.net.ProtocolException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.quarerio.LocalServer;
import vn.quarerio.sdk.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	private Activity activity;
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkConfig.loadProperties(activity);
		// A fresh server per test keeps server.requests specific to that test; tearDown closes it.
		server = new LocalServer(0);
	}

	@After
	public void tearDown() {
		server.close();
	}

	private DownloadTask2 task(String url) {
		// Every task gets the same title "My App" and the activity's cache directory path, so the
		// two tests differ only in the URL.
		return new DownloadTask2(url, "My App", activity.getCacheDir().getPath(), activity);
	}

	@Test
	public void downloadTask2FailsAndOpensBrowser() {
		String url = server.url("/app.apk");
		DownloadTask2 task = task(url);
		task.run();
		// the code's result: the request property name is blank, System.getProperty("") throws
		// before the connection is made, so the download fails to the browser
		assertTrue(task.downloadError instanceof IllegalArgumentException);
		assertEquals(Uri.parse(url), shadowOf(activity).getNextStartedActivity().getData());
		// An empty request list shows the failure came before any connection, not from a server
		// answer.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void redirectsResolveToFinalUrlAndNamesAreNormalized() throws Exception {
		DownloadTask2 task = task(server.url("/app.apk"));
		// The chain from /redirect/3 down to /redirect/0 costs four requests, and the last URL,
		// which is not redirected further, is the result.
		assertEquals(server.url("/redirect/0"), task.resolveRedirectUrl(server.url("/redirect/3")));
		assertEquals(4, server.requests.size());
		try {
			// A chain of 30 hops must end in ProtocolException instead of being followed to its
			// end.
			task.resolveRedirectUrl(server.url("/redirect/30"));
			fail("an endless chain must stop");
		} catch (ProtocolException expected) {
		}
		// Worked example: each space and each parenthesis becomes an underscore, while letters,
		// digits, dots and hyphens stay, so " (beta)" turns into "__beta_".
		assertEquals("My_App_v1.2__beta_-x", task.normalizeFileName("My App v1.2 (beta)-x"));
	}
}
