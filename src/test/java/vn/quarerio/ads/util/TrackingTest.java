/*
 * Checks three paths into QuareRioApi and AppHelper. A boot broadcast starts AdsService, whose
 * start command sets up a tracking timer once. Default request parameters are built from SdkConfig
 * and AdsConfig. A monitor reports through AppRunningListener while the app is running. The
 * application comes from Robolectric, and its settings are loaded before each test.
 */
package vn.quarerio.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import vn.quarerio.ads.AdsService;
import vn.quarerio.ads.config.AdsConfig;
import vn.quarerio.sdk.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SdkConfig.loadProperties(app);
	}

	@Test
	public void bootStartsTheServiceWhichStartsTrackingOnce() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// started service can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Boot completion ends in a start request for AdsService, and that intent is reused to
		// build the service below.
		assertEquals(AdsService.class.getName(), started.getComponent().getClassName());

		ServiceController<AdsService> service = Robolectric.buildService(AdsService.class, started).create();
		service.startCommand(0, 1);
		// trackingTimer is private, so reflection reads it; renaming the field breaks this test
		// with NoSuchFieldException.
		Field timer = QuareRioApi.class.getDeclaredField("trackingTimer");
		timer.setAccessible(true);
		Object first = timer.get(QuareRioApi.getQuareRioAPI(app));
		assertNotNull(first);
		// A second start command must keep the same timer object, so repeated starts never stack
		// timers.
		service.startCommand(0, 2);
		assertSame(first, timer.get(QuareRioApi.getQuareRioAPI(app)));
	}

	@Test
	public void defaultParametersCarryTheSettingsAndAFreshMapEachCall() throws Exception {
		// The advertising ID reaches AdsConfig on another thread, so the loop polls up to 100
		// times at 20 ms, about two seconds, until it is no longer empty.
		AdUtils.getAdvertisingID(app);
		for (int i = 0; i < 100 && AdsConfig.getIntance().getAdsID().isEmpty(); i++) {
			Thread.sleep(20);
		}
		QuareRioApi api = QuareRioApi.getQuareRioAPI(app);
		Map<String, String> params = api.getDefaultParameters();
		assertEquals("demo", params.get("refcode"));
		assertEquals("rentatro.com.ghepanh.frame", params.get("package"));
		assertFalse(params.get("adsid").isEmpty());
		// adsid is taken from AdsConfig when the map is built, so it must equal the ID just
		// stored.
		assertEquals(AdsConfig.getIntance().getAdsID(), params.get("adsid"));

		params.put("refcode", "changed");
		// Changing the returned map leaves the next call's map untouched, which shows each call
		// builds a new map.
		assertEquals("demo", api.getDefaultParameters().get("refcode"));
	}

	@Test
	public void appRunningMonitorReportsOnceInForegroundAndNothingAfterTheDuration() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		AppRunningListener listener = new AppRunningListener() {
			public void onAppRunning() {
				calls.incrementAndGet();
			}
		};
		// While the app counts as running, a 3000 ms watch reports once within 1500 ms, not once
		// per check.
		AppHelper.waitForAppRunning(app, 3000, listener);
		Thread.sleep(1500);
		assertEquals(1, calls.get());

		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty process list means the app is no longer seen as running.
		shadowOf(manager).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		calls.set(0);
		AppHelper.waitForAppRunning(app, 1000, listener);
		Thread.sleep(1500);
		// With no running process and a 1000 ms duration, the monitor ends without a single call
		// within 1500 ms.
		assertEquals(0, calls.get());
	}
}
