/*
 * Device and display helpers: SIM readiness, whether a launcher already holds a shortcut, and a
 * duration written in Chinese time units.
 */
package com.talsanor.dianyixia.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class Utils {

	/** Whether a ready SIM card is present. */
	public static boolean isCanUsePhone(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any state other than SIM_STATE_READY, including absent, locked or unknown, gives false.
		return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Whether the launcher whose settings provider is authority (SUtils.getProvider, may be null)
	 * already has a shortcut titled title. False when the provider cannot be read.
	 */
	public static boolean hasShortCut(Context context, String authority, String title) {
		if (authority == null || title == null) {
			return false;
		}
		// Queries the launcher's favorites table for rows whose title equals title; any failure,
		// such as a SecurityException from a protected provider, gives false, and the cursor is
		// closed on every path.
		Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "title" }, "title=?",
					new String[] { title }, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The time from start to end in milliseconds, written as hours, minutes and seconds. */
	public static String getRecentlyTime(long start, long end, Context context) {
		long seconds = (end - start) / 1000;
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		StringBuilder time = new StringBuilder();
		// Example: 3,725,000 ms is 3725 s, giving "1小时2分5秒"; 3605 s gives "1小时0分5秒" because
		// minutes are written whenever hours are; 45 s gives only "45秒".
		if (hours > 0) {
			time.append(hours).append("小时");
		}
		if (hours > 0 || minutes > 0) {
			time.append(minutes).append("分");
		}
		time.append(seconds % 60).append("秒");
		return time.toString();
	}
}
