/*
 * Base for swipe-back activities. It has the same registration, title and back-button handling as
 * BaseActivity, plus view lookup helpers, a recursive font setter and full-screen switching. The
 * first call to finish is routed through finishBack.
 */
package com.talsanor.dianyixia.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.util.ActivitysManager;
import com.talsanor.dianyixia.util.SUtils;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseBackActivity extends SwipeBackActivity {
	public Context context; 
	
	public int pageIndex = 0;
	
	public int moreData = 1;
	
	public int code;
	
	private String title;
	
	public static boolean isFullScreen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// Same trimming as BaseActivity: the text after the first dot of getLocalClassName is the
		// registration key.
		String activityName = getLocalClassName();
		if (activityName.contains(".")) {
			activityName = activityName.substring(activityName.indexOf(".")+1, activityName.length());
		}
		ActivitysManager.Add(activityName, this);
	}
	
	/**
	 * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int resId) {
	    return (T) findViewById(resId);
	}
	
	public static void setFont(ViewGroup root, Typeface font) {
	    // Walks the tree depth first. EditText and Button are TextView subclasses, so every text
	    // view gets the font, and other groups are entered recursively.
	    for (int i = 0, count = root.getChildCount(); i < count; i++) {
	        View child = root.getChildAt(i);      
	        if (child instanceof TextView || child instanceof EditText
	                || child instanceof Button) {      
	            ((TextView) child).setTypeface(font);
	        } else if (child instanceof ViewGroup) {      
	            setFont((ViewGroup) child, font);
	        } 
	    }
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * t is passed only to fix T.
	 */
	protected <T extends View> T getID(T t, int id){
	return (T) findViewById(id);
	}
	
	/**
	 * The id must exist in the current layout, or setOnClickListener throws NullPointerException.
	 */
	protected <T extends View> T getID(T t, int id, View.OnClickListener onClickListener){
		T view = (T) findViewById(id);
		view.setOnClickListener(onClickListener);
		return view;
	}
	
	/**
	 * Starts the activity inside the given LocalActivityManager under id and returns the decor
	 * view of its window for embedding.
	 */
	public View getView(LocalActivityManager manager, String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}
	
	//全屏切换
	public  void fullScreenChange(Activity mActivity,boolean mIsFullScreen)
	{
		LayoutParams attr = mActivity.getWindow().getAttributes(); 
		
		if(mIsFullScreen){
			//设置成全屏
			attr.flags |= LayoutParams.FLAG_FULLSCREEN; 
			mActivity.getWindow().setAttributes(attr);
			mActivity.getWindow().addFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS); 	 
		}
		else{
			//取消全屏设置 
			attr.flags &= (~LayoutParams.FLAG_FULLSCREEN); 
			mActivity.getWindow().setAttributes(attr);
			mActivity.getWindow().clearFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		}
	}
	
	/**
	 * Set on the first finish call and never reset.
	 */
	private boolean mIsFinishing = false;
	
	 /**
	  * The first call goes through finishBack, which subclasses may override, and later calls go
	  * straight to the parent finish; by default both paths end in super.finish.
	  */
	 @Override
     public void finish() {
         if (!mIsFinishing) {
         	finishBack();
             mIsFinishing = true;
         } else {
         	super.finish();
         }
     }
	 
	 public void finishBack(){
		 super.finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, binding the back button to finish and applying the stored
		// title if it is non-empty.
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
}
