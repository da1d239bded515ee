package com.talsanor.dianyixia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.AppServer;

/**
 * Shared by the tests: one server stand-in per test JVM, started (with external storage mounted) before
 * config.ServerHost loads, and a wait that keeps the main looper running while the app's background requests
 * come back.
 */
public final class AppTestSupport {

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
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
