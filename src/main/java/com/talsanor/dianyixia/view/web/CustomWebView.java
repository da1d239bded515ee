/*
 * Sets up its own WebViewClient and WebChromeClient in the constructor. Page-finished events feed
 * addHistory, which reads the stored history list through CommonService, rebuilds it with the new
 * page first and writes it back. Progress events are kept in a field and pushed to whichever
 * ProgressBar is attached, so a bar attached mid-load still shows the current value. Touch-icon
 * events fill gameIcon only when the caller left it empty.
 */
package com.talsanor.dianyixia.view.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The page view of the web container. Links open in this view, every page it finishes loading
 * goes to the front of the browsing history (at most 20 entries, one per url), and its drawing
 * cache is on for the screenshot, share and add-to-home menu entries.
 */
public class CustomWebView extends WebView {

	/** 浏览历史最多条数 */
	private static final int MAX_HISTORY = 20;

	/** Icon the page was opened with, or else the page's apple-touch-icon. */
	private String gameIcon;
	/** Title the page was opened with. */
	private String originalTitle;
	/**
	 * Optional; showProgress does nothing while it is null.
	 */
	private ProgressBar progressBar;
	/**
	 * Last progress reported, kept so a bar attached later starts at the right value.
	 */
	private int progress = 0;

	public CustomWebView(Context context) {
		super(context);
		// The drawing cache stays on so the page's rendered image can be read back.
		setDrawingCacheEnabled(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// With a WebViewClient set, links load in this view instead of an outside browser.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The title may still be empty here; addHistory then uses the url.
				addHistory(view.getTitle(), url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress = newProgress;
				showProgress();
			}

			@Override
			public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
				// An icon already set by the caller, or by an earlier event, is never replaced.
				if (TextUtils.isEmpty(gameIcon)) {
					gameIcon = url;
				}
			}
		});
	}

	public String getGameIcon() {
		return gameIcon;
	}

	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
	}

	public String getOriginalTitle() {
		return originalTitle;
	}

	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	/** The container's progress bar, shown while a page loads. */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		// Shows the stored progress right away instead of waiting for the next change.
		showProgress();
	}

	private void showProgress() {
		if (progressBar != null) {
			progressBar.setProgress(progress);
			// The bar hides once loading reaches 100 and shows again when a new load reports less.
			progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Puts the page at the front of the history, dropping an older entry of the same url and
	 * anything past 20 entries.
	 */
	@SuppressWarnings("unchecked")
	private void addHistory(String title, String url) {
		// Only urls starting with "http" (so https too) are recorded; file: or about: pages are
		// skipped.
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return;
		}
		if (TextUtils.isEmpty(title)) {
			title = url;
		}
		CommonService service = new CommonService(getContext());
		// Whatever the store holds is read in full each time; null means nothing is stored yet.
		List<HistoryItem> oldList = (List<HistoryItem>) service.commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA);
		List<HistoryItem> historyList = new ArrayList<HistoryItem>();
		HistoryItem historyItem = new HistoryItem();
		historyItem.setTitle(title);
		historyItem.setUrl(url);
		historyList.add(historyItem);
		if (oldList != null) {
			// New entry first, then old ones in order until 20. With 20 old entries, one of them
			// this url, the copy is skipped and the other 19 fill the list exactly; if the url is
			// new, the oldest entry is dropped.
			for (HistoryItem item : oldList) {
				if (historyList.size() >= MAX_HISTORY) {
					break;
				}
				if (!url.equals(item.getUrl())) {
					historyList.add(item);
				}
			}
		}
		// Writes the rebuilt list back under the history type.
		service.insert(CommonDBType.TYPE_OF_HISTORY_DATA, historyList);
	}
}
