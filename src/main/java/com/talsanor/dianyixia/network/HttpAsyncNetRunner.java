/*
 * Sends form requests through HttpURLConnection. requestAsync starts a thread that calls request.
 * request builds the query with encode, opens the connection with open, writes a POST body or
 * extends a GET url, checks the status, and decodes the body with read. HttpRequest also uses open
 * and read.
 */
package com.talsanor.dianyixia.network;

import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.network.exception.ILoveGameHttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs a request on its own background thread. The listener is called on that thread, so callers
 * post to their own handlers.
 */
public class HttpAsyncNetRunner {

	/**
	 * Thirty seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	public static void requestAsync(final String url, final ILoveGameParameters params, final String httpMethod,
			final RequestListener listener) {
		// Each call starts its own thread; there is no pool or queue.
		new Thread() {
			@Override
			public void run() {
				String response;
				try {
					response = request(url, params, httpMethod);
				} catch (ILoveGameException e) {
					listener.onILoveGameException(e);
					return;
				} catch (IOException e) {
					listener.onILoveGameException(new ILoveGameException(e));
					return;
				}
				listener.onComplete(response);
			}
		}.start();
	}

	/**
	 * POST sends the fields as a form-encoded UTF-8 body; GET appends them to the url.
	 */
	private static String request(String url, ILoveGameParameters params, String httpMethod) throws IOException {
		// Any method other than GET, in any letter case, is sent as POST: "get" sends GET and
		// "PUT" sends POST.
		boolean get = "GET".equalsIgnoreCase(httpMethod);
		String query = encode(params);
		if (get) {
			url += "?" + query;
		}
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod(get ? "GET" : "POST");
			if (!get) {
				byte[] body = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The length comes from the UTF-8 bytes, not from the string, so the fixed-length
				// body matches exactly.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Only a 2xx status passes; a 304 or a 404 throws with the status code attached.
			if (code < 200 || code >= 300) {
				throw new ILoveGameHttpException("HTTP " + code + " " + url, code);
			}
			return read(conn.getInputStream(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** A connection to url with the timeouts and the app's User-Agent. */
	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (Const.userAgent != null) {
			conn.setRequestProperty("User-Agent", Const.userAgent);
		}
		return conn;
	}

	private static String encode(ILoveGameParameters params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Entries come in insertion order, and a null value gives a bare "key=": a="1 2" and
		// b=null encode as "a=1+2&b=".
		for (Map.Entry<String, String> e : params) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			if (e.getValue() != null)
				sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// Decoding only after all the bytes are in keeps intact any multibyte character split
			// across two reads.
			return new String(bos.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
