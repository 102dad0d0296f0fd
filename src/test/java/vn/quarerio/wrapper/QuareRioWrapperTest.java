/*
 * Robolectric test of QuareRioWrapper's end ad against a LocalServer on a free port, which is set
 * as the server property. The server's answers are never parsed, so readiness is forced through
 * the private ready field. Requests are then counted by number: the preload, the start ad, and two
 * reloads. tearDown awaits loaders before closing the server, then reloads the properties to undo
 * the server setting.
 */
package vn.quarerio.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vn.quarerio.ads.InterstitialAdsTest.awaitLoaders;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import vn.quarerio.LocalServer;
import vn.quarerio.ads.AdsActivity;
import vn.quarerio.ads.InterstitialAds;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.sdk.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class QuareRioWrapperTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		SdkConfig.loadProperties(app);
		server = new LocalServer(0);
		AdUtils.getProperties(app).setProperty("server", server.url("/"));
	}

	@After
	public void tearDown() throws Exception {
		awaitLoaders();
		server.close();
		SdkConfig.loadProperties(app);
	}

	@Test
	public void endAdIsShownAtEndAndReloadedOnceClosedOrLeft() throws Exception {
		QuareRioWrapper wrapper = new QuareRioWrapper(app);
		assertEquals("GET /", server.awaitRequest(1)); // the end ad, preloaded
		ShadowApplication shadowApp = shadowOf(app);
		wrapper.showAtEnd(); // not ready: the start ad is loaded instead
		assertEquals("GET /", server.awaitRequest(2));
		assertNull(shadowApp.getNextStartedActivity());
		awaitLoaders();

		// no answer is ever parsed, so the end ad is made ready here
		InterstitialAds end = QuareRioWrapper.getShowAtEndAds(wrapper);
		// Relies on the private field being named ready; renaming it breaks this test with
		// NoSuchFieldException.
		Field ready = InterstitialAds.class.getDeclaredField("ready");
		ready.setAccessible(true);
		ready.setBoolean(end, true);
		wrapper.showAtEnd();
		assertEquals(AdsActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

		// the ad's blank event is heard as closed, opened and left: closed and left each reload the end ad
		List<ShadowApplication.Wrapper> receivers = shadowApp.getRegisteredReceivers();
		// Takes the receiver registered last, expected to be the shown ad's, and the first action
		// of its filter.
		String action = receivers.get(receivers.size() - 1).getIntentFilter().getAction(0);
		app.sendBroadcast(new Intent(action).putExtra("", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(end.isReady());
		// Request 1 was the preload and 2 the start ad, so the reload on closed is 3 and the
		// reload on left is 4.
		assertEquals("GET /", server.awaitRequest(4));
	}
}
