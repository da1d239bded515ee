/*
 * Drives FavoriteReq against the test server, with each test run as a fresh visitor so one test's
 * favourites never show in another. The first test saves two pages and reads them back grouped by
 * site through favourites(). It then deletes one item by id and checks that a repeated delete is
 * refused. The second test reads the app list of Have a try.
 */
package com.talsanor.dianyixia.req;

import static com.talsanor.dianyixia.req.Reply.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONArray;
import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.ColContent;
import com.talsanor.dianyixia.entity.Favorities;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserResp;

import java.net.URI;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The favourites a visitor keeps: a page favourited from the web menu (1118), listed by site in My favourites
 * (1117) and deleted from there (1119); and Have a try's list of apps (1120).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteReqTest {

	static final String SERVER = AppTestSupport.SERVER.baseUrl();

	/**
	 * Before each test a new visitor's ids are put in Customer. After the test the earlier ids are
	 * put back.
	 */
	@Rule
	public final TestRule visitor = Reply.eachTestANewVisitor();

	@Test
	public void favouritedPagesAreListedBySiteAndDeleted() {
		String[] pages = { ServerHost.SERVER + "/h5/101", ServerHost.SERVER + "/h5/204" };
		for (String url : pages) {
			Reply<BaseResp> col = new Reply<BaseResp>();
			// The title is "page " plus the last three characters of the url. For example,
			// ".../h5/101" gives "page 101", which is checked below.
			FavoriteReq.colSingleContent("page " + url.substring(url.length() - 3), "", url, col);
			assertEquals(200, col.get().getCode());
		}
		List<Favorities> sites = favourites();
		// Both pages are on the same host, so they fall into one site group.
		assertEquals(1, sites.size());
		// FavoritiesAdapter builds "http://" + url + "/favicon.ico": the url is the bare host.
		URI server = URI.create(ServerHost.SERVER);
		assertEquals(server.getHost() + ":" + server.getPort(), sites.get(0).getUrl());
		List<ColContent> items = sites.get(0).getItems();
		assertEquals(2, items.size());
		assertEquals("page 101", items.get(0).getTitle());
		assertEquals(pages[1], items.get(1).getUrl());

		// ColContentAdapter sends the item's id as a JSON array.
		JSONArray ids = new JSONArray();
		// The id is sent as a number inside the array, so the JSON reads [id] rather than a quoted
		// string.
		ids.add(Long.valueOf(items.get(0).getId()));
		Reply<BaseResp> delete = new Reply<BaseResp>(), again = new Reply<BaseResp>();
		FavoriteReq.deleteSingleContent(ids.toJSONString(), delete);
		assertEquals(200, delete.get().getCode());
		// After the first item is deleted, the only item left must be the second page, in both
		// content and count.
		assertEquals(pages[1], favourites().get(0).getItems().get(0).getUrl());
		assertEquals(1, favourites().get(0).getItems().size());
		FavoriteReq.deleteSingleContent(ids.toJSONString(), again);
		// The id no longer exists, so the server must answer with a code other than 200.
		assertNotEquals("a second delete of the same item is reported", 200, again.get().getCode());
	}

	@Test
	public void haveATryGetsTheApps() {
		Reply<UserResp> tryInfo = new Reply<UserResp>();
		FavoriteReq.requestTryInfo(tryInfo);
		assertEquals(200, tryInfo.get().getCode());
		List<TileInfo> apps = tryInfo.get().getApp();
		assertEquals(5, apps.size());
		for (TileInfo app : apps)
			assertEquals(7, app.getType());
		assertShown(apps);
	}

	/**
	 * Sends one favourites request for the current visitor, asserts code 200, and returns the site
	 * groups. The test calls it again after each change to read fresh state.
	 */
	private static List<Favorities> favourites() {
		Reply<UserResp> list = new Reply<UserResp>();
		FavoriteReq.requestUserFavorities(list);
		assertEquals(200, list.get().getCode());
		return list.get().getFavorites();
	}
}
