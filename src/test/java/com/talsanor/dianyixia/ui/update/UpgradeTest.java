/*
 * Runs MainActivity under Robolectric against the shared test server, AppTestSupport.SERVER, to
 * follow the update flow. The silent check at start opens an update dialog, and its cancel button
 * shows the badge and stores a postpone time. The menu's manual check toasts when the server
 * offers 1.0. Accepting the dialog starts UpgradeService, and its AsyncTask download is captured
 * and held until the start notification has been checked. The offered version is one shared static
 * field that tests overwrite, so restoreOffer puts back the value this instance read when it was
 * built.
 */
package com.talsanor.dianyixia.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.ui.MainActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check (J8) the main screen runs silently at start and the menu's update row runs by hand,
 * against the version XML of the server stand-in (which offers its latestVersion above the app's 1.0),
 * and the download that follows (J9).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * JUnit builds a new instance for each test, so this reads the server's version before that
	 * test's body can change it.
	 */
	private final String offered = AppTestSupport.SERVER.latestVersion;

	@After
	public void restoreOffer() {
		// SERVER is static and shared by every test, so a test left at "1.0" would make later
		// tests see no update.
		AppTestSupport.SERVER.latestVersion = offered;
	}

	@Test
	public void offeredUpdateOpensTheDialogAndCancelShowsTheBadge() {
		// setup() takes the activity through create, start and resume, which is where the silent
		// check begins.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View badge = main.findViewById(R.id.iv_unupgrade);
		// The badge stays hidden until the user has turned an offer down.
		assertEquals(View.GONE, badge.getVisibility());
		AppTestSupport.waitUntil(() -> upgradeDialog() != null);
		Dialog dialog = upgradeDialog();
		String title = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
		// The title is passed as the message so that a failure prints it. It must begin with the
		// update heading, a line break and "1. ".
		assertTrue(title, title.startsWith(main.getString(R.string.upgrade_update) + "\n1. "));

		dialog.findViewById(R.id.ll_cancel).performClick();
		AppTestSupport.waitUntil(() -> true);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertFalse(dialog.isShowing());
		// Cancel stores a time in the future under UpgradeLater in the "photocus" preferences, so
		// the value must be greater than the clock read here.
		assertTrue(main.getSharedPreferences("photocus", Context.MODE_PRIVATE).getLong("UpgradeLater", 0)
				> System.currentTimeMillis());
	}

	@Test
	public void noNewVersionToastsOnlyOnTheManualCheck() {
		// The same version as the app's 1.0, so neither check finds anything newer.
		AppTestSupport.SERVER.latestVersion = "1.0";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the menu, and the fifth row of its list is the update row that the check runs
		// from.
		main.findViewById(R.id.rl_right_layout).performClick();
		((ViewGroup) main.findViewById(R.id.listview)).getChildAt(4).performClick();
		AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(main.getString(R.string.upgrade_current), ShadowToast.getTextOfLatestToast());
		// Exactly one toast: the silent check at start shows none when there is nothing new, so
		// this one comes from the manual check.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(upgradeDialog());
	}

	@Test
	public void upgradeDownloadsTheApkWithItsNotificationAndTheSignatureCheckStopsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.waitUntil(() -> upgradeDialog() != null);
		upgradeDialog().findViewById(R.id.ll_sure).performClick();
		// Robolectric does not run the service by itself, so the test takes the start intent and
		// builds the service from it.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
		File apk = new File(ServerHost.LOCAL_THUMBNAIL_PATH, "dianyixia-2.2.apk");
		// Deletes any file left by an earlier run, so the file read below can only come from this
		// download.
		apk.delete();

		// The download waits here until the start notification has been seen.
		List<Runnable> download = new ArrayList<Runnable>();
		// AsyncTask work goes into this list instead of running, so the download cannot finish
		// before the start notification is read.
		ShadowPausedAsyncTask.overrideExecutor(download::add);
		UpgradeService service = Robolectric.buildService(UpgradeService.class, start).create()
				.startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1060);
		assertEquals(main.getString(R.string.upgrade_start), shadowOf(n).getContentText());
		// Exactly one task was queued, so the whole download is a single AsyncTask.
		assertEquals(1, download.size());
		// Runs the download on the test thread, and the notification is expected to disappear once
		// it ends.
		download.get(0).run();
		AppTestSupport.waitUntil(() -> shadowOf(nm).getNotification(1060) == null);

		try (ZipFile zip = new ZipFile(apk)) {
			// The saved file must be the one the server sent: its assets/version.txt reads 2.2,
			// the offered version.
			assertEquals("2.2", new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), "UTF-8"));
		}
		// The stand-in's file is not signed as this app, so no installer opens.
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	/** A download whose server sends no length shows no percent (it was negative, on every read). */
	@Test
	public void downloadWithoutALengthShowsNoPercent() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dl/x.apk", ex -> {
			ex.sendResponseHeaders(200, 0); // chunked, with no Content-Length
			// Sends 64 KiB of zeros, enough for the download to make several reads.
			ex.getResponseBody().write(new byte[64 * 1024]);
			ex.close();
		});
		server.start();
		try {
			List<Runnable> download = new ArrayList<Runnable>();
			ShadowPausedAsyncTask.overrideExecutor(download::add);
			// The service takes the URL to fetch from this extra.
			Intent start = new Intent().putExtra("key_downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/dl/x.apk");
			Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
			download.get(0).run();
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			List<String> shown = new ArrayList<String>();
			// Runs the posted main-looper tasks one at a time and reads the notification after
			// each one, so every text it showed is seen and not only the last.
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				Notification n = shadowOf(nm).getNotification(1060);
				shown.add(n == null ? null : String.valueOf(shadowOf(n).getContentText()));
			}
			// On failure, the message lists every text that was sampled.
			assertFalse(shown.toString(), shown.toString().contains("%"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Returns the showing dialog whose title begins with the update heading, or null.
	 * getShownDialogs also keeps dialogs that were dismissed, so isShowing filters them out.
	 */
	private static Dialog upgradeDialog() {
		String head = RuntimeEnvironment.getApplication().getString(R.string.upgrade_update);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View title = d.findViewById(R.id.title);
			if (d.isShowing() && title instanceof TextView && ((TextView) title).getText().toString().startsWith(head))
				return d;
		}
		return null;
	}
}
