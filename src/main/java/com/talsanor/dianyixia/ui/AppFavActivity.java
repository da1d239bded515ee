/*
 * Shows two tabs, an app fragment and a game fragment, in a pager linked to a tab strip, and
 * reports page start and end to TCAgent. ButterKnife injects the views and the back-button click,
 * then initView sets the text style and attaches the adapter.
 */
package com.talsanor.dianyixia.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.ui.fragment.MyAppFragment;
import com.talsanor.dianyixia.ui.fragment.MyGameFragment;
import com.talsanor.dianyixia.util.ActivitysManager;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.view.CustomerViewPager;
import com.talsanor.dianyixia.view.PagerSlidingTabStrip;
import com.tendcloud.tenddata.TCAgent;

/**
 * @描述 最近使用
 */
public class AppFavActivity extends BaseBackActivity {
	
	/**
	 * This is separate from the context field of the base class. It must be set before initView,
	 * because PagerAdapter reads it when it builds its titles.
	 */
	private Context context;
	@InjectView(R.id.tabs)
	PagerSlidingTabStrip tabStrip;
	@InjectView(R.id.content_pager)
	CustomerViewPager viewPager;
	private PagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_manager);
		context = this;
		// The base onCreate has already registered this activity under the name taken from
		// getLocalClassName.
		ActivitysManager.Add("AppFavActivity", this);
		ButterKnife.inject(this);
		TCAgent.onPageStart(this, "最近使用");  //统计页面
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (CustomerViewPager) findViewById(R.id.content_pager);
		tabStrip.setTextColor(context.getResources().getColor(R.color.white));
		tabStrip.setTextSize(SUtils.getDip(context, 15));
		pagerAdapter =  new PagerAdapter(getSupportFragmentManager());
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
	}
	
	public class PagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The title array fixes the page count at two; getItem and getPageTitle use the same
		 * positions.
		 */
		private String [] Title = {context.getResources().getString(R.string.app_),
				context.getResources().getString(R.string.game_)};
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment;
			switch (pos) {
			case 0:
				fragment = new MyAppFragment();
				break;
			case 1:
				fragment = new MyGameFragment();
				break;
			default:
				// Positions beyond 1 fall back to the app fragment.
				fragment = new MyAppFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return Title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Title[position];
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes any notifyDataSetChanged call drop and rebuild every page.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			return fragment;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, "最近使用");  // 与 onCreate 的统计页面配对
	}

	/**
	 * Once the window gains focus, the base class sets its own listener on btnLayout, which also
	 * calls finish.
	 */
	@OnClick({ R.id.btnLayout})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btnLayout:
			finish();
			break;
		
		default:
			break;
		}
	}


}
