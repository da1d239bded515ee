/*
 * Bridges HttpAsyncNetRunner to typed callbacks. Each post starts an asynchronous request and
 * wraps the caller's RequestCallback in a RequestListener. That listener logs the raw body, then
 * passes it on as-is when String.class is requested, or parses it with fastjson into clazz
 * otherwise. Errors go to onException unchanged.
 */
package com.talsanor.dianyixia.network;

import com.alibaba.fastjson.JSON;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.util.Logs;

public final class Http {

	/**
	 * Always sends with the POST method.
	 */
	public static <T> void post(String url, Class<T> clazz, ILoveGameParameters parameters, final RequestCallback<T> callBack) {
		HttpAsyncNetRunner.requestAsync(url, parameters, "POST", new RequestListener() {

			public void onILoveGameException(ILoveGameException e) {
				callBack.onException(e);
			}

			public void onComplete(String response) {

				logResponse(response);
				// Identity comparison works because String.class is a single Class object. The
				// unchecked cast is sound because T is String on this branch.
				if (clazz == String.class) {
					@SuppressWarnings("unchecked")
					T t = (T) response;
					callBack.done(t);
				} else {
					T t = JSON.parseObject(response, clazz);
					callBack.done(t);
				}
			}
		});
	}
	
	/**
	 * Same as the four-argument form, but uses mothod as the HTTP method, for example GET from
	 * BaseNetworkReq.
	 */
	public static <T> void post(String url, Class<T> clazz, ILoveGameParameters parameters, final RequestCallback<T> callBack, String mothod) {
		HttpAsyncNetRunner.requestAsync(url, parameters, mothod, new RequestListener() {

			public void onILoveGameException(ILoveGameException e) {
				callBack.onException(e);
			}

			public void onComplete(String response) {

				logResponse(response);
				if (clazz == String.class) {
					@SuppressWarnings("unchecked")
					T t = (T) response;
					callBack.done(t);
				} else {
					T t = JSON.parseObject(response, clazz);
					callBack.done(t);
				}
			}
		});
	}

	private static void logResponse(String response) {
		Logs.d("response", String.valueOf(response));
	}
}
