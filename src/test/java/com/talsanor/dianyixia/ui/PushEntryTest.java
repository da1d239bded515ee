/*
 * Drives StartupActivity the way a notification click does: clicked() stores a click result
 * carrying the given custom content in XGPushManager, then builds the splash. Each test reads
 * back, through Robolectric's shadows, the intents the splash started. Type 2 content must open
 * WebContainerActivity with its URL and title and leave no delayed jump behind. Type 1 content,
 * and content with no usable type, must end at MainActivity.
 */
package com.talsanor.dianyixia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.util.JumpTo;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J2: a push click hands StartupActivity its custom content; type 2 opens the web container as a push entry
 * (whose back goes to the main screen), type 1 opens the main screen, and neither leaves the splash's own jump.
 */
@RunWith(RobolectricTestRunner.class)
public class PushEntryTest {

	/**
	 * Built from the server's base address so the URL carried in the intent can be compared
	 * exactly.
	 */
	private static final String URL = AppTestSupport.SERVER.baseUrl() + "/push/page.html";

	@Test
	public void pushClickOpensItsTypesScreen() {
		StartupActivity splash = clicked("{\"type\":2,\"title\":\"News\",\"url\":\"" + URL + "\"}");
		Intent web = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebContainerActivity.class.getName(), web.getComponent().getClassName());
		// -1 is the value expected for a push entry; the default of 0 makes a missing extra fail
		// this check.
		assertEquals(-1, web.getIntExtra(JumpTo.TYPE_INT, 0));
		assertEquals(URL, web.getStringExtra(JumpTo.TYPE_STRING));
		assertEquals("News", web.getStringExtra("key_title"));
		assertTrue(splash.isFinishing());
		// Idling past the splash's usual 400 ms delay would release any jump still queued, and
		// none may appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull("the splash's delayed jump must not follow a push", shadowOf(splash).getNextStartedActivity());

		// The container is built from the very intent the splash sent, so its back handling sees
		// the push marker.
		WebContainerActivity container = Robolectric.buildActivity(WebContainerActivity.class, web).setup().get();
		assertEquals("News", container.webTopBarManager.getTitleView().getText().toString());
		// Back from a push entry starts MainActivity instead of only closing the page.
		container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent main = shadowOf(container).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(container.isFinishing());

		// This is a new splash, so getNextStartedActivity sees only what this instance started.
		splash = clicked("{\"type\":1}");
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Empty content, no type, a type that is no number: the splash goes on to the main screen as a launch does. */
	@Test
	public void pushClickWithoutAValidTypeStartsAsALaunch() {
		// Three invalid shapes: an empty string, JSON with no type, and a type given as a string.
		// Each content also labels its own failed assertion.
		for (String content : new String[] { "", "{\"title\":\"News\"}", "{\"type\":\"web\"}" }) {
			StartupActivity splash = clicked(content);
			// 400 ms covers the normal launch delay, so the fallback jump is released.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			Intent next = shadowOf(splash).getNextStartedActivity();
			// If nothing started, next is null, and the check turns that into a plain assertion
			// failure instead of a NullPointerException.
			assertEquals(content, MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
			assertTrue(splash.isFinishing());
		}
	}

	/** The push stand-in answers the click to StartupActivity, started as a notification starts it. */
	private static StartupActivity clicked(String customContent) {
		// The click must be stored before the activity is built, because setup() runs the whole
		// start of the splash at once.
		XGPushManager.setClickedResult(new XGPushClickedResult(XGPushClickedResult.NOTIFACTION_CLICKED_TYPE, "t", "c", customContent));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class);
		return Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
	}
}
