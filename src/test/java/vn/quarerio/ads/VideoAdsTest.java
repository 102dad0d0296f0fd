/*
 * Tests VideoAds loading without a network and checks that each new instance's receiver hears its
 * own session's broadcast. open fills a VideoAd whose video, thumbnail, tracking and landing URLs
 * all point at a LocalServer. It stores the ad and the listener in VideoAds' static fields and
 * creates the activity. Tests then fire the ShadowVideoView's prepared, completion and error
 * listeners by hand. They check the views, the requests the server records, and the listener
 * events. tearDown clears the static ad and listener, since they outlive each test.
 */
package vn.quarerio.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowVideoView;

import vn.quarerio.LocalServer;
import vn.quarerio.ads.model.*;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.web.ButtonIcon;

/** Video ads: loadAds, and the playback UI that AdsActivity builds in video mode. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

	private final List<String> heard = new ArrayList<>();
	private final AdsListener listener = new AdsListener() {
		public void onAdsClosed(Ads a) { heard.add("closed"); }
		public void onAdsFailedToLoad(Ads a, ErrorCode code) { heard.add(code.name()); }
		public void onAdsLoaded(Ads a) { heard.add("loaded"); }
		public void onAdsOpened(Ads a) { heard.add("opened"); }
		public void onLeaveApplication(Ads a) { heard.add("left"); }
	};
	private LocalServer server;
	private AdsActivity activity;
	private VideoAds ads;
	private ShadowVideoView video;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer(0);
	}

	@After
	public void tearDown() {
		// ads is set only by open, so tests that never open skip stopping the timer.
		if (ads != null) ads.stopTimer();
		server.close();
		VideoAds.setAdsInfo(null);
		VideoAds.adsListener = null;
	}

	@Test
	public void loadAdsHearsNetworkErrorAndShowOpensNothing() {
		Context app = RuntimeEnvironment.getApplication();
		VideoAds.setAdsInfo(null);
		VideoAds videoAds = new VideoAds(app);
		videoAds.setAdsListener(listener);
		videoAds.loadAds(new AdsRequest());
		videoAds.show();
		// With no ad info stored, NETWORK_ERROR must already be heard when loadAds returns, and
		// show must start no activity.
		assertEquals(asList("NETWORK_ERROR"), heard);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void eachSessionsReceiverHearsItsBroadcast() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Two sessions run in a row; each new VideoAds registers its own receiver and must hear
		// exactly its session's broadcast.
		for (int session = 0; session < 2; session++) {
			heard.clear();
			VideoAds videoAds = new VideoAds(app);
			videoAds.setAdsListener(listener);
			videoAds.registerReceiver();
			// as AdsActivity reports the session's ad; the blank event reads as each outcome
			AdUtils.sendBroadcastAction(true, app, "", VideoAds.getSessionId(videoAds));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(asList("closed", "opened", "left"), heard);
			// The 2 ms pause makes the next VideoAds get created at a later millisecond.
			Thread.sleep(2);
		}
	}

	// opens AdsActivity in video mode over an ad whose urls point at the local server
	private VideoAd open(boolean autoClose, boolean clickable) {
		VideoAd ad = new VideoAd();
		ad.setVideoUrl(server.url("/video.mp4"));
		ad.setVideoThumb(server.url("/thumb.png"));
		ad.setAutoPlay(true);
		ad.setAutoClose(autoClose);
		ad.setSkipButtonHtmlContent("<a>skip</a>");
		// The skip button is due 2 s into playback and the overlay 3 s in. The timer test checks
		// the first of these.
		ad.setTimeDisplaySkipButton(2);
		ad.setOverlayHtmlContent("<b>overlay</b>");
		ad.setTimeDisplayOverlayAds(3);
		TrackingEvent event = new TrackingEvent();
		event.setPauseEventUrl(server.url("/pause"));
		event.setResumeEventUrl(server.url("/resume"));
		event.setMuteEventUrl(server.url("/mute"));
		event.setUnmuteEventUrl(server.url("/unmute"));
		event.setFinishEventUrl(server.url("/finish"));
		event.setCloseEventUrl(server.url("/close"));
		ad.setTrackingEvent(event);
		ArrayList<TrackingTime> times = new ArrayList<>();
		// Tracking times at 0 s and 3 s, each reporting its own path, so the test can tell which
		// one fired.
		for (int t : new int[] {0, 3}) {
			TrackingTime time = new TrackingTime();
			time.setTime(t);
			time.setUrl(server.url("/t" + t));
			times.add(time);
		}
		ad.setTrackingTimes(times);
		VideoEmbed embed = new VideoEmbed();
		embed.setUrl(server.url("/landing"));
		embed.setClickable(clickable);
		ad.setVideoEmbed(embed);
		ad.setImpressionUrls(new ArrayList<>(asList(server.url("/imp1"), "", server.url("/imp2"))));
		VideoAds.setAdsInfo(ad);
		VideoAds.adsListener = listener;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class).putExtra("", "");
		// Only create() runs, not start or resume. The VideoAds view is expected to be the first
		// child of the content view.
		activity = Robolectric.buildActivity(AdsActivity.class, intent).create().get();
		ads = (VideoAds) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		video = shadowOf(VideoAds.getVideoView(ads));
		return ad;
	}

	private void prepare() {
		// Fires the prepared callback the way the platform would once the video is ready to play.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
	}

	// the first button icon that the view's background shows
	private ButtonIcon icon(View view) {
		// Each ButtonIcon's decoded image is compared with the background bitmap by pixels through
		// sameAs. The first match is returned, or null if none matches. A background that is not a
		// BitmapDrawable fails the cast.
		for (ButtonIcon icon : ButtonIcon.values()) {
			if (((BitmapDrawable) view.getBackground()).getBitmap().sameAs(AdUtils.decodeBase64Image(icon.getValue()))) return icon;
		}
		return null;
	}

	private void touch(View view) {
		// Only ACTION_DOWN is dispatched; no UP follows.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private boolean requested(String path) throws InterruptedException {
		// Polls up to 100 × 50 ms for an exact "GET path" entry.
		for (int i = 0; i < 100 && !server.requests.contains("GET " + path); i++) Thread.sleep(50);
		return server.requests.contains("GET " + path);
	}

	private void assertClosed() throws InterruptedException {
		// A close shows as the /close report, the activity finishing, and the listener having
		// heard exactly opened then closed.
		assertTrue(requested("/close") && activity.isFinishing());
		assertEquals(asList("opened", "closed"), heard);
	}

	private void idle(int seconds) {
		// idleFor moves the paused looper's clock forward and runs what falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void preparedVideoReportsShowsSkipAndRunsTimer() throws Exception {
		open(false, false);
		assertEquals(asList("opened"), heard);
		assertEquals(server.url("/video.mp4"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		View thumbnail = VideoAds.getThumbnailView(ads);
		assertEquals(Color.BLACK, ((ColorDrawable) thumbnail.getBackground()).getColor());
		assertEquals(View.GONE, VideoAds.getPlayButton().getVisibility());
		assertEquals(ButtonIcon.UNMUTE, icon(VideoAds.getMuteCheckBox(ads)));
		View skip = VideoAds.getSkipButton(ads);
		assertEquals("<a>skip</a>", shadowOf((WebView) skip).getLastLoadDataWithBaseURL().data);

		// The duration is 10 000 ms, and the position is seeked to 3 000 ms before prepare. So
		// both the 0 s and the 3 s tracking URLs are already due when prepare runs.
		video.setDuration(10000);
		VideoAds.getVideoView(ads).seekTo(3000);
		prepare();
		assertNull(thumbnail.getParent());
		assertTrue(requested("/imp1") && requested("/imp2") && requested("/t0") && requested("/t3"));
		assertEquals(View.GONE, skip.getVisibility());
		// The skip button stays hidden after 1 s and shows after 2 s, matching its two-second
		// display time.
		idle(1);
		assertEquals(View.GONE, skip.getVisibility());
		idle(1);
		assertEquals(View.VISIBLE, skip.getVisibility());
		// The expected 7 equals the 10 000 ms duration less the 3 000 ms position, in seconds.
		assertEquals("7", VideoAds.getOverlayText(ads).getText().toString());
		assertNotNull(VideoAds.getCloseContainer(ads).getParent());
		assertEquals("<b>overlay</b>", shadowOf(VideoAds.getCloseButton(ads)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void nonZeroModeStillLaysOutThePlayer() {
		// mode is static, so the finally resets it even when open fails. Otherwise later tests
		// would run in mode 1.
		VideoAds.mode = 1;
		try {
			open(false, false);
		} finally {
			VideoAds.mode = 0;
		}
		assertEquals("<a>skip</a>", shadowOf((WebView) VideoAds.getSkipButton(ads)).getLastLoadDataWithBaseURL().data);
		// The same six children of the content layout are expected in this mode.
		assertEquals(6, VideoAds.getContentLayout(ads).getChildCount());
	}

	@Test
	public void touchPausesAndPlayResumes() throws Exception {
		// The ad is clickable. The first touch opens the landing page, pauses, shows the play
		// button with its play icon, and reports the pause once.
		open(false, true);
		prepare();
		View player = VideoAds.getVideoView(ads);
		touch(player);
		assertEquals(server.url("/landing"), shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		Button play = VideoAds.getPlayButton();
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(ButtonIcon.PLAY_ICON, icon(play));
		assertTrue(requested("/pause"));
		// While paused, a second touch must neither open the landing page nor report another
		// pause.
		touch(player); // paused: no landing page again, no second pause report
		assertNull(shadowOf(activity).getNextStartedActivity());
		play.performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.GONE, play.getVisibility());
		assertTrue(requested("/resume"));
		assertEquals(1, server.requests.stream().filter("GET /pause"::equals).count());
	}

	@Test
	public void muteSwitchesIconVolumeAndReports() throws Exception {
		open(false, false);
		CheckBox mute = VideoAds.getMuteCheckBox(ads);
		// The player is not prepared yet, so checking is ignored. Unchecking again makes the later
		// setChecked(true) a real change that fires the listener.
		mute.setChecked(true); // the player is not prepared yet: nothing happens
		assertEquals(ButtonIcon.UNMUTE, icon(mute));
		mute.setChecked(false);
		MediaPlayer player = new MediaPlayer();
		video.getOnPreparedListener().onPrepared(player);
		mute.setChecked(true);
		assertEquals(ButtonIcon.MUTE, icon(mute));
		// Muted means both channel volumes are 0. Unmuted means 1 + 1 = 2.
		assertEquals(0f, shadowOf(player).getLeftVolume() + shadowOf(player).getRightVolume(), 0);
		assertTrue(requested("/mute"));
		mute.setChecked(false);
		assertEquals(ButtonIcon.UNMUTE, icon(mute));
		assertEquals(2f, shadowOf(player).getLeftVolume() + shadowOf(player).getRightVolume(), 0);
		assertTrue(requested("/unmute"));
		// The check made before prepare produced no mute report, so only one is recorded.
		assertEquals(1, server.requests.stream().filter("GET /mute"::equals).count());
	}

	@Test
	public void completionShowsReplayReportsAndAutoCloses() throws Exception {
		// autoClose is on, so completion shows the replay icon, reports finish, and then closes
		// without a back press.
		open(true, false);
		prepare();
		video.getOnCompletionListener().onCompletion(null);
		Button play = VideoAds.getPlayButton();
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(ButtonIcon.REPLAY, icon(play));
		assertTrue(requested("/finish"));
		assertClosed();
	}

	@Test
	public void backClosesOnlyWhenSkipableOrFinished() throws Exception {
		open(false, false);
		prepare();
		// While playing and not skipable, back is ignored. Completion without autoClose does not
		// close either, but a back press after completion does.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		video.getOnCompletionListener().onCompletion(null);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertClosed();
		heard.clear();
		// open returns the stored ad, so marking it skipable after the activity exists still
		// counts at back press. Back then closes at once.
		open(false, false).setSkipable(true);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(asList("opened", "closed"), heard);
	}

	@Test
	public void errorClosesWithOnAdsClosed() throws Exception {
		open(false, false);
		// onError must return true, meaning the error was handled, and must close the ad with
		// onAdsClosed.
		assertTrue(video.getOnErrorListener().onError(null, 1, 0));
		assertClosed();
	}
}
