/*
 * A RelativeLayout that hides itself on a leftward swipe, shows an optional back icon in its
 * place, and plays a slide-out animation. onTouchEvent tracks the last touch position and per-move
 * step and consumes every event.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.talsanor.dianyixia.R;

public class SlidePushLayout extends RelativeLayout {

	private RoundAngleImageView ivBackIcon; // 展示的图标


	public SlidePushLayout(Context context) {
		super(context);

	}

	public SlidePushLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidePushLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBackIconView(RoundAngleImageView backIcon) {
		ivBackIcon = backIcon;
	}

	private int mStepX;
	private int mStepY;
	private int mPosX;
	private int mPosY;



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPosX = (int) event.getX();
			mPosY = (int) event.getY();
			// Resetting the step on down stops the previous gesture's last step from hiding the
			// view on a new touch.
			mStepX = 0;
		}
		if (MotionEvent.ACTION_MOVE == event.getAction()) {
			// mPos is updated on every move, so mStepX holds only the last step, not the
			// total drag.
			mStepX = (int) event.getX() - mPosX;
			mStepY = (int) event.getY() - mPosY;
			mPosX = (int) event.getX();
			mPosY = (int) event.getY();
		}
		// Hides when the last move step is more than 30 pixels left. Moving from x 200 to 160
		// gives step -40 and hides; a step of -20 does not. The visibility check keeps later
		// events in the same gesture from hiding it again.
		if (mStepX - mPosX < 0 && mStepX < -30 && getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			if (ivBackIcon != null) {
				ivBackIcon.setVisibility(View.VISIBLE);
			}
			startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_layout_slide_out));
		}
		// Returning true claims each gesture from its down event, so later moves are delivered to
		// this view.
		return true;
	}
}
