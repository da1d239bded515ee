/*
 * Builds game and app list requests: paged category, square, recommendation and recent-use lists,
 * search, album details, device data, played-app records, pushed apps and share short links. Most
 * methods label their request code in LogHelper.requestType, start from Const.getBasicParameters,
 * add their fields and call the inherited commonRequest with the response class. Paged methods
 * send the caller's position as prevID and a page size as count, normally Const.pageRecords.
 * requestShareUrl differs by sending to a separate host with fresh parameters.
 */
package com.talsanor.dianyixia.req;

import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.DeviceResp;
import com.talsanor.dianyixia.entity.GameResp;
import com.talsanor.dianyixia.entity.NGameResp;
import com.talsanor.dianyixia.entity.PushResp;
import com.talsanor.dianyixia.entity.SearchResp;
import com.talsanor.dianyixia.entity.ShareCode;
import com.talsanor.dianyixia.network.BaseNetworkReq;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.ILoveGameParameters;
import com.talsanor.dianyixia.network.LogHelper;
import com.talsanor.dianyixia.network.RequestCallback;

public class GameReq extends BaseNetworkReq {

	/** 搜索数据 （1002） */
	private static String REQUEST_TYPE_SEARCH_DATA = "1002";
	/** 广场里的分类数据 */
	private static String REQUEST_NEW_CATEGORY_DATA = "1105";
	/** 按分类查询广场应用 */
	private static String REQUEST_CATEGORY_GAME_DATA = "1106";
	
	/** 获取设备信息，唯一编码 （1004） */
	private static String REQUEST_TYPE_DEVICE_DATA = "1004";
	/** 首页广场里的数据来源，只包括广场 */
	private static String REQUEST_SQUARE_DATA = "1093";
	/** 专题详情 */
	private static String REQUEST_SUBJECT_INFO = "1100";
	/** 获取推荐的游戏 */
	private static String REQUEST_RECOMMEND_GAME = "1115";
	/** 获取游戏分类下的游戏 （1001） */
	private static String REQUEST_CATEGORY_GAMES = "1001";
	/** 获取设备我玩过的游戏 （1005） */
	private static String REQUEST_TYPE_PLAY_GAME_DATA = "1005";
	/** 查询我玩过的应用 （1111） */
	private static String REQUEST_TYPE_PLAY_APP_DATA = "1111";
	/** 添加我玩过的应用或游戏 */
	private static String REQUEST_TYPE_PALED_GAME = "1109";

	/** 获得推荐的应用 (1121) */
	private static String REQUEST_TYPE_PUSH_APP_DATA = "1121";
	
	/**
	 * 获得游戏分类数据
	 */
	public static void requestCategoryData(int type, long pageID, RequestCallback<NGameResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_NEW_CATEGORY_DATA), "2.1广场里分类数据");
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("type", type);
		parms.put("prevID", pageID);
		parms.put("count", Const.pageRecords);
		commonRequest(REQUEST_NEW_CATEGORY_DATA, NGameResp.class, parms, callback);
	}
	
	/** 通过分类获取应用 */
	public static void requestCategoryAppData(long categoryID, long pageID,RequestCallback<NGameResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_CATEGORY_GAME_DATA), "分类下应用数据");
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("categoryID", categoryID);
		parms.put("prevID", pageID);
		parms.put("count", Const.pageRecords);
		commonRequest(REQUEST_CATEGORY_GAME_DATA, NGameResp.class, parms, callback);
	}


	
	/** 获取广场里所有游戏 
	 * 
	 * @param type 为2时一次取全部，否则每次取20条
	 * */
	public static void requestSquare(int type,long pageID, RequestCallback<NGameResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_SQUARE_DATA), "1.2首页广场里的数据");
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("type", type);
		parms.put("prevID", pageID);
		// Type 2 sends count 10000 to fetch everything in one call, as the doc comment says; any
		// other type, e.g. 1, sends Const.pageRecords.
		if(type==2){
			parms.put("count", 10000);
		}else{
			parms.put("count", Const.pageRecords);
		}
		commonRequest(REQUEST_SQUARE_DATA, NGameResp.class, parms, callback);
	}
	
	/** 获得分类游戏列表 */
	public static void getCategoryGames(long from, long categoryId, RequestCallback<NGameResp> callback) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_CATEGORY_GAMES), "获取游戏分类下的游戏");
		ILoveGameParameters parms = Const.getBasicParameters();
		// Takes the paging position first and the category second, the reverse of
		// requestCategoryAppData's argument order.
		parms.put("prevID", from);
		parms.put("categoryID", categoryId);
		parms.put("count", Const.pageRecords);
		commonRequest(REQUEST_CATEGORY_GAMES, NGameResp.class, parms, callback);
	}

	public static void schSearchData(String key, int type, RequestCallback<SearchResp> callBack) {

		// Search registers no LogHelper label and asks for 20 results rather than
		// Const.pageRecords.
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("wd", key);
		parms.put("count", 20);
		parms.put("type", type);
		commonRequest(REQUEST_TYPE_SEARCH_DATA, SearchResp.class, parms, callBack);
	}
	
	/** 根据推荐专题ID查询专题信息 */
	public static  void requestSubjectInfo(long subjectID ,RequestCallback<NGameResp> callback){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_SUBJECT_INFO), "专题详情");
		ILoveGameParameters parms = Const.getBasicParameters();
		// The subject ID is sent under the key albumID.
		parms.put("albumID", subjectID);
		commonRequest(REQUEST_SUBJECT_INFO, NGameResp.class, parms, callback);
	}
	/**
	 * Same parameters as getCategoryGames but sent under the recommendation code 1115.
	 */
	public static  void getRecommandGames(long from, long categoryId ,RequestCallback<NGameResp> callback){
		LogHelper.requestType.put(Integer.parseInt(REQUEST_RECOMMEND_GAME), "获取游戏推荐的游戏");
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("prevID", from);
		parms.put("categoryID", categoryId);
		parms.put("count", Const.pageRecords);
		commonRequest(REQUEST_RECOMMEND_GAME, NGameResp.class, parms, callback);
	}
	
	/** 
	 * 获得短链接
	 * @param imgUrl 图片链接
	 * @param title 分享的标题
	 * @param longLink 长连接地址
	 * @param callback
	 *  */
	public static  void requestShareUrl(String longLink ,String imgUrl ,String title ,RequestCallback<ShareCode> callback){
		// Starts from an empty parameter set instead of the basic parameters, so only url, img and
		// title are sent.
		ILoveGameParameters parms = new ILoveGameParameters();
		parms.put("url", longLink);
		parms.put("img", imgUrl);
		parms.put("title", title);
		// This overload takes the target address from ServerHost.SHARE_SHORT_LINK and passes an
		// empty request code.
		commonRequest(ServerHost.SHARE_SHORT_LINK, "", ShareCode.class, parms, callback);
	}

	public static void schDeviceData(RequestCallback<DeviceResp> callBack) {

		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_DEVICE_DATA), "获取设备唯一码");
		ILoveGameParameters parms = Const.getBasicParameters();
		// The boolean Const.userCanSim is sent as 1 or 0.
		parms.put("isMobile", Const.userCanSim ? 1 : 0);
		commonRequest(REQUEST_TYPE_DEVICE_DATA, DeviceResp.class, parms, callBack);
	}

	/**
	 * 获取最近玩的应用或者游戏
	 * 
	 * @param type
	 *            应用或者游戏 0是游戏 其他是应用
	 * @param callBack
	 */
	public static void requestRecentUsed(int type, RequestCallback<GameResp> callBack) {
		String requestCode;
		// Type 0 selects the played-games code 1005; any other value, e.g. 1, selects the
		// played-apps code 1111, and the label ends with that type.
		if (type == 0) {
			requestCode = REQUEST_TYPE_PLAY_GAME_DATA;
		} else {
			requestCode = REQUEST_TYPE_PLAY_APP_DATA;
		}
		LogHelper.requestType.put(Integer.parseInt(requestCode), "查询我玩过的应用" + type);

		ILoveGameParameters parms = Const.getBasicParameters();
		// Count 10000 requests the whole list in one page, with no prevID.
		parms.put("count", 10000);
		commonRequest(requestCode, GameResp.class, parms, callBack);
	}

	/** 保存玩过的应用 */
	public static void savePlaedGame(long gameID, int type, RequestCallback<BaseResp> callBack) {

		// No LogHelper label is registered for this code.
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("appID", gameID);
		parms.put("type", type);
		commonRequest(REQUEST_TYPE_PALED_GAME, BaseResp.class, parms, callBack);
	}
	
	/** 
	 * 获取推荐的游戏应用
	 * 
	 *  @param pushTime 推送时间*/
	public static  void getPushAppData(long pushTime , RequestCallback<PushResp> callback) {

		// pushTime is sent as given, with no label and no paging fields.
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("pushTime", pushTime);
		commonRequest(REQUEST_TYPE_PUSH_APP_DATA, PushResp.class, parms, callback);
	}

}
