/*
 * Shows a recommended-games page inside a pull-to-refresh scroll view: a banner carousel, a grid
 * of game albums, a list of recommended tiles and a horizontal "guess" list. initView draws any
 * page cached by CommonService under GAME_REC_SQAR, then calls loadData once. loadData's callback
 * stores the paging cursor, caches the new page, splits it into fields with divideData and posts a
 * what code to mHandler. mHandler does all view work: 0 renders the page, 1 reports a failed
 * request, 2 builds the banner carousel and 3 rebinds its adapter. A scheduled task advances the
 * carousel every 4 seconds through a second handler.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.AdBanner;
import com.talsanor.dianyixia.adapter.GuessUserLikeAdapter;
import com.talsanor.dianyixia.adapter.RecGameAdapter;
import com.talsanor.dianyixia.adapter.ShortAdAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.BannerInfo;
import com.talsanor.dianyixia.entity.NGameResp;
import com.talsanor.dianyixia.entity.RecommendPage;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.ui.MainActivity;
import com.talsanor.dianyixia.ui.SearchActivity;
import com.talsanor.dianyixia.ui.WebContainerActivity;
import com.talsanor.dianyixia.util.CodeRespondUtils;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.view.CusHorizontalListView;
import com.talsanor.dianyixia.view.CustomerGridView;
import com.talsanor.dianyixia.view.CustomerViewPager;
import com.talsanor.dianyixia.view.LinePageIndicator;
import com.talsanor.dianyixia.view.RecommandViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 游戏推荐
 * 
 */
public class GameRecommendFragment extends Fragment {

	/**
	 * Preference key read in onResume: when it holds 1 and the adapter exists, the list is redrawn
	 * and the key is reset to 0.
	 */
	public static final String GAME_REC_PRE_NOTIFY = "GAME_PRE_NOTIFY";

	private RelativeLayout rlParent;
	private View rootView;
	private Context context;
	private RelativeLayout adLayout,rlTop;
	private CommonService mService;
	private CustomerGridView gridOthers;
	private MainActivity activity;
	private CusHorizontalListView hlvGames;
	private List<TileInfo> guess;
	private GuessUserLikeAdapter gLikeAdapter;
	private LinearLayout llLikeLayout;
	private TextView edtSearch;

	/**
	 * Carousel page index: picked at random in message 2, advanced by SlideShowTask modulo the
	 * banner count, and applied by handler.
	 */
	private int currentItem = 0;

	private PullToRefreshScrollView mListView;
	private ListView listView;
	public RecGameAdapter recGameAdapter;
	/**
	 * Set by either pull handler and cleared at the start of every mHandler message, so new pulls
	 * are ignored until a response or failure message arrives.
	 */
	private boolean isOnRefresh;

	private RecommandViewPager mViewFlow;
	private LinePageIndicator circleFlowIndicator;
	private ScheduledExecutorService scheduledExecutorService;
	private List<BannerInfo> banners;
	private AdBanner adBanner;
	private List<TileInfo> recommendTiles;
	private List<BannerInfo> subjects;
	/**
	 * The square's next value from the last response; pull-up loads only while it is nonzero.
	 */
	private int moreData;
	/**
	 * 0 makes divideData replace the recommended list; a pull-up raises it so the next page is
	 * appended.
	 */
	private int prevIndex;
	private int code;

	/**
	 * Paging cursor sent with each request, taken from the last response and reset to 0 on
	 * pull-down.
	 */
	private long lastContentID;

	private LinearLayout loadingLayout;
	private boolean isFirst;
	
	private int bannerHeight = 271;
	/**
	 * Set once AdBanner reports a height, after which mHandler stops deriving bannerHeight from
	 * the screen.
	 */
	private boolean bannerMeasured;
	
	private SUIHandler mHandler = new SUIHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, including 2 and 3, ends the refresh state and hides the loading view.
			isOnRefresh = false;
			loadingLayout.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			listView.setBackgroundResource(R.color.white);
			// Until judgetSize reports the banner's height, it comes from the screen: 854 and
			// 1280 pixel screens get fixed heights; others scale 217 by 1280, e.g. a 1920-high
			// screen gives 1920*217/1280 = 325.
			if(bannerMeasured){
				// keeps the reported height
			}else if(Const.screenHeight == 854){
				bannerHeight = 145;
			}else if(Const.screenHeight == 1280){
				bannerHeight = 217;
			}else{
				bannerHeight = Const.screenHeight*217/1280;
			}
			switch (msg.what) {
			case 0:
				// Height of the album grid: two per row, each row adH plus 7 dip, plus 50 dip.
				// Both branches give ceil(n/2) rows, e.g. 5 albums give 3*adH + getDip(21), then
				// getDip(50).
				int height = 0;
				int adH = SUtils.getDip(context, 45*2);
				// 广告列表
				ShortAdAdapter adapter = new ShortAdAdapter(context);
				// 设置的广告列表
				gridOthers.setAdapter(adapter);
				if (subjects != null) {
					adapter.notifyDataChanged(subjects);
				}
				if (subjects != null && subjects.size() > 0) {

					if (subjects.size() % 2 == 0) {
						height += subjects.size() * adH / 2;
						height += SUtils.getDip(context, subjects.size() / 2 * 7);
					} else {
						height += (subjects.size() / 2 + 1) * adH;
						height += SUtils.getDip(context, (subjects.size() / 2 + 1) * 7);
					}
				}

				height += SUtils.getDip(context, 25*2);

				listView.setVisibility(View.VISIBLE);
				if (recommendTiles != null && recommendTiles.size() > 0) {

					RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) listView
							.getLayoutParams();
					// Rows are taken as 85 dip each, so the list gets its full height inside the
					// scroll view.
					layoutParam.height = recommendTiles.size()
							* SUtils.getDip(context, 85);
					
					// Hands the adapter the summed height of banner, album grid and 20 dip.
					recGameAdapter.receiHeight(bannerHeight + height + SUtils.getDip(context, 10*2));
					recGameAdapter.notifyDataChanged(recommendTiles);
				}

				if (guess != null && guess.size() > 0) {
					gLikeAdapter.notifyDataChanged(guess);
					llLikeLayout.setVisibility(View.VISIBLE);
				} else {
					llLikeLayout.setVisibility(View.GONE);
				}
				
				// A stored 0 for GUIDE_ONE means the first guide dialog is shown, built on the
				// list's adapter.
				int guideFlag = SUtils.getIntegerData(context, MainActivity.GUIDE_ONE);
				if(guideFlag == 0){
					((MainActivity)context).showGuideOneDialog(recGameAdapter);
				}
				
				((MainActivity)context).bulidShareParams();
				 guideFlag = SUtils.getIntegerData(context, MainActivity.GUIDE_TWO);
				// A stored 0 for GUIDE_TWO scrolls the page 165 dip down, 500 ms after this
				// message.
				if(guideFlag == 0){
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mListView.getRefreshableView().smoothScrollTo(0, SUtils.getDip(context, 165));
						}
					}, 500);
				}
				
				break;
			case 1:
				// Redraws whatever the list already holds, then lets CodeRespondUtils handle the
				// last stored response code.
				recGameAdapter.notifyDataSetChanged();
				CodeRespondUtils.codeResponde(context, code);
				break;
			case 2: // 轮播广告图的更新
				if (banners != null && banners.size() > 0) {

					RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) mViewFlow
							.getLayoutParams();
					// Starts from the screen-based height; the listener below replaces it with
					// AdBanner's measurement and marks it as measured.
					bannerParams.height = bannerHeight;

					adBanner = new AdBanner(context, banners,new AdBanner.JudgeSizeListener() {
								
								@Override
								public void judgetSize(int data) {
									RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) mViewFlow
											.getLayoutParams();
									bannerParams.height = data;
									bannerHeight = data;
									bannerMeasured = true;
								}
							});
					mViewFlow.setAdapter(adBanner);
					adBanner.notifyDataSetChanged();
					circleFlowIndicator.setViewPager(mViewFlow);

					if (banners.size() > 1) {
						circleFlowIndicator.setVisibility(View.VISIBLE);
					} else {
						circleFlowIndicator.setVisibility(View.GONE);
					}
					Random r = new Random();
					// Random first page, e.g. with 3 banners an index from 0 to 2; startPlay then
					// restarts the timer from there.
					currentItem = r.nextInt(banners.size());
					mViewFlow.setCurrentItem(currentItem);
					startPlay();
				}
				
				// Sent even without banners, so message 3 binds whatever adBanner holds, null
				// included.
				mHandler.sendEmptyMessage(3);
				break;
			case 3:
				mViewFlow.setAdapter(adBanner);
				if(adBanner != null){
					adBanner.notifyDataSetChanged();
					// The indicator is reattached only when a banner adapter exists.
					circleFlowIndicator.setViewPager(mViewFlow);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and activity are the same object; mHandler and later code cast context to
		// MainActivity.
		context = getActivity();
		activity = (MainActivity) getActivity();

		Const.initScreenDisplayMetrics(activity);
		TCAgent.onEvent(context, "应用中心-精选");
	}
	
	/**
	 * Marks the first recommended tile as favorite and passes it, or null when there are no tiles,
	 * to the activity's guide tab with the given positions.
	 */
	public void showGuide(final int pos, final int pos2,final int receiveHeight,MainActivity activity,final RecGameAdapter adapter) {
		
		TileInfo tileInfo = null;
		
		if(recommendTiles != null && recommendTiles.size()>0){
			 tileInfo = recommendTiles.get(0);
			 recommendTiles.get(0).setFavorite(1);
		}
		
		activity.setGuideTab(pos,pos2,receiveHeight,adapter,tileInfo);
	}
		

	@Override
	public void onResume() {
		if(SUtils.getIntegerData(context, GAME_REC_PRE_NOTIFY) == 1){
			if(recGameAdapter != null){
				recGameAdapter.notifyDataSetChanged();
				SUtils.saveIntegerData(context, GAME_REC_PRE_NOTIFY, 0);
			}
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent; the fragment attaches the returned view itself.
		rootView = inflater.inflate(R.layout.activity_subject_list, null);

		initView(rootView);

		return rootView;
	}

	private void initView(View view) {
		mService = new CommonService(context);
		rlParent = (RelativeLayout) view.findViewById(R.id.parent);
		rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);

		loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading_layout);

		loadingLayout.setVisibility(View.VISIBLE);

		listView = (ListView) view.findViewById(R.id.mListView);
		mListView = (PullToRefreshScrollView) view.findViewById(R.id.mTrackListView);

		edtSearch = (TextView) view.findViewById(R.id.edt_search);
		edtSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(context, "点击搜索");
				TalkingDataAppCpa.onCustEvent1();
				JumpTo.getInstance().commonJump(context, SearchActivity.class);
				activity.overridePendingTransition(
						R.anim.dialog_enter_anim_up, R.anim.transition_);

			}
		});

		// The list adapter is created here, before any data arrives; messages 0 and 1 only refresh
		// it.
		recGameAdapter = new RecGameAdapter(context, 0);
		listView.setAdapter(recGameAdapter);

		mListView.setPullToRefreshOverScrollEnabled(false);
		// BOTH lets a pull-down reload from the start and a pull-up fetch the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (!isOnRefresh) {
					isOnRefresh = true;
					// Resets paging so the request starts from cursor 0 and divideData replaces
					// the list instead of appending.
					prevIndex = 0;
					moreData = 0;
					lastContentID = 0;
					loadData();
					showListView();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				// Pull-up loads only when idle and the server reported more; otherwise it
				// completes at once so the indicator does not stay shown.
				if (!isOnRefresh && moreData != 0) {
					isOnRefresh = true;
					prevIndex += 1;
					loadData();
					showListView();
				} else {
					mListView.onRefreshComplete();
				}

			}
		});

		adLayout = (RelativeLayout) view.findViewById(R.id.rl_rec_banners);
		adLayout.setVisibility(View.VISIBLE);

		mViewFlow = (RecommandViewPager) view.findViewById(R.id.banners_viewpager);
		CustomerViewPager viewPager = (CustomerViewPager) activity
				.findViewById(R.id.content_pager);
		// The banner pager and, below, the guess list are both given the activity's content pager.
		mViewFlow.setViewPager(viewPager);
		mViewFlow.setPullListView(mListView);

		circleFlowIndicator = (LinePageIndicator) view.findViewById(R.id.circleIndicator);

		gridOthers = (CustomerGridView) view.findViewById(R.id.grid_others);

		llLikeLayout = (LinearLayout) view.findViewById(R.id.ll_game_like_layout);

		hlvGames = (CusHorizontalListView) view
				.findViewById(R.id.lv_game_covers);
		hlvGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (guess != null) {
					// position indexes guess, the same list the guess adapter was last given.
					TileInfo tileInfo = guess.get(position);
					TalkingDataAppCpa.onCustEvent4();
					TCAgent.onEvent(context, "应用中心-精选", "猜你喜欢:进入应用[" + position + "]<"
							+ tileInfo.getName() + ">");
					JumpTo.getInstance().commonJump(context,
							WebContainerActivity.class, tileInfo);
				}
			}
		});
		hlvGames.setViewPager(viewPager);
		gLikeAdapter = new GuessUserLikeAdapter(context);
		hlvGames.setAdapter(gLikeAdapter);

		boolean requested = false;

		RecommendPage recPage = (RecommendPage) mService
				.getObjectData(CommonDBType.GAME_REC_SQAR);
		// Either way exactly one request goes out: with a cached page the screen is drawn from it
		// first, then refreshed.
		if (recPage != null) {
			divideData(recPage);
			mHandler.sendEmptyMessage(0);
		} else {
			requested = true;
			loadData();
		}

		if (!requested) {
			loadData();
		}
	}

	/**
	 * Hides the list, album grid and top bar; showListView restores them and runs after each pull.
	 */
	public void hideListView() {
		listView.setVisibility(View.GONE);
		gridOthers.setVisibility(View.GONE);
		rlTop.setVisibility(View.GONE);
		adLayout.setBackgroundResource(R.color.white);
	}

	public void showListView() {
		listView.setVisibility(View.VISIBLE);
		adLayout.setBackgroundResource(R.color.white);
		rlTop.setVisibility(View.VISIBLE);
		gridOthers.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 获取推荐列表数据.
	 */
	private void loadData() {
		// Requests one page from cursor lastContentID. An exception or a code other than 200 posts
		// message 1; success updates paging and share URL, stores the page for the next initView,
		// splits it and posts message 0, even when the square is null.
		GameReq.requestCategoryData(0, lastContentID,
				new RequestCallback<NGameResp>() {

					@Override
					public void onException(ILoveGameException iloveGameException) {
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void done(NGameResp resp) {

						code = resp.getCode();
						if (code != 200) {
							mHandler.sendEmptyMessage(1);
							return;
						}

						if (resp != null) {
							if (resp.getSquare() != null) {
								MainActivity.shareUrl = resp.getShareUrl();
								moreData = resp.getSquare().getNext();
								lastContentID = resp.getSquare().getLastContentID();

								if (resp.getSquare() != null) {
									/** 保存首页数据到数据库 */
									mService.insert(CommonDBType.GAME_REC_SQAR,
											resp.getSquare());
									divideData(resp.getSquare());
								}
							}
						}

						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Banners, recommended tiles and albums are replaced only when present, while guess is always
	 * overwritten, so a null guess hides its row in message 0. When paging, e.g. 10 tiles plus a
	 * page of 10, the list grows to 20.
	 */
	private void divideData(RecommendPage recPage) {

		if (recPage != null) {
			if (recPage.getBanners() != null) {
				banners = recPage.getBanners();
				// Queued before the caller's message 0, so the banner is built before the page
				// renders.
				mHandler.sendEmptyMessage(2);
			}
			guess = recPage.getGuess();
			if (recPage.getRecommend() != null) {
				MainActivity.shareUrl = recPage.getShareUrl();
				if (recommendTiles != null && prevIndex != 0) {
					// A new list: this runs on the request's thread, while the adapter shows the
					// old one until the handler hands it this one.
					recommendTiles = new ArrayList<TileInfo>(recommendTiles);
					recommendTiles.addAll(recPage.getRecommend());
				} else {
					recommendTiles = recPage.getRecommend();
				}
			}

			if (recPage.getGameAlbums() != null) {
				subjects = recPage.getGameAlbums();
			}
		}
	}

	private void startPlay() {
		// Stops any running timer first so only one executor advances the carousel; the first tick
		// comes after 1 second, then every 4.
		stopPlay();
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	private void stopPlay() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	/**
	 * Runs on the executor's thread, so it only computes the next index, e.g. from 2 back to 0
	 * with 3 banners, and leaves setCurrentItem to handler.
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (mViewFlow) {
				if (banners != null && banners.size() > 0) {
					currentItem = (currentItem + 1) % banners.size();
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	/**
	 * A Handler built with no looper argument binds to the looper of the thread constructing the
	 * fragment, where the page change is applied.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			mViewFlow.setCurrentItem(currentItem);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shuts the timer down so it stops posting page changes after the fragment is destroyed.
		stopPlay();
	}
}
