/*
 * Drives share flows through real activities and dialogs, then checks what the Platform class
 * recorded in its static lastShareParams and lastPlatformName fields. Dialogs are found through
 * ShadowDialog by the grid they contain. Cells are picked by position after idling, so the grid
 * has been laid out. Positions 0 to 4 are the five platforms, and position 5 is SMS in link mode
 * or saving in picture mode. Anything that waits on the test server goes through
 * AppTestSupport.waitUntil.
 */
package com.talsanor.dianyixia.easyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.ui.AboutActivity;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.ui.SharePictureActivity;
import com.talsanor.dianyixia.util.SUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing the app from the main menu (J29), the share dialog's targets (J37) and the About screen (J30).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Base url of the test server; every expected link starts with it.
	 */
	private final String server = AppTestSupport.SERVER.baseUrl();

	@Before
	public void nothingSharedYet() {
		// Static, as in a new process: an earlier test's link or share must not stand in for this one's.
		MainActivity.shareUrl = null;
		// The Platform fields record the last share made; clearing them keeps one test's result
		// from passing for another's.
		Platform.lastShareParams = null;
		Platform.lastPlatformName = null;
	}

	@Test
	public void menuShareRowWaitsForTheShortLinkThenShares() throws Exception {
		// Until the main screen is laid out, its Featured tab has not loaded, so no short link has come.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		MainActivity main = controller.get();
		// The menu's third row is sharing; the About test uses the fourth.
		View shareRow = ((ViewGroup) main.findViewById(R.id.listview)).getChildAt(2);
		shareRow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a short link, tapping the row shows no dialog.
		assertNull(shareDialog());

		// visible() attaches and lays out the window, which starts the Featured tab's load.
		controller.visible();
		AppTestSupport.waitUntil(() -> main.mainMenuAdapter.isShareParamsExist());
		shareRow.performClick();
		GridView grid = (GridView) shareDialog().findViewById(R.id.mTrackListView);
		// Cell 1 is Wechat, the second target in the order the next test checks.
		cell(grid, 1).performClick();
		Platform.ShareParams sent = Platform.lastShareParams;
		assertEquals("Wechat", Platform.lastPlatformName);
		assertTrue(sent.getUrl(), sent.getUrl().startsWith(server + "/s/"));
		assertEquals(main.getString(R.string.share_main_content) + sent.getUrl(), sent.getText());
		assertEquals("@" + main.getString(R.string.app_name), sent.getTitle());
		// The short link leads to the Featured tab's share page.
		HttpURLConnection link = (HttpURLConnection) new URL(sent.getUrl()).openConnection();
		// Redirects are not followed, so the Location header can be compared with the stored share
		// url.
		link.setInstanceFollowRedirects(false);
		assertEquals(MainActivity.shareUrl, link.getHeaderField("Location"));
		assertTrue(MainActivity.shareUrl.startsWith(server + "/app/share?"));
	}

	@Test
	public void longShareLinkKeepsItsFieldsApart() {
		// The page carries its own query, and the title a space and non-ASCII text; each must come
		// back intact as a separate query parameter.
		String page = server + "/h5/101?from=menu&x=1", title = "精 1", img = server + "/img/logo/101.png";
		Uri link = Uri.parse(SUtils.renewShareUrl(page, title, img));
		assertEquals(page, link.getQueryParameter("url"));
		assertEquals(title, link.getQueryParameter("title"));
		assertEquals(img, link.getQueryParameter("img"));
	}

	@Test
	public void everyTargetSharesTheLinkAndSmsCarriesIt() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ILoveGameParameters p = new ILoveGameParameters();
		p.put("title", "t");
		p.put("content", "c");
		p.put("webUrl", server + "/s/abc");
		// An empty SCREEN_SHOT keeps link mode, where cell 5 is SMS; the picture test sets a
		// non-empty value and cell 5 becomes saving.
		p.put("SCREEN_SHOT", "");
		String[] platforms = { "WechatMoments", "Wechat", "SinaWeibo", "QQ", "QZone" };
		for (int i = 0; i < platforms.length; i++) {
			// Reopened on every pass, because each tap closes the dialog, as the isDialogShow
			// check confirms.
			ShareDialog.openShareDialog(p, host);
			cell((GridView) shareDialog().findViewById(R.id.mTrackListView), i).performClick();
			assertEquals(platforms[i], Platform.lastPlatformName);
			assertEquals(server + "/s/abc", Platform.lastShareParams.getUrl());
			assertFalse(ShareDialog.isDialogShow());
		}

		ShareDialog.openShareDialog(p, host);
		cell((GridView) shareDialog().findViewById(R.id.mTrackListView), 5).performClick();
		// SMS is sent by starting an activity, not through a Platform.
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(host.getString(R.string.share_game_andr_app) + server + "/s/abc", sms.getStringExtra("sms_body"));
	}

	@Test
	public void pictureModeSavesThePictureAndTellsTheScanner() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		File picture = new File(host.getCacheDir(), "shot.png");
		// A real 20x20 PNG gives the save step a decodable file.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ILoveGameParameters p = new ILoveGameParameters();
		p.put("imagePath", picture.getAbsolutePath());
		p.put("webUrl", server + "/s/abc");
		p.put("SCREEN_SHOT", "haha");
		final boolean[] succeeded = { false };
		// The listener only sets a flag; the array lets the lambda change it.
		ShareDialog.openShareWithListener(p, host, () -> succeeded[0] = true);
		View save = cell((GridView) shareDialog().findViewById(R.id.mTrackListView), 5);
		assertEquals(host.getString(R.string.share_save_pic), ((TextView) save.findViewById(R.id.tv_name)).getText());
		save.performClick();

		// The scanner broadcast's data path is the file the save wrote.
		File saved = new File(AppTestSupport.awaitBroadcast(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).getData().getPath());
		assertEquals(new File(ServerHost.SAVE_THUMBNAIL_PATH).getAbsolutePath(), saved.getParent());
		assertTrue(saved.getName(), saved.getName().matches("dxy\\d+\\.jpg") && saved.length() > 0);
		// Saving starts no activity, unlike the SMS cell at the same position.
		assertNull(shadowOf(host).getNextStartedActivity());
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.progressbar_text) != null);
		assertEquals(host.getString(R.string.save_succeed),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progressbar_text)).getText());
		// Advances looper time so the delayed close and the success listener run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(succeeded[0]);
		assertFalse(ShareDialog.isDialogShow());
	}

	/** Main-page screenshot: a failed link closes "next"'s dialog with a toast; each later "next" shares the main-page card. */
	@Test
	public void mainScreenshotNextAfterAFailedLink() {
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "main.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePictureActivity.class).putExtra("key_type", 0)
				.putExtra("key_imgpath", shot.getPath()).putExtra("key_url", server + "/app/share?main").putExtra("key_title", "t");
		// The server answers requests with 500 until the finally block resets it, so later tests
		// see it working.
		AppTestSupport.SERVER.failWith = 500;
		SharePictureActivity share;
		try {
			share = Robolectric.buildActivity(SharePictureActivity.class, intent).setup().get();
			share.findViewById(R.id.inclue_edit).performClick();
			Dialog loading = ShadowDialog.getLatestDialog();
			// The loading dialog closes once the failed request returns.
			AppTestSupport.waitUntil(() -> !loading.isShowing());
			assertEquals(share.getString(R.string.share_screenshort_failure), ShadowToast.getTextOfLatestToast());
		} finally {
			AppTestSupport.SERVER.failWith = 0;
		}
		share.findViewById(R.id.inclue_edit).performClick(); // the link comes after this tap
		// Waits for the share dialog that opens once the link has arrived.
		AppTestSupport.waitUntil(() -> shareDialog() != null);
		share.findViewById(R.id.inclue_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(shot.getPath() + "--").exists()); // the game screenshot's file
	}

	@Test
	public void aboutShowsItsTitleAndBackCloses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		((ViewGroup) main.findViewById(R.id.listview)).getChildAt(3).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertEquals(about.getString(R.string.menu_about), ((TextView) about.findViewById(R.id.tvTitle)).getText());
		// The title bar's back area finishes the screen.
		about.findViewById(R.id.btnLayout).performClick();
		assertTrue(about.isFinishing());
	}

	private static Dialog shareDialog() {
		// getShownDialogs also lists dialogs already closed, hence the isShowing check; the share
		// dialog is recognised by its grid.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.mTrackListView) != null)
				return d;
		}
		return null;
	}

	/** The grid's cell at position, once the dialog's window has been laid out. */
	private static View cell(GridView grid, int position) {
		// Idling lets the dialog's layout pass create the grid's child views; getChildAt counts
		// from the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}
}
