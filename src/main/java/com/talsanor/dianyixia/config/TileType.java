/*
 * Integer tile type codes, plus two predicates that group them.
 */
package com.talsanor.dianyixia.config;

public class TileType {
	public static final int DEFAULT = 0;
	public static final int H5_GAME = 1;
	public static final int ACCOUNT = 2;
	public static final int PLATFORM = 3;
	public static final int STRATEGY = 4;
	public static final int COMPLATIONS = 5;
	public static final int CHAT_RROM = 6;
	public static final int APPTYPE = 7;
	public static final int GAMECATEGORY = 8;
	/**
	 * 9 is not assigned, and SUBJECT at 101 sits apart from the 0 to 25 range.
	 */
	public static final int AD_TYPE = 10;
	/**
	 * 用于区分传递的是专题对象
	 */
	public static final int SUBJECT = 101;

	public static final int INFO_CENTER = 20;

	public static final int WALLET = 21;

	public static final int ROOM_CENTER = 22;

	public static final int GAME_CENTER = 23;

	public static final int FRIENDS = 24;

	public static final int SETTINGS = 25;

	/**
	 * Covers DEFAULT, the built-in sections except GAME_CENTER, and SUBJECT; isDefault(23) is
	 * false while isSystemDefault(23) is true, and H5_GAME (1) fails both.
	 */
	public static boolean isDefault(int type) {
		return type == DEFAULT || type == INFO_CENTER || type == WALLET || type == ROOM_CENTER || type == FRIENDS
				|| type == SETTINGS || type == SUBJECT;
	}

	/**
	 * The same set as isDefault, with GAME_CENTER added.
	 */
	public static boolean isSystemDefault(int type) {
		return type == DEFAULT || type == INFO_CENTER || type == WALLET || type == ROOM_CENTER || type == GAME_CENTER
				|| type == FRIENDS || type == SETTINGS || type == SUBJECT;
	}

}
