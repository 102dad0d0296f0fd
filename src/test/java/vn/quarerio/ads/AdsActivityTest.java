/*
 * Robolectric tests of AdsActivity showing a web ad. Each test builds the activity from an intent
 * that carries the ad URL and drives the ad web view's clients by hand through its shadow. The
 * tests check finishing, loaded URLs, the impression request, the banner's title toggle, reuse of
 * the view across a configuration change, and the pause broadcast. Work posted to the main looper
 * runs only when the helpers idle it, so they idle after each step.
 */
package vn.quarerio.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import vn.quarerio.LocalServer;
import vn.quarerio.ads.config.AdsConfig;
import vn.quarerio.ads.web.AdWebView;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

	/**
	 * The same string serves as the ad URL and, in broadcasts, as the action the pause broadcast
	 * is expected to carry.
	 */
	private static final String URL = "http://127.0.0.1:8765/ad";

	// Every extra sits under the blank key: the last one put (the ad URL) is type, URL, campaign and slot
	private static ActivityController<AdsActivity> start(Intent intent) {
		// setup() drives the activity through create, start, resume and visible. idle then runs
		// what those steps posted.
		ActivityController<AdsActivity> c = Robolectric.buildActivity(AdsActivity.class, intent).setup();
		idle();
		return c;
	}

	private static Intent adIntent(String url) {
		return new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class).putExtra("", url);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The page finishes; its alert marks it verified, then the blank size patterns throw
	private static void pageDone(AdWebView v) {
		ShadowWebView sv = shadowOf(v);
		sv.getWebViewClient().onPageFinished(v, URL);
		assertThrows(IndexOutOfBoundsException.class, () -> sv.getWebChromeClient().onJsAlert(v, URL, "ok", null));
		// Both flags are checked after the throw, so they must already be set by onPageFinished
		// and by the part of onJsAlert that ran before it failed.
		assertTrue(v.isOnPageFinished() && v.isOnPageVerified());
	}

	@Test
	public void webAdLoadsReportsImpressionAndBackFinishes() throws Exception {
		// Port 0 lets the system pick a free port; this server only needs to receive the
		// impression request.
		try (LocalServer server = new LocalServer(0)) {
			AdsActivity a = start(adIntent(URL)).get();
			AdWebView v = AdsActivity.getAdView(a);
			assertEquals(URL, shadowOf(v).getLastLoadedUrl());
			// the URL the page's alert would give, were the size patterns not blank
			Field f = AdWebView.class.getDeclaredField("logImpressionUrl");
			// The field is set before pageDone, because the impression request is expected once
			// the page is done and verified.
			f.setAccessible(true);
			f.set(v, server.url("/impression"));
			pageDone(v);
			// awaitRequest waits up to five seconds, since the request may be sent from another
			// thread.
			assertEquals("GET /impression", server.awaitRequest(1));
			idle();
			assertFalse(a.isFinishing());

			// Back press is expected to load an empty URL into the view and to finish the
			// activity.
			a.onBackPressed();
			assertEquals("", shadowOf(v).getLastLoadedUrl());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void bannerTogglesTitleInAndOut() {
		AdsActivity a = start(adIntent(URL)).get();
		pageDone(AdsActivity.getAdView(a));
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The tab is found by position: the second child of the content's root, then that child's
		// first child. Reordering the activity's layout breaks these casts.
		ViewGroup tab = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
		TextView title = (TextView) tab.getChildAt(0);
		assertEquals("Ghep Anh Frame", title.getText().toString());
		int[] expected = {View.VISIBLE, View.GONE, View.VISIBLE};
		// Three clicks give visible, gone, visible. Each click starts an animation, which must be
		// ended before the title's visibility is read.
		for (int visibility : expected) {
			assertTrue(tab.performClick());
			endAnimation(tab.getAnimation());
			assertEquals(visibility, title.getVisibility());
		}
	}

	/**
	 * Drives the animation by hand. The first getTransformation starts it at now. The second, 1000
	 * ms later, is past any duration up to a second, so the animation ends. idle then runs
	 * whatever was posted when it ended.
	 */
	private static void endAnimation(Animation animation) {
		long now = SystemClock.uptimeMillis();
		animation.getTransformation(now, new Transformation());
		animation.getTransformation(now + 1000, new Transformation());
		idle();
	}

	@Test
	public void finishesWithoutUrlOnCloseLinkAndOnPageTimeout() throws Exception {
		// Without the URL extra, the activity must finish by itself yet still have created its ad
		// view.
		Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class).putExtras(new Bundle());
		AdsActivity blank = start(noUrl).get();
		assertTrue(blank.isFinishing());
		assertNotNull(AdsActivity.getAdView(blank));

		AdsActivity closed = start(adIntent(URL)).get();
		AdWebView v = AdsActivity.getAdView(closed);
		// The close link must be claimed by the client (true) and must finish the activity.
		assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "quarerio://close"));
		assertTrue(closed.isFinishing());

		AdsActivity timedOut = start(adIntent(URL)).get();
		// The timeout is set to 0 on all three views, including those already finishing. The loop
		// then waits up to 50 × 50 ms for timedOut to finish. The last sleep and idle let later
		// posted work run inside this test.
		for (AdsActivity each : new AdsActivity[] {blank, closed, timedOut}) {
			AdsActivity.getAdView(each).setTimeout(0);
		}
		assertFalse(timedOut.isFinishing());
		for (int i = 0; i < 50 && !timedOut.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(timedOut.isFinishing());
		Thread.sleep(300);
		idle();
	}

	@Test
	public void configChangeKeepsPageAndPauseBroadcasts() {
		ActivityController<AdsActivity> c = start(adIntent(URL));
		AdWebView v = AdsActivity.getAdView(c.get());
		pageDone(v);
		String page = shadowOf(v).getLastLoadedUrl();
		// The cached device size is saved and cleared, so the assertion below shows the
		// configuration change filled it again. It is restored afterwards for later tests.
		Size cached = AdsConfig.getIntance().getDeviceSize();
		AdsConfig.getIntance().setDeviceSize(null);
		Configuration turned = new Configuration(c.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(turned);
		idle();
		// The same view instance must survive with an unchanged last URL, so the page is not
		// reloaded on rotation.
		assertSame(v, AdsActivity.getAdView(c.get()));
		assertNotNull(AdsConfig.getIntance().getDeviceSize());
		AdsConfig.getIntance().setDeviceSize(cached);
		assertEquals(page, shadowOf(v).getLastLoadedUrl());

		// Pausing must send exactly one more broadcast whose action is URL.
		int sent = broadcasts();
		c.pause();
		assertEquals(sent + 1, broadcasts());
	}

	/**
	 * Robolectric keeps every broadcast sent so far, so counting before and after pause isolates
	 * the ones pause sent.
	 */
	private static int broadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += URL.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}
}
