/*
 * Builds the splash activity, advances the paused main looper and takes the intent the splash
 * started. It then builds MainActivity from that intent and waits with AppTestSupport.waitUntil
 * until a shown list has rows. The decor view is then walked twice: firstList finds the list to
 * wait on, and collectTexts gathers visible text. Finally the decor view is drawn by hand into a
 * bitmap at display size.
 */
package com.talsanor.dianyixia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.ui.StartupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a phone would, in its host Robolectric, against the server stand-in on loopback.
 * Launches StartupActivity, follows its jump to MainActivity, waits for the tabs, prints the texts on the screen
 * and writes a screenshot to target/app-start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Touching SERVER runs AppTestSupport's static start before any app class asks for the
		// host.
		System.out.println("server stand-in at " + AppTestSupport.SERVER.baseUrl());
		StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// Runs whatever the splash posted within the next 400 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Robolectric does not start activities itself; the splash's intent is only recorded, so
		// it is taken and built by hand.
		Intent next = shadowOf(splash).getNextStartedActivity();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final View root = main.getWindow().getDecorView();
		// Waits until a shown list has at least one row, that is, until the first request has
		// answered.
		AppTestSupport.waitUntil(() -> firstList(root) != null && firstList(root).getCount() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// An always-true condition still runs waitUntil's final idle, draining anything the 2 s
		// advance posted.
		AppTestSupport.waitUntil(() -> true);
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("The screen shows:\n" + texts);
		// The qualifiers set 360dp at xhdpi (density 2), so the bitmap is 720 by 1280 pixels.
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		// Measures and lays out at the full screen size so the drawing matches what a phone would
		// show.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot written to " + png.getAbsolutePath());
	}

	private static ListView firstList(View view) {
		// Hidden lists, such as those on tabs not in front, are passed over.
		if (view instanceof ListView && view.isShown())
			return (ListView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = firstList(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden view's whole subtree is skipped, so only texts on screen are printed.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), texts);
		}
	}
}
