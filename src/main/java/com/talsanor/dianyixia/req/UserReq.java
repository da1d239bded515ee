/*
 * Builds user requests: fetching visitor data with only the basic parameters, and uploading the
 * apps in use as a content string. Both label their code in LogHelper.requestType before calling
 * the inherited commonRequest.
 */
package com.talsanor.dianyixia.req;

import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.network.BaseNetworkReq;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.ILoveGameParameters;
import com.talsanor.dianyixia.network.LogHelper;
import com.talsanor.dianyixia.network.RequestCallback;

public class UserReq extends BaseNetworkReq {

	private static String REQUEST_TYPE_VISITOR_DATA = "1021";
	/** 上传用户正在玩的应用 */
	private static String REQUEST_TYPE_UPLOAD_USER_APPS = "1116";

	/**
	 * 获取游客数据
	 * 
	 */
	public static void getVisitorInfo(RequestCallback<UserResp> callBack) {

		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_VISITOR_DATA), "获取游客数据 ");
		ILoveGameParameters parms = Const.getBasicParameters();
		commonRequest(REQUEST_TYPE_VISITOR_DATA, UserResp.class, parms, callBack);
	}

	/** 上传用户正在使用的APP */
	public static void uploadUserApps(String content, RequestCallback<BaseResp> callBack) {
		LogHelper.requestType.put(Integer.parseInt(REQUEST_TYPE_UPLOAD_USER_APPS), "上传用户正在玩的应用 ");
		ILoveGameParameters parms = Const.getBasicParameters();
		// content is sent as a single string, so any encoding of the app list is up to the caller.
		parms.put("content", content);
		commonRequest(REQUEST_TYPE_UPLOAD_USER_APPS, BaseResp.class, parms, callBack);
	}

}
