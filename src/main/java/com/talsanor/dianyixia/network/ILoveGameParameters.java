/*
 * Keeps request fields in a LinkedHashMap and exposes them as an iterable of entries, which
 * HttpAsyncNetRunner.encode walks to build the query.
 */
package com.talsanor.dianyixia.network;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request fields in the order they were put. Numbers are kept as text; a null value is kept and
 * sent as an empty value.
 */
public class ILoveGameParameters implements Iterable<Map.Entry<String, String>> {

	/**
	 * Putting an existing key replaces its value but keeps its first position: putting a, then b,
	 * then a again iterates a, b.
	 */
	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, int value) {
		mParams.put(key, String.valueOf(value));
	}

	public void put(String key, long value) {
		mParams.put(key, String.valueOf(value));
	}

	@Override
	public Iterator<Map.Entry<String, String>> iterator() {
		return mParams.entrySet().iterator();
	}
}
