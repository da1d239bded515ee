/*
 * Checks HaveATryActivity when opened from the shortcut that SUtils.addRandomAppShortcut installs.
 * The flow under test is the dialog's loading, the wheel filled from the random apps reply, and
 * the open button starting the web container. A second test uses the server's failWith hook to
 * check that an empty reply ends in the connection-failure toast. A third test checks that
 * AcShowShareGame displays the Bitmap passed in its "bitmap" extra.
 */
package com.talsanor.dianyixia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.SUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J38: the "have a try" shortcut opens the dialog, spins the random apps (1120) in the wheel, and Open starts the
 * page of the app the wheel stopped on. J39: AcShowShareGame shows the bitmap it is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class HaveATryActivityTest {

	static {
		// Touching the server when the class loads gets AppTestSupport.SERVER initialised before
		// any test builds an activity that talks to it.
		AppTestSupport.SERVER.baseUrl();
	}

	@Test
	public void shortcutSpinsTheRandomAppsAndOpensTheOneShown() {
		Application app = RuntimeEnvironment.getApplication();
		// The shortcut is broadcast; its EXTRA_SHORTCUT_INTENT is what the launcher would start,
		// so the test opens the activity with exactly that intent.
		SUtils.addRandomAppShortcut(app, "Try", null, null, "logo");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		HaveATryActivity activity = Robolectric.buildActivity(HaveATryActivity.class, shortcut).setup().get();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final View loading = dialog.findViewById(R.id.ll_loading_layout);
		// Loading hides when the reply arrives; the five-second idle lets the wheel come to rest
		// on one app.
		AppTestSupport.waitUntil(() -> loading.getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		String shown = ((TextView) dialog.findViewById(R.id.tv_first)).getText().toString();
		assertTrue(shown.length() > 0);

		dialog.findViewById(R.id.btn_open).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebContainerActivity.class.getName(), page.getComponent().getClassName());
		TileInfo tile = (TileInfo) page.getSerializableExtra(JumpTo.TYPE_OBJECT);
		// The opened tile is the one whose name the wheel showed, and its URL is base + "/h5/" +
		// its id.
		assertEquals(shown, tile.getName());
		assertEquals(AppTestSupport.SERVER.baseUrl() + "/h5/" + tile.getId(), page.getStringExtra(JumpTo.TYPE_STRING));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aReplyWithNoBodyIsReportedAsAFailure() {
		AppTestSupport.SERVER.failWith = 204; // No Content: the request's done gets null
		try {
			Robolectric.buildActivity(HaveATryActivity.class).setup();
			View loading = ShadowDialog.getLatestDialog().findViewById(R.id.ll_loading_layout);
			AppTestSupport.waitUntil(() -> loading.getVisibility() == View.GONE);
			assertEquals("连接失败,请检查网络连接!", ShadowToast.getTextOfLatestToast());
		} finally {
			// Reset in finally so later tests get normal replies even when an assertion above
			// fails.
			AppTestSupport.SERVER.failWith = 0;
		}
	}

	@Test
	public void showShareGameShowsTheBitmapItIsHanded() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcShowShareGame.class).putExtra("bitmap", bitmap);
		AcShowShareGame activity = Robolectric.buildActivity(AcShowShareGame.class, intent).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.iv_xie);
		// assertSame: the ImageView shows the very Bitmap instance from the intent.
		assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
