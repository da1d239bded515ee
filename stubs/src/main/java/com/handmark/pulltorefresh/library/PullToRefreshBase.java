/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh.library), which
 * is not served here. A vertical LinearLayout holding the real view (getRefreshableView) between two small
 * indicators. A touch drag down of at least PULL_DISTANCE_DIP while the view is at its top fires the
 * refresh listener (onRefresh, or OnRefreshListener2.onPullDownToRefresh); in Mode.BOTH a drag up at the
 * end fires onRefresh or onPullUpToRefresh. It then stays refreshing (no further pulls) until
 * onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * Only these two modes exist here. The library's Mode also has DISABLED, PULL_FROM_END and
		 * MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** How far a drag must go, in dip, to fire a refresh. */
	private static final int PULL_DISTANCE_DIP = 40;

	private final T mRefreshableView;
	private final TextView mHeaderView;
	private final TextView mEndView;
	private final int mTouchSlop;
	private final int mPullDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	private boolean mPullFromStart;
	private float mInitialY;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DIP * context.getResources().getDisplayMetrics().density + 0.5f);

		mHeaderView = newIndicator(context, "正在刷新…");
		mRefreshableView = createRefreshableView(context, attrs);
		// The layout's id, visibility and padding belong to this view, not to the inner one.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		mRefreshableView.setPadding(0, 0, 0, 0);
		mEndView = newIndicator(context, "正在加载…");
		super.addView(mHeaderView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mEndView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** A centred, hidden line of text: the refreshing and loading indicators. */
	static TextView newIndicator(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setVisibility(View.GONE);
		return view;
	}

	/** Makes the real view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the real view shows its top, so a drag down may pull. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the real view shows its end, so a drag up may pull (Mode.BOTH, which only the scroll view is given). */
	protected boolean isReadyForPullEnd() {
		return false;
	}

	/** Children declared inside this view in a layout go into the real view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/** Does nothing: the stand-in draws no over-scroll. */
	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends the refreshing state; the next pull fires again. */
	public final void onRefreshComplete() {
		// Hides both indicators at once. The library scrolls its header back out of view with an
		// animation.
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		mEndView.setVisibility(View.GONE);
	}

	private void startDragIfPulled(float y) {
		if (mIsBeingDragged || mRefreshing) {
			return;
		}
		float dy = y - mInitialY;
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mIsBeingDragged = true;
			mPullFromStart = true;
		} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mIsBeingDragged = true;
			mPullFromStart = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(ev.getY());
			return true;
		case MotionEvent.ACTION_UP:
			startDragIfPulled(ev.getY());
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				float distance = mPullFromStart ? ev.getY() - mInitialY : mInitialY - ev.getY();
				// A release at least mPullDistance away fires the refresh. At density 2 that is
				// (int)(40 * 2 + 0.5) = 80 px. No header follows the finger here, whereas the
				// library's header tracks the pull and arms once it is dragged past its own
				// height.
				if (distance >= mPullDistance) {
					startRefresh(mPullFromStart);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			return true;
		}
		return false;
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		(fromStart ? mHeaderView : mEndView).setVisibility(View.VISIBLE);
		// The listener runs at once, inside the ACTION_UP. The library calls it only after its
		// header has scrolled into the refreshing position.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
