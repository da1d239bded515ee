/*
 * Phone number purpose codes; 3 is not assigned between 2 and 4.
 */
package com.talsanor.dianyixia.config;

public class PhoneType
{
	/** 注册手机号 **/
	public final static int REGISTER_PHONE_NUMBER=1;
	/** 绑定手机号 **/
	public final static int BIND_PHONE_TYPE=2;

	public final static int FORGET_PASSWORD_TYPE=4;
	
}
