/*
 * Codes for add (1), delete (2) and update (3) operations.
 */
package com.talsanor.dianyixia.config;

public class LauncherDealType {
	/** 添加 */
	public static int TYPE_OF_ADD = 1;
	/** 删除 */
	public static int TYPE_OF_DEL = 2;
	
	/* 更新 */
	public static int TYPE_OF_UPDATE = 3;
}
