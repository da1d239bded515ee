/*
 * Stand-in for the XG push SDK's XGBasicPushNotificationBuilder (com.tencent.android.tpush), which is not
 * served here: holds what the app sets; XGPushManager.setPushNotificationBuilder keeps it by id.
 */
package com.tencent.android.tpush;

import android.app.PendingIntent;
import android.net.Uri;

/**
 * Only stores these values. The SDK's builder is what the push service builds the shown
 * Notification from.
 */
public class XGBasicPushNotificationBuilder {

	private int icon;
	private Uri sound;
	private int defaults;
	private int flags;
	private PendingIntent contentIntent;

	public XGBasicPushNotificationBuilder setIcon(int icon) {
		this.icon = icon;
		return this;
	}

	public XGBasicPushNotificationBuilder setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public XGBasicPushNotificationBuilder setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public XGBasicPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}

	public XGBasicPushNotificationBuilder setContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
		return this;
	}

	public int getIcon() {
		return icon;
	}

	public Uri getSound() {
		return sound;
	}

	public int getDefaults() {
		return defaults;
	}

	public int getFlags() {
		return flags;
	}

	public PendingIntent getContentIntent() {
		return contentIntent;
	}
}
