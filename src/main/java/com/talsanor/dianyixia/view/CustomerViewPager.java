/*
 * Records the listener passed to setOnPageChangeListener before handing it to ViewPager, and
 * returns it from getOnPageChangeListener.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main tab pager. It remembers the page change listener set on it, so that a tab strip
 * bound later can keep forwarding to it (this ViewPager has no getter for it).
 */
public class CustomerViewPager extends ViewPager {

	private OnPageChangeListener listener;

	public CustomerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// PagerSlidingTabStrip.setViewPager reads this value and then installs its own listener,
		// so the page's own listener must be set before binding.
		this.listener = listener;
		super.setOnPageChangeListener(listener);
	}

	public OnPageChangeListener getOnPageChangeListener() {
		return listener;
	}
}
