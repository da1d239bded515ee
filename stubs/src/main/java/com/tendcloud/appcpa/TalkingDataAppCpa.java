/*
 * Stand-in for TalkingData's ad-tracking agent (com.tendcloud.appcpa.TalkingDataAppCpa), which is not served here.
 * Only the static members the app calls; each call is a no-op that is recorded in CALLS (newest last),
 * e.g. "init:<appId>:<channel>" or "onCustEvent3", so a test can see it was made.
 */
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataAppCpa {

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

	public static void onCustEvent1() {
		record("onCustEvent1");
	}

	public static void onCustEvent2() {
		record("onCustEvent2");
	}

	public static void onCustEvent3() {
		record("onCustEvent3");
	}

	public static void onCustEvent4() {
		record("onCustEvent4");
	}

	public static void onCustEvent5() {
		record("onCustEvent5");
	}

	public static void onCustEvent6() {
		record("onCustEvent6");
	}

	public static void onCustEvent7() {
		record("onCustEvent7");
	}

	public static void onCustEvent8() {
		record("onCustEvent8");
	}

	public static void onCustEvent9() {
		record("onCustEvent9");
	}

	public static void onCustEvent10() {
		record("onCustEvent10");
	}
}
