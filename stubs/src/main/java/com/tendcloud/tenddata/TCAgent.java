/*
 * Stand-in for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent), which is not served here.
 * Only the static members the app calls; each call is a no-op that is recorded in CALLS (newest last),
 * e.g. "onPageStart:<page>" or "onEvent:<event>:<label>", so a test can see it was made.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {

	public static boolean LOG_ON = true;

	/** The last calls, at most MAX_CALLS of them. */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private static final int MAX_CALLS = 100;

	private static void record(String call) {
		synchronized (CALLS) {
			CALLS.add(call);
			if (CALLS.size() > MAX_CALLS) {
				CALLS.remove(0);
			}
		}
	}

	public static void init(Context context, String appId, String channelId) {
		record("init:" + appId + ":" + channelId);
	}

	public static void setReportUncaughtExceptions(boolean enabled) {
		record("setReportUncaughtExceptions:" + enabled);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent:" + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent:" + eventId + ":" + label);
	}

	public static void onPageStart(Context context, String pageName) {
		record("onPageStart:" + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		record("onPageEnd:" + pageName);
	}
}
