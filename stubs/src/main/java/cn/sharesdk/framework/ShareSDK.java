/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), which is not served here:
 * hands out a stand-in Platform by name ("QQ", "QZone", "SinaWeibo", "Wechat", "WechatMoments").
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
