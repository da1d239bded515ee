/*
 * Shows a static about screen: onCreate sets the layout, binds the back button and title, and sets
 * the title text, and tapping back finishes the activity. An analytics page span opened in
 * onCreate is closed in onDestroy under the same label.
 */
package com.talsanor.dianyixia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talsanor.dianyixia.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * 关于界面
 */
public class AboutActivity extends BaseBackActivity {

	@InjectView(R.id.btnLayout)
	RelativeLayout backLayout;
	@InjectView(R.id.tvTitle)
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TCAgent.onPageStart(this, "关于页面");
		// Injection must follow setContentView, which supplies the views, and precede initView,
		// which writes to tvTitle.
		ButterKnife.inject(this);
		initView();

	}

	/**
	 * 初始化用户控件
	 */
	private void initView() {
		tvTitle.setText(getString(R.string.menu_about));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, "关于页面");
	}

	@OnClick(R.id.btnLayout)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnLayout:
				finish();
				break;
			default:
				break;
		}
	}
}
