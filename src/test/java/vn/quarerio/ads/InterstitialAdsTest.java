/*
 * Robolectric tests of InterstitialAds against a LocalServer. setUp reloads the settings, points
 * the server property at a fresh local server, and records each listener callback as a word in a
 * queue. The tests check which requests reach the server, which failures reach the listener, and
 * how show and the broadcast receiver behave. tearDown stops the server and reloads the settings
 * so the next test starts from the file again.
 */
package vn.quarerio.ads;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import vn.quarerio.LocalServer;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.sdk.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A concurrent queue, because callbacks may arrive from loader threads. A timed poll waits for
	 * them; a plain poll takes only what has already arrived.
	 */
	private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
	private final AdsListener listener = new AdsListener() {
		public void onAdsClosed(Ads ads) { heard.add("closed"); }
		public void onAdsFailedToLoad(Ads ads, ErrorCode code) { heard.add("failed " + code); }
		public void onAdsLoaded(Ads ads) { heard.add("loaded"); }
		public void onAdsOpened(Ads ads) { heard.add("opened"); }
		public void onLeaveApplication(Ads ads) { heard.add("left"); }
	};
	private LocalServer server;
	private InterstitialAds ads;

	@Before
	public void setUp() throws Exception {
		SdkConfig.loadProperties(app);
		server = new LocalServer(0);
		// This is set after loadProperties, which would otherwise put back the file's server
		// value.
		AdUtils.getProperties(app).setProperty("server", server.url("/"));
		ads = new InterstitialAds(app);
		ads.setAdsListener(listener);
	}

	@After
	public void tearDown() {
		server.close();
		SdkConfig.loadProperties(app);
	}

	/** Waits for the loader threads that are running to end (a late failure unregisters the receiver). */
	public static void awaitLoaders() throws InterruptedException {
		// Scans a snapshot of the live threads and joins, for up to five seconds each, those with
		// an InterstitialAdsLoader frame on their stack. The break stops the frame scan once a
		// thread matches, so each thread is joined at most once. Threads started after the
		// snapshot are not waited for.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals("vn.quarerio.ads.InterstitialAdsLoader")) {
					thread.getKey().join(5000);
					break;
				}
			}
		}
	}

	@Test
	public void loadAdsRequestsTheSettingsServer() throws Exception {
		ads.loadAds(new AdsRequest());
		// the data can't be encrypted (blank key) and is left out; the body is never parsed
		assertEquals("GET /", server.awaitRequest(1));
		// The failure comes after the request was made, so it is read with a timed poll.
		assertEquals("failed INVALID_REQUEST", heard.poll(5, SECONDS));
		assertFalse(ads.isReady());
	}

	@Test
	public void extParamUnderTheBlankKeyIsTheUrl() throws Exception {
		AdsRequest request = new AdsRequest();
		// The test expects the request to go to this path and query, not to the settings server's
		// root.
		request.getExtParams().put("", server.url("/ad?id=7"));
		ads.loadAds(request);
		assertEquals("GET /ad?id=7", server.awaitRequest(1));
		assertEquals("failed INVALID_REQUEST", heard.poll(5, SECONDS));
	}

	@Test
	public void loadFailuresReachTheListener() throws Exception {
		// A missing refcode and an empty one both fail with INTERNAL_ERROR before any request is
		// sent, as the empty request list below confirms.
		AdUtils.getProperties(app).remove("refcode");
		ads.loadAds(new AdsRequest());
		assertEquals("failed INTERNAL_ERROR", heard.poll());
		AdUtils.getProperties(app).setProperty("refcode", "");
		ads.loadAds(new AdsRequest());
		assertEquals("failed INTERNAL_ERROR", heard.poll());
		new InterstitialAds(app).loadAds(new AdsRequest()); // no listener: nothing to tell
		// The 300 ms sleep gives a stray request time to arrive before the list is checked.
		Thread.sleep(300);
		assertTrue(server.requests.isEmpty());

		SdkConfig.loadProperties(app);
		AdUtils.getProperties(app).setProperty("server", server.url("/"));
		// Closing the server after pointing the settings at it makes the connection fail. The
		// listener still hears INVALID_REQUEST.
		server.close();
		ads.loadAds(new AdsRequest());
		assertEquals("failed INVALID_REQUEST", heard.poll(5, SECONDS));
	}

	@Test
	public void showStartsAdsActivityAndItsBroadcastsReachTheListener() throws Exception {
		ads.loadAds(new AdsRequest());
		assertEquals("failed INVALID_REQUEST", heard.poll(5, SECONDS));
		// Loader threads from the failed load are joined before show, so their late work cannot
		// overlap the receiver checks.
		awaitLoaders();
		ShadowApplication shadowApp = shadowOf(app);
		ads.show();
		// After the failed load, the ad is not ready, so show starts nothing.
		assertNull(shadowApp.getNextStartedActivity());

		// setReady forces the ready state without a successful load.
		InterstitialAds.setReady(ads, true);
		ads.show();
		Intent started = shadowApp.getNextStartedActivity();
		assertEquals(AdsActivity.class.getName(), started.getComponent().getClassName());
		// NEW_TASK is required because the activity is started from the application context, not
		// from an activity.
		assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// all the extras are put under the blank key: the impression URL (none yet) is put last
		assertEquals(Collections.singleton(""), started.getExtras().keySet());
		assertNull(started.getStringExtra(""));

		// The broadcast action is the ad's timestamp string. From the two broadcasts together, the
		// listener must hear exactly closed, opened and left, in that order.
		String action = InterstitialAds.getTimestamp(ads);
		app.sendBroadcast(new Intent(action).putExtra("", "other"));
		app.sendBroadcast(new Intent(action).putExtra("", ""));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> events = new ArrayList<String>();
		heard.drainTo(events);
		assertEquals(Arrays.asList("closed", "opened", "left"), events);
		// closed unregistered the receiver
		assertFalse(shadowApp.hasReceiverForIntent(new Intent(action)));
		// Once the receiver is gone, a third broadcast reaches no listener.
		app.sendBroadcast(new Intent(action).putExtra("", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(heard.isEmpty());
	}
}
