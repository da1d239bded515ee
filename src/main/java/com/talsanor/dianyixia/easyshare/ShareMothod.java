/*
 * Builds a ShareSDK share in two steps. A to* method stores the platform name. Then share copies
 * the payload fields into ShareParams, picks the image and the share type, and hands them to the
 * named platform.
 */
package com.talsanor.dianyixia.easyshare;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.talsanor.dianyixia.config.ServerHost;

/**
 * 分享方法: ShareMothod.with(context).toWechat().share(params, listener). Maps the share payload
 * (title, content, webUrl, webPath, imagePath, WECHAT_IMAGE, SCREEN_SHOT) to ShareSDK's ShareParams
 * and shares on the chosen platform, which reports through the listener.
 */
public class ShareMothod {

	/** 应用的落地页, the link of a main-screen screenshot share. */
	public static String APP_WEB = ServerHost.SERVER + "/app/web";

	private Context context;
	/**
	 * Null until a to* method runs; share calls startsWith on it, so one of those methods must
	 * come first.
	 */
	private String platformName;

	private ShareMothod(Context context) {
		this.context = context;
	}

	public static ShareMothod with(Context context) {
		return new ShareMothod(context);
	}

	public ShareMothod toQQFriends() {
		platformName = "QQ";
		return this;
	}

	public ShareMothod toQZone() {
		platformName = "QZone";
		return this;
	}

	public ShareMothod toWeibo() {
		platformName = "SinaWeibo";
		return this;
	}

	public ShareMothod toWechat() {
		platformName = "Wechat";
		return this;
	}

	public ShareMothod toWechatMoment() {
		platformName = "WechatMoments";
		return this;
	}

	/**
	 * A screenshot share ("haha") goes as an image; WeChat takes the smaller WECHAT_IMAGE when there
	 * is one.
	 */
	public void share(ILoveGameParameters params, PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle((String) params.get("title"));
		sp.setText((String) params.get("content"));
		// The same link goes in as both url and titleUrl, and webPath becomes the remote image
		// url.
		sp.setUrl((String) params.get("webUrl"));
		sp.setTitleUrl((String) params.get("webUrl"));
		sp.setImageUrl((String) params.get("webPath"));
		String imagePath = (String) params.get("imagePath");
		String wechatImage = (String) params.get("WECHAT_IMAGE");
		// "WechatMoments" also starts with "Wechat", so both WeChat targets take WECHAT_IMAGE; an
		// empty or missing WECHAT_IMAGE keeps imagePath.
		if (platformName.startsWith("Wechat") && !TextUtils.isEmpty(wechatImage)) {
			imagePath = wechatImage;
		}
		sp.setImagePath(imagePath);
		// Any other SCREEN_SHOT value, or no value at all, shares as a web page.
		sp.setShareType("haha".equals(params.get("SCREEN_SHOT")) ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
		Platform platform = ShareSDK.getPlatform(context, platformName);
		// The listener is attached before share so the platform's result callbacks reach it.
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}
}
