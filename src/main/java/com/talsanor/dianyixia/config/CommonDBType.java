/*
 * Integer type keys, one for each category of cached data, running from 99 to 146, with 121 and
 * 133 not assigned. Every value is distinct, so no two categories share a key. The fields are
 * static but not final, so they are not compile-time constants: they cannot be used as switch case
 * labels, and any code can reassign one, which changes the key for every later reader.
 */
package com.talsanor.dianyixia.config;

public class CommonDBType {
	/** 用户信息 */
	public static int TYPE_OF_USER_DATA = 99;
	/** 首页数据 */
	public static int TYPE_OF_HOME_DATA = 100;
	/** 文件管理 */
	public static int TYPE_OF_HISTORY_DATA = 101;

	public static int TYPE_OF_DOWNLAOD_DATA = 102;
	/** 过滤网址 */
	public static int TYPE_OF_FILTER_URL_DATA = 103;
	/** 最近玩过的游戏 */
	public static int RECENT_PLAY_GAME = 104;
	/** 过滤分享网址 */
	public static int TYPE_OF_FILTER_SHARE_URL_DATA = 105;
	/** 附近的人 */
	public static int TYPE_OF_NEARBY_PEPOLE_DATA = 106;
	/** 其他用户信息 */
	public static int TYPE_OF_OTHER_USER_DATA = 107;
	/** 收藏的网址 */
	public static int TYPE_FAV_GAME = 108;
	/** 查找的房间 */
	public static int TYPE_ROOM_NEARBY = 109;
	/** 推荐房间 */
	public static int TYPE_ROOM_REC = 110;
	/** 消息列表 */
	public static int USER_NOTIFICATION = 111;
	
	/** 关注列表 */
	public static int USER_FOLLOWS = 112;
	/** 粉丝列表 */
	public static int USER_FANS = 113;
	
	/** 个人收藏列表 */
	public static int USER_COLLECTION = 114;
	
	/** 平台列表 */
	public static int GAME_PLATFORM = 115;
	
	/** 平台下对应的游戏列表 */
	public static int PF_GAMES = 116;
	
	/** 收藏集列表 */
	public static int CREATED_COL = 117;
	
	/** 现在类别列表 */
	public static int HOME_CATEGORY = 118;
	
	/** 根据分类编号查询出来的游戏列表 */
	public static int CG_GAME = 119;
	
	/** 缓存应用中心 */
	public static int USER_PAGE_DATE = 120;
	
	/** 通讯录缓存 */
	public static int USER_CONTACT_REGISTED = 122;
	/**
	 * The contact cache keys take 122 and 123, after the skipped 121.
	 */
	public static int USER_CONTACT_UNREGISTED = 123;
	public static int HOME_GAME_DATA = 124;
	/**  微信好友列表 */
	public static int WEIXIN_FRIENDS = 125;
	
	/**  QQ好友列表 */
	public static int QQ_FRIENDS = 126;
	
	/**  广场头部专题 */
	public static int HOME_SQUARE_BANNERS = 127;
	
	/**  广场推荐 */
	public static int HOME_SQUARE_RECOMMEND = 128;
	
	/**  广场最热 */
	public static int HOME_SQUARE_POPULAR = 129;
	
	/**  广场分类 */
	public static int HOME_SQUARE_CATEGORY = 130;
	
	/**  网络壁纸缓存 **/
	public static int NET_WALLPAPER = 131;
	/** 资源壁纸缓存 **/
	public static int LOCAL_WALLPAPER = 132;
	/** 专题详情 **/
	public static int SUBJECT_INFO = 134;
	/** 游戏详情 **/
	public static int Game_View_INFO = 135;
	
	/** 类别推荐 **/
	public static int GAME_REC_SQAR = 136;
	
	/** 类别排行 **/
	public static int GAME_REC_RANK = 137;
	
	/**
	 * From SUBJECT_INFO at 134 the keys run consecutively up to 146.
	 */
	public static int ALBUM_COL_DATA = 138;
	
	/** 首页最新上线游戏 **/
	public static int MAIN_NEW_LAN_DATA = 139;
	
	/** 应用列表 **/
	public static int CG_APPS = 140;
	
	/** 游戏分类列表 **/
	public static int CG_GAME_CATEGORYS = 141;
	
	/** 简单的网页应用 */
	public static int RECENT_USE_APP = 142;
	
	public static int CG_GAMECENTER = 143;
	
	/** 游戏使用记录 */
	public static int USE_GAME_HISTORY = 144;
	/** 应用使用记录 */
	public static int USE_APP_HISTORY = 145;

	/**
	 * This is the highest key here; a new category needs a value not used above, such as 147, to
	 * keep the keys distinct.
	 */
	public static int USER_FAVORITIES = 146;
	
}
