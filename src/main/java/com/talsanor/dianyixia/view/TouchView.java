/*
 * Turns this layout into the drag handle of a floating window: the window follows the finger,
 * snaps to the nearer left or right screen edge on release, and a short tap with no movement is
 * reported as a click. setWindowManager must be called before the first touch, because dragging
 * and snapping write into its layout params and push them to the WindowManager. The type field
 * records which edge was chosen last.
 */
package com.talsanor.dianyixia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TouchView extends RelativeLayout
{
	private OnClickListener mClickListener;

	/**
	 * Finger offset inside the view at ACTION_DOWN; subtracting it from raw coordinates keeps the
	 * window's corner from jumping to the finger.
	 */
	private float touchX, touchY;
	private WindowManager wm;
	private WindowManager.LayoutParams params;
	private DisplayMetrics metrics;
	private LinearLayout floatLayout,popLayout;
	private long downTime;
	/**
	 * x and y are the latest raw screen coordinates, mStartX is the raw x at touch down, and
	 * mLocalY is the latest view-local y.
	 */
	private float x, y, mStartX, mLocalY;
	/**
	 * Edge of the last snap: 1 for right, 0 for left, and 1 before any drag.
	 */
	private int type =1;

	public TouchView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TouchView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public TouchView(Context context)
	{
		this(context, null);
	}

	public void setWindowManager(WindowManager wm, WindowManager.LayoutParams params, LinearLayout mFloatLayout,LinearLayout mPopLayout)
	{
		this.wm = wm;
		this.params = params;
		this.floatLayout = mFloatLayout;
		this.popLayout = mPopLayout;
	}


	/**
	 * Returning true for every action keeps the down, move and up events of a gesture coming to
	 * this view.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		x = event.getRawX();
		y = event.getRawY();
		mLocalY = event.getY();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			mStartX = x;
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A vertical or horizontal offset since the down event means the view was dragged
			if (mLocalY - touchY != 0 || x - mStartX != 0)
			{
				animateToEdge();
			}
			else{
				// A release only counts as a click when it comes within 500 ms and without
				// movement.
				if (System.currentTimeMillis() - downTime < 500 && mClickListener != null){
					mClickListener.onClick(this);
				}
			}
			// Cleared so the next gesture's offsets come only from its own ACTION_DOWN.
			touchY = 0;
			touchX = 0;
			break;
		case MotionEvent.ACTION_MOVE:
		{
			if (mLocalY - touchY != 0 || x - mStartX != 0)
			{
				updateViewPostion(event);
				// The pop layout is hidden as soon as a drag starts.
				popLayout.setVisibility(View.GONE);
			}
		}
			break;
		}
		return true;
	}

	public void setOnClickListener(OnClickListener l)
	{
		mClickListener = l;
	}

	private void animateToEdge()
	{
		// Left edge of the window on release; for example, with a 1080-pixel-wide screen, 600 is
		// at least 540, so it animates to 1080 minus the view width and type becomes 1.
		int currentX = (int) (x - touchX);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		ValueAnimator ani;
		if (currentX >= metrics.widthPixels / 2)
		{

			ani = ValueAnimator.ofInt(currentX, metrics.widthPixels - getMeasuredWidth());
			type = 1;
		}
		else
		{
			ani = ValueAnimator.ofInt(currentX, 0);
			type = 0;
		}
		// Vertical position is fixed once, clamped at 0, and sent with every animation frame.
		params.y = Math.max(0, (int) (y - touchY));

		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
                params.x = (Integer) animation.getAnimatedValue(); 
				wm.updateViewLayout(floatLayout, params);
			}
		});
		ani.setDuration(200);
		ani.setInterpolator(new AccelerateDecelerateInterpolator());
		ani.start();
	}
	
	public int getType(){
		return type;
	}

	private void updateViewPostion(MotionEvent event)
	{
        // Both coordinates are clamped at 0, so the window cannot pass the left or top edge.
        params.x = Math.max(0, (int) (x - touchX));  
		params.y = Math.max(0, (int) (y - touchY));
		wm.updateViewLayout(floatLayout, params);
	}
	
	/**
	 * Returns the same params object that dragging and snapping update in place.
	 */
	public WindowManager.LayoutParams getWindowManagerLayoutParams()
	{
		return params;
	}
}
