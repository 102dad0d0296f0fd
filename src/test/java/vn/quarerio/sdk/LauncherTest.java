/*
 * Robolectric tests of the app's launcher, built from the package's own launch intent, against a
 * LocalServer that records each ad request it gets. Every test makes a fresh controller through
 * launcher() and drives it through create, start, resume and pause. Ad loads run off the main
 * thread, so the tests wait on the server and sleep before they treat a request count as settled.
 * tearDown closes the server and reloads the SDK properties, so edits such as removing refcode do
 * not reach the next test.
 */
package vn.quarerio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vn.quarerio.LocalServer;
import vn.quarerio.ads.AdsService;
import vn.quarerio.ads.util.AdUtils;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private Application app;
	/**
	 * Listens on LocalServer.SETTINGS_PORT, because these tests never set the server property
	 * themselves.
	 */
	private LocalServer adServer;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		adServer = new LocalServer(LocalServer.SETTINGS_PORT);
	}

	@After
	public void tearDown() {
		adServer.close();
		SdkConfig.loadProperties(app);
	}

	@SuppressWarnings("unchecked")
	private ActivityController<Activity> launcher() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(QuareRioSDKActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
	}

	@Test
	public void launcherStartsServiceShowsStartAdThenEndAdAndFinishes() throws Exception {
		ActivityController<Activity> controller = launcher().create().start().resume();

		assertEquals(AdsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// the start ad's request reaches the ad server (after the end ad's preload, when the wrapper is new)
		assertTrue(adServer.awaitRequest(1).startsWith("GET /"));
		// Lets any later request land before the count is taken, so the wait below looks for
		// exactly one request beyond it.
		Thread.sleep(300);
		int requests = adServer.requests.size();
		assertFalse(controller.get().isFinishing());

		// Pausing and resuming stands for coming back from the start ad; this second resume is
		// what makes the launcher finish.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
		// the end ad was not ready (the server's body stays unparsed): the start ad is loaded to be shown
		assertNotNull(adServer.awaitRequest(requests + 1));
	}

	@Test
	public void recreatedFromSavedStateShowsEndAdAndFinishes() throws Exception {
		ActivityController<Activity> first = launcher().create().start().resume();
		Bundle saved = new Bundle();
		first.saveInstanceState(saved);
		// Cleared so that the check below sees only services started by the recreated activity.
		shadowOf(app).clearStartedServices();

		ActivityController<Activity> again = launcher().create(saved);
		assertTrue(again.get().isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withoutRefcodeTheAdSendsNoRequestAndTheLauncherGoesOn() throws Exception {
		ActivityController<Activity> controller = launcher().create().start().resume();
		adServer.awaitRequest(1);
		Thread.sleep(300);
		int requests = adServer.requests.size();
		AdUtils.getProperties(app).remove("refcode");

		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper runs posted work, and the sleep gives background loaders time, so
		// an unchanged count shows that no request was sent.
		Thread.sleep(500);
		assertTrue(controller.get().isFinishing());
		assertEquals(requests, adServer.requests.size());
	}
}
