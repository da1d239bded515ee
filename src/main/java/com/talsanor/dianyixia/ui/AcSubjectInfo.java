/*
 * Shows one subject album, its title, description, banner and games, keyed by the id read from the
 * launching intent. ButterKnife binds the views in onCreate before initView and initData use them.
 * initData reads a cached album on the pool from Commmons and posts message 0 on a hit, then
 * requests the album from the network; a 200 reply with an album replaces albumInfo, updates the
 * cache and posts 0, anything else posts 1. The handler hides the loading layout and reveals the
 * scroll view for either message, and for 0 fills the views from albumInfo.
 */
package com.talsanor.dianyixia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.RecGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.GameAlbumInfo;
import com.talsanor.dianyixia.entity.NGameResp;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.util.Commmons;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tendcloud.tenddata.TCAgent;

/**
 * 专题页面
 */
public class AcSubjectInfo extends BaseBackActivity {

    private Context context;

    private RecGameAdapter recGameAdapter;

    private GameAlbumInfo albumInfo;

    private CommonService mService;
    private long gameID;
    @InjectView(R.id.ll_loading_layout)
    LinearLayout llLoading;
    @InjectView(R.id.scroll_view)
    PullToRefreshScrollView mScrollView;
    @InjectView(R.id.mTrackListView)
    ListView mListView;
    @InjectView(R.id.tv_content)
    TextView tvContent;
    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.btnLayout)
    RelativeLayout rlBack;

    @InjectView(R.id.iv_subject_bg)
    ImageView ivBg;

    /**
     * Banner height in pixels, derived from the screen width in onBitmapLoaded.
     */
    private int height = 0;
    /** The analytics page name, set when the first album is shown. */
    private String pageName;
    public static final String AC_SUBJECT_PRE_NOTIFY = "AC_SUBJECT_PRE_NOTIFY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_subject_info);
        ButterKnife.inject(this);
        context = this;
        // Runs before any banner loads, whose size calculation reads Const.screenWidth.
        Const.initScreenDisplayMetrics(this);
        mService = new CommonService(context);
        gameID = JumpTo.getLong(this);
        initView();
        // initView must run first: a cached album can post message 0 at once, and its handler uses
        // the adapter created there.
        initData();
    }

    @Override
    protected void onResume() {
        // Setting AC_SUBJECT_PRE_NOTIFY to 1 in SUtils asks for a redraw on resume; the flag is
        // reset to 0 only after the redraw.
        if (SUtils.getIntegerData(context, AC_SUBJECT_PRE_NOTIFY) == 1) {
            if (recGameAdapter != null) {
                recGameAdapter.notifyDataSetChanged();
                SUtils.saveIntegerData(context, AC_SUBJECT_PRE_NOTIFY, 0);
            }
        }
        super.onResume();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        recGameAdapter = new RecGameAdapter(context, 2);
        mListView.setAdapter(recGameAdapter);

        // 设置item动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each row's animation starts half the animation's duration after the previous row's.
        lac.setDelay(0.5f);
        mListView.setLayoutAnimation(lac);

        // Hidden until the first handler message, so only the loading layout shows until the cache
        // or the network answers.
        mScrollView.setVisibility(View.GONE);
        mScrollView.setPullToRefreshOverScrollEnabled(false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull asks the network only; message 0 or 1 then ends the pull through
                // onRefreshComplete.
                getSubjectData();
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Commmons.getIntances().submit(new Runnable() {
            @Override
            public void run() {
                // The cache read runs on the Commmons pool; a miss posts nothing, so the loading
                // layout stays until the network replies.
                albumInfo = (GameAlbumInfo) mService.getObjectData(CommonDBType.SUBJECT_INFO, gameID);
                if (albumInfo != null) {
                    sHandler.sendEmptyMessage(0);
                }
                // The network request always follows, even after a cache hit, so a valid reply
                // replaces the cached album.
                getSubjectData();
            }
        });
    }

    private void getSubjectData() {
        // Records today's request under a key built from the album id, e.g.
        // "AcSubject_Need_Request42" for id 42.
        SUtils.saveRequestToday(context, "AcSubject_Need_Request" + gameID);
        GameReq.requestSubjectInfo(gameID, new RequestCallback<NGameResp>() {

            @Override
            public void onException(ILoveGameException iloveGameException) {
                sHandler.sendEmptyMessage(1);
            }

            @Override
            public void done(NGameResp t) {
                // Only a 200 response carrying an album replaces the shown data and the cache; any
                // other reply, like a failure, sends 1, which ends the loading and the pull.
                if (t != null && t.getCode() == 200 && t.getGameAlbum() != null) {
                    albumInfo = t.getGameAlbum();
                    mService.insert(CommonDBType.SUBJECT_INFO, gameID, albumInfo);
                    sHandler.sendEmptyMessage(0);
                } else {
                    sHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    SUIHandler sHandler = new SUIHandler() {
        @Override
        public void handleMessage(Message msg) {
            // These run for both messages, so a failed request still reveals the scroll view,
            // empty if no album was ever loaded.
            llLoading.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            mScrollView.onRefreshComplete();
            switch (msg.what) {

                case 0:
                    // The page starts once, under the first title shown; onDestroy ends that name.
                    if (pageName == null) {
                        TCAgent.onPageStart(context, pageName = "专题页面-" + albumInfo.getTitle());
                    }
                    SUtils.setNotEmptText(tvTitle, albumInfo.getTitle());
                    SUtils.setNotEmptText(tvContent, albumInfo.getDesc());
                    if (albumInfo.getBanner() != null) {
                        // The banner is loaded twice: straight into ivBg, and into a Target only
                        // to read the bitmap's size.
                        Picasso.with(context).load(albumInfo.getBanner() + PicSize.QINIU_450).into(ivBg);
                        ivBg.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(albumInfo.getBanner() + PicSize.QINIU_450).noPlaceholder()
                                .into(new Target() {
                                    @Override
                                    public void onPrepareLoad(Drawable arg0) {

                                    }

                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
                                        if (bitmap != null) {
                                            int screenWidth = Const.screenWidth;
                                            int bitmapHeight = bitmap.getHeight();
                                            int bitmapWidth = bitmap.getWidth();
                                            // Scales the banner to the screen width keeping its
                                            // aspect ratio, e.g. a 1080-pixel screen and a 450 by
                                            // 300 bitmap give 1080 / 450 × 300 = 720.
                                            height = (int) ((double) screenWidth / (double) bitmapWidth * ((double) bitmapHeight));
                                            Logs.i("height", height + "");
                                            RelativeLayout.LayoutParams parasms = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
                                            parasms.height = height;
                                            mScrollView.onRefreshComplete();
                                        }
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable arg0) {

                                    }
                                });
                    }

                    if (albumInfo.getGames() != null && albumInfo.getGames().size() > 0) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                        // The list gets a fixed height of one getDip(context, 85) per game, e.g. 4
                        // games take four times that, so every row is laid out inside the scroll
                        // view.
                        params.height = albumInfo.getGames().size() * SUtils.getDip(context, 85);
                        recGameAdapter.notifyDataChanged(albumInfo.getGames());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the analytics page only when an album was shown, since only then was it started.
        if (pageName != null) {
            TCAgent.onPageEnd(context, pageName);
        }
    }
}
