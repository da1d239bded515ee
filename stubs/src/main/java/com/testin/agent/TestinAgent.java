/*
 * Stand-in for Testin's crash-reporting agent (com.testin.agent.TestinAgent), which is not served here.
 * Only the static member the app calls; the call is a no-op that is recorded in CALLS,
 * as "init:<appKey>:<channel>", so a test can see it was made.
 */
package com.testin.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestinAgent {

	/** Every call made, oldest first. */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String appKey, String channelId) {
		// No crash handler is installed, unlike the real agent.
		CALLS.add("init:" + appKey + ":" + channelId);
	}
}
