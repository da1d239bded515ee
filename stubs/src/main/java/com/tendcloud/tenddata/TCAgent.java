/*
 * Stand-in for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent), which is not served here.
 * Only the static members the app calls; each call is a no-op that is recorded in CALLS,
 * e.g. "onPageStart:<page>" or "onEvent:<event>:<label>", so a test can see it was made.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {

	public static boolean LOG_ON = true;

	/** Every call made, oldest first. */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String appId, String channelId) {
		CALLS.add("init:" + appId + ":" + channelId);
	}

	public static void setReportUncaughtExceptions(boolean enabled) {
		// Only recorded: no uncaught-exception handler is installed, so crashes go unreported,
		// unlike the real agent when this is enabled.
		CALLS.add("setReportUncaughtExceptions:" + enabled);
	}

	public static void onEvent(Context context, String eventId) {
		CALLS.add("onEvent:" + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		CALLS.add("onEvent:" + eventId + ":" + label);
	}

	public static void onPageStart(Context context, String pageName) {
		CALLS.add("onPageStart:" + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		CALLS.add("onPageEnd:" + pageName);
	}
}
