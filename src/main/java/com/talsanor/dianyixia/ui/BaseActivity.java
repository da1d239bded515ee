/*
 * Base for plain activities. It registers each instance with ActivitysManager and keeps a title
 * that is written to the title bar when the window gains focus. It also gives helpers for the
 * loading layout, orientation, resources and full screen. The back button and title are bound in
 * onWindowFocusChanged, which runs after the subclass has set its layout.
 */
package com.talsanor.dianyixia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.util.ActivitysManager;
import com.talsanor.dianyixia.util.SUtils;

public class BaseActivity extends Activity{
	/**
	 * Set to this in onCreate, so it is null before then.
	 */
	public Context context; 
	
	public boolean mNavigateToHomeVisible = true;
	
	/**
	 * Static, so one value is shared by every instance.
	 */
	public static int code;
	
	private String title ;

	public static boolean isFullScreen = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		String activityName = getLocalClassName();
		if (activityName.contains(".")) {
			// Keeps what follows the first dot: 'ui.fragment.Foo' gives 'fragment.Foo', and a name
			// with no dot is kept whole.
			activityName = activityName.substring(activityName.indexOf(".")+1, activityName.length());
		}
		ActivitysManager.Add(activityName, this);
	}
	
	public  boolean isLandscape(){
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	public void setTitle(String title) {
		// Only stored here; the text appears in tvTitle at the next focus gain, and an empty title
		// leaves the bar as laid out.
		this.title = title;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, so the back listener and title are set again each time the
		// activity returns to the front.
		if (hasFocus) {
			ImageView back = (ImageView) findViewById(R.id.iv_back_icon);
			if (back != null) {
				SUtils.clickTransColor(back);
			} 
			RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.btnLayout);
			if (rlBack != null) {
				rlBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			} 
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			if (tvTitle != null && !TextUtils.isEmpty(title)) {
				tvTitle.setText(title);
			} 
		}
	}
	
	/**
	 * Does nothing when the current layout has no ll_loading_layout.
	 */
	public void setLoadingLayoutVisible(boolean isVisible) {
		LinearLayout llLoading = (LinearLayout) findViewById(R.id.ll_loading_layout);
		if (llLoading != null) {
			if (isVisible) {
				llLoading.setVisibility(View.VISIBLE);
			} else {
				llLoading.setVisibility(View.GONE);
			} 
		} 
	}

	public void setRequestOrientation(int orientation)
	{
		// Landscape, reverse landscape and reverse portrait pass through; any other value gives
		// portrait.
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
		else if(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public  String getSRes(int resID){
		return getResources().getString(resID);
	}
	
	public  Drawable getDRes(int resID){
		return getResources().getDrawable(resID);

	}
	
	//全屏切换
	public void fullScreenChange(Activity mActivity,boolean mIsFullScreen)
	{
		// FLAG_FULLSCREEN is changed through the attributes, and FLAG_LAYOUT_NO_LIMITS is added or
		// cleared with it, so both flags switch together.
		LayoutParams attr = mActivity.getWindow().getAttributes(); 
		
		if(mIsFullScreen) 
		{
			 //设置成全屏
			 attr.flags |= LayoutParams.FLAG_FULLSCREEN; 
			 mActivity.getWindow().setAttributes(attr);
			 mActivity.getWindow().addFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS); 	 
		}
		else
		{
			//取消全屏设置 
			 attr.flags &= (~LayoutParams.FLAG_FULLSCREEN); 
			 mActivity.getWindow().setAttributes(attr);
			 mActivity.getWindow().clearFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		}
	}
}
