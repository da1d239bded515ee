/*
 * Reuses HttpAsyncNetRunner's open and read for a single GET with a chosen response charset, and
 * returns the body on the calling thread.
 */
package com.talsanor.dianyixia.network;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A plain synchronous GET: HttpRequest.get(url).setEncoder("GBK").getResponse(). Call it off the
 * main thread.
 */
public class HttpRequest {

	private final String mUrl;
	/**
	 * UTF-8 unless setEncoder replaces it; the name goes straight to the String decoder, so an
	 * unknown charset fails at read with an UnsupportedEncodingException.
	 */
	private String mEncoder = "UTF-8";

	private HttpRequest(String url) {
		mUrl = url;
	}

	public static HttpRequest get(String url) {
		return new HttpRequest(url);
	}

	/** The charset the response body is decoded with. */
	public HttpRequest setEncoder(String charset) {
		mEncoder = charset;
		return this;
	}

	/** Returns the body; a non-2xx status throws an IOException. */
	public String getResponse() throws IOException {
		HttpURLConnection conn = HttpAsyncNetRunner.open(mUrl);
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// A plain IOException here, unlike the ILoveGameHttpException of the async path.
				throw new IOException("HTTP " + code + " " + mUrl);
			}
			return HttpAsyncNetRunner.read(conn.getInputStream(), mEncoder);
		} finally {
			conn.disconnect();
		}
	}
}
