/*
 * Lays out every adapter item in one row and scrolls the row by shifting its children. An adapter
 * change sets mDataChanged, the next measure rebuilds the children, and layout places them left to
 * right, starting at the padding minus mScrollX. Touches go first to the children through normal
 * dispatch and then to a GestureDetector, which scrolls the row and finds the tapped child.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal row of all the adapter's views ("guess you like"). It scrolls by dragging, and a tap
 * on an item goes to the OnItemClickListener. While the finger is on the row, the outer pager set
 * with setViewPager does not take the drag, unless it turns out vertical.
 */
public class CusHorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private ViewPager mViewPager;
	private GestureDetector mGesture;
	private boolean mDataChanged;
	private int mScrollX;
	private int mMaxScrollX;
	private float mDownX;
	private float mDownY;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public CusHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	public void setViewPager(ViewPager pager) {
		mViewPager = pager;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Builds one child per adapter item, offering the old children back as convert views. */
	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Old children are offered back by position, so child i can be reused for item i;
			// items beyond the old count get null.
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mDataChanged) {
			fillChildren();
		}
		// Children get their natural width (UNSPECIFIED) and at most the content height, so the
		// row can be wider than the view.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Example: three children 200 px wide in 500 px of content width give 600 - 500 = 100 px
		// of scroll; mScrollX is clamped into 0..100 in case the data or the size shrank.
		mMaxScrollX = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));

		int x = getPaddingLeft() - mScrollX;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			disallowParentIntercept(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that has gone further vertically than horizontally since the down hands the
			// gesture back, so an outer vertical scroller can take it.
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				disallowParentIntercept(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			disallowParentIntercept(false);
			break;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event after the children, and its result is ORed in, so this
		// view keeps the event stream even when no child handles it.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private void disallowParentIntercept(boolean disallow) {
		getParent().requestDisallowInterceptTouchEvent(disallow);
		if (mViewPager != null) {
			mViewPager.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down is what makes the detector go on to report scrolls and taps
			// for this gesture.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the previous x minus the current x, so dragging left by 30 px raises
			// mScrollX by 30 and moves every child 30 px left, within 0..mMaxScrollX.
			int newScrollX = Math.max(0, Math.min(mScrollX + (int) distanceX, mMaxScrollX));
			int delta = mScrollX - newScrollX;
			if (delta != 0) {
				mScrollX = newScrollX;
				for (int i = 0; i < getChildCount(); i++) {
					// Children are only offset, not laid out again; the next onLayout places them
					// from mScrollX, which is why that field must match the offset applied here.
					getChildAt(i).offsetLeftAndRight(delta);
				}
				invalidate();
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				// Hit rects are in this view's coordinates and already include the scroll offset,
				// so the tap's x and y can be compared with them directly.
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
			return true;
		}
	};
}
