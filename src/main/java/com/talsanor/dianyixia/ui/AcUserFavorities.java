/*
 * Shows the user's favourites list, first from the local cache and then from the network. initData
 * posts the cached list, while onResume, pull-to-refresh and the broadcast call requestData. Every
 * reply or failure ends in a message to mHandler, which updates the adapter or reports the error
 * code. The field favorities is shared by these paths and is also the list written back to the
 * cache. The receiver for REREFRESH_DATAS_ACUSERFAVORITE is registered in onCreate and dropped in
 * onStop.
 */
package com.talsanor.dianyixia.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.FavoritiesAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.Favorities;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.FavoriteReq;
import com.talsanor.dianyixia.util.CodeRespondUtils;
import com.talsanor.dianyixia.util.ReceiverUtils;
import com.talsanor.dianyixia.util.SUIHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AcUserFavorities  extends BaseBackActivity {
	
	private CommonService service;
	private List<Favorities> favorities;
	private PullToRefreshListView pView;
	private FavoritiesAdapter adapter;
	private RelativeLayout rlTop;
	/**
	 * Set only when a pull starts and cleared by every handler message, so a second pull during a
	 * request is ignored; requests from onResume or the broadcast do not check it.
	 */
	private boolean isOnRefresh;
	
	public static final String REREFRESH_DATAS_ACUSERFAVORITE ="REREFRESH_DATAS_ACUSERFAVORITE";
	
	private ReceiverUtils receiverUtils;

	/**
	 * Every message, success or failure, first hides the loading layout, clears isOnRefresh and
	 * ends the pull animation. Then what 0 pushes the current favorities into the adapter, and
	 * what 1 passes the error code in obj to CodeRespondUtils.
	 */
	private SUIHandler mHandler = new SUIHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			setLoadingLayoutVisible(false);
			isOnRefresh = false;
			pView.onRefreshComplete();
			switch (msg.what) {
			case 0://获取数据成功
				adapter.notifyDataChanged(favorities);
				break;
			case 1://获取数据失败
				int code = (Integer) msg.obj;
				CodeRespondUtils.codeResponde(context, code);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		setTitle(context.getString(R.string.user_favorities));
		service = new CommonService(context);
		initView();
		initData();
		receiverUtils = new ReceiverUtils(this);
	    receiverUtils.setActionsAndRegister(REREFRESH_DATAS_ACUSERFAVORITE);
	    receiverUtils.setOnReceiverListener(new ReceiverUtils.ReceiverListener() {
			@Override
			public void doSomething(int code) {
				// Any other receiver code is ignored; code 0 reloads with type 1, which replaces
				// the list instead of merging.
				if (code == 0) {
					requestData(1);
				} 
			}
		});
	}
	
	@Override
	protected void onStop() {
		if (receiverUtils != null) {
			receiverUtils.unRegisterReceiver();
		} 
		super.onStop();
	}
	
	private void initData() {
		favorities = (List<Favorities>) service.getListData(CommonDBType.USER_FAVORITIES);
		// Only a non-empty cached list is posted, so something shows before the network reply; the
		// reload from onResume then replaces it.
		if (favorities != null && favorities.size() > 0) {
			mHandler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected void onResume() {
		requestData(1);
		super.onResume();
	}
	
	private void requestData(final int type) {
		FavoriteReq.requestUserFavorities(new RequestCallback<UserResp>() {
			
			@Override
			public void onException(ILoveGameException iloveGameException) {
				// Exceptions are reported with the same code 500 as a null reply.
				mHandler.obtainMessage(1, 500).sendToTarget();
			}
			
			@Override
			public void done(UserResp t) {
				// A null reply is reported as 500. A code 200 reply with an empty or null favourites
				// list empties the list and the cache; any other reply is reported with its own code.
				if (t != null && t.getFavorites() != null && t.getFavorites().size() > 0) {
					// type 0 (pull to refresh) merges new items into a copy of the list the adapter shows
					if (favorities != null && favorities.size() > 0 && type == 0) {
						List<Favorities> datas = t.getFavorites();
						favorities = new ArrayList<Favorities>(favorities);
						for (Favorities resource : datas) {
							// Example on a pull: with ids [3, 7] shown and a reply of [7, 9], only
							// 9 is added, giving [3, 7, 9]; items no longer in the reply stay in
							// the list.
							addIfAbsent(favorities, resource);
						}
					} else {
						favorities = t.getFavorites();
					}
					mHandler.sendEmptyMessage(0);
					// The cache receives the same list the handler is about to show, so the next
					// initData starts from it.
					service.insert(CommonDBType.USER_FAVORITIES, favorities);
				} else if (t != null && t.getCode() == 200) {
					favorities = new ArrayList<Favorities>();
					mHandler.sendEmptyMessage(0);
					service.insert(CommonDBType.USER_FAVORITIES, favorities);
				} else {
					mHandler.obtainMessage(1, t != null ? t.getCode() : 500).sendToTarget();
				}
			}
		});
	}
	
	/**
	 * Matches by id only and scans the whole list even after a hit. A new item is appended at the
	 * end, so existing order is kept.
	 */
	private void addIfAbsent(List<Favorities> datas,Favorities favor) {
		boolean isContains = false;
		long favorId = favor.getId();
		for (Favorities favorities : datas) {
			long id = favorities.getId();
			if (id == favorId) {
				isContains = true;
			} 
		}
		if (!isContains) {
			datas.add(favor);
		} 
	}
	
	private void initView() {
		pView = (PullToRefreshListView) findViewById(R.id.mTrackListView);
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		
		pView.setPullToRefreshOverScrollEnabled(false);
		pView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isOnRefresh) {
					isOnRefresh = true;
					requestData(0);
				} 
			}
		});
		
		adapter = new FavoritiesAdapter(context);
		pView.setAdapter(adapter);
	}
	
	/**
	 * Looks the view up on each call and does nothing when the layout has no ll_loading_layout.
	 */
	private void setLoadingLayoutVisible(boolean isVisible) {
		LinearLayout llLoading = (LinearLayout) findViewById(R.id.ll_loading_layout);
		if (llLoading != null) {
			if (isVisible) {
				llLoading.setVisibility(View.VISIBLE);
			} else {
				llLoading.setVisibility(View.GONE);
			} 
		} 
	}
}
