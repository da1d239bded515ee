/*
 * Turns the asynchronous RequestCallback into a value a test can wait for. done or onException
 * stores its argument and then sets back. await polls back through AppTestSupport.waitUntil, and
 * get also asserts that no error came. The static helpers send one request, set up a new visitor
 * in Customer, and check list rows.
 */
package com.talsanor.dianyixia.req;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;

import java.util.List;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/**
 * A callback the tests wait on: it keeps what the request hands to done or onException. With the ways the
 * request and screen tests send requests as the app does (one request, a new visitor) and read a list's tiles.
 */
public class Reply<T> extends RequestCallback<T> {

	/**
	 * These fields are volatile because the thread that delivers the callback writes them while
	 * the test thread polls them.
	 */
	private volatile boolean back;
	private volatile T result;
	public volatile ILoveGameException error;

	@Override
	public void done(T result) {
		this.result = result;
		// back is written after result. A waiter that sees back as true therefore also sees the
		// result.
		back = true;
	}

	@Override
	public void onException(ILoveGameException e) {
		error = e;
		back = true;
	}

	/** Waits for the reply and returns what done got; fails if onException came instead. */
	public T get() {
		await();
		// If onException came instead of done, this fails here with the error, not later on a null
		// result.
		assertNull(error);
		return result;
	}

	public Reply<T> await() {
		AppTestSupport.waitUntil(() -> back);
		return this;
	}

	/** Sends one request through a req class, e.g. Reply.of(FavoriteReq::requestUserFavorities), and returns what done got. */
	public static <T> T of(Consumer<Reply<T>> request) {
		Reply<T> reply = new Reply<T>();
		request.accept(reply);
		return reply.get();
	}

	/** Takes a new visitor as MainActivity.initVisitor does, so the requests after it carry its id. */
	public static void newVisitor() {
		// The ids are written into Customer's static fields, which later requests read. A test
		// that calls this changes the visitor for the rest of the run unless eachTestANewVisitor
		// restores it.
		UserInfo user = Reply.<UserResp>of(UserReq::getVisitorInfo).getUser();
		Customer.talsanorId = user.getTalsanorID();
		Customer.sessionId = user.getSessionID();
	}

	/** Runs each test as a new visitor and puts back the visitor that was there before it. */
	static TestRule eachTestANewVisitor() {
		return new ExternalResource() {
			private long id;
			private String session;

			@Override
			protected void before() {
				// The earlier ids are saved before newVisitor overwrites them.
				id = Customer.talsanorId;
				session = Customer.sessionId;
				newVisitor();
			}

			@Override
			protected void after() {
				Customer.talsanorId = id;
				Customer.sessionId = session;
			}
		};
	}

	/** What a list row shows and opens: name, description, logo and the page WebContainerActivity loads. */
	static void assertShown(List<? extends TileInfo> tiles) {
		assertFalse(tiles.isEmpty());
		for (TileInfo t : tiles) {
			// A row needs a non-empty name and description. Its logo and its page link must point
			// at the test server.
			assertFalse(t.getName().isEmpty() || t.getDescription().isEmpty());
			assertTrue(t.getLogo().startsWith(ServerHost.SERVER) && t.getOriginalLink().startsWith(ServerHost.SERVER));
		}
	}
}
