/*
 * Exercises SearchActivity through its views, each test opening a fresh screen with open(), which
 * uses the intent JumpTo.commonJump starts. Typed text sends requests to the AppTestSupport
 * server, and AppTestSupport.waitUntil polls until the asynchronous replies have filled the lists.
 * Results are checked by counting and reading the child views of each list with rows(), row() and
 * text(). Other tests cover history written by WebContainerActivity, dropping of late replies,
 * avatar recycling in SearchUserAdapter, and address-like input.
 */
package com.talsanor.dianyixia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.SearchUserAdapter;
import com.talsanor.dianyixia.entity.HistoryItem;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.util.JumpTo;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J24: the search screen, started as the featured tab's search box starts it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * The server's base address, from which every expected link is built.
	 */
	private static final String BASE = AppTestSupport.SERVER.baseUrl();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Typing sends 1002 and fetches the suggestions; a game opens the container as a tile; empty text shows the history state. */
	@Test
	public void typedWordShowsResultsAndSuggestions() {
		final SearchActivity a = open();
		final EditText edit = a.findViewById(R.id.mSearchEditText);
		// For this word, the waits below expect the server's replies to fill one game row, one
		// guide row and two web-page rows.
		edit.setText("星");
		// All three lists are awaited together, because the results and the suggestions arrive by
		// separate requests, in either order.
		AppTestSupport.waitUntil(() -> rows(a, R.id.rec_game_list) == 1 && rows(a, R.id.raiders_game_list) == 1
				&& rows(a, R.id.webpage_list) == 2);
		// While there is text, the keyword section replaces the recommended apps and the bottom
		// section.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_search_keywords_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_rec_app_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom_layout).getVisibility());
		assertEquals("消灭星星", text(a, R.id.rec_game_list, 0));
		assertEquals("消灭星星攻略", text(a, R.id.raiders_game_list, 0));
		assertEquals("消灭星星高分攻略", text(a, R.id.webpage_list, 1));
		// The right-hand button's label follows the field: research while it holds text, and
		// tv_cancel once it is cleared (checked below).
		assertEquals(a.getString(R.string.research), ((Button) a.findViewById(R.id.cancelBtn)).getText().toString());

		// The click goes to rl_parent inside the row, not to the row view itself.
		row(a, R.id.rec_game_list, 0).findViewById(R.id.rl_parent).performClick();
		Intent game = shadowOf(a).getNextStartedActivity();
		assertEquals(WebContainerActivity.class.getName(), game.getComponent().getClassName());
		// A game is handed over as a serialized TileInfo under TYPE_OBJECT, not as a bare URL.
		TileInfo tile = (TileInfo) game.getSerializableExtra(JumpTo.TYPE_OBJECT);
		assertEquals(101, tile.getId());
		assertEquals(BASE + "/h5/101", tile.getOriginalLink());

		// A new word replaces the earlier results: 天气 yields one app row and hides the game
		// section.
		edit.setText("天气");
		AppTestSupport.waitUntil(() -> rows(a, R.id.rec_app_list) == 1
				&& a.findViewById(R.id.ll_rec_game_layout).getVisibility() == View.GONE);
		assertEquals("天气预报", text(a, R.id.rec_app_list, 0));

		// iv_del clears the field, and the empty text brings back the history state.
		a.findViewById(R.id.iv_del).performClick();
		AppTestSupport.waitUntil(() -> a.findViewById(R.id.ll_search_keywords_layout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_layout).getVisibility());
		assertEquals(a.getString(R.string.tv_cancel), ((Button) a.findViewById(R.id.cancelBtn)).getText().toString());
		// With the field empty, the button only closes the screen and starts nothing.
		a.findViewById(R.id.cancelBtn).performClick();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A reply for text the field no longer holds (here: cleared while the reply was held) is dropped. */
	@Test
	public void aLateReplyForEarlierTextIsDropped() {
		SearchActivity a = open();
		// Assigned to SERVER.hold so the result reply waits on this latch. The finally block
		// releases it even when an assertion fails, so later tests are not left waiting.
		CountDownLatch held = new CountDownLatch(1);
		AppTestSupport.SERVER.hold = held;
		try {
			((EditText) a.findViewById(R.id.mSearchEditText)).setText("星");
			AppTestSupport.waitUntil(() -> rows(a, R.id.webpage_list) == 2); // the suggestions are not held
			// The field is cleared while the reply is still held, so the released reply belongs to
			// text that is no longer shown.
			a.findViewById(R.id.iv_del).performClick();
		} finally {
			// hold is reset before the latch opens, so only the reply already waiting is affected.
			AppTestSupport.SERVER.hold = null;
			held.countDown();
		}
		// A dropped reply produces no event to wait for, so the test waits a fixed 500 ms for the
		// reply to arrive and be ignored.
		long until = System.currentTimeMillis() + 500;
		AppTestSupport.waitUntil(() -> System.currentTimeMillis() > until);
		assertEquals(View.GONE, a.findViewById(R.id.ll_search_keywords_layout).getVisibility());
		assertEquals(0, rows(a, R.id.rec_game_list));
	}

	/** Pages finished in the web container are listed newest first (at most 20); a row opens its page; the footer clears them. */
	@Test
	public void historyFromOpenedPagesIsListedAndCleared() {
		// first is finished last below, so it must head the list, and second must come next.
		String first = BASE + "/h5/103", second = BASE + "/guide/2";
		JumpTo.getInstance().jumpToWebViewActivity(app, 0, "2048", first, "");
		WebContainerActivity container = Robolectric.buildActivity(WebContainerActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		WebView page = container.webTopBarManager.getCurrentWebView();
		// 25 pages, plus second and first, make 27 entries, which overflows the 20-entry limit.
		for (int i = 0; i < 25; i++)
			shadowOf(page).getWebViewClient().onPageFinished(page, BASE + "/p" + i);
		shadowOf(page).getWebViewClient().onPageFinished(page, second);
		shadowOf(page).getWebViewClient().onPageFinished(page, first);

		SearchActivity a = open();
		ListView list = a.findViewById(R.id.search_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// 20 history rows plus the clear-history footer.
		assertEquals(21, list.getCount());
		assertEquals(first, ((HistoryItem) list.getItemAtPosition(0)).getUrl());
		// Newest first: first at 0, second at 1, then p24 down to p7 at index 19. p0 to p6 fell
		// off the limit.
		assertEquals(BASE + "/p7", ((HistoryItem) list.getItemAtPosition(19)).getUrl());
		// performItemClick needs a row view; it is made from the adapter for position 1, the
		// second page.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(second, shadowOf(a).getNextStartedActivity().getStringExtra(JumpTo.TYPE_STRING));

		// Position 20, right after the 20 rows, is the footer.
		View footer = list.getAdapter().getView(20, null, list);
		footer.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.is_clear_history), ((TextView) confirm.findViewById(R.id.title)).getText().toString());
		confirm.findViewById(R.id.ll_sure).performClick();
		assertEquals(View.GONE, list.getVisibility());
		// A freshly opened screen also shows no list, so the clear reached the stored history and
		// not only this adapter.
		assertEquals(View.GONE, open().findViewById(R.id.search_list).getVisibility());

		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	/** A recycled user row whose user has no avatar shows the fallback icon, not the previous user's avatar arriving late. */
	@Test
	public void recycledUserRowWithoutAvatarKeepsTheFallbackIcon() {
		UserInfo withAvatar = new UserInfo();
		withAvatar.setAvatar(BASE + "/img/avatar/recycled.png");
		SearchUserAdapter adapter = new SearchUserAdapter(app);
		adapter.notifyDataChanged(Arrays.asList(withAvatar, new UserInfo()));
		// Row 0's view is passed back as convertView for row 1, as ListView recycling does, so row
		// 1 reuses the view whose avatar load had started.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		ImageView probe = new ImageView(app); // the same image, loaded alongside
		// The probe signals when the avatar has arrived. By then, a stale load aimed at the
		// recycled row would have landed too.
		Picasso.with(app).load(withAvatar.getAvatar()).into(probe);
		AppTestSupport.waitUntil(() -> {
			// Idling the main looper lets Picasso hand over its batched results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return probe.getDrawable() != null;
		});
		// getCreatedFromResId shows the drawable still comes from the fallback resource.
		assertEquals(R.drawable.icon_cate_game,
				shadowOf(((ImageView) row.findViewById(R.id.iv_game_icon)).getDrawable()).getCreatedFromResId());
	}

	/** A bare domain becomes an http address, the button reads "enter" and opens it as a page. */
	@Test
	public void urlLikeTextOpensAsPage() {
		SearchActivity a = open();
		EditText edit = a.findViewById(R.id.mSearchEditText);
		edit.setText("example.com");
		AppTestSupport.waitUntil(() -> "http://example.com".equals(edit.getText().toString()));
		Button button = a.findViewById(R.id.cancelBtn);
		// research_enter is the button label for address-like text.
		assertEquals(a.getString(R.string.research_enter), button.getText().toString());
		button.performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebContainerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://example.com", page.getStringExtra(JumpTo.TYPE_STRING));
		assertTrue(a.isFinishing());
	}

	private SearchActivity open() {
		// commonJump starts the screen on the application; the started intent is taken back from
		// the shadow to build the activity.
		JumpTo.getInstance().commonJump(app, SearchActivity.class);
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static int rows(Activity a, int listId) {
		// Counts the list's child views as its rows; the count is 0 while nothing has been added.
		return ((ViewGroup) a.findViewById(listId)).getChildCount();
	}

	private static View row(Activity a, int listId, int index) {
		return ((ViewGroup) a.findViewById(listId)).getChildAt(index);
	}

	private static String text(Activity a, int listId, int index) {
		// Reads the row's tv_title_view. This throws if the row does not exist yet, so call it
		// only after the matching wait.
		return ((TextView) row(a, listId, index).findViewById(R.id.tv_title_view)).getText().toString();
	}
}
