/*
 * Builds favorite-related server requests: deleting a favorite, saving a page as a favorite,
 * fetching the user's favorites and fetching try-page information. Each method registers a
 * readable label for its request code in LogHelper.requestType, takes the basic parameters from
 * Const, adds its own fields and hands everything to the inherited commonRequest with the response
 * class to parse into.
 */
package com.talsanor.dianyixia.req;

import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.network.BaseNetworkReq;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.ILoveGameParameters;
import com.talsanor.dianyixia.network.LogHelper;
import com.talsanor.dianyixia.network.RequestCallback;

public class FavoriteReq extends BaseNetworkReq {

	/** 收藏单个页面 （1118） */
	public static final String REQUEST_TYPE_COL_WEB = "1118";
	/** 获取用户的收藏夹 （1117） */
	public static final String REQUEST_TYPE_USER_FAVORITIES = "1117";
	/** 删除某个收藏 （1119） */
	public static final String REQUEST_DELETE_FAVORITE = "1119";
	/** 试一试页面信息（1120） */
	public static final String REQUEST_TRY_APP = "1120";

	public static void deleteSingleContent(String content, RequestCallback<BaseResp> callBack) {

		// The code string is parsed to an int key, so each constant must stay numeric or parseInt
		// throws NumberFormatException.
		LogHelper.requestType.put(Integer.parseInt(REQUEST_DELETE_FAVORITE), "删除某个收藏 ");
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("content", content);
		commonRequest(REQUEST_DELETE_FAVORITE, BaseResp.class, parms, callBack);
	}

	public static void colSingleContent(String title, String imgUrl, String url,
			RequestCallback<BaseResp> callBack) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_COL_WEB), "收藏单个页面 ");
		ILoveGameParameters parms = Const.getBasicParameters();
		parms.put("title", title);
		parms.put("imgUrl", imgUrl);
		parms.put("url", url);
		commonRequest(REQUEST_TYPE_COL_WEB, BaseResp.class, parms, callBack);
	}

	/**
	 * Sends only the basic parameters, with no fields of its own.
	 */
	public static void requestUserFavorities(RequestCallback<UserResp> callBack) {

		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_USER_FAVORITIES), "用户的收藏夹");
		ILoveGameParameters parms = Const.getBasicParameters();
		commonRequest(REQUEST_TYPE_USER_FAVORITIES, UserResp.class, parms, callBack);
	}

	/**
	 * Parses the reply as UserResp, like the favorites request.
	 */
	public static void requestTryInfo(RequestCallback<UserResp> callBack) {

		LogHelper.requestType.put(Integer.parseInt(REQUEST_TRY_APP), "试一试页面");
		ILoveGameParameters parms = Const.getBasicParameters();
		commonRequest(REQUEST_TRY_APP, UserResp.class, parms, callBack);
	}
	

}
