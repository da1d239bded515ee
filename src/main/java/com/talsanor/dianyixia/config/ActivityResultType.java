/*
 * Request code constants chained upward from a base of 100.
 */
package com.talsanor.dianyixia.config;

public class ActivityResultType
{
	/** 基本的请求码 **/
	public final static int BASE_RESULT_TYPE = 100;
	public final static int SEARCH_RESULT_TYPE = BASE_RESULT_TYPE + 1;
	public final static int GAME_RESULT_TYPE = SEARCH_RESULT_TYPE + 1;
	/**
	 * GAME_RESULT_TYPE is 102, so this is 110, and codes 103 to 109 are not assigned here.
	 */
	public final static int RECHARGE_RESULT_TYPE = GAME_RESULT_TYPE + 8;
	public final static int GAME_PAY_RESULT_TYPE = RECHARGE_RESULT_TYPE + 1;
}
