/*
 * Replaces one static check with a fixed answer for every intent in the test sandbox.
 */
package com.talsanor.dianyixia;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For the tests: Android 15's activity launch asks the SDK sandbox whether an intent is one of its own, which
 * Robolectric leaves unset; LocalActivityManager (the web container's pages) goes through that launch.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// False marks every intent as an ordinary one, so the activity launch goes on as usual.
		return false;
	}
}
