/*
 * Receives push-service callbacks for notification clicks and displays, registration,
 * unregistration and tag changes. Each turns its result code into a status text that is logged and
 * handed to show. Every callback except onTextMessage returns early when its context, or where
 * checked its result object, is null. onTextMessage logs the message and, when custom content is
 * present, parses it as JSON.
 */
package com.talsanor.dianyixia.receiver;

import android.content.Context;
import android.util.Log;

import com.talsanor.dianyixia.util.Logs;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";

	/**
	 * Each callback below passes its status text here after logging it; the showed-notification
	 * callback passes its text only here, without logging.
	 */
	private void show(Context context, String info) {
	}

	// 通知被打开
	@Override
	public void onNotifactionClickedResult(final Context context, final XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}

		// Stays empty when the action type is neither clicked nor deleted, so an empty line is
		// logged in that case.
		String text = "";
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		Log.d(LogTag, text);
		show(context, text);
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		
		show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Any code other than SUCCESS counts as failure and is appended to the text.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Concatenating message uses its toString, so the text begins with the registration
		// result's string form.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取自定义key-value
		String text = "收到消息:" + message.toString();
		Logs.d("TPushReceiver----", text);
		String customContent = message.getCustomContent();
		// Null or empty custom content skips JSON parsing, and only the log lines run.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("type")) {
					
				}
			} catch (JSONException e) {
				// Malformed custom content is printed and swallowed, so the message is still
				// logged below.
				e.printStackTrace();
			}

		}
		Logs.d(LogTag, text);
	}

}
