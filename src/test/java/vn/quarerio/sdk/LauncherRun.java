/*
 * Finds the launcher through the package manager's launch intent, loads that class by name and
 * drives it with an ActivityController, pausing for background work after each stage. Afterwards
 * it drains the started services and activities that ShadowApplication recorded. It prints them
 * along with whether the launcher is finishing. It asserts nothing, so its outcome is the printed
 * lines.
 */
package vn.quarerio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app's start, as Android does it, with Robolectric as the host: the launcher activity that the
 * manifest declares goes through create, resume, pause and resume; then what the app did is printed.
 * Not a test (the plain test run leaves it out): the README's start command runs it beside the
 * ad-server stand-in, which prints the requests it answered.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry; without one it is null and
		// the next line throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher: " + launch.getComponent().getClassName());
		// The cast is unchecked, which the annotation on the method silences.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
		// Create, start and resume run in the order a device uses; the later pause and resume
		// mimic leaving and returning.
		controller.create().start().resume();
		waitForBackgroundWork();
		controller.pause().resume();
		waitForBackgroundWork();

		ShadowApplication shadowApp = shadowOf(app);
		// getNextStartedService removes each intent it returns, so the loop ends once all have
		// been printed.
		for (Intent service; (service = shadowApp.getNextStartedService()) != null; ) {
			System.out.println("started service: " + service.getComponent().getClassName());
		}
		for (Intent activity; (activity = shadowApp.getNextStartedActivity()) != null; ) {
			System.out.println("started activity: " + activity);
		}
		System.out.println("launcher finished: " + controller.get().isFinishing());
	}

	private static void waitForBackgroundWork() throws InterruptedException {
		// A fixed 1.5 second sleep gives other threads time, then idling runs what they posted to
		// the main looper; slower work would be missed.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
