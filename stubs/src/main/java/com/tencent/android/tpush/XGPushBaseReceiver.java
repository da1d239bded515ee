/*
 * Stand-in for the XG push SDK's XGPushBaseReceiver (com.tencent.android.tpush), which is not served here.
 * The stand-in XGPushManager reports to the app through a broadcast with ACTION, sent to the app's own
 * package; the manifest declares the app's subclass (receiver.MessageReceiver) with an intent-filter for
 * ACTION. onReceive reads EXTRA_TYPE and hands the result to the matching callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final int SUCCESS = 0;

	/** The action of the stand-in's broadcasts; the manifest's intent-filter names it. */
	public static final String ACTION = "com.tencent.android.tpush.action.STANDIN";

	/** Which callback: one of the TYPE_ values. */
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	/** The token (register), or the tag name (set/delete tag). */
	public static final String EXTRA_VALUE = "value";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "customContent";
	public static final String EXTRA_ACTION_TYPE = "actionType";

	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_UNREGISTER = "unregister";
	public static final String TYPE_SET_TAG = "setTag";
	public static final String TYPE_DELETE_TAG = "deleteTag";
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_CLICKED = "clicked";
	public static final String TYPE_SHOWED = "showed";

	/** Builds a broadcast of the given type for the app's own receiver. */
	public static Intent newIntent(Context context, String type) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TYPE, type);
		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION.equals(intent.getAction())) {
			return;
		}
		String type = intent.getStringExtra(EXTRA_TYPE);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
		String value = intent.getStringExtra(EXTRA_VALUE);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		if (TYPE_REGISTER.equals(type)) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult(value));
		} else if (TYPE_UNREGISTER.equals(type)) {
			onUnregisterResult(context, errorCode);
		} else if (TYPE_SET_TAG.equals(type)) {
			onSetTagResult(context, errorCode, value);
		} else if (TYPE_DELETE_TAG.equals(type)) {
			onDeleteTagResult(context, errorCode, value);
		} else if (TYPE_TEXT.equals(type)) {
			onTextMessage(context, new XGPushTextMessage(title, content, customContent));
		} else if (TYPE_CLICKED.equals(type)) {
			long actionType = intent.getLongExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
			onNotifactionClickedResult(context, new XGPushClickedResult(actionType, title, content, customContent));
		} else if (TYPE_SHOWED.equals(type)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(title, content, customContent));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
