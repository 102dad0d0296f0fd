/*
 * Robolectric tests of the QuareRio static entry points for popup, in-layout and overlay ads. Each
 * test starts from an activity whose content is a FrameLayout with a generated id. tearDown
 * dismisses and clears the static popupWindow and adView so no state leaks between tests. The
 * static helpers pageDone, await and click are also used by AdsViewTest through a static import.
 */
package vn.quarerio.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.quarerio.ads.web.ActionHandler;
import vn.quarerio.ads.web.AdWebView;
import vn.quarerio.sdk.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class QuareRioTest {

	private Activity activity;
	private FrameLayout layout;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		layout.setId(View.generateViewId());
		activity.setContentView(layout);
		SdkConfig.loadProperties(activity);
	}

	@After
	public void tearDown() {
		if (QuareRio.popupWindow != null) {
			QuareRio.popupWindow.dismiss();
		}
		QuareRio.popupWindow = null;
		QuareRio.adView = null;
	}

	/** The page of the ad view loads and finishes; its alert verifies it (the blank size patterns then throw). */
	static void pageDone(AdWebView view) {
		// Idling first runs the posted load, so the view's last loaded URL is set before
		// onPageFinished receives it.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		assertThrows(IndexOutOfBoundsException.class,
				() -> shadowOf(view).getWebChromeClient().onJsAlert(view, "", "ad", null));
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 250 × 20 ms, about five seconds, idling the main looper between checks so
		// work posted from other threads runs. The final assert fails if the condition never held.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static boolean click(AdWebView view, String link) {
		// The link is handed to the web view client as if the page had navigated to it. The idle
		// then runs whatever the handling posted. The result tells whether the client claimed the
		// link.
		boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	@Test
	public void popupShowsWhenPageIsDoneAndCloseLinkDismissesIt() throws Exception {
		QuareRio.showPopup(activity);
		AdWebView view = QuareRio.adView;
		shadowOf(Looper.getMainLooper()).idle();
		// The popup page is the settings' server with the /popup path. The window stays hidden
		// until the page is done.
		assertEquals("http://127.0.0.1:8765/popup", shadowOf(view).getLastLoadedUrl());
		assertFalse(QuareRio.popupWindow.isShowing());

		pageDone(view);
		// The popup appears only after posted work runs, hence await. The view must sit in the
		// popup's content with a layout width of 0.
		await(() -> QuareRio.popupWindow.isShowing());
		assertSame(view.getParent(), QuareRio.popupWindow.getContentView());
		assertEquals(0, view.getLayoutParams().width);

		assertTrue(click(view, ActionHandler.CLOSE_LINK));
		assertFalse(QuareRio.popupWindow.isShowing());
	}

	@Test
	public void inLayoutAdIsAddedWhenDoneAndRemovedByCloseLink() throws Exception {
		QuareRio.showInLayout(activity, layout.getId());
		AdWebView view = QuareRio.adView;
		pageDone(view);
		await(() -> view.getParent() == layout);

		assertTrue(click(view, ActionHandler.CLOSE_LINK));
		// The close link must detach the view and leave the layout empty.
		assertNull(view.getParent());
		assertEquals(0, layout.getChildCount());

		// an id the activity lacks: the ad is done, and nothing is added
		QuareRio.showInLayout(activity, View.generateViewId());
		pageDone(QuareRio.adView);
		shadowOf(Looper.getMainLooper()).idle();
		// This loop waits up to five seconds, while the looper stays idle, for a background thread
		// to post the add. The assertion then demands that something was posted. Running it must
		// still leave the view unattached.
		for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle()); // the done ad's add is posted
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(QuareRio.adView.getParent());
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void overlayHidesOnCloseAndComesBackOnRestore() throws Exception {
		QuareRio.showOverlay(activity);
		AdWebView view = QuareRio.adView;
		pageDone(view);
		View content = activity.findViewById(android.R.id.content);
		await(() -> view.getParent() == content);

		assertTrue(click(view, ActionHandler.CLOSE_LINK));
		assertEquals(View.GONE, view.getVisibility());
		assertTrue(click(view, ActionHandler.RESTORE_LINK));
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void overlayIsDraggedOnlyPastTheSlop() {
		QuareRio.showOverlay(activity);
		AdWebView view = QuareRio.adView;

		// Example: down at (100,100). Moves to (105,109) and (109,100) are consumed but do not
		// move the view, and the short gesture's up is passed on.
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, 100, 100));
		assertTrue(touch(view, MotionEvent.ACTION_MOVE, 105, 109));
		assertTrue(touch(view, MotionEvent.ACTION_MOVE, 109, 100));
		assertEquals(0f, view.getX(), 0);
		assertEquals(0f, view.getY(), 0);
		// a tap-sized gesture is not taken: the page still gets its click
		assertFalse(touch(view, MotionEvent.ACTION_UP, 109, 100));

		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 112, 100);
		assertEquals(0f, view.getX(), 0);
		touch(view, MotionEvent.ACTION_MOVE, 130, 95);
		// Here the drag has started: the view moves by the offset from the move that crossed the
		// slop, 130 − 112 = 18 and 95 − 100 = −5.
		assertEquals(18f, view.getX(), 0);
		assertEquals(-5f, view.getY(), 0);
		assertTrue(touch(view, MotionEvent.ACTION_UP, 130, 95));
	}

	private static boolean touch(View view, int action, float x, float y) {
		// The touch listener is called directly rather than through dispatchTouchEvent, so the
		// view's own touch handling does not run.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		return shadowOf(view).getOnTouchListener().onTouch(view, event);
	}
}
