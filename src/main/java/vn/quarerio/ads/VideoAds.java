/*
 * Runs a full-screen video ad as a view inside AdsActivity and reports playback events over HTTP
 * GET. loadAds checks the network, creates a fresh Timer and hands a VideoAdsCallback to
 * VideoAdsLoader; ad data is stored through the static setAdsInfo, which isReady, show and
 * onCreate rely on. show launches AdsActivity carrying the session id, onCreate builds the
 * thumbnail and player views, and the lifecycle methods pause, resume and stop playback. A
 * one-second PlaybackTimerTask drives time-keyed tracking through sendTrackingEventByTime. Helper
 * listener, receiver and runnable classes reach private state through the static accessors. The ad
 * data, listener, timer, receiver and play button are static, so every instance shares them.
 */
package vn.quarerio.ads;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import vn.quarerio.ads.download.ImageLoader;
import vn.quarerio.ads.model.TrackingTime;
import vn.quarerio.ads.model.VideoAd;
import vn.quarerio.ads.util.AdUtils;
import vn.quarerio.ads.util.DeviceInfo;
import vn.quarerio.ads.util.HttpHelper;
import vn.quarerio.ads.video.VideoAdsLoader;
import vn.quarerio.ads.web.AdWebView;
import vn.quarerio.ads.web.ButtonIcon;
import vn.quarerio.ads.web.ThumbnailLayout;
import vn.quarerio.ads.web.VideoPlayer;

/**
 * Xu ly quang cao video
 *
 */
public class VideoAds extends RelativeLayout implements Ads {

    // hash table luu cac url bao cao
    private HashMap<Integer, String> trackingUrls; /**@field trackingUrls : hash table luu cac url bao cao **/
    /**
     * Fills this view, added in the constructor; initViews adds every player view to it, and their
     * order there sets which view draws on top.
     */
    private RelativeLayout contentLayout; /** @field contentLayout : layout chua video **/

    private FrameLayout overlayContainer; /** @field overlayContainer : frame layout chua overlay**/

	/**
	 * Read once per initViews call; 0 selects the centred play button with the video URI, autoplay
	 * and play click listener, and any other value takes none of those steps there.
	 */
	public static int mode;

	private AdWebView skipButton; /** @field skipButton : WebView hien thi "Skip Ad"**/

	private AdWebView closeButton; /** @field closeButton : WebView hien thi nut close **/

	private ImageLoader imageLoader; /** @field imageLoader : xu ly load anh **/

	/**
	 * Static, so a later initViews on another instance replaces the button that getPlayButton
	 * returns.
	 */
	private static Button playButton; /** @field playButton : Button play **/

	private CheckBox muteCheckBox; /** @field muteCheckBox : CheckBox mute **/

	private RelativeLayout closeContainer; /** @field closeContainer : RelativeLayout chua WebView closeButton **/

	private TextView overlayText; /** @field overlayText : TextView hien thi overlay **/
	private VideoPlayer videoView; /** @field videoView : VideoView chua video **/
	private RelativeLayout thumbnailView; /** @field thumbnailView : relative layout chua thumbnail **/
	private PlaybackTimerTask timeTask; /** @field timeTask : task dinh ki lay thoi gian play video**/
	/**
	 * Static and shared by all instances; isReady is true only once setAdsInfo has stored a
	 * non-null value.
	 */
	private static VideoAd adsInfo; /** @field adsInfo : thong tin quang cao **/
	private VideoAdsLoader adsLoader; /** @field adsLoader : loader load thong tin quang cao **/
	private MediaPlayer mediaPlayer;
	private int playbackPosition = 0; /** @field playbackPosition : vi tri video dang play **/
	/**
	 * Static; loadAds calls it without a null check when the network is down, so setAdsListener
	 * must run before loadAds.
	 */
	static AdsListener adsListener; /** @field adsListener : listener xu ly su kien quang cao **/
	/**
	 * Becomes true only in requestTrackingUrls when it gets a non-null list, even an empty one.
	 */
	private boolean trackingReady = false; /** @field trackingReady : trang thai send request xong event impression **/
	private boolean videoFinished = false; /** @field videoFinished : trang thai da play xong video **/
	private boolean overlayShown = false; /** @field overlayShown : trang thai hien thi overlay **/
	private boolean videoStarted = false; /** @field videoStarted : trang thai da duoc bat dau play **/
	/**
	 * Static and replaced by both loadAds and onCreate; startGetTimeTimer schedules on whichever
	 * one was created last, so one of them must run first.
	 */
	private static Timer timer; /** @field timer : timer dem thoi gian play video **/
	private boolean playStarted = false;
	/**
	 * The constructor sets it to the creation time in milliseconds; show passes it to the activity
	 * and registerReceiver appends it to both broadcast actions, so the filter matches only this
	 * session's actions.
	 */
	private String sessionId = ""; /** @field sessionId : session id **/
	/**
	 * Static, so at most one receiver is registered at a time across instances.
	 */
	private static BroadcastReceiver receiver; /** @field receiver : receiver nhan su kien intent duoi dang tinh **/
	private Context context; /** @field context : context **/
	
	/**
	 * Holds the log messages, intent extra keys, broadcast action prefixes and web view load
	 * arguments that the class looks up by index, built once when the class loads.
	 */
	private static final String[] strings;
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		// Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
		// every five characters; position 7 gives 7 % 5 = 2, which selects 111.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// XOR moi ky tu voi khoa lap lai 5 gia tri
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 112;
					break;
				}
				// Every key is below 128, so only the low seven bits of each char can change and
				// the result stays a valid char.
				chars[pos] = (char) (key ^ chars[pos]);
				pos++;
			}
			// Each result keeps the index of its source entry, so strings[i] always comes from
			// encoded[i].
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	/**
	 * Intialize
	 * @param context
	 */
	public VideoAds(Context context) {
		super(context);
		this.context = context;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout = new RelativeLayout(context);
		this.addView(contentLayout, params);
		sessionId = Long.toString(System.currentTimeMillis());
	}
	
	/**
	 * Restarts state for another play: starts a new timer task and rebuilds the tracking map,
	 * because sendTrackingEventByTime removes each entry once it sends it. The time-0 report is
	 * sent at once instead of waiting for the first tick. The static timer must already exist.
	 */
	protected void resetState(){
		trackingReady = false;
		this.setVideoFinished(false);
		overlayShown = false;
		playStarted = true;
		playbackPosition = 0;
		videoStarted = false;
		startGetTimeTimer();
		trackingUrls = buildTrackingMap(adsInfo.getTrackingTimes());
		this.sendTrackingEventByTime(0);
	}

	/**
	 * Khoi tao hashmap<time,url> de gui bao cao theo thoi gian
	 * @param trackingTime mang tracking
	 * @return ket qua
	 */
	private HashMap<Integer, String> buildTrackingMap(
			ArrayList<TrackingTime> trackingTime) {
		HashMap<Integer, String> urls = new HashMap<>();
		if (trackingTime != null) {
			for (TrackingTime t : trackingTime) {
				AdUtils.log(strings[9] + t.getTime());
				urls.put(t.getTime(), t.getUrl());
			}
		}
		return urls;
	}

	/**
	 * Dong quang cao
	 */
	public void finishActivity() {
		try {
			if (adsInfo != null) {
				HttpHelper.getRequest(adsInfo.getTrackingEvent().getCloseEventUrl());
				((AdsActivity) context).finish();
			}
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	public Ads getAds() {
		return this;
	}

	public VideoAd getAdsInfo() {
		return adsInfo;
	}

	@Override
	public boolean isReady() {
		return adsInfo != null;
	}

	public boolean isVideoFinished() {
		return videoFinished;
	}

	@Override
	public void loadAds(final AdsRequest request) {
		if (HttpHelper.isNetworkAvailable(this.getContext())) {
			adsLoader = new VideoAdsLoader(context);
			timer = new Timer();
			AdUtils.getAdvertisingID(context);
			adsLoader.getPreMidPostVideoAds(new VideoAdsCallback(this));
		} else {
			AdUtils.log(strings[27]);
			adsListener.onAdsFailedToLoad(this, ErrorCode.NETWORK_ERROR);
		}
	}

	// Xu ly su kien khi an nut back
	public void onBackPress() {
		AdUtils.log(strings[0]);
		AdUtils.log(strings[1] + String.valueOf(videoFinished));
		AdUtils.log(strings[2] + String.valueOf(adsInfo.isSkipable()));

	}

	/**
	 * Needs ad data and an AdsActivity context; it switches the window to full screen, sets up the
	 * thumbnail, builds the tracking map and only then calls initViews.
	 */
	public void onCreate() {

		if (adsInfo != null) {
			imageLoader = new ImageLoader(context);
			timer = new Timer();
			thumbnailView = new ThumbnailLayout(context);
			Bitmap mBitmap = imageLoader.getBitmap(adsInfo.getVideoThumb());
			
			((AdsActivity) context).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((AdsActivity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// When no cached thumbnail bitmap is available, the thumbnail layout falls back to a
			// black background.
			if (mBitmap != null)
				thumbnailView.setBackgroundDrawable(new BitmapDrawable(
						getResources(), imageLoader.getBitmap(adsInfo
								.getVideoThumb())));
			else
				thumbnailView.setBackgroundColor(Color.BLACK);
			
			thumbnailView.setLayoutParams(mParams);
			thumbnailView.setGravity(Gravity.CENTER);
			trackingUrls = buildTrackingMap(adsInfo.getTrackingTimes());
			initViews();
		}
	}

	// Lang nghe su kien pause
	public void onPause() {
		try {
			if (videoView == null)
				return;

			playButton.setVisibility(View.VISIBLE);
			videoView.setBackgroundColor(Color.BLACK);
			playbackPosition = videoView.getCurrentPosition();
			AdUtils.loge(strings[13] + playbackPosition);
			videoView.pause();
			// remove close ad view
			if (closeContainer.getParent() != null) {
				contentLayout.removeView(closeContainer);
			}

			// bc pause
			if (videoFinished)
				return;

			if (videoView.isPlaying())
				return;

			AdUtils.log(strings[14]);
			HttpHelper.getRequest(adsInfo.getTrackingEvent().getPauseEventUrl());

		} catch (Exception e) {
			AdUtils.loge(e);
		}

	}

	/**
	 * Seeks to the position saved by onPause, then resumes; a finished video is left as it is.
	 */
	public void onResume() {

		try {
			if (videoView == null)
				return;

			if (videoFinished)
				return;

			AdUtils.loge(strings[4] + playbackPosition);
			videoView.seekTo(playbackPosition);
			videoView.resume();

		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	/**
	 * Cancels the timer task only after the video has finished; otherwise the task keeps ticking
	 * while the activity is stopped.
	 */
	public void onStop() {
		AdUtils.log(strings[8]);
		if (videoFinished)
			this.stopTimer();
	}

	/**
	 * Creates and registers a receiver only while the static field is null, so repeated calls
	 * register it once.
	 */
	public void registerReceiver() {
		AdUtils.log(strings[17]);
		try {
			if (receiver == null) {
				receiver = new VideoAdsReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction(strings[16] + sessionId);
				filter.addAction(strings[15] + sessionId);
				context.registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	// Gui bao cao theo thoi gian
	@SuppressLint("NewApi")
	public void sendTrackingEventByTime(int time) {
		if (trackingUrls.containsKey(time)) {
			String url = trackingUrls.get(time);
			if (url != null && !url.isEmpty()) {
				AdUtils.log(strings[7] + time + strings[6]);
				HttpHelper.getRequest(url);
				trackingUrls.remove(time);
			}
		}
	}

	@Override
	public void setAdsListener(AdsListener listener) {
		adsListener = listener;
	}

	public void setVideoFinished(boolean videoFinished) {
		this.videoFinished = videoFinished;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity;
	 * without ad data it only logs.
	 */
	public void show() {

		if (isReady()) {
			AdUtils.log(strings[22]);
			Intent intent = new Intent(this.context, AdsActivity.class);
			intent.putExtra(strings[19], strings[18]);
			intent.putExtra(strings[20], sessionId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		} else {
			AdUtils.log(strings[21]);
		}
	}

	/**
	 * The task runs at once, then every 1000 ms on the timer's thread.
	 */
	public void startGetTimeTimer() {
		timeTask = new PlaybackTimerTask(this);
		timer.schedule(timeTask, 0, 1000);
	}

	@Override
	public void stopLoading() {

	}

	/**
	 * Cancels only the task, not the Timer, so resetState can schedule a new task on the same
	 * timer.
	 */
	public void stopTimer() {
		AdUtils.log(strings[12]);
		try {
			if (timeTask != null) {
				timeTask.cancel();
				timeTask = null;
			}
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	/**
	 * The static field is cleared only when unregistering succeeds; a failure, such as a receiver
	 * that was never registered, is logged.
	 */
	public void unregisterReceiver() {
		AdUtils.log(strings[5]);
		try {
			this.context.unregisterReceiver(receiver);
			receiver = null;
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}
	// khoi tao cac thanh phan cua layout video
	private void initViews() {
		// Copies the static mode once so every branch below uses the same value.
		final int newMode = mode;
		AdUtils.log(strings[23]);
		RelativeLayout.LayoutParams params = null;
		try {

			videoView = new VideoPlayer(context);
			videoView.setOnTouchListener(new VideoAdsTouchListener(this));
			videoView.setOnCompletionListener(new VideoCompletionListener(this));
			videoView.setOnPreparedListener(new VideoPreparedListener(this));
			videoView.setOnErrorListener(new VideoErrorListener(this));

			overlayContainer = new FrameLayout(context);
			overlayText = new TextView(context);
			overlayText.setId(12345);

			muteCheckBox = new CheckBox(context);
			muteCheckBox.setId(42312);
			BitmapDrawable drawable = new BitmapDrawable(
					AdUtils.decodeBase64Image(ButtonIcon.UNMUTE.getValue()));
			muteCheckBox.setBackgroundDrawable(drawable);
			muteCheckBox
					.setButtonDrawable(new StateListDrawable());
			muteCheckBox.setPadding(0, 4, 3, 2);
			muteCheckBox
					.setOnCheckedChangeListener(new MuteCheckListener(this));

			playButton = new Button(context);
			playButton.setId(4212);
			BitmapDrawable playIcon = new BitmapDrawable(
					AdUtils.decodeBase64Image(ButtonIcon.PLAY_ICON.getValue()));
			playButton.setBackgroundDrawable(playIcon);

			// ngoai mode 0, co auto play quyet dinh viec load noi dung skip
			boolean loadSkipContent = adsInfo.isAutoPlay();
			// set up Skip Button kho luu tru noi dung html
			skipButton = new AdWebView(context);
			skipButton.setId(1234);
			if (newMode == 0) {
				if (loadSkipContent)
					playButton.setVisibility(View.GONE);

				playButton.setOnClickListener(new PlayButtonClickListener(this));

				loadSkipContent = adsInfo.getSkipButtonHtmlContent().contains(strings[26]);
			}

			if (loadSkipContent)
				skipButton.loadDataWithBaseURL(null,
						adsInfo.getSkipButtonHtmlContent(), strings[25],
						strings[24], null);
			
			skipButton.setClickHandler(new SkipCloseAction(this));			
			// Stays hidden until scheduleSkipButton posts VideoAdsShowRunnable after the
			// configured delay.
			skipButton.setVisibility(View.GONE);
			overlayText.setTextSize(defaultTextSize);

			// Tham so dau vao ui views
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(CENTER_HORIZONTAL);
			params.addRule(CENTER_VERTICAL);

			DeviceInfo info = new DeviceInfo(context);
			videoView.setVideoSize(info.getWidth(), info.getHeight());

			RelativeLayout.LayoutParams lComSkipButton = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lComSkipButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lComSkipButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// params mute checkbox
			RelativeLayout.LayoutParams lPMuteChkBox = new RelativeLayout.LayoutParams(
					50, 50);
			lPMuteChkBox.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lPMuteChkBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			closeButton = new AdWebView(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			closeButton.setClickHandler(new ViewRemoveCloseAction(this));

			closeContainer = new RelativeLayout(context);
			closeContainer.addView(closeButton, layoutParams);

			// The play button box, 140 by 140 pixels.
			RelativeLayout.LayoutParams bLParams = new RelativeLayout.LayoutParams(
					140, 140);

			RelativeLayout.LayoutParams oParams;
			if (newMode == 0) {
				bLParams.addRule(CENTER_IN_PARENT);
				videoView.setVideoURI(Uri.parse(adsInfo.getVideoUrl()));

				if (adsInfo.isAutoPlay()) {
					videoView.start();
					playStarted = true;
				}

				oParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else {
				// overlay dung chung tham so voi nut play
				oParams = bLParams;
			}

			oParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			oParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			overlayContainer.addView(overlayText, oParams);
			
			// Views added later draw above earlier ones, so the thumbnail, added last, covers the
			// video and controls.
			contentLayout.addView(videoView, params);
			contentLayout.addView(playButton, bLParams);
			contentLayout.addView(overlayContainer, oParams);
			contentLayout.addView(skipButton, lComSkipButton);
			contentLayout.addView(muteCheckBox, lPMuteChkBox);
			contentLayout.addView(thumbnailView);
		}

		catch (Exception e) {
			AdUtils.loge(e);
		}
	}
	
	/**
	 * These static accessors let the separate listener, receiver and runnable classes read and set
	 * this instance's private fields.
	 */
	static AdWebView getCloseButton(VideoAds videoAds) {
		return videoAds.closeButton;
	}

	static RelativeLayout getCloseContainer(VideoAds videoAds) {
		return videoAds.closeContainer;
	}
	
	static String getSessionId(VideoAds videoAds) {
		return videoAds.sessionId;
	}

	static AdWebView getSkipButton(VideoAds videoAds) {
		return videoAds.skipButton;
	}

	static RelativeLayout getContentLayout(VideoAds videoAds) {
		return videoAds.contentLayout;
	}

	static VideoPlayer getVideoView(VideoAds videoAds) {
		return videoAds.videoView;
	}

	static CheckBox getMuteCheckBox(VideoAds videoAds) {
		return videoAds.muteCheckBox;
	}
	
	static BroadcastReceiver getReceiver() {
		return receiver;
	}

	static int getPlaybackPosition(VideoAds videoAds) {
		return videoAds.playbackPosition;
	}

	static VideoAd setAdsInfo(VideoAd ads) {
		adsInfo = ads;
		return adsInfo;
	}

	static void callRequestTrackingUrls(VideoAds videoAds,
			ArrayList<String> listImressionUrl) {
		videoAds.requestTrackingUrls(listImressionUrl);
	}

	static void callShowOverlay(VideoAds videoAds) {
		videoAds.showOverlay();
	}

	static boolean isOverlayShown(VideoAds videoAds) {
		return videoAds.overlayShown;
	}

	static boolean isPlayStarted(VideoAds videoAds) {
		return videoAds.playStarted;
	}

	static boolean setVideoStarted(VideoAds instance, boolean b) {
		instance.videoStarted = b;
		return b;
	}

	static boolean isVideoStarted(VideoAds videoAds) {
		return videoAds.videoStarted;
	}

	static boolean isTrackingReady(VideoAds instance) {
		return instance.trackingReady;
	}

	static void callScheduleSkipButton(VideoAds videoAds) {
		videoAds.scheduleSkipButton();
	}

	static MediaPlayer setMediaPlayer(VideoAds videoAds, MediaPlayer mp) {
		videoAds.mediaPlayer = mp;
		return videoAds.mediaPlayer;
	}

	static MediaPlayer getMediaPlayer(VideoAds videoAds) {
		return videoAds.mediaPlayer;
	}

	@SuppressLint("NewApi")
	private void requestTrackingUrls(ArrayList<String> mList) {
		AdUtils.log(strings[3]);
		if (mList != null) {
			for (String url : mList)
				if(!url.isEmpty())
					HttpHelper.getRequest(url);
			trackingReady = true;
		}
	}

	@SuppressLint("NewApi")
	private void showOverlay() {
		try {
			if (!adsInfo.getOverlayHtmlContent().isEmpty()) {
				((AdsActivity) context).runOnUiThread(new VideoOverlayLoader(	this));
				overlayShown = true;
			}
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	/**
	 * Marks the video finished, swaps the play icon for the replay icon, sends the finish report,
	 * stops the timer task and closes the activity when auto-close is set; an exception at any
	 * step skips the steps after it.
	 */
	private void onVideoCompleted() {
		try {
			AdUtils.log(strings[11]);
			this.setVideoFinished(true);
			mediaPlayer = null;
			overlayText.setText("");
			playButton.setVisibility(View.VISIBLE);
			BitmapDrawable playIcon = new BitmapDrawable(AdUtils.decodeBase64Image(ButtonIcon.REPLAY.getValue()));
			playButton.setBackgroundDrawable(playIcon);
			AdUtils.log(strings[10]);
			HttpHelper.getRequest(adsInfo.getTrackingEvent().getFinishEventUrl());
			stopTimer();
			if (adsInfo.isAutoClose())
				((AdsActivity) context).finishVideoAdsActivity();
		} catch (Exception e) {
			AdUtils.loge(e);
		}
	}

	private final float defaultTextSize = 20;

	/**
	 * Converts the configured seconds to milliseconds, so 5 gives a 5000 ms delay. new Handler()
	 * binds to the calling thread's Looper, so a call from a thread without a Looper throws, and
	 * the exception is logged.
	 */
	private void scheduleSkipButton() {
		try {
			new Handler().postDelayed(new VideoAdsShowRunnable(this),
					adsInfo.getTimeDisplaySkipButton() * 1000);
		} catch (Exception e) {
			AdUtils.log(e.getMessage());
		}
	}

	static RelativeLayout getThumbnailView(VideoAds videoAds) {
		return videoAds.thumbnailView;
	}

	static Button getPlayButton() {
		return playButton;
	}

	static TextView getOverlayText(VideoAds instance) {
		return instance.overlayText;
	}

	static Context getContext(VideoAds instance) {
		return instance.context;
	}
	
	static VideoAd getStaticAdsInfo() {
		return adsInfo;
	}

	static void callOnVideoCompleted(VideoAds videoAds) {
		videoAds.onVideoCompleted();
		
	}

	static boolean getVideoFinished(VideoAds videoAds) {
		return videoAds.videoFinished;
	}
}
