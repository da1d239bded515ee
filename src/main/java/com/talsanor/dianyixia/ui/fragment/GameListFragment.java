/*
 * Shows a pull-to-refresh ranking list of game tiles, loading a stored copy first and asking the
 * server when nothing is stored or when SUtils reports the day's request as still due, and can
 * swap in game search results. Pull-down and last-row events share isOnRefresh, so only one
 * request of either kind is started until it is cleared. Each reply replaces or appends
 * popularTiles, stores it and posts message 0, 1 or 2 to mHandler, which removes the header, ends
 * loading and, for 0, redraws and sets the footer from moreData. onResume redraws once when the
 * stored GAME_LIST_PRE_NOTIFY flag is 1.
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
import com.talsanor.dianyixia.adapter.RecGameAdapter;
import com.talsanor.dianyixia.adapter.SearchGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.GameInfo;
import com.talsanor.dianyixia.entity.NGameResp;
import com.talsanor.dianyixia.entity.TileInfo;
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
* 类描述：游戏列表页
 */
public class GameListFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * Key of a stored integer flag; onResume redraws the list when it reads 1 and then writes 0
	 * back.
	 */
	public static final String GAME_LIST_PRE_NOTIFY = "GAME_PRE_LSIT_NOTIFY";

	private int searchHeight;

	private RecGameAdapter  recGameAdapter;
	private SearchGameAdapter searchGameAdapter;
	private RelativeLayout rlParent;
	private List<TileInfo> popularTiles;

	private RelativeLayout rlSearch;

	private String shareURL;

	private LinearLayout loadingLayout;
	private PullToRefreshListView mListView;
	private Context context;
	private int code;

	private int moreData;               // 1 有更多数据  0  没有更多数据

	/**
	 * Paging cursor sent with each request, taken from the reply's last content ID and reset to 0
	 * on pull-down.
	 */
	private long prevID;                // 列表ID

	private int prevIndex;              // 列表页码 从0开始

	private CommonService mService;
	private boolean isFirst;

	private View searchView;
	private AbsListView.LayoutParams searchParams;

	/**
	 * Set by the pull-down and last-row listeners before they request, and cleared by mHandler, or
	 * by loadMore when there is nothing more to load.
	 */
	private boolean isOnRefresh;             // 滑动刷新到底部

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		TCAgent.onEvent(context, "应用中心-排行");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_discover_list, null);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onResume() {

		// The flag is reset only when the adapter exists, so a flag read before initView stays set
		// for the next resume.
		if (SUtils.getIntegerData(context, GAME_LIST_PRE_NOTIFY) == 1) {
			if (recGameAdapter != null) {
				recGameAdapter.notifyDataSetChanged();
				SUtils.saveIntegerData(context, GAME_LIST_PRE_NOTIFY, 0);
			}
		}

		super.onResume();
	}

	private void initView(View view) {
		searchHeight = SUtils.getDip(context, 50);
		mService = new CommonService(context);
		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mTrackListView);
		recGameAdapter = new RecGameAdapter(context,1);
		mListView.setAdapter(recGameAdapter);
		rlParent = (RelativeLayout) view.findViewById(R.id.parent);
		searchGameAdapter = new SearchGameAdapter(context);
		mListView.setPullToRefreshOverScrollEnabled(false);
		// The anonymous listener set below replaces this one, so the fragment's own
		// onLastItemVisible is not the one called.
		mListView.setOnLastItemVisibleListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ignored while a load-more is running; otherwise page 0 and cursor 0 make the
				// reply replace popularTiles.
				if (!isOnRefresh) {
					isOnRefresh = true;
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
				if (!isOnRefresh) {
					isOnRefresh = true;
					loadMore();
				}
			}
		});

		// After 800 ms a stored list is shown at once and refetched only if isNeedRequest allows
		// it; with nothing stored a request starts at once and the daily check is skipped, so
		// loadData is not called twice.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				boolean requested = false;

				popularTiles = (List<TileInfo>) mService.getListData(CommonDBType.GAME_REC_RANK);
				if (popularTiles != null) {
					mHandler.sendEmptyMessage(0);
				} else {
					requested = true;
					loadData();
				}
				if (!requested) {

					if (SUtils.isNeedRequest(context, "GameListFragment")){
					loadData();
				}
				}
			}
		}, 800);
	}

	private void setSearchHeight(int height) {
		if (searchView != null) {
			mListView.getRefreshableView().removeHeaderView(searchView);

		}
		searchView = LayoutInflater.from(context).inflate(R.layout.include_rec_banners_layout, null);
		rlSearch = (RelativeLayout) searchView.findViewById(R.id.rl_rec_banners);
		searchParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SUtils.getDip(context, 50));
		searchView.setLayoutParams(searchParams);
		mListView.getRefreshableView().addHeaderView(searchView);
		rlSearch.setVisibility(View.VISIBLE);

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
	 * With more pages, prevIndex rises above 0, so the next reply appends to popularTiles instead
	 * of replacing it.
	 */
	private void loadMore() {
		if (moreData == 1) {
			prevIndex += 1;
			loadData();
		} else {
			// 没有更多数据时不发请求，释放标记以免阻塞下拉刷新
			isOnRefresh = false;
		}
	}

	private void loadData() {

		// Records today's request under the same key that the delayed start passes to
		// isNeedRequest.
		SUtils.saveRequestToday(context, "GameListFragment");

		// Asks for the page after the cursor prevID; replies reach the views only through
		// mHandler.
		GameReq.requestCategoryData(1, prevID, new RequestCallback<NGameResp>() {

			@Override
			public void onException(ILoveGameException iloveGameException) {
				// Message 2 matches no case in mHandler, so a failed request only ends loading and
				// refresh and reports no code.
				mHandler.sendEmptyMessage(2);

			}

			@Override
			public void done(NGameResp resp) {
				code = resp.getCode();
				if (code == 200) {
					if (resp != null) {

						if (null != resp.getSquare()) {
							shareURL = resp.getShareUrl();

							prevID = resp.getSquare().getLastContentID();
							moreData = resp.getSquare().getNext();

							if ((null != resp.getSquare()) && (null != resp.getSquare().getPopular())) {
								// Replaces on page 0 or when nothing is held, otherwise appends; a
								// reply without a popular list changes nothing and stores nothing.
								if ((popularTiles == null) || (prevIndex == 0)) {
									popularTiles = resp.getSquare().getPopular();

								} else {
									// A new list: this runs on the request's thread, while the adapter shows the
									// old one until the handler hands it this one.
									popularTiles = new ArrayList<TileInfo>(popularTiles);
									popularTiles.addAll(resp.getSquare().getPopular());
								}
								// Stores the full list so the delayed start can show it next time.
								mService.insert(CommonDBType.GAME_REC_RANK, popularTiles);

							}
						}
					}
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	private SUIHandler mHandler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, 2 included, removes the header and clears isOnRefresh before the
			// switch.
			setSearchHeight(0);
			isOnRefresh = false;
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			switch (msg.what) {
				case 0:
					mListView.setVisibility(View.VISIBLE);
					recGameAdapter.notifyDataChanged(popularTiles);
					// The footer follows the last reply's next flag: 1 shows it and any other
					// value hides it.
					if (moreData == 1){
						mListView.showFooterView();
					}else {
						mListView.hideFooterView();
					}
					break;

				case 1:
					CodeRespondUtils.codeResponde(context, code);
					break;
			}

		};
	};

	/**
	 * 
	 * 方法描述：搜索游戏
	  * @param games
	  * @return void
	 */
	public void modifyData(List<GameInfo> games) {

		// The search adapter stays attached until showListView; later mHandler messages redraw
		// recGameAdapter with popularTiles but do not reattach it.
		mListView.setAdapter(searchGameAdapter);
		searchGameAdapter.notifyDataChanged(games);
		mListView.hideFooterView();
		mListView.onRefreshComplete();

	}

	/**
	 * 
	 * 方法描述：显示游戏列表
	  * @return void
	 */
	public void showListView() {
		// Reattaches the ranking adapter and replays message 0 to redraw from popularTiles and
		// reset the footer, with no request.
		mListView.setAdapter(recGameAdapter);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Left empty because the listener set in initView handles the last-row event.
	 */
	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onStop() {

		super.onStop();

		// Ends any refresh animation still running when the fragment stops.
		mListView.onRefreshComplete();
	}
}
