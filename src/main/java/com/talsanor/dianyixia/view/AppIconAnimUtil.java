/*
 * Each paowuxian call on a new instance adds a 50 dp ImageView to the decor view at the given
 * window position and loads the logo into it with Picasso. A ValueAnimator then runs from 0 to 1
 * over 800 ms and moves the view along the curve, and the view is removed at the end. The adapter
 * is notified only after removal, so the list redraws once the icon is gone.
 */
package com.talsanor.dianyixia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talsanor.dianyixia.adapter.BaseViewAdapter;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.util.SUtils;

/**
 * "Collect" animation: the app icon is thrown from its place in the list along a parabola
 * (抛物线) and falls out at the bottom of the screen. The icon is a view added to the
 * activity's decor view and removed at the end; the adapter is then refreshed.
 */
public class AppIconAnimUtil {

	private static final int DURATION = 800;

	private Activity activity;
	private BaseViewAdapter adapter;

	private AppIconAnimUtil(Activity activity, BaseViewAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	public static AppIconAnimUtil getInstance(Activity activity, BaseViewAdapter adapter) {
		return new AppIconAnimUtil(activity, adapter);
	}

	/**
	 * @param iconUrl app logo
	 * @param startX  x of the icon in the window (getLocationInWindow)
	 * @param startY  y of the icon in the window
	 */
	public void paowuxian(String iconUrl, final int startX, final int startY) {
		final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int size = SUtils.getDip(activity, 50);
		final ImageView iconView = new ImageView(activity);
		decorView.addView(iconView, new FrameLayout.LayoutParams(size, size));
		iconView.setTranslationX(startX);
		iconView.setTranslationY(startY);
		Picasso.with(activity).load(iconUrl + PicSize.QINIU_150).into(iconView);

		// x moves evenly while y rises to the top point and falls to the bottom edge, which
		// makes the path a parabola.
		final float endX = (decorView.getWidth() - size) / 2f;
		// endX centres the icon horizontally, and endY, the decor view's full height, puts it just
		// below the bottom edge. Both are read when the call starts, so the decor view must
		// already be laid out.
		final float endY = decorView.getHeight();
		// rise is the largest dip below the straight line, reached at t = 0.5; capping it at
		// startY keeps the midpoint y at no less than half of endY minus startY.
		final float rise = Math.min(startY, SUtils.getDip(activity, 150));
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				iconView.setTranslationX(startX + (endX - startX) * t);
				// Example: startY 400, endY 1600 and rise 300 give y = 400 at t = 0, 400 + 600 -
				// 300 = 700 at t = 0.5, and 1600 at t = 1.
				iconView.setTranslationY(startY + (endY - startY) * t - 4 * rise * t * (1 - t));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				decorView.removeView(iconView);
				adapter.notifyDataSetChanged();
			}
		});
		animator.start();
	}
}
