/*
 * Holds static helpers shared by the tests. The SERVER field starts the test server once, when the
 * class is first used, after marking external storage as mounted. waitUntil alternates between
 * checking a condition, idling the main looper and sleeping, so background threads can deliver
 * results that the looper then handles. firstStart, awaitBroadcast and the tests all build on that
 * wait, and drag sends a short series of touch events.
 */
package com.talsanor.dianyixia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.util.JumpTo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.AppServer;

/**
 * Shared by the tests: one server stand-in per test JVM, started (with external storage mounted) before
 * config.ServerHost loads, and a wait that keeps the main looper running while the app's background requests
 * come back.
 */
public final class AppTestSupport {

	/**
	 * Static init starts the server the first time the class is touched.
	 */
	public static final AppServer SERVER = start();

	private AppTestSupport() {
	}

	private static AppServer start() {
		// The app's files go under the sandbox's external storage, not the host's root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return AppServer.startForApp();
	}

	/** Runs the main looper until the condition holds; fails after twenty seconds. */
	public static void waitUntil(Callable<Boolean> condition) {
		// Wall-clock deadline of 20 seconds; looper time is not used for it.
		long end = System.currentTimeMillis() + 20000;
		try {
			// Boolean.TRUE.equals treats a null result as not yet.
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting");
				// Idling runs the callbacks queued on the main looper; the sleep lets background
				// threads make progress between checks.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// One last idle runs whatever the condition's final step queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen of a first start (no visitor yet in this process), once its new visitor (1021) is in. */
	public static MainActivity firstStart() {
		// Clearing the static id makes the start look like a first one, and lets the wait below
		// notice when a new id arrives.
		Customer.talsanorId = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(JumpTo.TYPE_INT, 0)).setup().get();
		waitUntil(() -> Customer.talsanorId != 0);
		return main;
	}

	/** Waits until the app has sent a broadcast with this action (e.g. a launcher shortcut) and returns the latest. */
	public static Intent awaitBroadcast(String action) {
		// A one-element array lets the lambda hand its result out.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Iterates over a copy of the recorded broadcasts and keeps the last match, so the
			// latest one wins.
			for (Intent sent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()))
				if (action.equals(sent.getAction()))
					found[0] = sent;
			return found[0] != null;
		});
		return found[0];
	}

	/** A finger drag from height y of the view, dy pixels (negative: upwards). */
	public static void drag(View view, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of a quarter of dy, 10 ms apart: for dy -200 they reach y-50, y-100, y-150
		// and y-200, then UP at 50 ms.
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
