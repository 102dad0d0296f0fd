/*
 * Robolectric tests of the AdsView banner. The ad web view is its first child, and listener events
 * go into a small queue. The tests check that the close link hides the banner only after an ad
 * loaded, and that failed loads report their error codes. Settings are reloaded before and after
 * each test, so the refcode the second test removes comes back.
 */
package vn.quarerio.ads;

import static org.junit.Assert.*;
import static vn.quarerio.ads.QuareRioTest.*;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.web.ActionHandler;
import vn.quarerio.ads.web.AdWebView;
import vn.quarerio.sdk.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsViewTest {

	private Activity activity;
	private AdsView ads;
	private AdWebView view;
	/**
	 * Four slots are enough for the events these tests wait for. add throws if the queue is full.
	 */
	private final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(4);

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkConfig.loadProperties(activity);
		ads = new AdsView(activity);
		// The cast relies on the web view being the banner's first child.
		view = (AdWebView) ads.getChildAt(0);
		ads.setAdsListener(new AdsListener() {
			public void onAdsClosed(Ads a) {}
			public void onAdsFailedToLoad(Ads a, ErrorCode errorCode) { events.add(errorCode); }
			public void onAdsLoaded(Ads a) { events.add("loaded"); }
			public void onAdsOpened(Ads a) {}
			public void onLeaveApplication(Ads a) {}
		});
	}

	@After
	public void tearDown() {
		SdkConfig.loadProperties(activity);
	}

	@Test
	public void closeLinkHidesTheBannerOnlyAfterItsAdLoaded() throws Exception {
		// Before any load, the client still claims the close link, but the banner stays visible.
		assertTrue(click(view, ActionHandler.CLOSE_LINK));
		assertEquals(View.VISIBLE, ads.getVisibility());

		ads.loadAds(new AdsRequest());
		pageDone(view);
		// The loaded event may come from another thread, hence the timed poll.
		assertEquals("loaded", events.poll(5, TimeUnit.SECONDS));
		assertTrue(ads.isReady());

		assertTrue(click(view, ActionHandler.CLOSE_LINK));
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void failedLoadsTellTheErrorAndLeaveTheBannerOpen() throws Exception {
		// the page never finishes: with no connectivity service (blank name) the error is the network's
		view.setTimeout(100);
		ads.loadAds(new AdsRequest());
		// After the failed load, the ad is not ready, so the close link again leaves the banner
		// visible.
		assertEquals(ErrorCode.NETWORK_ERROR, events.poll(5, TimeUnit.SECONDS));
		assertFalse(ads.isReady());
		click(view, ActionHandler.CLOSE_LINK);
		assertEquals(View.VISIBLE, ads.getVisibility());

		// no refcode in the settings: nothing is loaded
		AdUtils.getProperties(activity).remove("refcode");
		ads.loadAds(new AdsRequest());
		// A poll without a timeout only takes what is already queued, so this failure must be
		// reported inside loadAds itself.
		assertEquals(ErrorCode.INTERNAL_ERROR, events.poll());
	}
}
