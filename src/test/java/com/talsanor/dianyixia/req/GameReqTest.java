/*
 * Calls each GameReq method the way the screens call it, as one fresh visitor per test, and checks
 * the reply fields the screens read. Ids are compared in order through ids(), and rows are checked
 * by assertShown. Paging checks feed a cursor from one reply into the next request. Recently used
 * and push checks depend on requests sent earlier in the same test, so their order matters.
 */
package com.talsanor.dianyixia.req;

import static com.talsanor.dianyixia.req.Reply.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.entity.BannerInfo;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.Category;
import com.talsanor.dianyixia.entity.GameAlbumInfo;
import com.talsanor.dianyixia.entity.GameResp;
import com.talsanor.dianyixia.entity.NGameResp;
import com.talsanor.dianyixia.entity.PushResp;
import com.talsanor.dianyixia.entity.RecommendPage;
import com.talsanor.dianyixia.entity.SearchResp;
import com.talsanor.dianyixia.entity.ShareCode;
import com.talsanor.dianyixia.entity.TileInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game and app requests the screens send, against the server stand-in, read as their callers read them
 * (fields named in jobs-and-api.md Part 2).
 */
@RunWith(RobolectricTestRunner.class)
public class GameReqTest {

	static final String SERVER = AppTestSupport.SERVER.baseUrl();

	/**
	 * A fresh visitor per test keeps the recently used list in playedTilesAreListedAsRecentlyUsed
	 * free of other tests' opens.
	 */
	@Rule
	public final TestRule visitor = Reply.eachTestANewVisitor();

	/** The three square tabs (1105 type 0, 1, 2) and the subject (1100) a tile of the Featured subject grid opens. */
	@Test
	public void squareTabsAndTheirSubject() {
		Reply<NGameResp> featured = new Reply<NGameResp>();
		GameReq.requestCategoryData(0, 0, featured);
		assertEquals(200, featured.get().getCode());
		assertTrue(featured.get().getShareUrl().startsWith(ServerHost.SERVER));
		RecommendPage page = featured.get().getSquare();
		assertEquals(0, page.getNext());
		// The order is part of the check, not only which ids are present.
		assertEquals(Arrays.asList(101L, 103L, 104L, 106L, 108L, 201L, 204L), ids(page.getRecommend()));
		assertShown(page.getRecommend());
		assertShown(page.getGuess());
		// A banner tap takes the id from params.gameID for type 1 and params.appID for type 10 (AdBanner).
		BannerInfo game = page.getBanners().get(0), app = page.getBanners().get(1);
		assertEquals(1, game.getType());
		assertEquals(101, game.getParams().getGameID());
		assertEquals(10, app.getType());
		assertEquals(204, app.getParams().getAppID());
		assertTrue(app.getParams().getUrl().startsWith(ServerHost.SERVER) && app.getBanner().startsWith(ServerHost.SERVER));

		Reply<NGameResp> subject = new Reply<NGameResp>();
		// The subject is opened with the id of the first album on the featured page. Its title
		// must then match the title that page showed.
		GameReq.requestSubjectInfo(page.getGameAlbums().get(0).getId(), subject);
		GameAlbumInfo album = subject.get().getGameAlbum();
		assertEquals(page.getGameAlbums().get(0).getTitle(), album.getTitle());
		assertFalse(album.getDesc().isEmpty());
		assertTrue(album.getBanner().startsWith(ServerHost.SERVER));
		assertEquals(Arrays.asList(101L, 102L, 103L), ids(album.getGames()));

		// Ranking: a pull-up sends the last reply's lastContentID as prevID and gets the rows after it.
		Reply<NGameResp> ranking = new Reply<NGameResp>(), more = new Reply<NGameResp>();
		GameReq.requestCategoryData(1, 0, ranking);
		List<TileInfo> popular = ranking.get().getSquare().getPopular();
		assertEquals(13, popular.size());
		// The cursor counts rows: 13 rows give lastContentID 13. Sending 10 therefore returns rows
		// 11 to 13, which are list indexes 10 to 12, not the ids after 10.
		assertEquals(13, ranking.get().getSquare().getLastContentID());
		assertEquals(101, popular.get(0).getId());
		GameReq.requestCategoryData(1, 10, more);
		assertEquals(ids(popular.subList(10, 13)), ids(more.get().getSquare().getPopular()));

		// Categories: CategorysAdapter opens the game center for type 1, app lists for a logo, game lists otherwise.
		Reply<NGameResp> categories = new Reply<NGameResp>();
		GameReq.requestCategoryData(2, 0, categories);
		List<Category> all = categories.get().getSquare().getCategory();
		assertEquals(6, all.size());
		// Row 0 has an empty logo but a server icon. Row 3 has type 1 and row 4 has a logo, which
		// covers the three branches CategorysAdapter takes.
		assertEquals("", all.get(0).getLogo());
		assertTrue(all.get(0).getIcon().startsWith(ServerHost.SERVER));
		assertEquals(1, all.get(3).getType());
		assertTrue(all.get(4).getLogo().startsWith(ServerHost.SERVER));
	}

	/** The category screens: game categories (1093), games (1001), apps (1106) and the game center (1115). */
	@Test
	public void categoryScreensGetTheirCategorysItems() {
		Reply<NGameResp> square = new Reply<NGameResp>();
		// Type 2 of requestSquare carries the game categories, ids 1 to 4.
		GameReq.requestSquare(2, 0L, square);
		List<Long> gameCategories = new ArrayList<Long>();
		for (Category c : square.get().getSquare().getGameCategory())
			gameCategories.add(c.getId());
		assertEquals(Arrays.asList(1L, 2L, 3L, 4L), gameCategories);

		// AcCGGames pages with the id of the last game it holds.
		Reply<NGameResp> games = new Reply<NGameResp>(), after = new Reply<NGameResp>();
		// Here the cursor is a game id. Starting at 0 gives the whole category, and sending 101,
		// the first game's id, gives only the games after it.
		GameReq.getCategoryGames(0, 1, games);
		assertEquals(Arrays.asList(101L, 102L, 103L), ids(games.get().getCategory().getGames()));
		assertShown(games.get().getCategory().getGames());
		assertTrue(games.get().getCategory().getShareUrl().startsWith(ServerHost.SERVER));
		GameReq.getCategoryGames(101, 1, after);
		assertEquals(Arrays.asList(102L, 103L), ids(after.get().getCategory().getGames()));
		// The next field of the page after 101 is 0.
		assertEquals(0, after.get().getNext());

		Reply<NGameResp> apps = new Reply<NGameResp>();
		GameReq.requestCategoryAppData(11, 0, apps);
		assertEquals(Arrays.asList(201L, 202L, 203L), ids(apps.get().getApps()));
		// App rows carry type 7, the same type that the Have a try apps carry.
		assertEquals(7, apps.get().getApps().get(0).getType());
		assertTrue(apps.get().getCategory().getShareUrl().startsWith(ServerHost.SERVER));

		Reply<NGameResp> center = new Reply<NGameResp>();
		GameReq.getRecommandGames(0, 4, center);
		assertEquals(Arrays.asList(101L, 103L, 104L, 106L, 108L), ids(center.get().getGames()));
		// The center's lastContentID equals its row count of 5, as in the ranking cursor.
		assertEquals(5, center.get().getLastContentID());
		assertEquals(0, center.get().getNext());
	}

	/** SearchActivity's search (1002): games, apps and guides whose names hold the word. */
	@Test
	public void searchFindsGamesAndGuidesByName() {
		Reply<SearchResp> search = new Reply<SearchResp>();
		// The word matches only game 101 and no app. The first guide's keywords hold it, and its
		// url points at the test server.
		GameReq.schSearchData("星星", 0, search);
		assertEquals(Arrays.asList(101L), ids(search.get().getGameInfo()));
		assertShown(search.get().getGameInfo());
		assertTrue(search.get().getApps().isEmpty());
		assertEquals("消灭星星攻略", search.get().getGameRaiderses().get(0).getKeywords());
		assertTrue(search.get().getGameRaiderses().get(0).getUrl().startsWith(ServerHost.SERVER));
	}

	/** Opening a tile records it (1109); Recently used lists games (1005) and apps (1111), the latest first. */
	@Test
	public void playedTilesAreListedAsRecentlyUsed() {
		// Each pair is {id, type}, with type 1 for a game and 7 for an app. They are opened in the
		// order 104, 201, 101, and the lists come back latest first, so the games read 101 then
		// 104.
		long[][] opened = { { 104, 1 }, { 201, 7 }, { 101, 1 } };
		for (long[] tile : opened) {
			Reply<BaseResp> saved = new Reply<BaseResp>();
			GameReq.savePlaedGame(tile[0], (int) tile[1], saved);
			assertEquals(200, saved.get().getCode());
		}
		Reply<GameResp> games = new Reply<GameResp>(), apps = new Reply<GameResp>();
		GameReq.requestRecentUsed(0, games);
		// The first argument picks the list: 0 gives games and 1 gives apps.
		GameReq.requestRecentUsed(1, apps);
		assertEquals(Arrays.asList(101L, 104L), ids(games.get().getGames()));
		assertShown(games.get().getGames());
		assertEquals(Arrays.asList(201L), ids(apps.get().getApps()));
	}

	/** MainActivity's push card (1121): the app after the pushTime sent, and the pushTime to send next. */
	@Test
	public void pushAppFollowsThePushTimeSent() {
		long pushTime = 0;
		List<Long> pushed = new ArrayList<Long>();
		// Each reply's pushTime is sent with the next request, so every call moves past the app
		// before it. Two of the three replies carry an app, in the order 201 then 108; the reply
		// with no app adds nothing.
		for (int i = 0; i < 3; i++) {
			Reply<PushResp> push = new Reply<PushResp>();
			GameReq.getPushAppData(pushTime, push);
			if (push.get().getApp() != null) {
				pushed.add(push.get().getApp().getId());
				assertShown(Arrays.asList(push.get().getApp()));
			}
			pushTime = push.get().getPushTime();
		}
		assertEquals(Arrays.asList(201L, 108L), pushed);
		// The pushTime left after the third call must match this exact value.
		assertEquals(1700086400000L, pushTime);
	}

	/** The share short link (a GET with the fields in the query) leads to the long link it was given. */
	@Test
	public void shortLinkLeadsToTheLongLink() throws Exception {
		// The long link already holds a percent-encoded query. The redirect must give it back
		// unchanged.
		String longLink = ServerHost.SHARE_SERVER + "page=0&title=%E7%B2%BE+1";
		Reply<ShareCode> link = new Reply<ShareCode>();
		GameReq.requestShareUrl(longLink, "", "标题", link);
		assertEquals(200, link.get().getCode());
		HttpURLConnection conn = (HttpURLConnection) new URL(link.get().getUrl()).openConnection();
		// Redirects are turned off so the 302 and its Location header can be read, not followed.
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		assertEquals(longLink, conn.getHeaderField("Location"));
		conn.disconnect();
	}

	/**
	 * Keeps the list order so the tests can compare orderings, not only contents.
	 */
	private static List<Long> ids(List<? extends TileInfo> tiles) {
		List<Long> ids = new ArrayList<Long>();
		for (TileInfo t : tiles)
			ids.add(t.getId());
		return ids;
	}
}
