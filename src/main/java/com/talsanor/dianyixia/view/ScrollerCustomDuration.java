/*
 * Stretches or shrinks every scroll by mScrollFactor, keeping the Scroller's own interpolation.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll durations are multiplied by a factor (the banner pager's page change).
 */
public class ScrollerCustomDuration extends Scroller {

	/**
	 * A factor of 1 keeps the requested duration.
	 */
	private double mScrollFactor = 1;

	public ScrollerCustomDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Set the factor by which the duration will change
	 */
	public void setScrollFactor(int scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Only the duration changes. With factor 3, a 250 ms scroll runs for 750 ms; the setter
		// takes an int, so only whole factors are possible.
		super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
	}
}
