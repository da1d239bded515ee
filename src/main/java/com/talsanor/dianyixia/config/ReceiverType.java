package com.talsanor.dianyixia.config;

public class ReceiverType {
	
	/**
	 * The prefix is joined without a dot, giving "com.talsanor.dianyixiauser_reject_upgrade".
	 */
	private  final static String prex="com.talsanor.dianyixia";
	/** 当用户升级拒绝时 **/
	public static String REFRESH_MAIN_AFTER_USER_REJECT=prex+"user_reject_upgrade";
}
