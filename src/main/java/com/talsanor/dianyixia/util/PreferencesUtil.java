/*
 * Stores a device unique ID and an HTML version number, each in its own private SharedPreferences
 * file under a fixed key, with matching save and get methods.
 */
package com.talsanor.dianyixia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
	public static String AGENT = "agent";

	public static final String DeviceData = "device_data";

	/**
	 * commit writes synchronously on the calling thread, and its result is ignored.
	 */
	public static void saveUniqueIDPreferences(Context context,String uniqueID){
		SharedPreferences settings = context.getSharedPreferences(DeviceData, Context.MODE_PRIVATE);
		settings.edit().putString("uniqueID", uniqueID).commit();
	}
	
	public static String getUniqueIDPreferences(Context context){
		SharedPreferences settings = context.getSharedPreferences(DeviceData, Context.MODE_PRIVATE);
		// Returns the empty string until an ID has been saved.
		return settings.getString("uniqueID", "");
	}
	
	public static final String HtmlData = "html_data";
	
	public static void saveHtmlPreferences(Context context,int html_version){
		SharedPreferences settings = context.getSharedPreferences(HtmlData, Context.MODE_PRIVATE);
		settings.edit().putInt("html_version", html_version).commit();
	}
	
	public static int getHtmlPreferences(Context context){
		SharedPreferences settings = context.getSharedPreferences(HtmlData, Context.MODE_PRIVATE);
		// Returns 0 until a version has been saved.
		return settings.getInt("html_version", 0);
	}
}
