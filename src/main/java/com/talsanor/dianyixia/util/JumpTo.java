/*
 * Starts the app's screens. Every jump builds an Intent for the target class, adds at most an int,
 * long, String or Serializable extra under fixed keys, and passes it to start; the receiving
 * activity reads those keys back with the static getters. The web and share screens take further
 * "key_*" strings, and the update check runs an UpgradeTask instead of opening an activity.
 */
package com.talsanor.dianyixia.util;

import java.io.Serializable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.ui.SharePictureActivity;
import com.talsanor.dianyixia.ui.WebContainerActivity;
import com.talsanor.dianyixia.ui.update.UpgradeHandler;
import com.talsanor.dianyixia.ui.update.UpgradeTask;

/**
 * All navigation. commonJump puts its value under one of the TYPE_* keys, and the target reads it
 * back with getLong, getString or getObject (or getIntExtra(TYPE_INT)).
 */
public class JumpTo {

	/** int extra: MainActivity's open type, WebContainerActivity's tag (-1 = from a push). */
	public static final String TYPE_INT = "type_int";
	/** String extra: the title given with an id, or the url WebContainerActivity loads. */
	public static final String TYPE_STRING = "type_string";
	/**
	 * long extra: an id; getLong returns 0 when it is absent.
	 */
	public static final String TYPE_LONG = "type_long";
	/**
	 * Serializable extra: an object such as the TileInfo that jumpToWebViewActivity sends;
	 * getObject returns null when it is absent.
	 */
	public static final String TYPE_OBJECT = "type_object";

	private static final JumpTo instance = new JumpTo();

	public static JumpTo getInstance() {
		return instance;
	}

	public void commonJump(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	public void commonJump(Context context, Class<?> cls, int value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(TYPE_INT, value);
		start(context, intent);
	}

	public void commonJump(Context context, Class<?> cls, long id) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(TYPE_LONG, id);
		start(context, intent);
	}

	public void commonJump(Context context, Class<?> cls, long id, String name) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(TYPE_LONG, id);
		intent.putExtra(TYPE_STRING, name);
		start(context, intent);
	}

	public void commonJump(Context context, Class<?> cls, Serializable object) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(TYPE_OBJECT, object);
		start(context, intent);
	}

	public static Object getObject(Activity activity) {
		return activity.getIntent().getSerializableExtra(TYPE_OBJECT);
	}

	public static long getLong(Activity activity) {
		// Because 0 is the default, a target cannot tell a missing id from an id of 0.
		return activity.getIntent().getLongExtra(TYPE_LONG, 0);
	}

	public static String getString(Activity activity) {
		return activity.getIntent().getStringExtra(TYPE_STRING);
	}

	/**
	 * Opens url in WebContainerActivity with the title and icon. A nonzero id is an app or game:
	 * it goes as a TileInfo, so the container also records it as played. Id 0 is a plain page.
	 */
	public void jumpToWebViewActivity(Context context, long id, String title, String url, String icon) {
		Intent intent = new Intent(context, WebContainerActivity.class);
		intent.putExtra("key_title", title);
		intent.putExtra("key_icon", icon);
		intent.putExtra(TYPE_STRING, url);
		// With id 0 no TileInfo is added, so getObject in the container returns null.
		if (id != 0) {
			TileInfo tileInfo = new TileInfo();
			tileInfo.setId(id);
			tileInfo.setName(title);
			tileInfo.setOriginalLink(url);
			tileInfo.setLogo(icon);
			intent.putExtra(TYPE_OBJECT, tileInfo);
		}
		start(context, intent);
	}

	public void jumpToSharePictureActivity(Context context, int type, String imgPath, String url, String title,
			String icon) {
		Intent intent = new Intent(context, SharePictureActivity.class);
		// Each value goes under its own "key_" name, and SharePictureActivity must read these same
		// keys.
		intent.putExtra("key_type", type);
		intent.putExtra("key_imgpath", imgPath);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", title);
		intent.putExtra("key_icon", icon);
		start(context, intent);
	}

	/**
	 * Runs the update check. fromMain 0 (the menu) shows progress and the "up to date" toast; any
	 * other value is the silent start-up check, which waits until the "UpgradeLater" time that
	 * UpgradeHandler saves when the user declines.
	 */
	public void jumpToUpgradeServiceFromStart(Context context, int fromMain) {
		if (fromMain != 0) {
			// Example: if the handler saved now plus one day as UpgradeLater, a start-up check
			// made during that day returns here and no task is created; a missing value reads as
			// 0, so the first check always runs.
			SharedPreferences preferences = context.getSharedPreferences("photocus", Context.MODE_PRIVATE);
			if (System.currentTimeMillis() < preferences.getLong("UpgradeLater", 0)) {
				return;
			}
		}
		new UpgradeTask(context, new UpgradeHandler(context), fromMain).execute();
	}

	private void start(Context context, Intent intent) {
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
		// Activity, such as the application context or a service.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
