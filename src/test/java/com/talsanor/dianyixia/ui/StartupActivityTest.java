/*
 * Checks the launch path: the manifest's launcher intent must reach StartupActivity, which starts
 * MainActivity exactly 400 ms after resuming. Along the way, the analytics classes must record
 * their init and page calls in their CALLS lists. Time is controlled by idling the paused main
 * looper, so both the 399 ms state and the 400 ms state can be observed.
 */
package com.talsanor.dianyixia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.UIApplication;
import com.talsanor.dianyixia.util.JumpTo;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.testin.agent.TestinAgent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 the splash and J10 the analytics on the way, from the launcher intent the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	static {
		// Runs when the class first loads, so whatever this call sets up on SERVER is done before
		// any test body.
		AppTestSupport.SERVER.baseUrl();
	}

	@Test
	public void launcherShowsTheSplashThenMainAfter400ms() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof UIApplication);
		// The intent comes from the package manager, so a change to the manifest's launcher entry
		// fails here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartupActivity.class.getName(), launch.getComponent().getClassName());

		// Taken before setup(), so the clock movement during setup can be subtracted.
		long resumedAt = SystemClock.uptimeMillis();
		StartupActivity splash = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
		// Showing the window moves the clock on by a frame; the 400 ms count from onResume.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399 - (SystemClock.uptimeMillis() - resumedAt)));
		// One millisecond before the deadline nothing has started. For example, if setup took 16
		// ms, the idle above was 383 ms.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// The last millisecond releases the delayed jump.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing extra fail; a normal launch carries 0, while
		// PushEntryTest expects -1 for a push.
		assertEquals(0, next.getIntExtra(JumpTo.TYPE_INT, -1));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void analyticsStandInsAreCalledOnTheWay() {
		// UIApplication.onCreate (run for this test before it starts) initialises all three SDKs.
		assertTrue(TCAgent.CALLS.contains("init:YOUR_TKDATA_APP_KEY:web"));
		assertTrue(TestinAgent.CALLS.contains("init:YOUR_TESTING_APP_KEY:web"));
		assertTrue(TalkingDataAppCpa.CALLS.contains("init:YOUR_ADTK_APP_KEY:web"));

		// Cleared so the page calls checked below come from this launch and not from the
		// application's start.
		TCAgent.CALLS.clear();
		StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// MainActivity is taken through resume, then pause and stop, so both onPageStart and
		// onPageEnd are recorded.
		Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().pause().stop();
		// The recorded list is the failure message, showing what was actually called.
		assertTrue(TCAgent.CALLS.toString(), TCAgent.CALLS.contains("onPageStart:应用中心"));
		assertTrue(TCAgent.CALLS.contains("onEvent:应用中心-精选"));
		assertTrue(TCAgent.CALLS.contains("onPageEnd:应用中心"));
	}
}
