/*
 * Exercises the helpers of the util package one by one. These are AdUtils formatting, drawing,
 * broadcasts and browser intents; the package's own Base64, checked against the JDK encoder;
 * StringCrypto and DeviceInfo; HttpHelper with its retry and redirect handlers; and
 * ReceiverManager. Every test runs in the Robolectric application with SdkConfig loaded first.
 * Several assertions pin down the exception or default value the code gives when a name it reads
 * is blank. The test that blanks AdsConfig's shared advertising ID restores it in finally, since
 * that state outlives a single test.
 */
package vn.quarerio.ads.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.os.Looper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import java.io.*;
import java.net.*;
import java.util.*;
import javax.net.ssl.SSLException;
import org.apache.http.*;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.BasicHttpContext;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import vn.quarerio.LocalServer;
import vn.quarerio.ads.config.AdsConfig;
import vn.quarerio.ads.download.ImageLoader;
import vn.quarerio.ads.web.ButtonIcon;
import vn.quarerio.sdk.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void settings() {
		SdkConfig.loadProperties(app);
	}

	@Test
	public void buttonIconsDecodeToBitmaps() {
		for (ButtonIcon icon : ButtonIcon.values()) {
			// Every ButtonIcon value must decode to a bitmap 48 pixels wide; a null bitmap fails
			// here with NullPointerException.
			Bitmap bitmap = AdUtils.decodeBase64Image(icon.getValue());
			assertEquals(48, bitmap.getWidth());
		}
		// Input that is not Base64 gives null instead of an exception.
		assertNull(AdUtils.decodeBase64Image("!!"));
	}

	@Test
	public void base64RoundTripsEveryFlag() throws Exception {
		// The last entry combines URL-safe, no wrap and no padding to check that the flags work
		// together.
		int[] flags = {Base64.DEFAULT, Base64.NO_WRAP, Base64.NO_PADDING, Base64.CRLF, Base64.URL_SAFE,
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING};
		// A fixed seed keeps the random data the same on every run, so a failure can be repeated.
		Random random = new Random(9);
		for (int f : flags) {
			// Lengths 0 to 129 cover every remainder mod 3. They also cover output that ends
			// exactly at 76 characters (57 bytes) and output that spills onto a third line.
			for (int len = 0; len < 130; len++) {
				byte[] data = new byte[len];
				random.nextBytes(data);
				java.util.Base64.Encoder jdk = (f & Base64.URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder()
						: java.util.Base64.getEncoder();
				// The expected text comes from java.util.Base64: its URL encoder when URL_SAFE is
				// set, and without padding when NO_PADDING is set.
				String expected = ((f & Base64.NO_PADDING) != 0 ? jdk.withoutPadding() : jdk).encodeToString(data);
				if ((f & Base64.NO_WRAP) == 0) {
					// Without NO_WRAP the expected text is cut every 76 characters, and each
					// piece, the last one included, ends with "\n", or with "\r\n" under CRLF.
					expected = expected.replaceAll("(.{1,76})", (f & Base64.CRLF) != 0 ? "$1\r\n" : "$1\n");
				}
				byte[] encoded = Base64.encode(data, f);
				// The message names the flag value and the length of a failing case.
				assertEquals(f + "/" + len, expected, new String(encoded, "US-ASCII"));
				// Decoding with the same flags must give back the original bytes.
				assertArrayEquals(data, Base64.decode(encoded, f));
			}
		}
	}

	@Test
	public void base64SkipsWhiteSpaceRefusesBadInputAndCannotNameItsCharset() {
		// Spaces, tabs and line breaks inside the input are skipped, so " AQ ID\tBA==\r\n" still
		// gives the bytes 1 to 4.
		assertArrayEquals(new byte[] {1, 2, 3, 4}, Base64.decode(" AQ ID\tBA==\r\n", Base64.DEFAULT));
		// The bad strings are a lone character, short padding, a character after padding, a symbol
		// outside the alphabet, and URL-safe characters under DEFAULT flags.
		for (String bad : new String[] {"A", "AQ=", "AQ=A", "A*BC", "-_-_"}) {
			assertThrows(bad, IllegalArgumentException.class, () -> Base64.decode(bad, Base64.DEFAULT));
		}
		// Both encodeToString overloads end in AssertionError, so callers need encode plus their
		// own String conversion.
		assertThrows(AssertionError.class, () -> Base64.encodeToString(new byte[] {1}, Base64.NO_WRAP));
		assertThrows(AssertionError.class, () -> Base64.encodeToString(new byte[] {1}, 0, 1, Base64.NO_WRAP));
	}

	@Test
	public void blankCryptoThrowsAndCallersGoOn() throws Exception {
		StringCrypto crypto = new StringCrypto();
		// Blank or null input is rejected with an empty message; encrypting "abc" fails with a
		// message that ends in the input.
		assertEquals("", assertThrows(Exception.class, () -> crypto.encrypt("")).getMessage());
		assertEquals("", assertThrows(Exception.class, () -> crypto.decrypt(null)).getMessage());
		assertTrue(assertThrows(Exception.class, () -> crypto.encrypt("abc")).getMessage().endsWith("abc"));
		// encryptUrlData answers an empty string with an empty string and no exception, while a
		// nonempty builder throws.
		assertEquals("", AdUtils.encryptUrlData(""));
		assertThrows(Exception.class, () -> AdUtils.encryptUrlData(new StringBuilder("a=b")));
		// decryptUrlData turns the URL-safe "-" and "_" into "+" and "/" before decrypting, as the
		// message ending in "a+b/" shows.
		assertTrue(assertThrows(Exception.class, () -> AdUtils.decryptUrlData("a-b_")).getMessage().endsWith("a+b/"));
		// QuareRioApi catches it and leaves the data out
		assertEquals("http://127.0.0.1:8765/ads",
				QuareRioApi.getQuareRioAPI(app).getAdsUrl("ads", new HashMap<String, String>(), true));
	}

	@Test
	public void adUtilsFormatsChecksAndDraws() {
		// formatTimeString truncates to whole seconds and gives "" below one second: 0.9 gives ""
		// and 7.9 gives "7".
		assertEquals("", AdUtils.formatTimeString(0.9f));
		assertEquals("7", AdUtils.formatTimeString(7.9f));
		assertEquals("42", AdUtils.formatTimeString(42f));
		// formatNumber groups thousands with a comma and keeps the fraction: 1234.5 gives
		// "1,234.5".
		assertEquals("1,234.5", AdUtils.formatNumber(1234.5f));
		// Both a JSON object and a JSON array count as valid.
		assertTrue(AdUtils.isJSONValid("{\"a\":1}") && AdUtils.isJSONValid("[1]"));
		assertFalse(AdUtils.isJSONValid("{a"));
		// "#ff0000" becomes the opaque color 0xffff0000; the overload with an extra int keeps the
		// same color.
		assertEquals(0xffff0000, AdUtils.createUserDrawable("#ff0000").getPaint().getColor());
		assertEquals(0xff00ff00, AdUtils.createUserDrawable("#00ff00", 4).getPaint().getColor());
		// A string that is not a color makes it throw IllegalArgumentException rather than fall
		// back.
		assertThrows(IllegalArgumentException.class, () -> AdUtils.createUserDrawable("nocolor"));
		assertNull(AdUtils.getDurationOfVideo("/none.mp4"));
		// Once the shadow retriever has metadata for a path, a duration comes back; a path without
		// metadata gives null.
		ShadowMediaMetadataRetriever.addMetadata("/ad.mp4", 9, "3725000");
		assertNotNull(AdUtils.getDurationOfVideo("/ad.mp4"));
	}

	@Test
	public void adUtilsBroadcastsToastsAndOpensUrls() {
		// With false as the first argument nothing is broadcast.
		AdUtils.sendBroadcastAction(false, app, "closed", "c1");
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		AdUtils.sendBroadcastAction(true, app, "closed", "c1");
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		// The last string becomes the intent action, and the action name rides as an extra under
		// the empty key.
		assertEquals("c1", sent.getAction());
		assertEquals("closed", sent.getStringExtra(""));
		AdUtils.showToast(app, "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// From an activity, the browser intent starts and carries the URL as its data.
		AdUtils.openUrlByBrowser(activity, "http://127.0.0.1/x");
		assertEquals("http://127.0.0.1/x", shadowOf(activity).getNextStartedActivity().getDataString());
		// outside an activity the start fails and is logged
		AdUtils.openUrlByBrowser(app, "http://127.0.0.1/x");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void advertisingIdReachesAdsConfig() throws Exception {
		String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
		// The shared ID is saved and blanked so the test sees getAdvertisingID write it; finally
		// puts the old value back for later tests.
		String before = AdsConfig.getIntance().getAdsID();
		AdsConfig.getIntance().setAdsID("");
		try {
			AdUtils.getAdvertisingID(app);
			// Polls up to about two seconds, since the ID arrives on another thread.
			for (int i = 0; i < 100 && !id.equals(AdsConfig.getIntance().getAdsID()); i++) {
				Thread.sleep(20);
			}
			assertEquals(id, AdsConfig.getIntance().getAdsID());
		} finally {
			AdsConfig.getIntance().setAdsID(before);
		}
	}

	@Test
	public void deviceInfoAnswersAndFallsBack() throws Exception {
		DeviceInfo info = new DeviceInfo(app);
		// The IPv4 answer is either empty or the address of a local interface that is not loopback
		// and has no colon.
		String v4 = info.getIPAddress(true);
		assertTrue(v4, v4.isEmpty() || NetworkInterface.getByInetAddress(InetAddress.getByName(v4)) != null
				&& !InetAddress.getByName(v4).isLoopbackAddress() && v4.indexOf(':') < 0);
		String v6 = info.getIPAddress(false);
		// The IPv6 answer is either empty or contains a colon, has no zone suffix after "%", and
		// is not the loopback address.
		assertTrue(v6, v6.isEmpty() || v6.contains(":") && !v6.contains("%") && !v6.equals("0:0:0:0:0:0:0:1"));
		install("com.user.app", 0);
		install("com.system.app", ApplicationInfo.FLAG_SYSTEM);
		String apps = info.getInstalledApplicationList();
		// Only packages without FLAG_SYSTEM are listed, so the system package is absent while this
		// app's own package is present.
		assertTrue(apps, apps.contains("com.user.app") && apps.contains(app.getPackageName()));
		assertFalse(apps, apps.contains("com.system.app"));
		assertEquals(Locale.getDefault().toString(), info.getDeviceLanguage());
		assertEquals("rentatro.com.ghepanh.frame", info.getPackageName());
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), info.getAdvertisingId());
		// blank permission and service names: the defaults
		assertEquals("", info.getLocation() + info.getEmail(app) + info.getAndroidID() + info.getScreenSize()
				+ info.getNetworkType());
		// In this environment the width and height multiply to 1, and the screen measures 0
		// inches.
		assertEquals(1, info.getWidth() * info.getHeight());
		assertEquals(0.0, info.getDeviceInches(app), 0);
	}

	/**
	 * Installs a package in the shadow PackageManager with the given ApplicationInfo flags, so the
	 * list sees both user and system apps.
	 */
	private void install(String name, int flags) {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = name;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = name;
		pkg.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(pkg);
	}

	@Test
	public void httpHelperRequestsOnlyUrlsAndItsClientNeverStarts() throws Exception {
		// try-with-resources closes the server even when an assertion fails.
		try (LocalServer server = new LocalServer(0)) {
			// getRequest answers null for null, empty or non-URL input instead of throwing.
			assertNull(HttpHelper.getRequest(null));
			assertNull(HttpHelper.getRequest(""));
			assertNull(HttpHelper.getRequest("no url"));
			assertEquals(200, HttpHelper.getRequest(server.url("/t?e=1")).getStatusLine().getStatusCode());
			// get, getJson and the image loads build their client with a user agent read by a blank name:
			// System.getProperty("") throws before any request
			Map<String, String> params = new HashMap<String, String>();
			params.put("k", "v");
			assertThrows(IllegalArgumentException.class, () -> HttpHelper.get("", server.url("/p"), params));
			assertThrows(IllegalArgumentException.class, () -> HttpHelper.getJson("GET", server.url("/j"), null));
			assertNull(new ImageLoader(app).getBitmap(server.url("/i.png")));
			// Only the getRequest call reached the server, so the other three calls failed before
			// sending.
			assertEquals(Arrays.asList("GET /t?e=1"), server.requests);
		}
	}

	@Test
	public void retryHandlerRules() {
		// An execution count of 6 against the 5 given here is one of the refused cases below.
		RetryHandler handler = new RetryHandler(5, 1500);
		// no request in the context: nothing is retried
		BasicHttpContext none = new BasicHttpContext();
		assertFalse(handler.retryRequest(new NoHttpResponseException(""), 1, none));
		assertFalse(handler.retryRequest(new IOException(), 1, none));
		// "sent" and the request share the blank key: a retry reads the flag as the request
		BasicHttpContext notSent = new BasicHttpContext();
		notSent.setAttribute("", false);
		assertFalse(handler.retryRequest(new NoHttpResponseException(""), 6, notSent));
		// SSL and interrupted-I/O failures answer false, while SocketException and plain
		// IOException reach the step that throws ClassCastException.
		assertFalse(handler.retryRequest(new SSLException(""), 1, notSent));
		assertFalse(handler.retryRequest(new InterruptedIOException(), 1, notSent));
		assertThrows(ClassCastException.class, () -> handler.retryRequest(new SocketException(), 1, notSent));
		assertThrows(ClassCastException.class, () -> handler.retryRequest(new IOException(), 1, notSent));
	}

	@Test
	public void redirectHandlerCodesAndCircularRedirect() throws Exception {
		LoopSafeRedirectHandler handler = new LoopSafeRedirectHandler();
		BasicHttpContext context = new BasicHttpContext();
		// 301, 302, 303 and 307 count as redirects; 200, 304 and 404 do not, so a 304 is never
		// followed.
		for (int code : new int[] {301, 302, 303, 307}) {
			assertTrue(handler.isRedirectRequested(new BasicHttpResponse(HttpVersion.HTTP_1_1, code, ""), context));
		}
		for (int code : new int[] {200, 304, 404}) {
			assertFalse(handler.isRedirectRequested(new BasicHttpResponse(HttpVersion.HTTP_1_1, code, ""), context));
		}
		// A null response is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> handler.isRedirectRequested(null, context));
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 302, "");
		response.addHeader("Location", "http://127.0.0.1/a");
		// the location is read under the blank name
		assertThrows(org.apache.http.ProtocolException.class, () -> handler.getLocationURI(response, context));
		URI target = URI.create("http://127.0.0.1/a");
		response.addHeader("", target.toString());
		// The first call returns the blank-named header's target; the second call with the same
		// context sees that target already visited.
		assertEquals(target, handler.getLocationURI(response, context));
		assertThrows(CircularRedirectException.class, () -> handler.getLocationURI(response, context));
		// unless the (blank-named) parameter allows circular redirects
		response.getParams().setBooleanParameter("", true);
		assertEquals(target, handler.getLocationURI(response, context));
	}

	@Test
	public void receiverManagerKeepsItsList() {
		List<String> received = new ArrayList<String>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		};
		ReceiverManager manager = new ReceiverManager(app);
		// The manager registers through the application and keeps its own list of receivers.
		manager.registerReceiver(receiver, new IntentFilter("ad"));
		assertTrue(manager.isReceiverRegistered(receiver));
		app.sendBroadcast(new Intent("ad"));
		// The broadcast is only delivered once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("ad"), received);
		manager.unregisterReceiver(receiver);
		assertFalse(manager.isReceiverRegistered(receiver));
		manager.unregisterReceiver(receiver); // not in the list: the context is not asked again
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("ad")).isEmpty());
		// a registration that fails is not kept
		assertNull(new ReceiverManager(new ContextWrapper(null)).registerReceiver(receiver, new IntentFilter("ad")));
		// The failed registration with a null-based context leaves the first manager's list
		// unchanged.
		assertFalse(manager.isReceiverRegistered(receiver));
	}
}
