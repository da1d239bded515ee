/*
 * Stand-in for Testin's crash-reporting agent (com.testin.agent.TestinAgent), which is not served here.
 * Only the static member the app calls; the call is a no-op that is recorded in CALLS (newest last),
 * as "init:<appKey>:<channel>", so a test can see it was made.
 */
package com.testin.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestinAgent {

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

	public static void init(Context context, String appKey, String channelId) {
		record("init:" + appKey + ":" + channelId);
	}
}
