/*
 * Stand-in for TalkingData's ad-tracking agent (com.tendcloud.appcpa.TalkingDataAppCpa), which is not served here.
 * Only the static members the app calls; each call is a no-op that is recorded in CALLS,
 * e.g. "init:<appId>:<channel>" or "onCustEvent3", so a test can see it was made.
 */
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataAppCpa {

	/** Every call made, oldest first. */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String appId, String channelId) {
		// The context goes unused and no tracking starts, unlike the real agent, which begins its
		// tracking here.
		CALLS.add("init:" + appId + ":" + channelId);
	}

	public static void onCustEvent1() {
		CALLS.add("onCustEvent1");
	}

	public static void onCustEvent2() {
		CALLS.add("onCustEvent2");
	}

	public static void onCustEvent3() {
		CALLS.add("onCustEvent3");
	}

	public static void onCustEvent4() {
		CALLS.add("onCustEvent4");
	}

	public static void onCustEvent5() {
		CALLS.add("onCustEvent5");
	}

	public static void onCustEvent6() {
		CALLS.add("onCustEvent6");
	}

	public static void onCustEvent7() {
		CALLS.add("onCustEvent7");
	}

	public static void onCustEvent8() {
		CALLS.add("onCustEvent8");
	}

	public static void onCustEvent9() {
		CALLS.add("onCustEvent9");
	}

	public static void onCustEvent10() {
		CALLS.add("onCustEvent10");
	}
}
