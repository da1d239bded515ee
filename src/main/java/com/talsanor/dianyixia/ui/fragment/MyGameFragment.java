/*
 * Shows the user's recently used games in a pull-to-refresh list with a footer for further pages.
 * Half a second after the view is built, the list cached under USE_GAME_HISTORY is shown. A
 * network request then refreshes it, caches the result and posts message 0 or 1 to mHandler.
 * Pulling and scrolling to the last item share the isOnRefresh flag, so only one of them loads at
 * a time. The moreData, prevIndex and prevID fields hold the paging state that pulls reset and
 * scrolling advances.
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
 * 游戏
 */
public class MyGameFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener{

	private Context context;
	private PullToRefreshListView mListView;
	private CommonService mService;
	private int code;
	private List<Game> gameList;
	private LinearLayout loadingLayout;
	private boolean isOnRefresh;				//是否正在刷新
	private MyGameAdapter recGameAdapter;		//游戏/应用
	/**
	 * Paging state, set back to zero by a pull; a moreData of 1 lets loadMore request again and
	 * shows the footer.
	 */
	private long prevID;
	private int moreData;
	private int prevIndex;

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
	
	@Override
	public void onLastItemVisible() {
	}
	private void initView(View view){
		mService = new CommonService(context);
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mTrackListView);
		recGameAdapter = new MyGameAdapter(context, 0);
		mListView.setAdapter(recGameAdapter);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setOnLastItemVisibleListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {	//刷新
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isOnRefresh){
					isOnRefresh = true;
					// A pull starts over from the first page, so the paging counters return to
					// zero before the request goes out.
					prevIndex = 0;
		        	moreData = 0;
					prevID = 0;
					loadData();
				}
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Shares isOnRefresh with pull-to-refresh, so reaching the end during a pull does
				// nothing.
				if(!isOnRefresh){
					isOnRefresh = true;
					loadMore();
				}
			}
		});
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// With no cached list, the loading view stays until the network answer arrives.
				gameList = (List<Game>) mService.getListData(CommonDBType.USE_GAME_HISTORY);
				if(gameList != null){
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
			// Runs for every message, so even an unmatched code ends the refresh and hides the
			// loading view.
			isOnRefresh = false;
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			switch (msg.what) {
			case 0://成功
				mListView.setVisibility(View.VISIBLE);
				recGameAdapter.notifyDataChanged(gameList);
				// The footer follows moreData: shown when it is 1 and hidden for any other value,
				// including the default 0.
				if(moreData == 1){
					mListView.showFooterView();
				}else{
					mListView.hideFooterView();
				}
				break;
			case 1:
				CodeRespondUtils.codeResponde(context, code);
				break;
			}
		}
	};
	private void loadMore(){
		// With moreData at 1, the page counter rises, for example from 0 to 1, and then the same
		// request is sent.
		if(moreData == 1){
			prevIndex ++;
			loadData();
		}else{
			//没有更多数据，不会有回调来重置刷新状态
			isOnRefresh = false;
		}
	}
	//加载游戏或者应用
	private void loadData() {
		// Passes 0 where MyAppFragment passes 1, and caches the games under USE_GAME_HISTORY.
		GameReq.requestRecentUsed(0, new RequestCallback<GameResp>(){
			@Override
			public void onException(ILoveGameException iloveGameException) {
				// Message 2 matches no case in mHandler, so it only clears the refresh flag and
				// the pull animation.
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void done(GameResp resp) {
				code = resp.getCode();
				if(code == 200){
					// A missing games field keeps the old list and cache, yet message 0 still
					// redraws the list.
					if(resp != null && resp.getGames() != null){
						gameList = resp.getGames();
						mService.insert(CommonDBType.USE_GAME_HISTORY, gameList);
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
		// Re-attaches the adapter and replays message 0, which also sets the footer from moreData.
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
