/*
 * Shows a toast for a server result code given as a string or an int. An unavailable network or an
 * empty code always gives the connection-failure message. Otherwise each "#" is removed and the
 * code is matched against a fixed list, and a code not on the list shows nothing.
 */
package com.talsanor.dianyixia.util;

import android.content.Context;
import android.text.TextUtils;

public class CodeRespondUtils {
	
	public static void codeResponde(Context context, String code) {
		dealWithCode(context, code);
	}

	public static void codeResponde(Context context, int tag) {
		String code = String.valueOf(tag);
		dealWithCode(context, code);
	}
	
	private static void dealWithCode(Context context, String code) {
		Logs.i("======code=======>", code + "");
		if (!SUtils.isNetworkAvailable(context) || TextUtils.isEmpty(code)) {
			Toasts.toastMessage("连接失败,请检查网络连接!", context);
		} else {
			// For example, "#212#" becomes "212", which shows the request-failed message.
			if(code.contains("#")){code = code.replaceAll("#", "");}
			if (code.equals("212")) {
				Toasts.toastMessage("请求失败！", context);
			} else if (code.equals("210")) {
				Toasts.toastMessage("账号或密码错误", context);
			} else if (code.equals("411")) {
				// 411 and 415 show the same wrong-password message.
				Toasts.toastMessage("密码错误", context);
			} else if (code.equals("415")) {
				Toasts.toastMessage("密码错误", context);
			} else if (code.equals("416")) {
				Toasts.toastMessage("新密码格式不正确", context);
			} else if (code.equals("420")) {
				Toasts.toastMessage("用户名已被占用", context);
			} else if (code.equals("421")) {
				Toasts.toastMessage("验证码错误或过期", context);
			} else if (code.equals("500")) {
				Toasts.toastMessage("连接失败,请检查网络连接!", context);
			} else if (code.equals("601")) {
				Toasts.toastMessage("手机号码已注册", context);
			} else if (code.equals("602")) {
				Toasts.toastMessage("手机号码错误", context);
			} else if (code.equals("611")) {
				Toasts.toastMessage("发送短信过于频繁", context);
			}
		}
	}

}
