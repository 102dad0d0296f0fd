/*
 * Checks both halves of a video ad request around VideoAdsLoader. The first is the URL it builds
 * from the loaded settings. The second is VideoAdsFetchTask.onPostExecute turning a JSON answer
 * into one VideoAd handed to the loader's callback. The parsing tests feed small bodies and check
 * every getter on the result. VideoAdsLoader.requestCount is static, so it is captured per test
 * instance and restored after each test.
 */
package vn.quarerio.ads.video;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.quarerio.ads.model.TrackingEvent;
import vn.quarerio.ads.model.VideoAd;
import vn.quarerio.sdk.SdkConfig;

/** The video ad request: its URL, and the answer parsed into a VideoAd (every JSON key is blank). */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsFetchTaskTest {

	/**
	 * Captured before any test body runs, so tearDown can put back the static count the loader may
	 * change.
	 */
	private final int requestCount = VideoAdsLoader.requestCount;

	@After
	public void tearDown() {
		VideoAdsLoader.requestCount = requestCount;
	}

	@Test
	public void buildsThePlainAdsUrlOfTheSettings() {
		SdkConfig.loadProperties(RuntimeEnvironment.getApplication());
		// A loader is built first, and getAdsUrl is then read statically.
		new VideoAdsLoader(RuntimeEnvironment.getApplication());
		String url = VideoAdsLoader.getAdsUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:8765/?refcode=demo&package="));
		// No data= parameter means the URL carries no encrypted part.
		assertFalse(url, url.contains("data="));
	}

	// hands the body to the task's onPostExecute and returns the one VideoAd it answers with
	private VideoAd answer(String body, boolean result) throws Exception {
		List<VideoAd> answers = new ArrayList<>();
		VideoAdsLoader loader = new VideoAdsLoader(RuntimeEnvironment.getApplication());
		// The callback checks the success flag against the expected one and collects the ad, so
		// the size check below enforces exactly one callback per body.
		loader.callback = (ok, ad) -> {
			assertEquals(result, ok);
			answers.add(ad);
		};
		// A null body skips JSON parsing and passes null, the no-answer case.
		new VideoAdsFetchTask(loader).onPostExecute(body == null ? null : new JSONObject(body));
		assertEquals(1, answers.size());
		return answers.get(0);
	}

	@Test
	public void parsesTheAnswerAsTheCodeReadsIt() throws Exception {
		// No answer gives false and a null ad.
		assertNull(answer(null, false));

		// objects: the ad's settings and tracking events, and no impression array
		VideoAd ad = answer("{'': {'': 'true'}}", true);
		// Each string setting reads the same inner "true", and the boolean flags below parse it as
		// true.
		for (String s : new String[] {ad.getVideoUrl(), ad.getVideoThumb(), ad.getSkipButtonHtmlContent(),
				ad.getOverlayHtmlContent(), ad.getVideoEmbed().getUrl()}) assertEquals("true", s);
		assertTrue(ad.isSkipable() && ad.isAutoPlay() && ad.isAutoClose() && ad.getVideoEmbed().isClickable());
		TrackingEvent e = ad.getTrackingEvent();
		for (String s : new String[] {e.getMuteEventUrl(), e.getUnmuteEventUrl(), e.getPauseEventUrl(),
				e.getResumeEventUrl(), e.getFullScreenEventUrl(), e.getCloseEventUrl(), e.getSkipEventUrl(),
				e.getFinishEventUrl()}) assertEquals("true", s);
		// An object under the key leaves both lists empty rather than null.
		assertTrue(ad.getTrackingTimes().isEmpty());
		assertTrue(ad.getImpressionUrls().isEmpty());

		// an array: tracking times and impressions, no tracking events: the task answers true
		ad = answer("{'': [{'': 4}]}", true);
		// The number 4 serves as the time and, as text, as the URL of the one tracking time.
		assertEquals(4, ad.getTrackingTimes().get(0).getTime());
		assertEquals("4", ad.getTrackingTimes().get(0).getUrl());
		// The impression list keeps the raw JSON array as given.
		assertEquals("[{\"\":4}]", ad.getImpressionUrls().toString());
		// The tracking event is null when the value is an array, yet the answer still counts as
		// success.
		assertNull(ad.getTrackingEvent());
	}
}
