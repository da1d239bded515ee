/*
 * Shows a category's recommended games as a pull-to-refresh list. initView shows cached rows, then
 * requests the first page. The callback stores the reply's lastContentID, merges rows into games
 * and posts message 0 or 1, and the handler updates the list, loading view, empty view and footer.
 * A pull resets the cursor to 0 and reloads; reaching the last row fetches the next page when the
 * server reports one.
 */
package com.talsanor.dianyixia.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.RecGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.NGameResp;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.util.CodeRespondUtils;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐游戏中心页面
 */
public class AcCGGameCenter extends BaseBackActivity implements
		PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener {

	private Context context;
	private TextView tvTitle;
	private ImageView btnAdd;
	private RelativeLayout backLayout, btnShare;
	private RecGameAdapter platformAdapter;
	private LinearLayout loadDataLayout, nothing;
	private PullToRefreshListView mTrackListView;
	private MainActivity mMainActivity;
	private boolean isRefresh = false;
	private List<TileInfo> games;
	private String name;
	private int moreData, pageIndex;
	private boolean hasRequested = false;
	private long categoryID;
	/**
	 * Cursor sent with each request. 0 asks for the first page, and each 200 reply replaces it
	 * with its lastContentID, so a reply carrying 120 makes the next load-more send 120.
	 */
	private long lastContentID = 0;
	private CommonService service;

	/**
	 * Key of a stored integer flag; a value of 1 makes onResume redraw the list and reset it to 0.
	 */
	public static final String AC_CG_GAME = "AC_CG_GAME_CENTER_NOTIFY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		TCAgent.onPageStart(this, "游戏中心页面");
		context = this;
		// getParent is null unless this activity is embedded in a parent activity.
		mMainActivity = (MainActivity) getParent();
		initView();
	}

	public MainActivity getMainActivity() {
		return mMainActivity;
	}

	/**
	 * 初始化用户控件
	 */
	public void initView() {
		categoryID = JumpTo.getLong(this);
		service = new CommonService(context);
		backLayout = (RelativeLayout) findViewById(R.id.btnLayout);
		backLayout.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnShare = (RelativeLayout) findViewById(R.id.btn_right_layout);
		btnShare.setVisibility(View.GONE);
		tvTitle.setText(JumpTo.getString(this));
		btnAdd = (ImageView) findViewById(R.id.btn_add);
		btnAdd.setImageResource(R.drawable.bar_btn_share);

		mTrackListView = (PullToRefreshListView) findViewById(R.id.mTrackListView);
		mTrackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mTrackListView.setPullToRefreshOverScrollEnabled(false);
		mTrackListView.hideFooterView();
		mTrackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The cursor is reset here because onRefreshData does not touch lastContentID.
				lastContentID = 0;
				onRefreshData();

			}
		});
		mTrackListView.setOnLastItemVisibleListener(this);
		loadDataLayout = (LinearLayout) findViewById(R.id.ll_loading_layout);
		nothing = (LinearLayout) findViewById(R.id.ll_no_data_layout);
		platformAdapter = new RecGameAdapter(this, 0);
		mTrackListView.setAdapter(platformAdapter);
		initData();
		// hasRequested is still false here, so the network request always runs once on creation.
		if (!hasRequested) {
			getPlatformList();
		}
	}

	private void getPlatformList() {
		hasRequested = true;
		GameReq.getRecommandGames(lastContentID, categoryID,
				new RequestCallback<NGameResp>() {

					@Override
					public void done(NGameResp t) {
						if (t != null) {
							code = t.getCode();
						}
						if (t != null && code == 200) {
							moreData = t.getNext();
							// The cursor moves even when the reply has no games. A failed reply
							// leaves it unchanged, so a retried load-more sends the same cursor.
							lastContentID = t.getLastContentID();
							if (t.getGames() != null) {
								// Later pages append to the list held, and page zero or an empty
								// list replaces it.
								if (games != null && pageIndex != 0) {
									// A new list: this runs on the request's thread, while the adapter shows the
									// old one until the handler hands it this one.
									games = new ArrayList<TileInfo>(games);
									games.addAll(t.getGames());
								} else {
									games = t.getGames();
								}
								// Only page zero is cached, so initData shows the first page on
								// the next visit.
								if (pageIndex == 0) {
									service.insert(CommonDBType.CG_GAMECENTER,
											categoryID, t.getGames());
								}
							}

							// A 200 reply posts message 0 even without games; this ends the pull
							// and loading views and redraws the list held.
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}

					}

					@Override
					public void onException(
							ILoveGameException iloveGameException) {
						handler.sendEmptyMessage(1);
					}
				});
	}

	/**
	 * 刷新界面
	 */
	SUIHandler handler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				// An empty or null list shows the no-data view, and the adapter keeps its previous
				// rows.
				if (games != null && games.size() > 0) {
					nothing.setVisibility(View.GONE);
					platformAdapter.notifyDataChanged(games);

				} else {
					nothing.setVisibility(View.VISIBLE);
				}

				// The footer shows only while the last reply reported another page.
				if (moreData == 1) {
					mTrackListView.showFooterView();
				} else {
					mTrackListView.hideFooterView();
				}
				break;
			// Case 1, a failed request, ends the loading view and the pull as well, and lets
			// load-more fire again.
			case 1:
				isRefresh = false;
				mTrackListView.onRefreshComplete();
				loadDataLayout.setVisibility(View.GONE);
				CodeRespondUtils.codeResponde(context, code);
				break;
			}
		}

	};

	private void initData() {
		// These are rows cached by an earlier page-zero load. If none come back, the loading view
		// stays until the reply arrives.
		games = (List<TileInfo>) service.getListData(CommonDBType.CG_GAMECENTER, categoryID);
		if (games != null)
			handler.sendEmptyMessage(0);

	}

	@Override
	protected void onResume() {
		// A stored 1 triggers one redraw, then the flag is set back to 0.
		if (SUtils.getIntegerData(context, AC_CG_GAME)==1) {
			if (platformAdapter != null) {
				platformAdapter.notifyDataSetChanged();
				SUtils.saveIntegerData(context, AC_CG_GAME, 0);
			}
		}
		super.onResume();
	}

	public void onLoadMore() {
		// Runs only while another page exists and no request is pending; the handler clears
		// isRefresh on success or failure.
		if (moreData == 1) {
			if (isRefresh) {
				return;
			}
			pageIndex++;
			isRefresh = true;
			getPlatformList();
		}

	}

	public void onRefreshData() {
		// moreData is zeroed so load-more stays off until this reply arrives. pageIndex 0 makes
		// the reply replace the list and the cache.
		moreData = 0;
		isRefresh = true;
		pageIndex = 0;
		getPlatformList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the page span opened in onCreate under the same label.
		TCAgent.onPageEnd(this, "游戏中心页面");
	}

	@Override
	public void onLastItemVisible() {
		onLoadMore();
	}

	@Override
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
