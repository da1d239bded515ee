/*
 * A ViewPager for use inside other scrolling containers. On a drag that leans horizontal, it asks
 * its parent and a linked CustomerViewPager not to intercept touches, and releases that request on
 * up or cancel. Both constructors also replace ViewPager's private scroller with a
 * ScrollerCustomDuration through reflection, so setScrollFactor can pass a factor to it.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Field;

public class RecommandViewPager extends ViewPager {
	private CustomerViewPager mViewPager;
	private PullToRefreshScrollView mListView;

	private float curX = 0;
	private float downX = 0;

	private ScrollerCustomDuration mScroller = null;

	/** 
	 * Override the Scroller instance with our own class so we can change the 
	 * duration 
	 */
	private void postInitViewPager() {
		try {
			Class<?> viewpager = ViewPager.class;
			// The lookup depends on ViewPager's private field names. If it fails, the exception is
			// swallowed and mScroller stays null, so setScrollFactor then throws
			// NullPointerException.
			Field scroller = viewpager.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = viewpager.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			// The static interpolator is read with a null receiver and reused, so the new scroller
			// eases like the default one.
			mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
		}
	}

	/** 
	 * Set the factor by which the duration will change 
	 */
	public void setScrollFactor(int scrollFactor) {
		mScroller.setScrollFactor(scrollFactor);
	}

	public RecommandViewPager(Context context) {
		super(context);
		postInitViewPager();
	}

	/**
	 * Raw coordinates of the last ACTION_DOWN, -1 until the first touch.
	 */
	float xy[] = new float[] { -1f, -1f };

	public RecommandViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postInitViewPager();
	}

	public void setViewPager(CustomerViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	public void setPullListView(PullToRefreshScrollView mListView) {
		this.mListView = mListView;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			xy[0] = ev.getRawX();
			xy[1] = ev.getRawY();
			
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float detaX = Math.abs(xy[0] - ev.getRawX());
			float detaY = Math.abs(xy[1] - ev.getRawY());
			// Ties count as horizontal. For example, dx 30 and dy 10 claims the gesture, while dx
			// 5 and dy 20 leaves parents free to scroll vertically. mViewPager must be set through
			// setViewPager before any drag.
			if (detaX >= detaY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				mViewPager.requestDisallowInterceptTouchEvent(true);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			// Restoring interception on release lets the parent and outer pager handle the next
			// gesture normally.
			getParent().requestDisallowInterceptTouchEvent(false);
			mViewPager.requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(ev);
	}
}
