/*
 * Keeps one static LocalActivityManager and its parent activity across calls, and
 * initLocalActivityManager must run before jumpToView. It reuses the manager while that parent is
 * alive; otherwise it clears the manager and builds a new one. jumpToView gets the page's view,
 * moves it into the container and links the page to the container, while removeView and clear
 * destroy pages.
 */
package com.talsanor.dianyixia.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talsanor.dianyixia.entity.TileInfo;

/**
 * Hosts the pages (WebViewActivity) of WebContainerActivity in its container layout through a
 * LocalActivityManager, each under the id "WebViewActivity_" + url. The pages are kept while
 * the container that started them lives, so an app opened again shows its running page; a new
 * container after that one has gone starts afresh.
 */
public class WebContainerJumpView {

	private static final String ID_PREFIX = "WebViewActivity_";

	/**
	 * Static, so kept pages outlive any one container instance until clear runs or a new parent
	 * replaces the manager.
	 */
	private static LocalActivityManager manager;
	/** The activity the manager was made for. */
	private static Activity managerParent;

	public static void initLocalActivityManager(Activity activity, Bundle savedInstanceState) {
		// Reuse requires that the old parent is neither finishing nor destroyed; isDestroyed needs
		// API level 17.
		if (manager != null && !managerParent.isFinishing() && !managerParent.isDestroyed()) {
			return;
		}
		clear();
		// Passing true puts the manager in single mode, so only one hosted page is resumed at a
		// time.
		manager = new LocalActivityManager(activity, true);
		// dispatchCreate must come before any page starts, and it passes the saved state on to the
		// pages.
		manager.dispatchCreate(savedInstanceState);
		managerParent = activity;
	}

	/**
	 * Starts the page for url, or takes the one already kept, and shows it in container.
	 * tileInfo and tag are not needed by the page: its title and icon come in title and iconUrl.
	 */
	public static void jumpToView(FrameLayout container, WebContainerActivity activity, String url,
			String title, String iconUrl, TileInfo tileInfo, int tag) {
		// The url is the key, so opening the same url again returns the page that is already kept.
		String id = ID_PREFIX + url;
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", title);
		intent.putExtra("key_icon", iconUrl);

		View view = activity.getView(manager, id, intent);
		// A view can have only one parent, so without this removal addView would throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		((WebViewActivity) manager.getActivity(id)).showIn(activity);
	}

	/** Destroys the page kept under activityId ("WebViewActivity_" + url). */
	public static void removeView(String activityId) {
		if (manager != null) {
			// Passing true finishes the page as it is destroyed; a null manager does nothing.
			manager.destroyActivity(activityId, true);
		}
	}

	/** Destroys all kept pages. */
	public static void clear() {
		if (manager != null) {
			manager.removeAllActivities();
			manager = null;
			managerParent = null;
		}
	}
}
