/*
 * Builds a CustomWebView in code as its whole content, sets the icon and title from the intent,
 * and loads the url when there is one. showIn links the view to a container's top bar, and
 * onDestroy destroys the view.
 */
package com.talsanor.dianyixia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talsanor.dianyixia.view.web.CustomWebView;

/**
 * The page of an opened app, hosted by WebContainerJumpView inside WebContainerActivity. Its
 * intent carries "key_url", "key_title" and "key_icon"; without a url (e.g. from a
 * notification) it shows an empty page.
 */
public class WebViewActivity extends Activity {

	private CustomWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new CustomWebView(this);
		webView.setGameIcon(getIntent().getStringExtra("key_icon"));
		webView.setOriginalTitle(getIntent().getStringExtra("key_title"));
		setContentView(webView);

		String url = getIntent().getStringExtra("key_url");
		// isEmpty skips both a null url and an empty one.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Hands this page's web view to the container now showing it, so that back, refresh, share
	 * and screenshot reach it, and lets it drive the container's progress bar.
	 */
	public void showIn(WebContainerActivity container) {
		// Reads the container's webTopBarManager field directly, so that field must be set before
		// showIn runs.
		container.webTopBarManager.setCurrentWebView(webView);
		webView.setProgressBar(container.webTopBarManager.getProgressBar());
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
