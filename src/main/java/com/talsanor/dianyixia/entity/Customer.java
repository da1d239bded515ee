/*
 * Static session holders shared by the whole process; talsanorId is 0 and sessionId is null until
 * something assigns them.
 */
package com.talsanor.dianyixia.entity;

/**
 * The current session, set from UserInfo once the visitor is known; sent by Const.getBasicParameters.
 */
public class Customer {

	public static long talsanorId;
	public static String sessionId;

}
