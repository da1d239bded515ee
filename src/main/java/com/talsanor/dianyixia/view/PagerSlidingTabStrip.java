/*
 * Binds to a CustomerViewPager: setViewPager takes the listener already on the pager, puts
 * PageListener in its place and forwards every callback to the old one, then adds one equal-width
 * tab per page title. PageListener keeps currentPosition and currentPositionOffset, and onDraw
 * turns them into the indicator rectangle under the tabs.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip bound to a ViewPager: one tab per page title of the pager's adapter, an indicator
 * line under the current tab, and a tap on a tab selects its page. A listener already set on the
 * pager keeps receiving the page changes.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private final PageListener pageListener = new PageListener();
	private OnPageChangeListener delegatePageListener;

	private int currentPosition;
	private float currentPositionOffset;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	private int textColor = Color.WHITE;
	private int textSize;
	private int indicatorHeight;
	private Paint indicatorPaint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport with weight-1 tabs makes the tabs share the full width when they
		// fit.
		setFillViewport(true);

		float density = context.getResources().getDisplayMetrics().density;
		// 15 dp for the text and 3 dp for the line, converted to pixels.
		textSize = (int) (15 * density);
		indicatorHeight = (int) (3 * density);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
	}

	public void setViewPager(CustomerViewPager pager) {
		this.pager = pager;
		// The pager's adapter and its own listener must both be set before this runs; a listener
		// set on the pager later replaces PageListener, and the strip stops following the pages.
		delegatePageListener = pager.getOnPageChangeListener();
		pager.setOnPageChangeListener(pageListener);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		updateTabStyles();
		currentPosition = pager.getCurrentItem();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab captures its position, and tabs are only added in setViewPager.
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(textColor);
			// Text size is applied in pixels, so the value passed to setTextSize is used as is.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		indicatorPaint.setColor(textColor);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
		invalidate();
	}

	/** 字体大小，单位px */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line slides from the current tab towards the next one while the pager scrolls.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Example: a current tab spanning 0..200, a next tab spanning 200..400 and an offset
			// of 0.25 give a line from 50 to 250.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		int height = getHeight();
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left of what the pager shows, and positionOffset is the
			// fraction of the way to position + 1, so a positive offset implies a next tab.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A jump without animation reports no scroll, so the line moves here.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = position;
				currentPositionOffset = 0f;
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling settles, the line snaps to the pager's current item with no offset,
			// clearing any fraction left from the last scroll callback.
			scrollState = state;
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				invalidate();
			}
			// The delegate is called after the strip has updated itself.
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
