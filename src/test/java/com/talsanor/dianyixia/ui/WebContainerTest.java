/*
 * Drives WebContainerActivity and its menu against the AppTestSupport server, entering it the ways
 * the app does. Those entries are a Featured row on MainActivity, a tile intent built by JumpTo
 * (tile()), a launcher shortcut intent (shortcut()), and JumpTo.jumpToWebViewActivity. Menu
 * actions go through fromMenu() and menuRow(), which open the list behind the top bar's right
 * button and click a row by position; share grids are read with cell(). Pages run in a
 * ShadowWebView, extended by ShadowFramedWebView so that pages keep a real size.
 * WebContainerJumpView is cleared before and after every test.
 */
package com.talsanor.dianyixia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.MainMenuAdapter;
import com.talsanor.dianyixia.entity.ColContent;
import com.talsanor.dianyixia.entity.Favorities;
import com.talsanor.dianyixia.entity.GameResp;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.req.FavoriteReq;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.req.Reply;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.view.FloatView;
import com.talsanor.dianyixia.view.LinearLayoutForListView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The web container (WebContainerActivity) and its menu, against the server stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WebContainerTest.ShadowFramedWebView.class)
public class WebContainerTest {

	/**
	 * The server's base address; every expected link starts with it.
	 */
	private static final String BASE = AppTestSupport.SERVER.baseUrl();
	/**
	 * The broadcast action for installing a launcher shortcut, which awaitBroadcast waits for.
	 */
	private static final String SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before and after each test, so pages left by one test cannot carry over to the next
	 * through WebContainerJumpView.
	 */
	@Before
	@After
	public void dropPages() {
		WebContainerJumpView.clear();
	}

	/** J22: a Featured row opens its page, named in the bar; the play is recorded (1109); back unwinds history, then closes. */
	@Test
	public void rowOpensPageRecordsPlayAndGoesBackThroughHistory() {
		MainActivity main = mainScreen();
		// shown() only finds views that are actually visible, so a hidden copy of the row is never
		// clicked.
		shown(main.getWindow().getDecorView(), R.id.rl_memebers_list_layout).performClick();
		WebContainerActivity web = open(shadowOf(main).getNextStartedActivity()).get();
		ShadowWebView page = shadowOf(web.webTopBarManager.getCurrentWebView());
		assertEquals(BASE + "/h5/101", page.getLastLoadedUrl());
		assertEquals("消灭星星", web.webTopBarManager.getTitle());
		assertEquals(View.VISIBLE, web.webTopBarManager.getBackIcon().getVisibility());
		// Recording the play is asynchronous, so the recent-used request is polled until game 101
		// appears.
		AppTestSupport.waitUntil(() -> Reply.<GameResp>of(cb -> GameReq.requestRecentUsed(0, cb)).getGames()
				.stream().anyMatch(g -> g.getId() == 101)); // as the recently-used screen asks (1005)

		// Two history entries make canGoBack true. The first back moves to index 0 through goBack;
		// the second, with nothing left, closes the screen.
		page.pushEntryToHistory(BASE + "/h5/101");
		page.pushEntryToHistory(BASE + "/h5/102");
		pressBack(web);
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		pressBack(web);
		assertTrue(web.isFinishing());
	}

	/** J21: a row's collect button makes a launcher shortcut (rounded logo, name, link); the row shows collected. */
	@Test
	public void collectButtonMakesLauncherShortcut() {
		MainActivity main = mainScreen();
		View collect = shown(main.getWindow().getDecorView(), R.id.ll_collect);
		collect.performClick();
		// The shortcut is sent as a broadcast, not started as an activity, so it is awaited by its
		// action.
		Intent sent = AppTestSupport.awaitBroadcast(SHORTCUT);
		assertEquals("消灭星星", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(WebContainerActivity.class.getName(), target.getComponent().getClassName());
		// jump_url is the same extra that shortcut() uses below to enter the container.
		assertEquals(BASE + "/h5/101", target.getStringExtra("jump_url"));
		Bitmap icon = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// >>> 24 takes the alpha byte of the ARGB pixel without sign extension. A corner of 0 and
		// a centre of 255 show the logo was cut to a rounded shape with transparent corners.
		assertEquals(0, icon.getPixel(0, 0) >>> 24);
		assertEquals(255, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) >>> 24);
		// The background resource of the collect icon shows the collected state.
		assertEquals(R.drawable.btn_collected_small2,
				shadowOf(collect.findViewById(R.id.iv_col).getBackground()).getCreatedFromResId());
	}

	/** J23: a launcher shortcut opens the page alone (no back icon, logo kept); back asks to quit; "no" opens the main screen. */
	@Test
	public void shortcutEntryAsksToQuitOrGoesToMain() {
		WebContainerActivity web = open(shortcut()).get();
		assertEquals(BASE + "/h5/103", shadowOf(web.webTopBarManager.getCurrentWebView()).getLastLoadedUrl());
		assertEquals("2048", web.webTopBarManager.getTitle());
		assertEquals(View.GONE, web.webTopBarManager.getBackIcon().getVisibility());
		assertEquals(BASE + "/img/logo/103.png", web.webTopBarManager.getCurrentWebView().getGameIcon());
		pressBack(web);
		Dialog quit = ShadowDialog.getLatestDialog();
		// The quit prompt quotes the page name taken from jump_name.
		assertTrue(((TextView) quit.findViewById(R.id.title)).getText().toString().contains("\"2048\""));
		// ll_cancel is the "no" answer.
		quit.findViewById(R.id.ll_cancel).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}

	/** J23: "yes" closes everything; after the home key, coming back shows the main screen instead. */
	@Test
	public void shortcutQuitYesAndHomeKeyReturn() {
		WebContainerActivity web = open(shortcut()).get();
		WebView page = web.webTopBarManager.getCurrentWebView();
		pressBack(web);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_sure).performClick();
		// "Yes" destroys the WebView and starts no other screen.
		assertTrue(shadowOf(page).wasDestroyCalled());
		assertNull(shadowOf(web).getNextStartedActivity());
		assertTrue(web.isFinishing());

		MainActivity.finishType = 0; // as in a new process (HaveATryActivity sets it to 1)
		// A second shortcut launch within the same test.
		ActivityController<WebContainerActivity> again = open(shortcut());
		// The close-system-dialogs broadcast with reason homekey is how the home key reaches
		// receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// The condition is already true. The call is only there so the broadcast is handled before
		// the restart below.
		AppTestSupport.waitUntil(() -> true);
		// Pause, stop and restart replay returning to the task after the home key.
		again.pause().stop().restart();
		assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.get().isFinishing());
	}

	/** J31: add to home screen, page opened without an icon: its apple-touch-icon makes the shortcut; the row shows added. */
	@Test
	public void addToHomeScreenUsesThePagesTouchIcon() {
		// The empty last argument opens the page without an icon, so the shortcut must take the
		// page's apple-touch-icon.
		JumpTo.getInstance().jumpToWebViewActivity(app, 0, "消灭星星高分攻略", BASE + "/guide/1", "");
		WebContainerActivity web = open(shadowOf(app).getNextStartedActivity()).get();
		// Menu row 0 is add to home screen.
		fromMenu(web, 0);
		Intent sent = AppTestSupport.awaitBroadcast(SHORTCUT);
		assertEquals("消灭星星高分攻略", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(BASE + "/guide/1", target.getStringExtra("jump_url"));
		// The logo is the touch icon declared by the guide page, which on this server is game
		// 101's logo.
		assertEquals(BASE + "/img/logo/101.png", target.getStringExtra("jump_logo"));
		// The row's label changes only once the adding is done, so the test polls for it.
		AppTestSupport.waitUntil(() -> app.getString(R.string.menu_added_screenshots)
				.equals(((TextView) menuRow(web, 0).findViewById(R.id.tv_name)).getText().toString()));
	}

	/** J32: screenshot share: the capture shows, the card has the short link's QR code, the share dialog is in picture mode. */
	@Test
	public void screenshotShareBuildsCardWithShortLink() throws Exception {
		WebContainerActivity web = open(tile(104, "跑酷少年")).get();
		// Menu row 1 is screenshot share.
		fromMenu(web, 1);
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		// getNextStartedActivity removes the intent it returns, so the first non-null one is kept
		// in next instead of being read again.
		AppTestSupport.waitUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(web).getNextStartedActivity()) != null);
		assertEquals(SharePictureActivity.class.getName(), next.get().getComponent().getClassName());
		SharePictureActivity share = Robolectric.buildActivity(SharePictureActivity.class, next.get()).setup().get();
		// key_imgpath names the capture file; the card is written beside it.
		File capture = new File(next.get().getStringExtra("key_imgpath"));
		AppTestSupport.waitUntil(() -> { // Picasso hands its results over in batches, 200 ms apart
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return ((ImageView) share.findViewById(R.id.rl_picture_imgview)).getDrawable() != null;
		});
		share.findViewById(R.id.inclue_edit).performClick();
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mTrackListView) != null);
		// Grid cell 5 reads share_save_pic, which shows the dialog is in picture mode.
		assertEquals(app.getString(R.string.share_save_pic), ((TextView) cell(5).findViewById(R.id.tv_name)).getText().toString());
		// The card file is named after the capture with dyx appended, and exactly one such file
		// must exist.
		File[] cards = capture.getParentFile().listFiles((d, n) -> n.startsWith(capture.getName() + "dyx"));
		assertEquals(1, cards.length);
		Bitmap card = BitmapFactory.decodeStream(new FileInputStream(cards[0]));
		// The pixels are copied as ARGB ints for RGBLuminanceSource, then thresholded by
		// HybridBinarizer and decoded by ZXing's QRCodeReader.
		int[] px = new int[card.getWidth() * card.getHeight()];
		card.getPixels(px, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(card.getWidth(), card.getHeight(), px)))).getText();
		// The decoded text must be a short link under /s/ on the server, not the long page
		// address.
		assertTrue(link, link.startsWith(BASE + "/s/"));
	}

	/** J32: with no drawing cache to capture, the progress dialog still closes. */
	@Test
	public void screenshotShareWithoutCaptureClosesItsDialog() {
		WebContainerActivity web = open(tile(104, "跑酷少年")).get();
		// With setWillNotCacheDrawing(true), getDrawingCache yields no bitmap, which is the
		// failure path under test.
		web.webTopBarManager.getCurrentWebView().setWillNotCacheDrawing(true);
		fromMenu(web, 1);
		// Read right after the click, while the progress dialog is the latest one shown.
		Dialog progress = ShadowDialog.getLatestDialog();
		AppTestSupport.waitUntil(() -> !progress.isShowing());
	}

	/** J33: share the page: once the short link is in, the share dialog's text message carries it. */
	@Test
	public void sharePageUsesShortLink() {
		WebContainerActivity web = open(tile(106, "水果切切乐")).get();
		web.findViewById(R.id.rl_right_layout).performClick();
		MainMenuAdapter menu = (MainMenuAdapter) ((LinearLayoutForListView) web.findViewById(R.id.listview)).getAdpater();
		// The share row depends on the short link having come back, so the test waits on
		// isShareParamsExist.
		AppTestSupport.waitUntil(() -> menu.isShareParamsExist());
		menuRow(web, 2).performClick();
		// In the page-share grid, cell 5 sends a text message, whose sms_body is checked.
		cell(5).findViewById(R.id.parent).performClick();
		String sms = shadowOf(web).getNextStartedActivity().getStringExtra("sms_body");
		assertTrue(sms, sms.contains(BASE + "/s/"));
	}

	/** J33: with the share parameters set to none, the share row opens nothing. */
	@Test
	public void shareWithoutParametersOpensNothing() {
		WebContainerActivity web = open(tile(106, "水果切切乐")).get();
		web.findViewById(R.id.rl_right_layout).performClick();
		MainMenuAdapter menu = (MainMenuAdapter) ((LinearLayoutForListView) web.findViewById(R.id.listview)).getAdpater();
		AppTestSupport.waitUntil(() -> menu.isShareParamsExist());
		// The parameters are cleared after they arrived, so this tests the null case and not the
		// not-yet-loaded one.
		menu.setShareParameters(null);
		menuRow(web, 2).performClick();
		// No dialog at all was shown during this test.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** J34: favourite the page (1118): the favourites screen is told to reload; 1117 lists it. */
	@Test
	public void favouritePageIsListed() {
		// A new visitor is set up first, so the favourite below is stored for that visitor.
		Reply.newVisitor();
		WebContainerActivity web = open(tile(107, "连连看")).get();
		// Menu row 3 is favourite.
		fromMenu(web, 3);
		// The reload broadcast is awaited before reading, so the favourite is stored by then.
		AppTestSupport.awaitBroadcast("REREFRESH_DATAS_ACUSERFAVORITE");
		boolean listed = false;
		// Every group's items are searched, since the test does not fix which group the page lands
		// in.
		for (Favorities group : Reply.<UserResp>of(FavoriteReq::requestUserFavorities).getFavorites())
			for (ColContent item : group.getItems())
				listed |= (BASE + "/h5/107").equals(item.getUrl());
		assertTrue(listed);
	}

	/** J35: refresh reloads the page. */
	@Test
	public void refreshReloads() {
		WebContainerActivity web = open(tile(108, "贪吃蛇大作战")).get();
		// Menu row 4 is refresh: exactly one reload, not a new load.
		fromMenu(web, 4);
		assertEquals(1, shadowOf(web.webTopBarManager.getCurrentWebView()).getReloadInvocations());
	}

	/** J36: full screen hides the bar and shows the floating button, which opens the menu; the row restores. */
	@Test
	public void fullScreenAndFloatingButton() {
		WebContainerActivity web = open(tile(201, "天气预报")).get();
		// Menu row 5 toggles full screen, and the same row restores it later.
		fromMenu(web, 5);
		// The always-true wait lets the work posted by the toggle run before the checks.
		AppTestSupport.waitUntil(() -> true);
		assertEquals(View.GONE, web.webTopBarManager.getTopBar().getVisibility());
		// Checks the window's full-screen flag as well as the hidden bar.
		assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(app.getString(R.string.menu_quit_full_screen), ((TextView) menuRow(web, 5).findViewById(R.id.tv_name)).getText().toString());
		// FloatView.getInstance(web) exposes the floating button's view, which must be attached
		// while in full screen.
		View floating = FloatView.getInstance(web).mFloatView;
		assertTrue(floating.isAttachedToWindow());
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same spot with no time between them make a tap, which must open
		// rl_menu.
		floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, web.findViewById(R.id.rl_menu).getVisibility());
		menuRow(web, 5).performClick();
		AppTestSupport.waitUntil(() -> true);
		assertEquals(View.VISIBLE, web.webTopBarManager.getTopBar().getVisibility());
		// Leaving full screen detaches the floating button again.
		assertFalse(floating.isAttachedToWindow());
	}

	// ---- helpers ----

	/** Robolectric's WebView provider drops setFrame, so a page stays 0x0 with no drawing cache; a real one keeps its frame. */
	@Implements(WebView.class)
	public static class ShadowFramedWebView extends ShadowWebView {
		/**
		 * The WebView instance being shadowed, used to reach View's own setFrame.
		 */
		@RealObject
		private WebView real;

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			// Passes the frame straight to View.setFrame, so the page gets its laid-out size and a
			// drawing cache for the screenshot tests.
			return reflector(FrameReflector.class, real).setFrame(left, top, right, bottom);
		}

		@ForType(View.class)
		interface FrameReflector {
			@Direct
			boolean setFrame(int left, int top, int right, int bottom);
		}
	}

	/** The main screen of a first start, once its Featured rows show. */
	private MainActivity mainScreen() {
		// firstStart gives the main screen of a fresh start. Its rows come from the server later,
		// hence the wait.
		MainActivity main = AppTestSupport.firstStart();
		AppTestSupport.waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.rl_memebers_list_layout) != null);
		return main;
	}

	private ActivityController<WebContainerActivity> open(Intent intent) {
		// setup() runs the activity up to resumed and visible. The controller is returned so tests
		// can drive later lifecycle steps, such as pause, stop and restart.
		return Robolectric.buildActivity(WebContainerActivity.class, intent).setup();
	}

	/** The intent a list row sends for an item of the stand-in's catalogue. */
	private Intent tile(long id, String name) {
		TileInfo tile = new TileInfo();
		tile.setId(id);
		// Ids above 200 get type 7 and the others type 1; for example, 201 is type 7 and 104 is
		// type 1.
		tile.setType(id > 200 ? 7 : 1);
		tile.setName(name);
		tile.setLogo(BASE + "/img/logo/" + id + ".png");
		tile.setOriginalLink(BASE + "/h5/" + id);
		// commonJump starts the intent on the application, and it is taken back from the
		// application's shadow.
		JumpTo.getInstance().commonJump(app, WebContainerActivity.class, tile);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The launcher's intent for a shortcut, as SUtils.addShortcut builds it. */
	private Intent shortcut() {
		// ACTION_MAIN, CLEAR_TOP and the LAUNCHER category reproduce how a launcher starts the
		// shortcut.
		return new Intent(Intent.ACTION_MAIN).setClass(app, WebContainerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("jump_url", BASE + "/h5/103").putExtra("jump_logo", BASE + "/img/logo/103.png")
				.putExtra("jump_name", "2048").addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Opens the menu with the top bar's right button and taps the row. */
	private static void fromMenu(WebContainerActivity web, int position) {
		// The menu must be opened first; its rows are the children of R.id.listview.
		web.findViewById(R.id.rl_right_layout).performClick();
		menuRow(web, position).performClick();
	}

	private static View menuRow(WebContainerActivity web, int position) {
		// Clicks go to the parent view found by id inside the child at position, not to the child
		// itself.
		return ((ViewGroup) web.findViewById(R.id.listview)).getChildAt(position).findViewById(R.id.parent);
	}

	private static void pressBack(WebContainerActivity web) {
		// Only ACTION_DOWN is dispatched; the container acts on it.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A cell of the share dialog's grid. */
	private static View cell(int position) {
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mTrackListView);
		// The cell is made by the grid's adapter instead of being read from laid-out children.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static View shown(View view, int id) {
		// isShown is false when this view or any ancestor is hidden, so a hidden branch ends the
		// search there.
		if (!view.isShown())
			return null;
		if (view.getId() == id)
			return view;
		// Depth-first, with children in order: the first shown match wins, and null means no shown
		// view has the id.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
