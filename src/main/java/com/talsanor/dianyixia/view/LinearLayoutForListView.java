/*
 * A LinearLayout that renders every adapter item as a child view instead of recycling rows like a
 * ListView. bindLinearLayout rebuilds all children from scratch: the header, then one view per
 * item tagged with its position, then the footer. setAdapter must come first, since it stores the
 * adapter and registers a data-set observer that rebinds on each change or invalidation.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 以LinearLayout按Adapter逐项展示列表内容，可附加头部和尾部视图
 */

public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;
	private LinearLayoutDataSetObserver mDataSetObserver;
	private MOnClickListener onClickListener = null;
	private MOnTouchListener onTouchListener = null;
	private View headerView = null;
	private View footerView = null;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	// 不分发任何按键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false without calling super means key events are never passed to any child.
		return false;
	}

	/**
	 * 绑定布局
	 */
	public void bindLinearLayout() {
		removeAllViews();
		if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
			addView(headerView);
		}
		// adapter must be non-null here. getView gets no convertView and no parent, so no existing
		// view is offered for reuse on a rebind.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, null);
			// The position tag is what the click wrapper reads back to report the item position.
			v.setTag(i);
			// Click and touch wrappers are attached only if a click listener was set before
			// binding; setting one later takes effect at the next rebind.
			if (onClickListener != null) {
				v.setClickable(true);
				v.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onClickListener != null) {
							onClickListener.onClick(v, (Integer) v.getTag());
						}
					}
				});
				v.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (onTouchListener != null) {
							onTouchListener.onTouch(v, event);
						}
						// Returning false leaves the touch unconsumed, so the click listener still
						// fires.
						return false;
					}
				});
			}
			this.addView(v);
		}
		// The footer needs at least one item and visibility; the header needs only visibility.
		if (footerView != null && count > 0 && footerView.getVisibility() == View.VISIBLE) {
			addView(footerView);
		}
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	public void addHeaderView(View headerView) {
		if (headerView != null) {
			this.headerView = headerView;
		}
	}

	/**
	 * Any exception is printed and swallowed; with a null adapter, registration throws and the
	 * layout stays unbound.
	 */
	public void setAdapter(BaseAdapter adapter, View fView) {
		try {
			// The observer moves from the previous adapter to this one.
			if (this.adapter != null && mDataSetObserver != null) {
				this.adapter.unregisterDataSetObserver(mDataSetObserver);
			}
			this.adapter = adapter;
			// A null footer keeps the previous footer rather than clearing it.
			if (fView != null) {
				this.footerView = fView;
			}
			// One observer instance is created on first use and moved between adapters.
			if (mDataSetObserver == null) {
				mDataSetObserver = new LinearLayoutDataSetObserver();
			}
			adapter.registerDataSetObserver(mDataSetObserver);
			bindLinearLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * BaseAdapter.notifyDataSetChanged calls onChanged on the registered observer, which rebinds;
	 * bindLinearLayout then runs once more directly.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		bindLinearLayout();
	}

	class LinearLayoutDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			bindLinearLayout();
		}

		public void onInvalidated() {
			bindLinearLayout();
		}
	}

	public void setMOnClickLinstener(MOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setMOnTouchLinstener(MOnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	public interface MOnClickListener {
		void onClick(View v, int position);
	}

	public interface MOnTouchListener {
		void onTouch(View v, MotionEvent event);
	}
}
