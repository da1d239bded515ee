/*
 * Startup screen that shows the logo and then routes the user. Each time it resumes, it asks the
 * push manager whether a notification click opened it. A click whose custom JSON holds a type goes
 * straight to the screen that type names, and every other start waits 400 ms and jumps to the main
 * screen. onNewIntent keeps getIntent current for that jump, and onStop reports the stop to the
 * push manager.
 */
package com.talsanor.dianyixia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Logs;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class StartupActivity extends BaseActivity {

	private ImageView ivCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null result means this start came from a push notification click. A click whose
		// content has no valid type starts as a launch does.
		XGPushClickedResult click = XGPushManager
				.onActivityStarted(StartupActivity.this);
		if (click != null) {// 判断是否来自信鸽的打开方式

			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					// An absent or JSON-null type falls back to the normal delayed jump, as do
					// malformed JSON and a non-integer type, which throw into the catch.
					if (!obj.isNull("type")) {
						
						//消息推送处理
						int type = obj.getInt("type");
						String title = "", url="";
						// Only type 2 reads title and url; absent values stay empty strings.
						if(type == 2){ // web
							if (!obj.isNull("title")) {
								 title = obj.getString("title");
							}
							if (!obj.isNull("url")) {
								url = obj.getString("url");
							}
						}
						Logs.d("TPush", "get custom value:" + type);
						// Type 1 opens the main screen and type 2 the web container; any other
						// type gives null, so the activity finishes without opening anything.
						Intent intent = parserType(this, type, title, url); 
						if (intent != null) {
							startActivity(intent);
						}
						finish();
					} else {
						intentActivity();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					intentActivity();
				}

			} else {
				intentActivity();
			}
		}else{
			intentActivity();
		}
		
	}
	

	private Intent parserType(Context context, int type, String title , String url){
		Intent intent = null;
		if(type == 1){
			intent = new Intent(context, MainActivity.class);
		}else if(type == 2){//打开web相关界面
			intent = new Intent(context, WebContainerActivity.class);
			intent.putExtra(JumpTo.TYPE_INT, -1);
			intent.putExtra(JumpTo.TYPE_STRING, url);
			intent.putExtra("key_title", title);
		}
		return intent;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the delayed jump reads the new intent's TYPE_INT extra.
		setIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);

	}
	private void initView() {
		ivCenter = (ImageView) findViewById(R.id.icon_openning);
		Picasso.with(this).load(R.drawable.icon_logo_openning).into(ivCenter);
	}

	private void intentActivity() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Forwards this intent's TYPE_INT extra, or 0 when it is absent, to the main
				// screen jump.
				JumpTo.getInstance().commonJump(StartupActivity.this,
						MainActivity.class,
						getIntent().getIntExtra(JumpTo.TYPE_INT, 0));
				overridePendingTransition(R.anim.transition_in,
						R.anim.transition_out);
				finish();
			}
		}, 400);
	}
	
}
