/*
 * Shows a pull-to-refresh list of categories, first from a stored copy and then from the server,
 * and can swap in a list of game search results. A one-second delayed task reads the stored
 * categories and requests the first page unless a pull-down has already started a request.
 * Pull-down resets paging and reloads, and reaching the last row asks for the next page only when
 * the last reply said more exists. Each reply replaces or extends categorys, writes it back to
 * storage and posts message 0 or 1 to mHandler, which ends loading and redraws. The isOnRefresh
 * flag keeps a second load-more from starting until mHandler clears it.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* 类描述：分类
 */
public class CategoryFragment extends Fragment {

	/**
	 * Set by loadData, so the delayed start skips its own request when a pull-down already began
	 * one.
	 */
	private boolean hasRequested;                   // 已发起过数据请求
	private CategorysAdapter categoryAdapter;
	private SearchGameAdapter searchGameAdapter;
	private RelativeLayout rlParent;
	private int searchHeight;

	private List<Category> categorys;

	private RelativeLayout rlSearch;
	private LinearLayout loadingLayout;
	private PullToRefreshListView mListView;
	private Context context;
	private CommonService mService;
	/**
	 * Status of the last reply, 0 when the reply was null; message 1 reports this value.
	 */
	private int code;

	private int moreData;               // 1 有更多数据  0  没有更多数据

	private int prevIndex;              // 列表页码 从0开始

	private View searchView;
	private AbsListView.LayoutParams searchParams;

	/**
	 * Sent as the paging cursor with each request and reset to 0 on pull-down so the server starts
	 * over.
	 */
	private long lastContentID;         // 最后一次内容的ID


	private String shareURL;            // 分享地址

	/**
	 * Set just before loadMore and cleared only by mHandler, so only one load-more can be started
	 * until a reply or failure is handled.
	 */
	boolean isOnRefresh;                // 滑动刷新到底部

	/**
	 * Read by setSearchHeight so the redraw after a late reply leaves search results on screen.
	 */
	private boolean isSearching;        // 显示搜索结果中, 直到 showListView

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Track began
		TCAgent.onEvent(context, "应用中心-分类");
	}

	/**
	 * 
	 * 方法描述：搜索游戏
	  * @param games
	  * @return void
	 */
	public void modifyData(List<GameInfo> games) {
		// Setting the flag first keeps setSearchHeight, which every later handler message runs,
		// from putting the category adapter back over these results.
		isSearching = true;
		mListView.setAdapter(searchGameAdapter);
		searchGameAdapter.notifyDataChanged(games);
		mListView.onRefreshComplete();

	}

	/**
	 * 
	 * 方法描述：显示分类列表
	  * @return void
	 */
	public void showListView(){
		// Clears the flag and replays message 0, so the category adapter gets the current
		// categorys without a new request.
		isSearching = false;
		mListView.setAdapter(categoryAdapter);
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_discover_list, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {

		searchHeight = SUtils.getDip(context, 50);

		mService = new CommonService(context);
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mTrackListView);
		categoryAdapter = new CategorysAdapter(context);
		searchGameAdapter = new SearchGameAdapter(context);
		mListView.setAdapter(categoryAdapter);

		mListView.setPullToRefreshOverScrollEnabled(false);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 0 and cursor 0 make the next reply replace categorys instead of appending
				// to it.
				prevIndex = 0;
				moreData = 0;
				lastContentID = 0;
				loadData();
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (!isOnRefresh) {
					isOnRefresh = true;
					loadMore();
				}
			}
		});

		rlParent = (RelativeLayout) view.findViewById(R.id.parent);
		// After 1000 ms, stored data is shown first and the server is asked only if no request has
		// begun.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
				if (!hasRequested) {
					loadData();
				}
			}
		}, 1000);
	}

	private void loadMore() {
		// Only when the last reply reported next as 1; otherwise nothing is requested. Raising
		// prevIndex, for example from 0 to 1, makes the next reply append.
		if (moreData == 1) {
			prevIndex += 1;
			loadData();
		}
	}

	/**
	 * 
	 * @see 设置隐藏的高度
	 * @param height
	 */
	private void setSearchHeight(int height) {
		// Each call puts the category adapter back, unless search results are shown, and replaces
		// the header view.
		if (!isSearching) {
			mListView.setAdapter(categoryAdapter);
		}
		if (searchView != null) {
			mListView.getRefreshableView().removeHeaderView(searchView);
		}
		searchView = LayoutInflater.from(context).inflate(R.layout.include_rec_banners_layout, null);
		rlSearch = (RelativeLayout) searchView.findViewById(R.id.rl_rec_banners);
		searchParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SUtils.getDip(context, 50));
		searchView.setLayoutParams(searchParams);
		mListView.getRefreshableView().addHeaderView(searchView);
		rlSearch.setVisibility(View.VISIBLE);

		// mHandler always passes 0, so the header just added is removed again and searchView
		// becomes null, leaving the list with no banner header.
		if (height == 0) {
			if (searchView != null) {

				mListView.getRefreshableView().removeHeaderView(searchView);
				Logs.i("count", mListView.getRefreshableView().getHeaderViewsCount() + "---");

				searchView = null;
			}
			rlSearch.setVisibility(View.GONE);
		}

	}

	/**
	 * Base Data
	 */
	private void initData() {
		// Null when nothing was stored; message 0 then only hides the loading view and leaves the
		// adapter as it is.
		categorys = (List<Category>) mService.getListData(CommonDBType.HOME_CATEGORY);
		mHandler.sendEmptyMessage(0);
	}

	private void loadData() {
		hasRequested = true;
		// Requests the page after lastContentID; both callbacks only post messages and leave the
		// views to mHandler.
		GameReq.requestCategoryData(2, lastContentID, new RequestCallback<NGameResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void done(NGameResp resp) {
				// A null reply counts as code 0, which takes the failure branch.
				code = resp == null ? 0 : resp.getCode();
				if (code == 200) {
					if (resp != null) {
						if (null != resp.getSquare()) {
							shareURL = resp.getShareUrl();
							moreData = resp.getSquare().getNext();
							lastContentID = resp.getSquare().getLastContentID();
							// Replaces on page 0 or when nothing is held yet, otherwise appends; a
							// reply with no category list leaves categorys unchanged.
							if ((prevIndex == 0) || (categorys == null) || (categorys.size() < 1)) {
								if ((null != resp.getSquare()) && (null != resp.getSquare().getCategory())) {
									categorys = resp.getSquare().getCategory();

								}
							} else {
								if ((null != resp.getSquare()) && (null != resp.getSquare().getCategory())) {
									// A new list: this runs on the request's thread, while the adapter shows the
									// old one until the handler hands it this one.
									categorys = new ArrayList<Category>(categorys);
									categorys.addAll(resp.getSquare().getCategory());
								}
							}
							// The whole list, appended pages included, is stored so initData can
							// show it on the next start.
							mService.insert(CommonDBType.HOME_CATEGORY, categorys);
						}
					}
					// Sent even when the reply had no square, so loading and refresh still end.
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Runs for every result, failures included. It ends loading and refresh, drops the header and
	 * allows load-more again. Message 0 redraws the list and 1 reports code.
	 */
	private SUIHandler mHandler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			setSearchHeight(0);
			// 允许再次加载更多
			isOnRefresh = false;
			switch (msg.what) {
			case 0:
				mListView.setVisibility(View.VISIBLE);
				if (categorys != null) {
					categoryAdapter.notifyDataChanged(categorys);
				}
				break;
			case 1:
				// Uses the code field from the last done call; after onException it still holds
				// whatever earlier value it had.
				CodeRespondUtils.codeResponde(context, code);
				break;
			default:
				break;
			}
		}
	};
}
