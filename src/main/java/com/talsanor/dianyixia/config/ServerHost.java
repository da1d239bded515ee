/*
 * Central server endpoints, broadcast action strings and storage paths. Every server URL is built
 * by concatenating onto SERVER when the class initializes, so the system property must be set
 * before first use; changing it later has no effect.
 */
package com.talsanor.dianyixia.config;

import com.talsanor.dianyixia.util.ImageFileCache;

public class ServerHost {
	public final static boolean RELEASEMODE = true;
	/**
	 * RELEASEMODE is true, so isDebug is always false.
	 */
	public final static boolean isDebug = !RELEASEMODE;
	
	public final static String SERVER = System.getProperty("dianyixia.server", "http://browser.appportal.example");
	/** 定制的http接口 **/
	public final static String SERVER_URL = SERVER + "/app";
	/**
	 * The %s placeholder takes the search words; like SERVER, the default can be overridden by a
	 * system property.
	 */
	public final static String SEARCH_URL = System.getProperty("dianyixia.search_url", "http://suggestion.baidu.com/su?wd=%s&json=1&p=2");

	/** 服务器的获取图片的大小 **/
	public final static String BITMAP300_SIZE = "300.jpg", BITMAP150_SIZE = "150.jpg", BITMAP80_SIZE = "80.jpg",
			BITMAP230_SIZE = "230.jpg";

	public final static String SERVER_GAME_INFO = SERVER + "/game/info";
	/** 获取推拉的账户ID **/
	public final static String PUSH_ACCOUNT = "1";
	/** 接收从通知栏点击同步用户数据刷新界面的广播 **/
	public static final String BROCAST_USER_TYPE = "com.talsanor.dianyixia.userinfo";
	/** 接收从通知栏点击同步用户数据请求刷新用户的操作 **/
	public static final String BROCAST_REQUEST_USER_TYPE = "com.talsanor.dianyixia.requestuserinfo";
	/** 接收从通知栏点击同步用户头像刷新用户的头像 **/
	public static final String BROCAST_USER_AVATAR_TYPE = "com.talsanor.dianyixia.useravatar";
	/** 接收从通知栏点击查看游戏收藏集的广播 **/
	public static final String BROCAST_VIEW_GAME_TYPE = "com.talsanor.dianyixia.viewgame";
	/** 接收从通知栏点击刷新收藏的广播 **/
	public static final String BROCAST_UPDATE_COLLECTION_TYPE = "com.talsanor.dianyixia.updatecollection";
	/** 刷新分类的广播 **/
	public static final String UPDATE_HTML_DATA = "com.talsanor.dianyixia.updatehtml";

	/**
	 * Ends in a question mark so that callers can append query parameters directly.
	 */
	public static final String SHARE_SERVER = SERVER + "/app/share?";
	public static final String SHARE_SHORT_LINK = SERVER + "/app/share/urlcode";

	/** SD卡上图片缓存的路劲 **/
	public static String LOCAL_THUMBNAIL_PATH = ImageFileCache.getSDPath() + "/dianyixia/photos/thumbnail/";
	/**
	 * These two paths are not final, so they can be reassigned; both are built from the SD card
	 * path when the class loads.
	 */
	public static String SAVE_THUMBNAIL_PATH = ImageFileCache.getSDPath() + "/dianyixia/";

	public final static String LOCAL_BASE_PATH = ImageFileCache.getDirectory();

	/** 版本检查接口 **/
	public final static String CHECK_VERSOIN_API = SERVER + "/dianyixia_android.jsp";

	/** 隐私政策地址 **/
	public final static String PRIVATE_MSG = "http://www.vendorsite.example/2015/privacy.html";

	/** 反馈地址 **/
	public final static String GET_FEED_BACK_PATH = "http://www.appportal.example/feedback/none/";

}
