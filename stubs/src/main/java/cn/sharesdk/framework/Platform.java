/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which is not served here.
 * Sharing to the social platforms cannot be had: share() records what it was given in lastShareParams
 * and lastPlatformName, and answers its listener's onComplete at once.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_SHARE = 9;

	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** For tests: the last shared parameters and the platform they went to. */
	public static volatile ShareParams lastShareParams;
	public static volatile String lastPlatformName;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls onComplete at once, on the caller's thread, with an empty result map, and never calls
	 * onError or onCancel. ShareSDK reports the outcome later, once the share has gone through or
	 * failed.
	 */
	public void share(ShareParams params) {
		lastPlatformName = name;
		lastShareParams = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What is shared: the title, text, link, image and share type (tests read the title, text and link). */
	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public String getTitle() {
			return (String) params.get("title");
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public String getText() {
			return (String) params.get("text");
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public String getUrl() {
			return (String) params.get("url");
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
