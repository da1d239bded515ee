/*
 * Clips the picture to a rounded rectangle the size of the view. onDraw rebuilds the path on every
 * draw so it follows size changes, and only super.onDraw runs inside the clip.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners (app icons and avatars). The background
 * is not clipped.
 */
public class RoundAngleImageView extends ImageView {

	/** 圆角半径 10dp */
	private float radius;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 10dp to pixels: at density 2 the radius is 20px on both axes.
		radius = 10 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Save and restore keep the clip from reaching anything drawn on this canvas later.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
