/*
 * Draws the lines from the bound pager's adapter count and mCurrentPage. setViewPager takes over
 * the pager's page change listener, and every callback is forwarded to mListener; selection also
 * updates mCurrentPage and triggers a redraw.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one short line per page of the bound pager, centred; the current page's line is
 * highlighted.
 */
public class LinePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLineWidth;
	private float mGapWidth;
	private float mStrokeWidth;

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and converted to pixels: at density 2 a line is 24 px long, the
		// gap is 8 px and the stroke is 4 px.
		mLineWidth = 12 * density;
		mGapWidth = 4 * density;
		mStrokeWidth = 2 * density;
		mPaintUnselected.setColor(0x88FFFFFF);
		mPaintUnselected.setStrokeWidth(mStrokeWidth);
		mPaintSelected.setColor(0xFFFFFFFF);
		mPaintSelected.setStrokeWidth(mStrokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null) {
			return;
		}
		// Example: 3 pages at density 2 give lineAndGap 32 and indicatorWidth 3 * 32 - 8 = 88; in
		// a 300 px view with no padding, left is 106 and the lines start at 106, 138 and 170.
		int count = mViewPager.getAdapter().getCount();
		float lineAndGap = mLineWidth + mGapWidth;
		float indicatorWidth = count * lineAndGap - mGapWidth;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - indicatorWidth) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float lineLeft = left + i * lineAndGap;
			canvas.drawLine(lineLeft, y, lineLeft + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mViewPager != null ? mViewPager.getAdapter().getCount() : 0;
		// The wanted width counts one gap per page, one more than is drawn; the height is just the
		// stroke plus padding.
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * (mLineWidth + mGapWidth));
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + mStrokeWidth);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This replaces any listener already on the pager; a caller that needs page events sets it
		// on this indicator with setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must have been called first; mCurrentPage is set here directly rather than
		// left to onPageSelected.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only selection moves the highlight; scroll callbacks just pass through, so the highlight
		// jumps rather than slides.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}
}
