/*
 * Keeps a detached LinearLayout of five item views, two on each side of the current item. onDraw
 * measures, lays out and draws them itself, shifted by scrollingOffset. scroll starts a Scroller
 * counted in UNITs and posts scrollStep, which feeds each frame's delta to doScroll. Every whole
 * UNIT passed moves currentItem through setCurrentItem, which rebuilds the views and notifies
 * listeners. finishScrolling clears the offset and ends the run.
 */
package com.talsanor.dianyixia.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Slot-machine wheel: the adapter's item views stacked vertically with the current item centred.
 * It moves only through scroll(items, time), which animates with a Scroller and tells the
 * changing listeners about every item that passes and the scrolling listeners about start and
 * end.
 */
public class WheelView extends View {

	/** Scroll units per item; the Scroller runs in these so it does not depend on the layout. */
	private static final int UNIT = 1000;
	/**
	 * Delay between animation steps, about 60 steps a second.
	 */
	private static final int FRAME_DELAY = 16;

	/**
	 * The measured height is three item heights; buildItems adds one more hidden slot on each
	 * side.
	 */
	private static final int VISIBLE_ITEMS = 3;

	private int currentItem;
	private boolean isCyclic;
	private WheelViewAdapter viewAdapter;

	/**
	 * Holds the views of the items around the current one, the current one in the middle. It is
	 * not attached; the wheel measures and draws its views itself.
	 */
	private LinearLayout itemsLayout;
	/** Views that came from the adapter's getItem, offered back to it as convert views. */
	private List<View> itemViews = new ArrayList<View>();
	private int itemWidth;
	private int itemHeight;

	private Scroller scroller;
	/**
	 * Scroller position at the previous step, so doScroll gets only the difference.
	 */
	private int lastScrollY;
	/** Part of an item scrolled past the current one, in UNITs. */
	private int scrollingOffset;
	/**
	 * Set while a scroll run is active, so started and finished fire once even when scroll is
	 * called again mid-run.
	 */
	private boolean isScrollingPerformed;
	private Handler animationHandler = new Handler();

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// A new adapter with fewer items would leave currentItem out of range.
		if (currentItem >= getItemsCount()) {
			currentItem = 0;
		}
		// Clearing first keeps the old adapter's views from being offered to the new one as
		// convert views.
		itemViews.clear();
		buildItems();
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		// Cyclic mode changes what the edge slots hold: wrapped items instead of blanks.
		buildItems();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	/** Called with items present; a cyclic wheel's index wraps around. */
	private void setCurrentItem(int index) {
		int count = getItemsCount();
		// Wraps negative and large indices: with 5 items, -1 becomes 4 and 7 becomes 2.
		index = ((index % count) + count) % count;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Views are rebuilt before the listeners run, so they see the new current item already
			// in place.
			buildItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	/**
	 * Scrolls the wheel by itemsToScroll items (negative goes back) in time ms; the adapter must
	 * have items.
	 */
	public void scroll(int itemsToScroll, int time) {
		// Any running animation is dropped. Counting restarts from 0, while a partial
		// scrollingOffset carries over into the new run.
		scroller.forceFinished(true);
		lastScrollY = 0;
		// Scroll is in UNITs: scroll(2, 400) moves the Scroller from 0 to 2000 over 400 ms.
		scroller.startScroll(0, 0, 0, itemsToScroll * UNIT, time);
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
		// Removing first keeps a single step chain, even when scroll is called again during an
		// animation.
		animationHandler.removeCallbacks(scrollStep);
		animationHandler.post(scrollStep);
	}

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// Advances the Scroller to the current time; false means it had already finished.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
			}
			// A forced finish from doScroll at the end of a non-cyclic wheel also ends the run
			// here.
			if (scroller.isFinished()) {
				finishScrolling();
			} else {
				animationHandler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	private void doScroll(int delta) {
		int count = getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero. An offset of 1200 gives 1 item and leaves 200;
		// -1200 gives -1 and leaves -200.
		int items = scrollingOffset / UNIT;
		if (items != 0) {
			int pos = currentItem + items;
			// A non-cyclic wheel stops at its first or last item: the offset is cleared and the
			// Scroller stopped, so the next step finishes the run.
			if (!isCyclic && (pos < 0 || pos >= count)) {
				pos = pos < 0 ? 0 : count - 1;
				scrollingOffset = 0;
				scroller.forceFinished(true);
			} else {
				scrollingOffset -= items * UNIT;
			}
			setCurrentItem(pos);
		}
		invalidate();
	}

	private void finishScrolling() {
		// Drops any partial item left by an interrupted run, so the current item is drawn centred.
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Puts the views of the items around the current one into itemsLayout. */
	private void buildItems() {
		itemsLayout.removeAllViews();
		// Views from the last build become convert views for this one, handed back in their old
		// order.
		List<View> convertViews = itemViews;
		itemViews = new ArrayList<View>();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// half is 3 / 2 + 1 = 2, so five slots, from currentItem - 2 to currentItem + 2.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view;
			// Slots outside a non-cyclic range get empty views; they are not put in itemViews, so
			// they are never offered as convert views.
			if (isCyclic || (i >= 0 && i < count)) {
				View convertView = convertViews.isEmpty() ? null : convertViews.remove(0);
				// Wraps the index for cyclic wheels: with 3 items and current 0, the slots show
				// items 1, 2, 0, 1, 2.
				view = viewAdapter.getItem(((i % count) + count) % count, convertView, itemsLayout);
				itemViews.add(view);
			} else {
				view = viewAdapter.getEmptyItem(null, itemsLayout);
				if (view == null) {
					view = new View(getContext());
				}
			}
			itemsLayout.addView(view);
		}
	}

	/** Measures the item views for the given width; the item height is the tallest of them. */
	private void measureItems(int widthSpec) {
		itemWidth = 0;
		itemHeight = 0;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			// An unspecified height lets each item report its natural height.
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemWidth = Math.max(itemWidth, child.getMeasuredWidth());
			itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an exact width, items are measured at that width minus padding; otherwise they pick
		// their own width.
		measureItems(widthMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Asks for three items' height plus padding; resolveSize caps or replaces it by the
		// parent's spec.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsLayout.getChildCount() == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Items are measured again at the final width, since the height they report can depend on
		// it.
		measureItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
		// Items with no height of their own share the content height in three.
		int height = itemHeight > 0 ? itemHeight : (getHeight() - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS;

		// Slot i holds item currentItem - half + i, so the middle slot, the current item, is
		// centred, shifted by the part of an item already scrolled.
		int half = VISIBLE_ITEMS / 2 + 1;
		// With a 300px content height, no padding and 100px items: top = 100 - 200 = -100, so slot
		// 2 starts at 100, centred. An offset of 500 UNITs moves everything up another 50px.
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2f
				- half * height - (float) scrollingOffset / UNIT * height;
		canvas.save();
		// Clipping to the content area hides the outer slots until they scroll in.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			// The views are never attached, so each one is measured and laid out at the slot size
			// before it is drawn.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(0, 0, width, height);
			canvas.save();
			canvas.translate(getPaddingLeft(), top + i * height);
			child.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}
}
