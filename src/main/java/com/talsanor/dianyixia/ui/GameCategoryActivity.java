/*
 * Lists game categories in a pull-to-refresh list, first from the local cache and then from a
 * network request. A reply with code 200 replaces the categories, stores them back into the cache
 * and redraws the list. Any other code, a null reply or an exception posts message 1, so
 * CodeRespondUtils handles the code. Setup and callbacks only post messages to mHandler, which
 * does the view changes. modifyData and showListView are public so a caller can switch the list
 * between search results and categories, with isSearching telling the handler which adapter to
 * keep.
 */
package com.talsanor.dianyixia.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.CategorysAdapter;
import com.talsanor.dianyixia.adapter.SearchGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.Category;
import com.talsanor.dianyixia.entity.GameInfo;
import com.talsanor.dianyixia.entity.NGameResp;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.util.CodeRespondUtils;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class GameCategoryActivity extends BaseBackActivity {

	private RelativeLayout topLayout;
	private TextView tvTitle;
	private RelativeLayout backLayout;

	private CommonService mService;
	private List<Category> categorys;

	private PullToRefreshListView mListView;
	private CategorysAdapter categoryAdapter;
	private SearchGameAdapter searchGameAdapter;

	private LinearLayout loadingLayout;
	/**
	 * Set at the start of loadData; initView only starts a network load while it is still false.
	 */
	private boolean hasRequested;
	/** True while modifyData's search results are shown, until showListView. */
	private boolean isSearching;

	/**
	 * Fifty dip converted to pixels; setSearchHeight computes the same size again for each header
	 * it builds.
	 */
	private int searchHeight;

	/**
	 * Taken from a successful reply; it is only stored here.
	 */
	private String shareURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_list);
		context = this;
		initView();
	}

	/**
	 * Every message hides the loading view, ends the refresh and rebuilds the header, which also
	 * resets the list to the category adapter unless search results are shown.
	 */
	private SUIHandler mHandler = new SUIHandler() {
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			setSearchHeight(0);
			switch (msg.what) {
			case 0:
				// The list is shown even when categorys is null, but the adapter is only refreshed
				// when there is data.
				mListView.setVisibility(View.VISIBLE);
				if (categorys != null) {
					categoryAdapter.notifyDataChanged(categorys);
				}
				break;
			case 1:
				// code is the field set in loadData's callback before this message is posted; a failed
				// request leaves the last one.
				CodeRespondUtils.codeResponde(context, code);
				break;
			default:
				break;
			}
		};
	};

	private int code;
	private Context context;

	/**
	 * Swaps the list to the search adapter; showListView swaps it back.
	 */
	public void modifyData(List<GameInfo> gameInfos) {
		isSearching = true;
		mListView.setAdapter(searchGameAdapter);
		searchGameAdapter.notifyDataChanged(gameInfos);
		mListView.onRefreshComplete();
	}

	public void showListView() {
		isSearching = false;
		// isSearching is cleared first so that the header rebuild done for message 0 keeps the
		// category adapter.
		mListView.setAdapter(categoryAdapter);
		mHandler.sendEmptyMessage(0);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		topLayout = (RelativeLayout) findViewById(R.id.ll_back_layout);
		topLayout.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(JumpTo.getString(this));
		searchHeight = SUtils.getDip(context, 50);
		mService = new CommonService(context);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_layout);
		// Stays visible until mHandler handles its first message, which is the one initData posts
		// for the cached data, so it can hide before the network reply arrives.
		loadingLayout.setVisibility(View.VISIBLE);
		backLayout = (RelativeLayout) findViewById(R.id.btnLayout);
		backLayout.setVisibility(View.GONE);
		mListView = (PullToRefreshListView) findViewById(R.id.mTrackListView);
		categoryAdapter = new CategorysAdapter(context);
		searchGameAdapter = new SearchGameAdapter(context);
		mListView.setAdapter(categoryAdapter);
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Each pull starts a new request; onRefreshComplete runs when its reply
						// reaches mHandler.
						loadData();
					}
				});
		// Cached data loads first, then the network; on first creation hasRequested is still false, so
		// the load runs.
		rlParent = (RelativeLayout) findViewById(R.id.parent);
		initData();
		if (!hasRequested) {
			loadData();
		}
	}

	private View searchView;
	private RelativeLayout rlSearch;
	private RelativeLayout rlParent;
	private AbsListView.LayoutParams searchParams;

	/**
	 * Rebuilds the header on each call: it removes the previous searchView, inflates a new 50 dip
	 * header and adds it. With amount 0, the only value passed here, the new header is removed
	 * again and searchView is set to null, so the list ends with no header from this method.
	 */
	private void setSearchHeight(int amount) {
		if (!isSearching) {
			mListView.setAdapter(categoryAdapter);
		}
		if (searchView != null) {
			mListView.getRefreshableView().removeHeaderView(searchView);
		}
		searchView = LayoutInflater.from(context).inflate(
				R.layout.include_rec_banners_layout, null);
		rlSearch = (RelativeLayout) searchView
				.findViewById(R.id.rl_rec_banners);
		searchParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, SUtils.getDip(context,50));
		searchView.setLayoutParams(searchParams);
		mListView.getRefreshableView().addHeaderView(searchView);
		rlSearch.setVisibility(View.VISIBLE);
		if (amount == 0) {
			if (searchView != null) {
				mListView.getRefreshableView().removeHeaderView(searchView);
				Logs.i("count", mListView.getRefreshableView()
						.getHeaderViewsCount() + "---");
				searchView = null;
			}
			rlSearch.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// Reads what loadData last stored under CG_GAME_CATEGORYS; message 0 then shows it.
		categorys = (List<Category>) mService
				.getListData(CommonDBType.CG_GAME_CATEGORYS);
		mHandler.sendEmptyMessage(0);
	}

	private void loadData() {
		hasRequested = true;
		GameReq.requestSquare(2, 0L, new RequestCallback<NGameResp>() {

			@Override
			public void onException(ILoveGameException iLoveGameException) {
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void done(NGameResp nGameResp) {
				// A null reply gives code 0, which is not 200, so it takes the error branch.
				code = nGameResp == null ? 0 : nGameResp.getCode();
				if (code == 200) {
					if (nGameResp != null && nGameResp.getSquare() != null) {
						shareURL = nGameResp.getShareUrl();
						if (nGameResp.getSquare() != null
								&& nGameResp.getSquare().getGameCategory() != null) {
							// Replaced only when the reply carries categories; otherwise message 0
							// redraws the previous list.
							categorys = nGameResp.getSquare()
									.getGameCategory();
							mService.insert(
									CommonDBType.CG_GAME_CATEGORYS,
									categorys);
						}
					}
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}

			}
		});
	}

}
