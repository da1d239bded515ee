/*
 * Shared static map from integer keys to request-type strings, initially empty.
 */
package com.talsanor.dianyixia.network;

import android.util.SparseArray;

public class LogHelper {

	public static SparseArray<String> requestType = new SparseArray<String>();
}
