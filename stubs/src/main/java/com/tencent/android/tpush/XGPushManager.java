/*
 * Stand-in for the XG push SDK's XGPushManager (com.tencent.android.tpush), which is not served here.
 * No push service is contacted: registerPush and setTag answer at once with a SUCCESS broadcast
 * (XGPushBaseReceiver.ACTION) to the app's own receiver. onActivityStarted answers null unless a test
 * handed in a click with setClickedResult; that click is answered once.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {

	/** The token the stand-in's registration hands out. */
	public static final String TOKEN = "standin-token";

	private static XGPushClickedResult clickedResult;

	/** For tests: the click the next onActivityStarted answers (null for none). */
	public static synchronized void setClickedResult(XGPushClickedResult result) {
		clickedResult = result;
	}

	public static void registerPush(Context context) {
		Intent intent = XGPushBaseReceiver.newIntent(context, XGPushBaseReceiver.TYPE_REGISTER);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
		// Every device and run gets this same token, whereas the real SDK's token is issued per
		// device by the push service.
		intent.putExtra(XGPushBaseReceiver.EXTRA_VALUE, TOKEN);
		context.sendBroadcast(intent);
	}

	public static void setTag(Context context, String tagName) {
		Intent intent = XGPushBaseReceiver.newIntent(context, XGPushBaseReceiver.TYPE_SET_TAG);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
		intent.putExtra(XGPushBaseReceiver.EXTRA_VALUE, tagName);
		context.sendBroadcast(intent);
	}

	/**
	 * The builder is dropped, so the app's notification styling never applies, whereas the real
	 * SDK keeps it under the given id for the notifications it shows.
	 */
	public static void setPushNotificationBuilder(Context context, int notificationBulidID,
			XGBasicPushNotificationBuilder notificationBuilder) {
	}

	/** The click that opened this activity, or null; a handed-in click is answered once. */
	public static synchronized XGPushClickedResult onActivityStarted(Activity activity) {
		XGPushClickedResult result = clickedResult;
		clickedResult = null;
		return result;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
