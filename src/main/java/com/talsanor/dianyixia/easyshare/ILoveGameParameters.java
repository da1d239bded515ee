/*
 * Keeps share fields in a HashMap by name; ShareMothod.share reads each one back with get and
 * casts it to String, so only strings should go in through put.
 */
package com.talsanor.dianyixia.easyshare;

import java.util.HashMap;

/**
 * The share payload (title, content, webUrl, webPath, imagePath, ...); get returns null for a
 * missing key.
 */
public class ILoveGameParameters {

	private final HashMap<String, Object> mParams = new HashMap<String, Object>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public Object get(String key) {
		return mParams.get(key);
	}
}
