/*
 * Keeps every transform in one Matrix shown with ScaleType.MATRIX. fitImage resets it whenever the
 * drawable or the view size changes. After that, the scale listener and onTouchEvent only post
 * changes onto it. zoom tracks the scale relative to that fit so pinches stay within MAX_ZOOM.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture into the view, then zooms it with two fingers (1x to 4x of
 * the fitted size) and moves it with one.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	/** Zoom relative to the fitted picture. */
	private float zoom = 1f;
	private float lastX;
	private float lastY;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		// MATRIX scale type makes the view draw through setImageMatrix instead of its own fitting.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The wanted zoom is clamped to 1..4, then turned back into the step still
				// allowed. For example, at zoom 3.5 a pinch factor of 1.5 would give 5.25; it is
				// clamped to 4, so the applied factor is 4 / 3.5 ≈ 1.14.
				float newZoom = Math.max(1f, Math.min(zoom * factor, MAX_ZOOM));
				factor = newZoom / zoom;
				zoom = newZoom;
				// Scaling about the focus point keeps the spot between the fingers under them.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture drops any zoom or pan left from the previous one.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the picture to fit the view and centres it. */
	private void fitImage() {
		// setImageDrawable can run from the ImageView constructor, before the matrix exists.
		if (matrix == null) {
			return;
		}
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// The smaller ratio fits both sides. A 200x100 picture in a 400x600 view gets min(2, 6) =
		// 2, so it becomes 400x200 and is shifted down by (600 - 200) / 2 = 200.
		float scale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		// The fitted state is zoom 1, the lower bound the pinch clamps to.
		zoom = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first so it can tell a pinch from a drag.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch, or both gestures would move the picture.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// The last point is updated even when nothing moved, so the next drag step has no
			// jump.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Moving continues from the finger that stays.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		}
		// Returning true claims the whole gesture, so later move and pointer events keep arriving.
		return true;
	}
}
