/*
 * Shows the games of one category in a pull-to-refresh list, taking the category id and title from
 * the launching intent through JumpTo. On creation it shows any list cached for that category,
 * then requests the first page; pulling down restarts at page zero, and reaching the last item
 * asks for the next page when the server said more exists. Each reply updates the shared games,
 * moreData and shareURL fields from the request callback, then posts message 0 or 1 to a handler
 * that updates the views. Only first-page results are written to the cache.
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

public class AcCGGames extends BaseBackActivity implements PullToRefreshBase.OnLastItemVisibleListener,
        View.OnClickListener {

    private PullToRefreshListView mTrackListView;
    private RelativeLayout backLayout;

    private Context context;

    private RecGameAdapter platformAdapter;

    /**
     * pageIndex counts pages loaded since the last refresh, 0 meaning the first; moreData holds
     * the reply's next flag, and only 1 shows the footer and lets load-more fire.
     */
    private int pageIndex, moreData;

    private List<TileInfo> games;

    private MainActivity mMainActivity;
    /**
     * Category whose games are listed; also the key for the cache rows read in initData and
     * written for page zero.
     */
    private long categoryID;

    /**
     * isRefresh blocks a second load while one is in flight. Messages 0 and 1 clear it.
     */
    private boolean isRefresh = false, hasRequested=false;

    private LinearLayout loadDataLayout;
    private TextView tvTitle;
    private RelativeLayout btnShare;
    private LinearLayout nothing;
    private ImageView btnAdd;
    public static final String AC_CG_GAME = "AC_CG_GAMES_NOTIFY";
    private CommonService service;
    private String shareURL, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        context = this;
        // getParent is null unless this activity is embedded in a parent activity, so
        // mMainActivity may be null; a parent of another type would fail at the cast.
        mMainActivity = (MainActivity) getParent();
        initView();
    }

    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    @OnClick(R.id.btnLayout)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLayout:
                finish();
                break;
        }

    }

    public void initView() {

        // Both the category id and the title come from the launching intent; the title also names
        // the analytics page ended in onDestroy.
        categoryID = JumpTo.getLong(this);
        service = new CommonService(context);
        // 标题栏
        backLayout = (RelativeLayout) findViewById(R.id.btnLayout);
        backLayout.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnShare = (RelativeLayout) findViewById(R.id.btn_right_layout);
        tvTitle.setText(JumpTo.getString(this));

        TCAgent.onPageStart(this, "游戏分类页面-" + JumpTo.getString(this));

        btnShare.setVisibility(View.GONE);
        btnAdd = (ImageView) findViewById(R.id.btn_add);
        btnAdd.setImageResource(R.drawable.bar_btn_share);
        mTrackListView = (PullToRefreshListView) findViewById(R.id.mTrackListView);
        mTrackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTrackListView.setPullToRefreshOverScrollEnabled(false);
        mTrackListView.hideFooterView();

        // 设置滑动监听
        mTrackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefreshData();
            }
        });
        mTrackListView.setOnLastItemVisibleListener(this);
        loadDataLayout = (LinearLayout) findViewById(R.id.ll_loading_layout);
        nothing = (LinearLayout) findViewById(R.id.ll_no_data_layout);

        // 分类下面包括的游戏
        platformAdapter = new RecGameAdapter(this, 0);
        mTrackListView.setAdapter(platformAdapter);
        // Cached games are shown first, then the network reply replaces them; with no cache the
        // loading layout stays up until the reply arrives.
        initData();
        if (!hasRequested) {
            getPlatformList();
        }
    }

    /**
     * 获取分类下的游戏列表
     */
    private void getPlatformList() {
        hasRequested=true;
        // The request carries the id of the last game held, e.g. 57 when the list ends with game
        // 57; on page zero, or with no list, it sends 0.
        long gameID = 0;
        if (pageIndex != 0 && games!=null && games.size()>0){
            gameID = games.get(games.size() - 1).getId();
        }
        GameReq.getCategoryGames(gameID, categoryID, new RequestCallback<NGameResp>() {

            @Override
            public void done(NGameResp t) {
                if (t != null) {
                    // code is kept so message 1 can hand the status to CodeRespondUtils; a null
                    // reply leaves its previous value.
                    code = t.getCode();
                }
                if (t != null && code == 200) {
                    moreData = t.getNext();
                    if (t.getCategory() != null && t.getCategory().getGames() != null) {
                        if (games != null && pageIndex != 0) {
                            // A new list: this runs on the request's thread, while the adapter shows the
                            // old one until the handler hands it this one.
                            games = new ArrayList<TileInfo>(games);
                            games.addAll(t.getCategory().getGames());
                        } else {
                            games = t.getCategory().getGames();
                        }

                        // Only the first page is cached, so reopening the category shows page one
                        // until the request returns.
                        if (pageIndex == 0) {
                            service.insert(CommonDBType.CG_GAME, categoryID, t.getCategory().getGames());
                        }
                    }
                    if (t.getCategory() != null && t.getCategory().getShareUrl()!=null){
                        shareURL = t.getCategory().getShareUrl();
                    }

                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onException(ILoveGameException iloveGameException) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void initData() {
        // On a cache hit message 0 shows the list before any network reply; moreData is still 0
        // then, so no footer appears.
        games = (List<TileInfo>) service.getListData(CommonDBType.CG_GAME, categoryID);
        if (games != null) {
            handler.sendEmptyMessage(0);
        }
    }

    SUIHandler handler = new SUIHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isRefresh = false;
                    mTrackListView.onRefreshComplete();
                    loadDataLayout.setVisibility(View.GONE);
                    if (games != null && games.size() > 0) {
                        nothing.setVisibility(View.GONE);
                        platformAdapter.notifyDataChanged(games);
                    }else{
                        nothing.setVisibility(View.VISIBLE);
                    }
                    if (moreData == 1) {
                        mTrackListView.showFooterView();
                    } else {
                        mTrackListView.hideFooterView();
                    }
                    break;
                case 1:
                    // A failed request ends the loading view and the pull, and lets load-more fire again.
                    isRefresh = false;
                    mTrackListView.onRefreshComplete();
                    loadDataLayout.setVisibility(View.GONE);
                    CodeRespondUtils.codeResponde(context, code);
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        // Setting AC_CG_GAME to 1 in SUtils asks this screen to redraw its rows on resume; the
        // flag is cleared only after the redraw has run.
        if (SUtils.getIntegerData(context, AC_CG_GAME) == 1) {
            if (platformAdapter != null) {
                platformAdapter.notifyDataSetChanged();
                SUtils.saveIntegerData(context, AC_CG_GAME, 0);
            }
        }
        super.onResume();
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // Load-more needs a known next page and no request in flight; e.g. moreData 1 and
        // isRefresh false move pageIndex from 0 to 1 and request the games after the last one
        // held.
        if (moreData == 1 && !isRefresh) {
            pageIndex++;
            isRefresh = true;
            getPlatformList();
        }
    }

    public void onRefreshData() {
        // moreData is cleared so load-more cannot fire during the refresh; pageIndex 0 makes the
        // reply replace the held list and rewrite the cache.
        moreData = 0;
        isRefresh = true;
        pageIndex = 0;
        getPlatformList();
    }

    @Override
    public void onLastItemVisible() {
        onLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, "游戏分类页面-" + JumpTo.getString(this));
    }

}
