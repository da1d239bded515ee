/*
 * Holds channel names as plain string constants; WEB is the only value defined.
 */
package com.talsanor.dianyixia.config;

/**
 * Distribution channel names; Const.CHANNEL sends one as the channel parameter.
 */
public class ILGChannel {

	public static final String WEB = "web";

}
