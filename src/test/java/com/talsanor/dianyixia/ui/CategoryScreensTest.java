package com.talsanor.dianyixia.ui;

import static com.talsanor.dianyixia.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.talsanor.dianyixia.adapter.ShortAdAdapter;
import com.talsanor.dianyixia.entity.BannerInfo;
import com.talsanor.dianyixia.entity.Category;
import com.talsanor.dianyixia.entity.TileInfo;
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
import org.robolectric.RuntimeEnvironment;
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
	private Activity caller;
	private int mark;

	@Before
	public void setUp() {
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		mark = SERVER.received.size();
	}

	@After
	public void tearDown() {
		SERVER.pageSize = Integer.MAX_VALUE;
		release();
	}

	@Test
	public void gameCenterPagesByTheReplysCursor() {
		SERVER.pageSize = 3;
		Activity a = start(categoryRow(4, "游戏中心", "", 1), AcCGGameCenter.class);
		waitUntil(() -> rows(a) == 5);
		assertEquals("游戏中心", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("消灭星星", "2048", "跑酷少年", "水果切切乐", "贪吃蛇大作战"), names(a));
		assertEquals(Arrays.asList("0", "3"), prevIDs("1115", "categoryID", "4"));
		assertEquals("0", pullDown(a, "1115").get("prevID"));
		assertEquals(Arrays.asList("消灭星星", "2048", "跑酷少年"), names(a));
		opensAndCollects(a, 101, "消灭星星");
	}

	@Test
	public void appCategoryPagesByTheLastAppsId() {
		SERVER.pageSize = 2;
		Activity a = start(categoryRow(11, "工具", SERVER.baseUrl() + "/img/category/11.png", 0), AcCGApps.class);
		waitUntil(() -> rows(a) == 3);
		assertEquals("工具", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("天气预报", "计算器", "手电筒"), names(a));
		assertEquals(Arrays.asList("0", "202"), prevIDs("1106", "categoryID", "11"));
		assertEquals("0", pullDown(a, "1106").get("prevID"));
		assertEquals(Arrays.asList("天气预报", "计算器"), names(a));
		opensAndCollects(a, 201, "天气预报");
	}

	@Test
	public void gameCategoryPagesByTheLastGamesId() {
		SERVER.pageSize = 2;
		Activity a = start(categoryRow(1, "益智", "", 0), AcCGGames.class);
		waitUntil(() -> rows(a) == 3);
		assertEquals("益智", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("消灭星星", "数独挑战", "2048"), names(a));
		assertEquals(Arrays.asList("0", "102"), prevIDs("1001", "categoryID", "1"));
		assertEquals("0", pullDown(a, "1001").get("prevID"));
		assertEquals(Arrays.asList("消灭星星", "数独挑战"), names(a));
		opensAndCollects(a, 101, "消灭星星");
	}

	@Test
	public void subjectShowsItsAlbumFromTheFeaturedGrid() {
		Activity a = start(subjectTile(7), AcSubjectInfo.class);
		waitUntil(() -> rows(a) == 3);
		assertEquals("经典益智合集", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("动动脑筋的小游戏", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(Arrays.asList("消灭星星", "数独挑战", "2048"), names(a));
		assertEquals("7", pullDown(a, "1100").get("albumID"));
		opensAndCollects(a, 101, "消灭星星");
	}

	@Test
	public void gameCategoryListRoutesItsRows() {
		Activity a = start(categoryList(), GameCategoryActivity.class);
		waitUntil(() -> rows(a) == 4);
		assertEquals("游戏分类", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("益智", "动作", "休闲", "游戏中心"), names(a));
		assertEquals("2", pullDown(a, "1093").get("type"));
		waitUntil(() -> list(a).getChildCount() >= 4);
		list(a).getChildAt(0).findViewById(R.id.rl_memebers_list_layout).performClick();
		assertOpens(shadowOf(a).getNextStartedActivity(), AcCGGames.class, 1, "益智");
		list(a).getChildAt(3).findViewById(R.id.rl_memebers_list_layout).performClick();
		assertOpens(shadowOf(a).getNextStartedActivity(), AcCGGameCenter.class, 4, "游戏中心");
	}

	@Test
	public void eachScreenShowsItsCachedFirstPageBeforeTheReply() {
		Intent[] intents = { categoryRow(4, "游戏中心", "", 1), categoryRow(11, "工具", SERVER.baseUrl() + "/img/category/11.png", 0),
				categoryRow(1, "益智", "", 0), subjectTile(7), categoryList() };
		for (Intent intent : intents) {
			Activity first = start(intent, null);
			waitUntil(() -> rows(first) > 0);
			int shown = rows(first);
			SERVER.hold = new CountDownLatch(1);
			Activity again = start(intent, null);
			waitUntil(() -> rows(again) == shown);
			int received = SERVER.received.size();
			release();
			waitUntil(() -> SERVER.received.size() > received);
		}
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
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static ListAdapter data(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(Activity a) {
		ListAdapter adapter = data(list(a));
		return adapter == null ? 0 : adapter.getCount();
	}

	private static List<String> names(Activity a) {
		ListView lv = list(a);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(a); i++)
			names.add(((TextView) data(lv).getView(i, null, lv).findViewById(R.id.tvName)).getText().toString());
		return names;
	}

	private List<String> prevIDs(String type, String key, String value) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> p : SERVER.received.subList(mark, SERVER.received.size()))
			if (type.equals(p.get("requestType")) && value.equals(p.get(key)))
				ids.add(p.get("prevID"));
		return ids;
	}

	// ---- what the user does ----

	/** Drags the screen's pull-to-refresh view down from its top; returns the request that follows. */
	private static Map<String, String> pullDown(Activity a, String type) {
		View v = a.findViewById(R.id.mTrackListView);
		PullToRefreshBase<?> view = (PullToRefreshBase<?>) (v instanceof PullToRefreshBase ? v : a.findViewById(R.id.scroll_view));
		int before = SERVER.received.size();
		float d = view.getResources().getDisplayMetrics().density, x = view.getWidth() / 2f, y = 5 * d;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y, y + 20 * d, y + 60 * d, y + 60 * d };
		for (int i = 0; i < actions.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x, ys[i], 0));
		assertTrue(view.isRefreshing());
		waitUntil(() -> !view.isRefreshing());
		for (Map<String, String> p : SERVER.received.subList(before, SERVER.received.size()))
			if (type.equals(p.get("requestType")))
				return p;
		throw new AssertionError("no request " + type + " after the pull");
	}

	/** Row 0 opens its game in the web container (J22); its collect button adds the launcher shortcut (J21). */
	private static void opensAndCollects(Activity a, long id, String name) {
		waitUntil(() -> list(a).getChildCount() > 0);
		View row = list(a).getChildAt(0);
		row.findViewById(R.id.rl_memebers_list_layout).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebContainerActivity.class.getName(), web.getComponent().getClassName());
		TileInfo tile = (TileInfo) web.getSerializableExtra(JumpTo.TYPE_OBJECT);
		assertEquals(id, tile.getId());
		row.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> shortcut(name) != null);
		Intent target = shortcut(name).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(WebContainerActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(tile.getOriginalLink(), target.getStringExtra("jump_url"));
	}

	private static Intent shortcut(String name) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
					&& name.equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)))
				return i;
		return null;
	}

	private static void assertOpens(Intent intent, Class<?> cls, long id, String name) {
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra(JumpTo.TYPE_LONG, -1));
		assertEquals(name, intent.getStringExtra(JumpTo.TYPE_STRING));
	}

	private static void release() {
		CountDownLatch hold = SERVER.hold;
		SERVER.hold = null;
		if (hold != null)
			hold.countDown();
	}
}
