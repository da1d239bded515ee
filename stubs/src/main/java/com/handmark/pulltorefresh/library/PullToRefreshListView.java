/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView (com.handmark.pulltorefresh.library),
 * which is not served here (the app's copy was a fork with showFooterView/hideFooterView):
 * PullToRefreshBase around a real ListView, with a "loading more" footer row (hidden until
 * showFooterView) and an OnLastItemVisibleListener that fires when the last data row comes into view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mFooterText;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The footer row stays in the list; hiding it collapses it to nothing.
		LinearLayout footer = new LinearLayout(context);
		mFooterText = newIndicator(context, "正在加载更多…");
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		getRefreshableView().addFooterView(footer, null, false);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ListView lv = getRefreshableView();
				int footers = lv.getFooterViewsCount();
				int dataCount = totalItemCount - lv.getHeaderViewsCount() - footers;
				boolean visible = dataCount > 0 && visibleItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - footers;
				boolean wasVisible = mLastItemVisible;
				mLastItemVisible = visible;
				// Fires from onScroll as soon as the last data row comes into view. The library's
				// adapter-view base waits until the scroll state turns idle before calling the
				// listener.
				if (visible && !wasVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void showFooterView() {
		mFooterText.setVisibility(View.VISIBLE);
	}

	public void hideFooterView() {
		mFooterText.setVisibility(View.GONE);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= 0;
	}
}
