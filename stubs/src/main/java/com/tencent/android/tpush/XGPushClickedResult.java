/*
 * Stand-in for the XG push SDK's XGPushClickedResult (com.tencent.android.tpush), which is not served here:
 * a clicked (or cleared) notification, answered by XGPushManager.onActivityStarted and handed to
 * XGPushBaseReceiver.onNotifactionClickedResult.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	public static final long NOTIFACTION_CLICKED_TYPE = 0L;
	public static final long NOTIFACTION_DELETED_TYPE = 2L;

	private final long actionType;
	private final String title;
	private final String content;
	private final String customContent;

	public XGPushClickedResult(long actionType, String title, String content, String customContent) {
		this.actionType = actionType;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public long getActionType() {
		return actionType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/** The notification's custom key-values as JSON text, or null. */
	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
