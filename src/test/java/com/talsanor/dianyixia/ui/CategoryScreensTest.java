/*
 * Opens each category and subject screen from the intent its caller really builds: an adapter row
 * is clicked on a bare caller Activity, and the next started intent is taken. The test then checks
 * rows, titles and the requests the server recorded. Tests set the server's pageSize, failWith and
 * hold, and tearDown puts them back. mark is the server's request count when a test starts, so
 * prevIDs looks only at that test's requests.
 */
package com.talsanor.dianyixia.ui;

import static com.talsanor.dianyixia.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.CategorysAdapter;
import com.talsanor.dianyixia.adapter.SearchGameAdapter;
import com.talsanor.dianyixia.adapter.ShortAdAdapter;
import com.talsanor.dianyixia.entity.BannerInfo;
import com.talsanor.dianyixia.entity.Category;
import com.talsanor.dianyixia.entity.GameInfo;
import com.talsanor.dianyixia.util.JumpTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.AppServer;

/**
 * J15–J19: the category and subject screens, each started as its caller starts it, against the server stand-in.
 * The screen is tall enough for every row, so the stand-in list fires load-more once a page's last row shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class CategoryScreensTest {

	private static final AppServer SERVER = AppTestSupport.SERVER;
	/**
	 * This is the host activity that adapters and JumpTo start screens from. Robolectric records
	 * each start so the intent can be read back.
	 */
	private Activity caller;
	private int mark;

	@Before
	public void setUp() {
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		mark = SERVER.received.size();
	}

	@After
	public void tearDown() {
		// Resets the server so the next test gets whole pages, no failures and no held replies.
		// release also frees a hold a failed test left behind.
		SERVER.pageSize = Integer.MAX_VALUE;
		SERVER.failWith = 0;
		release();
	}

	@Test
	public void gameCenterPagesByTheReplysCursor() {
		// With pageSize 3 and five games, the center asks twice, with prevIDs 0 and then 3, so its
		// cursor counts rows. The app and game screens below send the last id of the first page
		// (202 and 102) instead.
		pagesOnAndReloads(categoryRow(4, "游戏中心", "", 1), AcCGGameCenter.class, 3, "1115", Arrays.asList("0", "3"),
				"消灭星星", "2048", "跑酷少年", "水果切切乐", "贪吃蛇大作战");
	}

	@Test
	public void appCategoryPagesByTheLastAppsId() {
		pagesOnAndReloads(categoryRow(11, "工具", SERVER.baseUrl() + "/img/category/11.png", 0), AcCGApps.class, 2, "1106",
				Arrays.asList("0", "202"), "天气预报", "计算器", "手电筒");
	}

	@Test
	public void gameCategoryPagesByTheLastGamesId() {
		pagesOnAndReloads(categoryRow(1, "益智", "", 0), AcCGGames.class, 2, "1001", Arrays.asList("0", "102"),
				"消灭星星", "数独挑战", "2048");
	}

	@Test
	public void subjectShowsItsAlbumFromTheFeaturedGrid() {
		Activity a = start(subjectTile(7), AcSubjectInfo.class);
		waitUntil(() -> rows(a) == 3);
		assertEquals("经典益智合集", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("动动脑筋的小游戏", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(Arrays.asList("消灭星星", "数独挑战", "2048"), names(a));
		// A pull sends the subject request again with the album id the tile carried.
		assertEquals("7", pullDown(a, "1100").get("albumID"));
	}

	/** Its rows are CategorysAdapter's, as in the category tab, whose test follows where each row leads. */
	@Test
	public void gameCategoryListShowsTheGameCategories() {
		Activity a = start(categoryList(), GameCategoryActivity.class);
		waitUntil(() -> rows(a) == 4);
		assertEquals("游戏分类", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("益智", "动作", "休闲", "游戏中心"), names(a));
		assertEquals("2", pullDown(a, "1093").get("type"));
	}

	/** Search results shown while the list's load is pending stay when its reply comes. */
	@Test
	public void gameCategoryListKeepsTheSearchResultsWhenALoadReturns() {
		// hold makes the server keep its reply back until release, so the list request is still
		// pending when search results are set.
		SERVER.hold = new CountDownLatch(1);
		GameCategoryActivity a = (GameCategoryActivity) start(categoryList(), GameCategoryActivity.class);
		// The category adapter is kept before modifyData swaps in search results. It still fills
		// to 4 rows, but the list must go on showing the search adapter.
		ListAdapter categories = data(list(a));
		a.modifyData(Arrays.asList(new GameInfo()));
		release();
		waitUntil(() -> categories.getCount() == 4);
		assertTrue(data(list(a)) instanceof SearchGameAdapter);
	}

	/**
	 * A new intent is built on every call, because each click starts its own intent.
	 */
	private Intent[] screens() {
		return new Intent[] { categoryRow(4, "游戏中心", "", 1), categoryRow(11, "工具", SERVER.baseUrl() + "/img/category/11.png", 0),
				categoryRow(1, "益智", "", 0), subjectTile(7), categoryList() };
	}

	/** A failed request (here every one: 500, or 200 with no body) ends each screen's loading view and its pull. */
	@Test
	public void eachScreenEndsItsLoadingAndItsPullWhenTheRequestFails() {
		// failWith 500 fails with a status; failWith 200 answers with no body. Both must still
		// hide the loading view and let a pull finish refreshing.
		for (int status : new int[] { 500, 200 }) {
			SERVER.failWith = status;
			for (Intent intent : screens()) {
				Activity a = start(intent, null);
				waitUntil(() -> a.findViewById(R.id.ll_loading_layout).getVisibility() == View.GONE);
				pullDown(a, null);
			}
		}
	}

	@Test
	public void eachScreenShowsItsCachedFirstPageBeforeTheReply() {
		for (Intent intent : screens()) {
			// The first start fills the screen's cache. The second start, with the server held,
			// must show the same rows before any reply arrives.
			Activity first = start(intent, null);
			waitUntil(() -> rows(first) > 0);
			int shown = rows(first);
			SERVER.hold = new CountDownLatch(1);
			Activity again = start(intent, null);
			waitUntil(() -> rows(again) == shown);
			int received = SERVER.received.size();
			release();
			// The test waits until the server records a request after the release, so the next
			// screen's loop does not start while one is pending.
			waitUntil(() -> SERVER.received.size() > received);
		}
	}

	/**
	 * The screen, titled with its category, loads pages of pageSize rows on to the end, asking for its category
	 * with these prevIDs; a pull from the top loads the first page again in place of the rest.
	 */
	private void pagesOnAndReloads(Intent intent, Class<? extends Activity> screen, int pageSize, String request,
			List<String> prevIDs, String... names) {
		SERVER.pageSize = pageSize;
		Activity a = start(intent, screen);
		// Every name showing means load-more went on page by page up to the end of the category.
		waitUntil(() -> rows(a) == names.length);
		assertEquals(intent.getStringExtra(JumpTo.TYPE_STRING), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList(names), names(a));
		// Only requests of this type for this screen's category are kept, in the order they were
		// sent, since mark.
		assertEquals(prevIDs, prevIDs(request, "categoryID", String.valueOf(intent.getLongExtra(JumpTo.TYPE_LONG, 0))));
		assertEquals("0", pullDown(a, request).get("prevID"));
		// A pull sends prevID 0, and the list shrinks back to just the first page.
		assertEquals(Arrays.asList(names).subList(0, pageSize), names(a));
	}

	// ---- callers ----

	/** The intent a category row opens (CategorysAdapter, as in the category tab and J19). */
	private Intent categoryRow(long id, String name, String logo, int type) {
		Category c = new Category();
		c.setId(id);
		c.setName(name);
		c.setLogo(logo);
		c.setType(type);
		CategorysAdapter adapter = new CategorysAdapter(caller);
		adapter.notifyDataChanged(Arrays.asList(c));
		// Clicking the row's layout makes the adapter start the screen on caller.
		adapter.getView(0, null, new ListView(caller)).findViewById(R.id.rl_memebers_list_layout).performClick();
		return shadowOf(caller).getNextStartedActivity();
	}

	/** The intent a tile of the featured subject grid opens (ShortAdAdapter). */
	private Intent subjectTile(long id) {
		BannerInfo banner = new BannerInfo();
		banner.setId(id);
		banner.setBanner(SERVER.baseUrl() + "/img/album/" + id + ".png");
		ShortAdAdapter adapter = new ShortAdAdapter(caller);
		adapter.notifyDataChanged(Arrays.asList(banner));
		adapter.getView(0, null, new ListView(caller)).findViewById(R.id.ll_short_ad).performClick();
		return shadowOf(caller).getNextStartedActivity();
	}

	/** J19 has no caller in the code; it is opened as the others are, with JumpTo and its title. */
	private Intent categoryList() {
		JumpTo.getInstance().commonJump(caller, GameCategoryActivity.class, 0L, "游戏分类");
		return shadowOf(caller).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent, Class<? extends Activity> expected) {
		try {
			// The screen class is resolved from the intent's component, so a test can also start
			// screens without naming the class.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (expected != null)
				assertEquals(expected, cls);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// ---- what the screen shows ----

	private static ListView list(Activity a) {
		View v = a.findViewById(R.id.mTrackListView);
		// Some screens use a PullToRefreshListView under this id and others a plain ListView. Both
		// give back the inner ListView.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static ListAdapter data(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		// Header or footer wrappers are removed, so the count covers only data rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(Activity a) {
		ListAdapter adapter = data(list(a));
		// A screen that has no adapter yet counts as 0 rows, which lets waitUntil poll before the
		// first load.
		return adapter == null ? 0 : adapter.getCount();
	}

	private static List<String> names(Activity a) {
		ListView lv = list(a);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(a); i++)
			names.add(((TextView) data(lv).getView(i, null, lv).findViewById(R.id.tvName)).getText().toString());
		return names;
	}

	/** The requests the stand-in has had from index from on, copied under its lock (its threads add to the list). */
	private static List<Map<String, String>> since(int from) {
		synchronized (SERVER.received) {
			// The list is copied under its lock so the server's threads can't add to it while it
			// is read.
			return new ArrayList<Map<String, String>>(SERVER.received.subList(from, SERVER.received.size()));
		}
	}

	private List<String> prevIDs(String type, String key, String value) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> p : since(mark))
			if (type.equals(p.get("requestType")) && value.equals(p.get(key)))
				ids.add(p.get("prevID"));
		return ids;
	}

	// ---- what the user does ----

	/** Drags the screen's pull-to-refresh view down from its top; returns the request of this type (if named) that follows. */
	private static Map<String, String> pullDown(Activity a, String type) {
		View v = a.findViewById(R.id.mTrackListView);
		// Screens whose list view doesn't pull use the view with id scroll_view as their pull
		// view.
		PullToRefreshBase<?> view = (PullToRefreshBase<?>) (v instanceof PullToRefreshBase ? v : a.findViewById(R.id.scroll_view));
		// Only requests that arrive after this count are searched for the pull's request.
		int before = SERVER.received.size();
		float d = view.getResources().getDisplayMetrics().density;
		// The drag distances are in dp, multiplied by the screen's density.
		AppTestSupport.drag(view, 5 * d, 60 * d);
		// The drag must have started a refresh; the next line then waits for the refresh to end.
		assertTrue(view.isRefreshing());
		waitUntil(() -> !view.isRefreshing());
		if (type == null)
			return null;
		for (Map<String, String> p : since(before))
			if (type.equals(p.get("requestType")))
				return p;
		throw new AssertionError("no request " + type + " after the pull");
	}

	private static void release() {
		// The field is cleared before the count-down, so a hold set later is not released by
		// mistake. When no hold is set, nothing happens.
		CountDownLatch hold = SERVER.hold;
		SERVER.hold = null;
		if (hold != null)
			hold.countDown();
	}
}
