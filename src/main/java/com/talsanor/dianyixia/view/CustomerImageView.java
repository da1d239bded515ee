/*
 * An ImageView whose onDraw catches any Exception or OutOfMemoryError from the base drawing and
 * logs it instead of letting it propagate.
 */
package com.talsanor.dianyixia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talsanor.dianyixia.util.Logs;

public class CustomerImageView extends ImageView {

	public CustomerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 捕获canvas: trying to use a recycled bitmap发生的错误
		try {
			// Neither failure is rethrown, so the draw pass continues for other views and the
			// error surfaces only as an info log.
			super.onDraw(canvas);
		} catch (Exception e) {
			Logs.i(CustomerImageView.class.getSimpleName(), "Catch Canvas: trying to use a recycled bitmap");
		}catch (OutOfMemoryError error) {
			Logs.i(CustomerImageView.class.getSimpleName(), "out of memory erroy");
		}
	}

}
