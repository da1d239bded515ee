/*
 * Exercises MainActivity from the launcher's start against the shared AppTestSupport.SERVER:
 * first-run requests, the push card, the shell's tabs, menu and back key, the guides, and paging
 * on the three tabs. launch goes through StartupActivity and records every controller in started
 * so close() can tear them down. close() also undoes the server state tests change (hold,
 * pageSize, failWith), because the server is static and shared by all tests. received reads the
 * request log the server keeps, and pagesAsked and scrollToEnd build on it and on rows, which
 * counts only data rows.
 */
package com.talsanor.dianyixia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.AdBanner;
import com.talsanor.dianyixia.adapter.SearchGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.config.ReceiverType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.BannerInfo;
import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.entity.GameInfo;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.ui.fragment.CategoryFragment;
import com.talsanor.dianyixia.ui.fragment.GameListFragment;
import com.talsanor.dianyixia.ui.fragment.GameRecommendFragment;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PreferencesUtil;
import com.talsanor.dianyixia.util.SUtils;
import com.tendcloud.tenddata.TCAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;

/**
 * The main screen from the start, against the server stand-in: J4, J5, J6, J7, J11, J20, and the tabs' pages
 * J12 featured, J13 ranking, J14 categories (1105 types 0, 1, 2) with paging.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Static and shared: any field a test sets here must be put back in close().
	 */
	private static final AppServer SERVER = AppTestSupport.SERVER;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every MainActivity a test starts, so close() can pause, stop and destroy each.
	 */
	private final List<ActivityController<MainActivity>> started = new ArrayList<ActivityController<MainActivity>>();

	/** The launcher's way in: the splash, then the MainActivity intent it sends after 400 ms. */
	private MainActivity launch() {
		StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// Without the 400 ms the splash has not yet started MainActivity and
		// getNextStartedActivity gives null.
		idle(400);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash).getNextStartedActivity());
		started.add(main);
		return main.setup().get();
	}

	private static List<Map<String, String>> received(String requestType) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// Iterates under the list's own lock, so entries the server adds meanwhile don't disturb
		// the loop.
		synchronized (SERVER.received) {
			for (Map<String, String> p : SERVER.received)
				if (requestType.equals(p.get("requestType")))
					found.add(p);
		}
		return found;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The guide-one dialog (the silent update check may show its own dialog as well). */
	private static Dialog guideOne() {
		// Picks the showing dialog that has btn_add; null until it appears, so it can be polled.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing() && shown.findViewById(R.id.btn_add) != null)
				return shown;
		return null;
	}

	private static void waitForPushCard(final MainActivity main) {
		idle(1000);
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.rl_push_layout).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.app_icon).getVisibility() == View.VISIBLE);
	}

	@After
	public void close() {
		// Releases a request a test held back, so no server thread stays blocked into the next
		// test.
		if (SERVER.hold != null)
			SERVER.hold.countDown();
		SERVER.hold = null;
		// Integer.MAX_VALUE means replies are not split into pages.
		SERVER.pageSize = Integer.MAX_VALUE;
		SERVER.failWith = 0;
		for (ActivityController<MainActivity> c : started)
			c.pause().stop().destroy();
	}

	@Test
	public void deviceIdAndVisitorAreFetchedOnceThenReused() {
		// Cleared so the counts below hold only this test's requests.
		SERVER.received.clear();
		launch();
		final CommonService db = new CommonService(app);
		AppTestSupport.waitUntil(() -> db.getObjectData(CommonDBType.TYPE_OF_USER_DATA) != null);
		String uniqueID = PreferencesUtil.getUniqueIDPreferences(app);
		assertFalse(uniqueID.isEmpty());
		// The saved agent string ends with " ##" followed by the device's unique ID.
		assertTrue(SUtils.getStringData(app, PreferencesUtil.AGENT).endsWith(" ##" + uniqueID));
		UserInfo visitor = (UserInfo) db.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
		assertEquals(visitor.getTalsanorID(), Customer.talsanorId);

		launch();
		// Two 1105 requests show both starts have reached their first page; by then 1004 and 1021
		// must still have been sent once.
		AppTestSupport.waitUntil(() -> received("1105").size() >= 2);
		assertEquals(1, received("1004").size());
		assertEquals(1, received("1021").size());
		assertEquals(visitor.getTalsanorID(), ((UserInfo) db.getObjectData(CommonDBType.TYPE_OF_USER_DATA)).getTalsanorID());
	}

	@Test
	public void installedAppsAreUploadedOnceADay() {
		SERVER.received.clear();
		launch();
		idle(500);
		AppTestSupport.waitUntil(() -> received("1116").size() == 1);
		assertTrue(received("1116").get(0).get("content").contains("\"packageName\":\"" + app.getPackageName() + "\""));

		launch();
		idle(1000);
		// The second start's 1121 shows its start-up requests ran, and no second 1116 was sent.
		AppTestSupport.waitUntil(() -> received("1121").size() >= 2);
		assertEquals(1, received("1116").size());

		// A stamp that is not today's makes the next start upload again, bringing 1116 from one to
		// two.
		SUtils.saveStringData(app, "isToday", "12-40"); // a stamp left by an earlier day
		launch();
		idle(1000);
		// Its push request (1121) as well: an upload the second start sent late would be in by now.
		AppTestSupport.waitUntil(() -> received("1116").size() >= 2 && received("1121").size() >= 3);
		assertEquals(2, received("1116").size());
	}

	@Test
	public void pushCardOpensThePushedAppAndTheRemoveButtonHidesIt() {
		final MainActivity main = launch();
		waitForPushCard(main);
		assertEquals("未来七天天气", ((TextView) main.findViewById(R.id.tv_push_title)).getText().toString());
		// Opening the pushed app also hides the card.
		main.findViewById(R.id.app_icon).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(WebContainerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(201, ((TileInfo) opened.getSerializableExtra(JumpTo.TYPE_OBJECT)).getId());
		assertEquals(View.GONE, main.findViewById(R.id.rl_push_layout).getVisibility());

		// The next start asks for pushes after the saved time and gets the next one.
		final MainActivity again = launch();
		waitForPushCard(again);
		assertEquals("吃得越多蛇越长", ((TextView) again.findViewById(R.id.tv_push_title)).getText().toString());
		again.findViewById(R.id.iv_remove).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.rl_push_layout).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_back_icon).getVisibility());
		// Removing the card must not open anything.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void shellHasThreeTabsAMenuAndDoubleBackToExit() throws InterruptedException {
		MainActivity main = launch();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		int[] titles = { R.string.rec_popular, R.string.rec_rank, R.string.rec_classical };
		Class<?>[] pages = { GameRecommendFragment.class, GameListFragment.class, CategoryFragment.class };
		assertEquals(3, tabs.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(app.getString(titles[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
			// The adapter's page for each tab is of the expected fragment class.
			assertEquals(pages[i], main.pagerAdapter.instantiateItem(main.viewPager, i).getClass());
		}
		// Cleared so the contains check sees only this tab click's event.
		TCAgent.CALLS.clear();
		tabs.getChildAt(2).performClick();
		assertEquals(2, main.viewPager.getCurrentItem());
		assertTrue(TCAgent.CALLS.contains("onEvent:进入应用中心-分类"));

		View menu = main.findViewById(R.id.rl_menu);
		View menuButton = main.findViewById(R.id.rl_right_layout);
		assertEquals(View.GONE, menu.getVisibility());
		menuButton.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		menuButton.performClick();
		assertEquals(View.GONE, menu.getVisibility());
		menuButton.performClick();
		// A click on the open menu itself hides it as well.
		menu.performClick();
		assertEquals(View.GONE, menu.getVisibility());

		// The press times are the wall clock's (the app's classes are not on Robolectric's clock).
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(app.getString(R.string.exit_sure), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Thread.sleep(1100); // more than a second: the next press only warns again
		main.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// A second press within a second of the last one finishes the activity.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	/** The refused-upgrade broadcast still reaches the screen after it was stopped and shown again. */
	@Test
	public void upgradeHintFollowsTheRefusalAfterARestart() {
		// Built directly, without the splash, since only the receiver is checked.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(main);
		main.pause().stop().restart().resume();
		// The flag is saved before the broadcast; the receiver shows the hint from it.
		SUtils.saveIntegerData(app, MainActivity.USER_UNUPGRADE, 1);
		app.sendBroadcast(new Intent(ReceiverType.REFRESH_MAIN_AFTER_USER_REJECT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_unupgrade).getVisibility());
	}

	@Test
	public void firstRunGuidesEndInAHomeScreenShortcut() {
		MainActivity main = launch();
		AppTestSupport.waitUntil(() -> guideOne() != null);
		Dialog guideOne = guideOne();
		guideOne.findViewById(R.id.btn_add).performClick();
		assertFalse(guideOne.isShowing());
		// Adding from guide one records GUIDE_ONE as 1 so it doesn't show again.
		assertEquals(1, SUtils.getIntegerData(app, MainActivity.GUIDE_ONE));

		// The second guide shows after a short delay.
		idle(300);
		View circle = main.findViewById(R.id.rl_circle);
		assertEquals(View.VISIBLE, circle.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_guide_cover).getVisibility());
		circle.performClick();
		assertEquals(View.GONE, circle.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_guide_cover).getVisibility());
		assertEquals(1, SUtils.getIntegerData(app, MainActivity.GUIDE_TWO));

		Intent shortcut = AppTestSupport.awaitBroadcast("com.android.launcher.action.INSTALL_SHORTCUT");
		View firstRow = ((ListView) main.findViewById(R.id.mListView)).getChildAt(0);
		assertEquals(((TextView) firstRow.findViewById(R.id.tvName)).getText().toString(),
				shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(WebContainerActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(SERVER.baseUrl() + "/h5/101", target.getStringExtra("jump_url")); // the first recommended item
	}

	private static View page(MainActivity main, int tab) {
		return ((Fragment) main.pagerAdapter.instantiateItem(main.viewPager, tab)).getView();
	}

	private static ListView tabList(MainActivity main, int tab) {
		return ((PullToRefreshListView) page(main, tab).findViewById(R.id.mTrackListView)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Counts only data rows: e.g. 7 items with one header and one footer give a count of 9 and
		// 7 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The prevID of the last 1105 requests of this type, in order (an earlier test's may come first). */
	private static List<Long> pagesAsked(int type, int last) {
		List<Long> prev = new ArrayList<Long>();
		for (Map<String, String> p : received("1105"))
			if (String.valueOf(type).equals(p.get("type")))
				prev.add(Long.valueOf(p.get("prevID")));
		// Keeps the last entries only: with five prevIDs and last = 3 it returns subList(2, 5).
		// Math.max keeps a shorter list whole.
		return prev.subList(Math.max(0, prev.size() - last), prev.size());
	}

	/** Scrolls to the end each time the list holds the next number of rows. */
	private static void scrollToEnd(final ListView list, int... pages) {
		for (final int expected : pages) {
			AppTestSupport.waitUntil(() -> rows(list) >= expected);
			// Selecting the last row brings the list to its end, which makes the tab ask for its
			// next page.
			list.setSelection(rows(list) - 1);
			idle(50);
		}
	}

	@Test
	public void featuredShowsItsPartsPagesUpAndOpensSearch() {
		// Pages of three, so the seven featured rows take three requests.
		SERVER.pageSize = 3;
		SERVER.received.clear();
		MainActivity main = launch();
		View page = page(main, 0);
		final ListView list = (ListView) page.findViewById(R.id.mListView);
		AppTestSupport.waitUntil(() -> rows(list) == 3);
		// The catalogue's 2 banners, 2 subjects and 6 guesses.
		assertEquals(2, ((ViewPager) page.findViewById(R.id.banners_viewpager)).getAdapter().getCount());
		assertEquals(2, ((AdapterView<?>) page.findViewById(R.id.grid_others)).getAdapter().getCount());
		assertEquals(6, ((AdapterView<?>) page.findViewById(R.id.lv_game_covers)).getAdapter().getCount());

		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) page.findViewById(R.id.mTrackListView);
		// Each pull-up asks for the next page: 3 then 6 rows, then 7 when the last page holds one,
		// and the third pull adds none.
		for (final int expected : new int[] { 6, 7, 7 }) {
			idle(50);
			((ViewGroup) scroll.getRefreshableView()).scrollTo(0, Integer.MAX_VALUE / 2);
			// The list is first scrolled to its bottom so a drag of -300 counts as a pull-up
			// rather than a plain scroll.
			AppTestSupport.drag(scroll, scroll.getHeight() / 2f, -300);
			AppTestSupport.waitUntil(() -> rows(list) == expected && !scroll.isRefreshing());
		}
		// The third pull finds no more pages and asks for none.
		assertEquals(Arrays.asList(0L, 3L, 6L), pagesAsked(0, 3));

		page.findViewById(R.id.edt_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The first banner's height at screen width (450x180) is reported even if memory is collected while it loads. */
	@Test
	public void firstBannersHeightIsReportedThoughMemoryIsCollected() {
		BannerInfo first = new BannerInfo();
		first.setBanner(SERVER.baseUrl() + "/img/banner/collected.png");
		int[] reported = new int[1];
		// The callback records the height the banner reports for its first image.
		AdBanner banners = new AdBanner(Robolectric.buildActivity(Activity.class).setup().get(), Arrays.asList(first), h -> reported[0] = h);
		banners.instantiateItem(new FrameLayout(app), 0);
		AppTestSupport.waitUntil(() -> {
			// Memory is collected on every poll, so the load must finish even if collected while
			// it runs.
			System.gc();
			idle(200);
			// A 450x180 image scaled to the screen width, e.g. a width of 1080 gives 1080 / 450 *
			// 180 = 432.
			return reported[0] == (int) ((double) Const.screenWidth / 450 * 180);
		});
	}

	@Test
	public void featuredPageIsCachedAndShownOnTheNextStartBeforeTheReply() {
		MainActivity first = launch();
		final ListView firstList = (ListView) page(first, 0).findViewById(R.id.mListView);
		AppTestSupport.waitUntil(() -> rows(firstList) == 7);

		// The latch holds the server's replies, so whatever the next start shows has to come from
		// the cache; close() releases it.
		SERVER.hold = new CountDownLatch(1);
		MainActivity next = launch();
		View page = page(next, 0);
		// All seven rows and both banners are there at once, before any reply.
		assertEquals(7, rows((ListView) page.findViewById(R.id.mListView)));
		assertEquals(2, ((ViewPager) page.findViewById(R.id.banners_viewpager)).getAdapter().getCount());
	}

	/**
	 * Opens the tab, with pages of pageSize rows, and scrolls to its end each time the list holds the next number
	 * of rows: it ends with the last number, having asked with these prevIDs.
	 */
	private MainActivity pagesToTheEnd(int tab, int pageSize, List<Long> prevIDs, int... rows) {
		SERVER.pageSize = pageSize;
		MainActivity main = launch();
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab).performClick();
		idle(1000);
		ListView list = tabList(main, tab);
		scrollToEnd(list, rows);
		assertEquals(rows[rows.length - 1], rows(list));
		// The prevIDs are compared with the last requests of this tab's type only.
		assertEquals(prevIDs, pagesAsked(tab, prevIDs.size()));
		return main;
	}

	@Test
	public void rankingPagesOnToTheEnd() {
		// Pages of five over 13 rows: 5, 10, then 13, asked with prevIDs 0, 5 and 10.
		pagesToTheEnd(1, 5, Arrays.asList(0L, 5L, 10L), 5, 10, 13);
	}

	@Test
	public void categoriesPageAndEachRowOpensItsScreen() {
		// Pages of four over six rows: 4 then 6, asked with prevIDs 0 and 4.
		MainActivity main = pagesToTheEnd(2, 4, Arrays.asList(0L, 4L), 4, 6);
		// The catalogue's rows: 益智 (a game category), 游戏中心 (type 1), 工具 (an app category, with a logo).
		assertOpens(main, 0, "益智", AcCGGames.class, 1);
		// A type-1 row opens the game centre, and the extras carry its id and name.
		assertOpens(main, 3, "游戏中心", AcCGGameCenter.class, 4);
		assertOpens(main, 4, "工具", AcCGApps.class, 11);
	}

	/** A failed pull ends; search results shown while a pull is pending stay when its reply comes. */
	@Test
	public void categoriesEndAFailedPullAndKeepTheSearchResults() {
		// A single page of six holds every row, so only prevID 0 is asked.
		MainActivity main = pagesToTheEnd(2, 6, Arrays.asList(0L), 6);
		tabList(main, 2).setSelection(0);
		idle(50);
		PullToRefreshBase<?> view = (PullToRefreshBase<?>) page(main, 2).findViewById(R.id.mTrackListView);
		// The drag is given in dp, scaled by the screen density.
		float d = view.getResources().getDisplayMetrics().density;
		for (int status : new int[] { 500, 200 }) { // 200 with no body
			// The status applies to every reply until it is reset below.
			SERVER.failWith = status;
			AppTestSupport.drag(view, 5 * d, 60 * d);
			// Refreshing starts on the drag and must end though the reply failed.
			assertTrue(view.isRefreshing());
			AppTestSupport.waitUntil(() -> !view.isRefreshing());
		}

		SERVER.failWith = 0;
		SERVER.pageSize = 2;
		// The pull's reply is held back so the search results can be shown while it is pending.
		SERVER.hold = new CountDownLatch(1);
		AppTestSupport.drag(view, 5 * d, 60 * d);
		// The adapter captured before modifyData is the one the reply fills; with pages of two its
		// count becomes 2.
		ListAdapter categories = shown(main);
		((CategoryFragment) main.pagerAdapter.instantiateItem(main.viewPager, 2)).modifyData(Arrays.asList(new GameInfo()));
		SERVER.hold.countDown();
		AppTestSupport.waitUntil(() -> categories.getCount() == 2);
		// The held reply must not put the category adapter back in place of the search results.
		assertTrue(shown(main) instanceof SearchGameAdapter);
	}

	private static ListAdapter shown(MainActivity main) {
		ListAdapter a = tabList(main, 2).getAdapter();
		// Unwraps header and footer views when present, so the check sees the adapter actually
		// shown.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static void assertOpens(MainActivity main, int position, String name, Class<?> screen, long id) {
		ListView list = tabList(main, 2);
		list.setSelection(position);
		idle(50);
		// Child indices start at the first visible row, so the position is shifted by
		// getFirstVisiblePosition().
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertEquals(name, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		row.findViewById(R.id.rl_memebers_list_layout).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		// 0 is the default when the extra is missing, so a missing id fails unless the expected id
		// is 0.
		assertEquals(id, opened.getLongExtra(JumpTo.TYPE_LONG, 0));
		assertEquals(name, opened.getStringExtra(JumpTo.TYPE_STRING));
	}
}
