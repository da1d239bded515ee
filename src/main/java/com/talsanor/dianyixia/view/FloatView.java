/*
 * Manages one shared floating button laid over an activity's window through its WindowManager.
 * getInstance rebinds the single static instance to the given activity, so showView, removeView
 * and setUrlFav act on whichever activity was set last. showView removes any earlier overlay,
 * inflates the float and menu layouts, and adds the float layout at x equal to the screen width
 * and y 400 pixels above the screen height. It then hands the window manager, params and both
 * layouts to the TouchView. Tapping the button opens the activity's top-bar menu, which requires
 * the activity to be a WebContainerActivity.
 */
package com.talsanor.dianyixia.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.ui.WebContainerActivity;

public class FloatView implements OnClickListener {
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams wmParams = null;
	private LinearLayout mFloatLayout;
	public TouchView mFloatView = null;
	private LinearLayout mFloatWindowLayout;
	private ImageView mFloatFavView;

	private int favorite;
	private TextView tvFavTitle;
	private Activity activity;

	/**
	 * Created eagerly; its fields, including the bound activity, are shared by every getInstance
	 * call.
	 */
	public static final FloatView instance = new FloatView();

	public static FloatView getInstance(Activity activity) {
		return instance.setActivity(activity);
	}

	private FloatView setActivity(Activity activity) {
		this.activity = activity;
		return instance;
	}

	/**
	 * Stores the flag and refreshes the favorite icon and label at once. A value of 1 shows the
	 * added state; any other value shows the not-added state.
	 */
	public void setFavorite(int fav) {
		this.favorite = fav;
		setUrlFav();
	}

	public void showView() {
		// Detaches the previous float layout first, so calling showView again does not stack a
		// second one.
		removeView();
		wmParams = new LayoutParams();
		mWindowManager = activity.getWindowManager();
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch modal, so key input and touches outside the button still
		// reach the activity beneath.
		wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = Const.screenWidth;
		wmParams.y = Const.screenHeight - 400;

		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		mFloatLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.include_floatview_layout, null);
		mFloatWindowLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.include_floatview_menu_layout, null);
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = (TouchView) mFloatLayout.findViewById(R.id.iv_floating);
		// Measuring with UNSPECIFIED specs gives the layout its natural size before the TouchView
		// receives it.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		mFloatView.setWindowManager(mWindowManager, wmParams, mFloatLayout, mFloatWindowLayout);

		mFloatView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException unless the bound activity is a
				// WebContainerActivity; the menu is opened only when it is not already visible.
				if(!((WebContainerActivity)activity).webTopBarManager.isMenuVisible){
					((WebContainerActivity)activity).webTopBarManager.setMenuVisible();
				}
			}
		});
	}

	public void setUrlFav() {
		if (mFloatFavView != null) {
			if (favorite == 1) {
				mFloatFavView.setBackgroundResource(R.drawable.btn_collected_small2);
				tvFavTitle.setText(activity.getResources().getString(R.string.game_added));
			} else {
				mFloatFavView.setBackgroundResource(R.drawable.btn_collect_small2);
				tvFavTitle.setText(activity.getResources().getString(R.string.game_add));
			}
		}
	}

	public void removeView() {
		// Both must be set, so calling this before showView does nothing; clearing mFloatLayout
		// makes a repeated call a no-op.
		if (mFloatLayout != null && mWindowManager != null) {
			mWindowManager.removeView(mFloatLayout);
			mFloatLayout = null;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
