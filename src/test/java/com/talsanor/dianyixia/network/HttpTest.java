/*
 * Checks that Http.post reports failure through onException and not done. It sends one request to
 * a loopback port with nothing listening and one to a path the test server answers with 404. The
 * error each one stores on its Reply is then read.
 */
package com.talsanor.dianyixia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.network.exception.ILoveGameHttpException;
import com.talsanor.dianyixia.req.Reply;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error path every screen's request rests on: with no server, or a reply that is not a 2xx, the request
 * ends in RequestCallback.onException (the screens stop loading there), never in done.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	static final String SERVER = AppTestSupport.SERVER.baseUrl();

	@Test
	public void noServerOrAnErrorStatusEndsInOnException() throws Exception {
		// Binding port 0 asks the system for a free loopback port. The socket is closed when the
		// try block ends, so the port is known but nothing listens on it, and connecting to it is
		// refused.
		int closed;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		Reply<BaseResp> noServer = new Reply<BaseResp>();
		Http.post("http://127.0.0.1:" + closed + "/app", BaseResp.class, Const.getBasicParameters(), noServer);
		// await is used, not get, because get asserts that error is null.
		assertTrue(noServer.await().error != null);

		Reply<BaseResp> missing = new Reply<BaseResp>();
		Http.post(ServerHost.SERVER + "/no-such-page", BaseResp.class, Const.getBasicParameters(), missing);
		// The 404 reaches the callback as an ILoveGameHttpException that carries the HTTP status
		// code.
		assertEquals(404, ((ILoveGameHttpException) missing.await().error).getStatusCode());
	}
}
