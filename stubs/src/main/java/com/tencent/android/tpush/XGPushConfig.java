/*
 * Stand-in for the XG push SDK's XGPushConfig (com.tencent.android.tpush), which is not served here:
 * the debug switch the app sets does nothing here.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	/**
	 * Both arguments are ignored, whereas the real SDK switches its debug logging with them.
	 */
	public static void enableDebug(Context context, boolean enabled) {
	}
}
