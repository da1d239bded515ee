/*
 * Drives the favourites screen, its see-more screen and the recently used screen through
 * Robolectric against the shared AppTestSupport.SERVER, seeding data with the same request helpers
 * the app uses. Each test first stores AppTestSupport.firstStart() in main. fromMenu depends on
 * that: it clicks a row of main's menu and returns the intent MainActivity would start, and the
 * test then builds the screen from it. Replies arrive asynchronously, so assertions poll with
 * waitUntil and then read the adapters through groups and text. The helpers at the end assert that
 * every seeding or deleting request returned code 200.
 */
package com.talsanor.dianyixia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.MyGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.Favorities;
import com.talsanor.dianyixia.entity.Game;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.req.FavoriteReq;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.req.Reply;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.view.LinearLayoutForListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites (J25-J27) and recently used (J28) against the server stand-in. Each test is a fresh visitor from
 * MainActivity's start; favourites and plays are sent as the web container sends them (1118, 1109) and the
 * screens are opened from the main menu's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private final String base = AppTestSupport.SERVER.baseUrl();
	private final String other = base.replace("127.0.0.1", "localhost");
	/**
	 * Set by each test before fromMenu is called; fromMenu clicks rows of this activity's menu.
	 */
	private MainActivity main;

	@Test
	public void favouritesShowOneGroupPerSiteCachedAndRefreshed() {
		main = AppTestSupport.firstStart();
		// Four favourites on one site, A1 to A4, at base + "/h5/101" through "/h5/104".
		for (int i = 1; i <= 4; i++)
			favourite("A" + i, base + "/h5/10" + i);
		ActivityController<AcUserFavorities> c = Robolectric.buildActivity(AcUserFavorities.class, fromMenu(0)).setup();
		PullToRefreshListView pView = (PullToRefreshListView) c.get().findViewById(R.id.mTrackListView);
		ListView list = pView.getRefreshableView();
		// The group's icon is fetched after the group arrives and rebinds the rows, so the wait
		// covers both before any row is read.
		AppTestSupport.waitUntil(() -> groups(list).size() == 1 && !empty(groups(list).get(0).getIcon()));
		View row = list.getChildAt(0);
		assertEquals(base.substring(7), text(row, R.id.tv_title_view));
		assertEquals(base + "/img/logo/site.png", groups(list).get(0).getIcon()); // the page's apple-touch-icon
		ListView items = (ListView) row.findViewById(R.id.lv_favorite);
		// Only three of the four items show in the group row, with see more visible for the rest.
		assertEquals(3, items.getChildCount());
		assertEquals("A3", text(items.getChildAt(2), R.id.tv_title_view));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_see_more).getVisibility());

		favourite("L1", other + "/h5/201"); // a new site: a pull appends its group
		AppTestSupport.drag(pView, 20, 380); // (the merge must leave the shown list alone off the UI thread, else ListView throws here)
		AppTestSupport.waitUntil(() -> groups(list).size() == 2);
		favourite("A5", base + "/h5/105"); // a new item in a shown group: the broadcast replaces the list
		main.sendBroadcast(new Intent(AcUserFavorities.REREFRESH_DATAS_ACUSERFAVORITE));
		AppTestSupport.waitUntil(() -> groups(list).get(0).getItems().size() == 5);
		// The favourite added while paused must appear on resume, giving the second site L1 and
		// L2.
		c.pause();
		favourite("L2", other + "/h5/202");
		c.resume();
		AppTestSupport.waitUntil(() -> groups(list).get(1).getItems().size() == 2);

		// The DB cache holds both groups after the refreshes, so the next screen can show them
		// before its reply.
		List<?> cached = (List<?>) new CommonService(main).getListData(CommonDBType.USER_FAVORITIES);
		assertEquals(2, cached.size());
		// Only created, not started or resumed: what the list holds after idling can only come
		// from the cache.
		AcUserFavorities again = Robolectric.buildActivity(AcUserFavorities.class, fromMenu(0)).create().get();
		shadowOf(Looper.getMainLooper()).idle(); // before its request: the cached groups
		assertEquals(2, groups(((PullToRefreshListView) again.findViewById(R.id.mTrackListView)).getRefreshableView()).size());
	}

	@Test
	public void aRefusedFavouritesListShowsTheCodesToast() {
		UserInfo kept = new UserInfo(); // a visitor kept in the DB that the server never issued: 1117 answers 212
		kept.setTalsanorID(99999999L);
		new CommonService(RuntimeEnvironment.getApplication()).insert(CommonDBType.TYPE_OF_USER_DATA, kept);
		main = AppTestSupport.firstStart();
		// fromMenu needs main, which firstStart gives with the kept visitor already in the DB.
		Robolectric.buildActivity(AcUserFavorities.class, fromMenu(0)).setup();
		AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptiedListClearsTheScreenAndTheCache() {
		main = AppTestSupport.firstStart();
		favourite("A1", base + "/h5/101");
		AcUserFavorities favs = Robolectric.buildActivity(AcUserFavorities.class, fromMenu(0)).setup().get();
		ListView list = ((PullToRefreshListView) favs.findViewById(R.id.mTrackListView)).getRefreshableView();
		AppTestSupport.waitUntil(() -> groups(list).size() == 1);
		// The id is read back from the server's list and wrapped in brackets, the form
		// deleteSingleContent takes.
		String ids = "[" + serverFavourites().get(0).getItems().get(0).getId() + "]"; // removed elsewhere, e.g. in see more
		assertEquals(200, Reply.<BaseResp>of(cb -> FavoriteReq.deleteSingleContent(ids, cb)).getCode());
		main.sendBroadcast(new Intent(AcUserFavorities.REREFRESH_DATAS_ACUSERFAVORITE));
		// An empty reply must clear both the shown groups and the cached table.
		AppTestSupport.waitUntil(() -> groups(list).isEmpty());
		assertEquals(0, ((List<?>) new CommonService(main).getListData(CommonDBType.USER_FAVORITIES)).size());
	}

	@Test
	public void seeMoreShowsEveryItemOfTheSite() {
		main = AppTestSupport.firstStart();
		// Five favourites, more than a group row shows, so see more lists them all.
		for (int i = 1; i <= 5; i++)
			favourite("A" + i, base + "/h5/10" + i);
		AcUserFavorities favs = Robolectric.buildActivity(AcUserFavorities.class, fromMenu(0)).setup().get();
		ListView list = ((PullToRefreshListView) favs.findViewById(R.id.mTrackListView)).getRefreshableView();
		AppTestSupport.waitUntil(() -> list.getChildCount() > 1);
		list.getChildAt(0).findViewById(R.id.tv_see_more).performClick();
		// The see-more click only records an intent; the test builds AcUserMoreFavorities from it.
		AcUserMoreFavorities more = Robolectric.buildActivity(AcUserMoreFavorities.class,
				shadowOf(favs).getNextStartedActivity()).setup().get();
		ListView all = (ListView) more.findViewById(R.id.lv_favorite);
		AppTestSupport.waitUntil(() -> all.getChildCount() == 5);
		assertEquals("A5", text(all.getChildAt(4), R.id.tv_title_view));
		all.getChildAt(4).findViewById(R.id.rl_parent).performClick();
		Intent page = shadowOf(more).getNextStartedActivity();
		assertEquals(WebContainerActivity.class.getName(), page.getComponent().getClassName());
		// The item's URL reaches the web container in JumpTo.TYPE_STRING.
		assertEquals(base + "/h5/105", page.getStringExtra(JumpTo.TYPE_STRING));
	}

	@Test
	public void aLongPressAsksThenDeletesTheItem() {
		main = AppTestSupport.firstStart();
		favourite("A1", base + "/h5/101");
		favourite("A2", base + "/h5/102");
		favourite("L1", other + "/h5/201");
		AcUserFavorities favs = Robolectric.buildActivity(AcUserFavorities.class, fromMenu(0)).setup().get();
		ListView list = ((PullToRefreshListView) favs.findViewById(R.id.mTrackListView)).getRefreshableView();
		// Two groups, base with A1 and A2 and other with L1, each with its icon already fetched,
		// so no rebind replaces the rows mid-gesture.
		AppTestSupport.waitUntil(() -> groups(list).size() == 2 && list.getChildCount() > 2
				&& groups(list).stream().noneMatch(g -> empty(g.getIcon()))); // (a fetched icon rebinds the rows)

		longPressAndConfirm(list, 1, 0); // L1, the only item of its site
		assertEquals(1, groups(list).size()); // at once, before the server answers
		longPressAndConfirm(list, 0, 1); // A2
		assertEquals(1, groups(list).get(0).getItems().size());
		assertEquals(1, ((ListView) list.getChildAt(0).findViewById(R.id.lv_favorite)).getChildCount());
		// The server is told after the local removal, so its list is polled until only A1 is left.
		AppTestSupport.waitUntil(() -> {
			List<Favorities> left = serverFavourites();
			return left.size() == 1 && left.get(0).getItems().size() == 1;
		});
		assertEquals("A1", serverFavourites().get(0).getItems().get(0).getTitle());
	}

	@Test
	public void recentlyUsedListsThePlayedAppsAndGames() {
		main = AppTestSupport.firstStart();
		// Type 7 lands in the app tab and type 1 in the game tab: 201 becomes the app row and 101
		// the game row checked below.
		played(201, 7);
		played(101, 1);
		AppFavActivity recent = Robolectric.buildActivity(AppFavActivity.class, fromMenu(1)).setup().get();
		// Advances the main looper 600 ms so the screen's delayed work has run before the pager's
		// tabs are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ViewPager pager = (ViewPager) recent.findViewById(R.id.content_pager);
		final ListView a = tab(pager, 0), g = tab(pager, 1); // MyAppFragment, MyGameFragment
		AppTestSupport.waitUntil(() -> a.getCount() == 2 && g.getCount() == 2); // one row each, and the footer
		assertEquals("天气预报", text(a.getChildAt(0), R.id.tvName));
		assertEquals("消灭星星", text(g.getChildAt(0), R.id.tvName));

		g.getChildAt(0).findViewById(R.id.rl_memebers_list_layout).performClick();
		Intent page = shadowOf(recent).getNextStartedActivity();
		assertEquals(base + "/h5/101", page.getStringExtra(JumpTo.TYPE_STRING));
		assertEquals(101, ((TileInfo) page.getSerializableExtra(JumpTo.TYPE_OBJECT)).getId());

		// The collect button of an app row broadcasts a launcher shortcut whose intent carries the
		// app's URL as jump_url.
		a.getChildAt(0).findViewById(R.id.ll_collect).performClick();
		Intent shortcut = AppTestSupport.awaitBroadcast("com.android.launcher.action.INSTALL_SHORTCUT");
		assertEquals("天气预报", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(base + "/h5/201", target.getStringExtra("jump_url"));
	}

	/** A recycled row bound to a game with no logo shows the fallback icon, not the previous game's logo arriving late. */
	@Test
	public void recycledRowWithoutLogoKeepsTheFallbackIcon() {
		Game withLogo = new Game();
		withLogo.setLogo(base + "/img/logo/recycled.png");
		MyGameAdapter adapter = new MyGameAdapter(RuntimeEnvironment.getApplication(), 0);
		adapter.notifyDataChanged(Arrays.asList(withLogo, new Game()));
		// Position 1 is bound into the view first made for position 0, the way a ListView recycles
		// rows.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		// The probe asks Picasso for the same URL with the same PicSize.QINIU_150 suffix, so once
		// it has a drawable, a late load meant for the recycled row has arrived too.
		ImageView probe = new ImageView(RuntimeEnvironment.getApplication()); // the same image, loaded alongside
		Picasso.with(probe.getContext()).load(withLogo.getLogo() + PicSize.QINIU_150).into(probe);
		AppTestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return probe.getDrawable() != null;
		});
		// The row still holds icon_cate_game, not the earlier game's logo.
		assertEquals(R.drawable.icon_cate_game,
				shadowOf(((ImageView) row.findViewById(R.id.imgPortrait)).getDrawable()).getCreatedFromResId());
	}

	// ---- helpers ----

	private Intent fromMenu(int row) {
		// Row 0 opens the favourites and row 1 opens the recently used screen, as the tests use
		// them.
		LinearLayoutForListView menu = (LinearLayoutForListView) main.findViewById(R.id.listview);
		menu.getChildAt(row).findViewById(R.id.parent).performClick();
		// The intent is returned, not started; callers hand it to Robolectric.buildActivity.
		return shadowOf(main).getNextStartedActivity();
	}

	private static ListView tab(ViewPager pager, int position) {
		// Takes whatever the pager's adapter returns for the position; the fragment must already
		// have its view, or getView() gives null.
		Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.mTrackListView)).getRefreshableView();
	}

	private static List<Favorities> groups(ListView list) {
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter and
		// the groups sit in the wrapped one.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Favorities> l = new ArrayList<Favorities>();
		for (int i = 0; i < a.getCount(); i++)
			l.add((Favorities) a.getItem(i));
		return l;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String text(View row, int id) {
		// Throws if the row has no TextView with that id.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger held on the item past the long-press time, then lifted: only the delete question shows. */
	private static void longPressAndConfirm(ListView list, int group, int item) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rows rebound (e.g. for an icon) first
		ListView items = (ListView) list.getChildAt(group).findViewById(R.id.lv_favorite);
		View row = items.getChildAt(item).findViewById(R.id.rl_parent);
		// Both events share down time t; the up is stamped one second later, matching the idle
		// between them, so the long-press callback has run before release.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing after a long press must not also count as a click that opens the page.
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(list.getContext().getString(R.string.delete_favorities), text(ask.findViewById(R.id.title), R.id.title));
		// Confirming deletes at once on screen; the test idles so the dialog's click handling
		// completes.
		ask.findViewById(R.id.ll_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 1118 as the web container's menu sends it. */
	private static void favourite(String title, String url) {
		// The second argument is passed as null, as the web container's menu sends it.
		assertEquals(200, Reply.<BaseResp>of(cb -> FavoriteReq.colSingleContent(title, null, url, cb)).getCode());
	}

	/** 1109 as WebContainerActivity sends it for a TileInfo. */
	private static void played(long id, int type) {
		assertEquals(200, Reply.<BaseResp>of(cb -> GameReq.savePlaedGame(id, type, cb)).getCode());
	}

	private static List<Favorities> serverFavourites() {
		List<Favorities> left = Reply.<UserResp>of(FavoriteReq::requestUserFavorities).getFavorites();
		// A reply with no favourites gives an empty list, so callers can call size() and get(0)
		// without a null check.
		return left == null ? new ArrayList<Favorities>() : left;
	}
}
