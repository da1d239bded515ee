/*
 * Shows the user's recently used apps in a pull-to-refresh list. Half a second after the view is
 * built, the list cached under USE_APP_HISTORY is shown. A network request then fetches a fresh
 * list, stores it back in that cache and posts message 0 (show the list) or 1 (show the status) to
 * mHandler. The isOnRefresh flag lets only one request run at a time, and every message mHandler
 * handles clears it.
 */
package com.talsanor.dianyixia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.MyGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.Game;
import com.talsanor.dianyixia.entity.GameResp;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.util.CodeRespondUtils;
import com.talsanor.dianyixia.util.SUIHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 应用
 */
public class MyAppFragment extends Fragment{

	private Context context;
	private PullToRefreshListView mListView;
	private CommonService mService;
	/**
	 * Status of the last response, saved by done() so that mHandler can show it for message 1.
	 */
	private int code;
	private List<Game> appList;
	private LinearLayout loadingLayout;
	private boolean isOnRefresh;				//是否正在刷新
	private MyGameAdapter recGameAdapter;		//游戏/应用


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_discover_list, null);
		initView(rootView);
		return rootView;
	}
	
	private void initView(View view){
		mService = new CommonService(context);
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mTrackListView);
		recGameAdapter = new MyGameAdapter(context, 0);
		mListView.setAdapter(recGameAdapter);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {	//刷新
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a request is pending is ignored, because the flag clears only when
				// mHandler handles the result.
				if(!isOnRefresh){
					isOnRefresh = true;
					loadData();
				}
			}
		});
		// The Handler is bound to the thread running onCreateView, so after 500 ms the cache read
		// and loadData start on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				appList = (List<Game>) mService.getListData(CommonDBType.USE_APP_HISTORY);
				// With no cached list, the loading view stays until the network answer arrives.
				if(appList != null){
					mHandler.sendEmptyMessage(0);
				}
				//加载网络数据
				loadData();
			}
		}, 500);
	}
	private SUIHandler mHandler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including 2 from a failed request, which matches no case
			// below.
			isOnRefresh = false;
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0://成功
				mListView.setVisibility(View.VISIBLE);
				recGameAdapter.notifyDataChanged(appList);
				break;
			case 1:
				// Shows the status that done() saved before it sent this message.
				CodeRespondUtils.codeResponde(context, code);
				break;
			}
		}
	};
	//加载游戏或者应用
	private void loadData() {
		// Passes 1 where MyGameFragment passes 0, and reads getApps() instead of getGames().
		GameReq.requestRecentUsed(1, new RequestCallback<GameResp>(){
			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void done(GameResp resp) {
				code = resp.getCode();
				if(code == 200){
					// A missing apps field keeps the old list and cache, yet message 0 still
					// redraws the list.
					if(resp != null && resp.getApps() != null){
						appList = resp.getApps();
						mService.insert(CommonDBType.USE_APP_HISTORY, appList);
					}
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}
	//显示listView
	public void showListView(){
		// Re-attaches the adapter and replays message 0, which also hides the loading view and
		// clears the refresh flag.
		mListView.setAdapter(recGameAdapter);
		mHandler.sendEmptyMessage(0);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Ends a pull animation left running when the fragment stops; isOnRefresh is left
		// unchanged.
		mListView.onRefreshComplete();
	}
}
