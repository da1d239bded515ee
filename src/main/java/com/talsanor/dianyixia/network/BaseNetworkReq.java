/*
 * Static helpers that subclasses use to send a request through Http and get a typed callback. Two
 * of the three forms tag the parameters with a requestType entry first.
 */
package com.talsanor.dianyixia.network;

import com.talsanor.dianyixia.config.ServerHost;

public class BaseNetworkReq {

	public static final String METHOD = "POST";
	public static final String METHOD_GET = "GET";
	
	/**
	 * Puts action under requestType in parameters, which changes the caller's object, then POSTs
	 * to ServerHost.SERVER_URL. Null parameters are sent without the tag.
	 */
	protected static <T> void commonRequest(String action, Class<T> clzz, ILoveGameParameters parameters, RequestCallback<T> callBack) {
		if (parameters != null)
			parameters.put("requestType", action);
		Http.post(ServerHost.SERVER_URL, clzz, parameters, callBack);
	}
	
	/**
	 * Sends parameters unchanged to serverUrl using GET. Action is not added.
	 */
	protected static <T> void commonRequest(String serverUrl, String action, Class<T> clzz, ILoveGameParameters parameters, RequestCallback<T> callBack) {
		Http.post(serverUrl, clzz, parameters, callBack, METHOD_GET);
	}
	
	/**
	 * Same as the first form, but posts to a caller-given url.
	 */
	protected static <T> void commonPostRequest(String url, String action, Class<T> clzz, ILoveGameParameters parameters, RequestCallback<T> callBack) {
		if (parameters != null)
			parameters.put("requestType", action);
		Http.post(url, clzz, parameters, callBack);
	}
}
