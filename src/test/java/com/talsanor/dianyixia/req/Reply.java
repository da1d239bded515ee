package com.talsanor.dianyixia.req;

import static org.junit.Assert.assertNull;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;

/** A callback the request tests wait on: it keeps what the request hands to done or onException. */
public class Reply<T> extends RequestCallback<T> {

	private volatile boolean back;
	private volatile T result;
	public volatile ILoveGameException error;

	@Override
	public void done(T result) {
		this.result = result;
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
		assertNull(error);
		return result;
	}

	public Reply<T> await() {
		AppTestSupport.waitUntil(() -> back);
		return this;
	}

	/** Takes a new visitor as MainActivity.initVisitor does, so the requests after it carry its id; returns the ids it replaced. */
	static Object[] newVisitor() {
		Object[] before = { Customer.talsanorId, Customer.sessionId };
		Reply<UserResp> visitor = new Reply<UserResp>();
		UserReq.getVisitorInfo(visitor);
		UserInfo user = visitor.get().getUser();
		Customer.talsanorId = user.getTalsanorID();
		Customer.sessionId = user.getSessionID();
		return before;
	}

	static void restore(Object[] before) {
		Customer.talsanorId = (Long) before[0];
		Customer.sessionId = (String) before[1];
	}
}
