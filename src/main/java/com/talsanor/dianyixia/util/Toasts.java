/*
 * Shows a short-duration toast on the given context.
 */
package com.talsanor.dianyixia.util;

import android.content.Context;
import android.widget.Toast;

public class Toasts {
	
	/**
	 * toastMessage
	 * @param message
	 * @param mContext
	 */
	public static void toastMessage(String message, Context mContext) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This overload passes message as a string resource id, so it must name an existing string
	 * resource.
	 */
	public static void toastMessage(int message, Context mContext) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
