/*
 * Runs the main screen: a three-page ViewPager of fragments under a tab strip, a pop-up menu built
 * from parallel label and icon arrays, a push-app banner and a two-step guide overlay. onCreate
 * resolves a device unique ID, from preferences or the server, and then messages mHandler, which
 * calls Const.initUserAgent and initVisitor on the main thread. It also schedules an upload of
 * installed packages at most once per day and a delayed push-app request whose result pushHandler
 * animates into the banner. Back presses go through the overridden finish(), which normally needs
 * two presses within a second.
 */
package com.talsanor.dianyixia.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.MainMenuAdapter;
import com.talsanor.dianyixia.adapter.RecGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.config.ReceiverType;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.easyshare.ILoveGameParameters;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.Customer;
import com.talsanor.dianyixia.entity.Device;
import com.talsanor.dianyixia.entity.DeviceResp;
import com.talsanor.dianyixia.entity.PushResp;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.req.UserReq;
import com.talsanor.dianyixia.ui.fragment.CategoryFragment;
import com.talsanor.dianyixia.ui.fragment.GameListFragment;
import com.talsanor.dianyixia.ui.fragment.GameRecommendFragment;
import com.talsanor.dianyixia.util.ActivitysManager;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.util.PreferencesUtil;
import com.talsanor.dianyixia.util.ReceiverUtils;
import com.talsanor.dianyixia.util.SUIHandler;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.util.ShortLinkCallBack;
import com.talsanor.dianyixia.util.Toasts;
import com.talsanor.dianyixia.view.CustomerViewPager;
import com.talsanor.dianyixia.view.LinearLayoutForListView;
import com.talsanor.dianyixia.view.PagerSlidingTabStrip;
import com.talsanor.dianyixia.view.RoundAngleImageView;
import com.talsanor.dianyixia.view.SlidePushLayout;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;

/**
 * Acts as its own page-change and click listener; onClick handles the right-hand menu button, the
 * push icon, the banner remove button and the menu backdrop by view ID.
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private RelativeLayout rlRight;
    private RelativeLayout rlMenu;
    private RelativeLayout btnBack;
    private LinearLayoutForListView listView;
    private PagerSlidingTabStrip tabStrip;
    public CustomerViewPager viewPager;
    public PagerAdapter pagerAdapter;
    private ImageView ivCircle;
    public MainMenuAdapter mainMenuAdapter;
    /**
     * Lets a second tap on rl_right_layout hide the menu; setMenuGone resets it to false.
     */
    private boolean isMenuVisible = false;
    public RelativeLayout rlContainer;
    private RoundAngleImageView ivBackIcon;
    private RoundAngleImageView ivAppIcon;
    private SlidePushLayout pushLayout;
    private RelativeLayout pushInfoLayout;
    private TextView tvPushTitle;
    private ImageView ivRemove;
    private ReceiverUtils receiverUtils;
    private ImageView ivUnupgrade;
    private RelativeLayout rlGuideTab;
    private TileInfo tileInfo;
    /**
     * A press closes the app only if it comes within 1000 ms of the time stored here.
     */
    private long prevPressTime;  // 实现连续两次按返回键退出应用
    private Animation anim;
    private Context context;
    /**
     * Stored by setGuideTab; showGuideTabTwo puts the guide circle at y + originalHeight from the
     * top.
     */
    private int y;
    /**
     * Read from the launching intent's JumpTo.TYPE_INT extra, default 0; 1 skips the double-press
     * check and changes the exit transition, while 0 makes onDestroy call
     * ActivitysManager.finishAllActivity.
     */
    private int type;
    private int originalHeight;
    private ImageView ivGuideCover;
    private RecGameAdapter adapter;
    /**
     * Set in the push callback and read by pushHandler and the app_icon click; null means no
     * banner and no jump.
     */
    private TileInfo pushApp;
    public static String shareUrl;
    public static String provider;
    /**
     * Static, so onCreate resets it; while it is 1, finish() closes at once without the exit
     * prompt.
     */
    public static int finishType = 0;

    public static final String RANDOM_APP_ADDED = "RANDOM_APP_ADDED";
    public static final String GUIDE_ONE = "MAIN_GUIDE_ONE";
    public static final String GUIDE_TWO = "MAIN_GUIDE_TWO";
    /**
     * A stored value of 1 shows ivUnupgrade; it is read at startup and again when the
     * REFRESH_MAIN_AFTER_USER_REJECT broadcast arrives.
     */
    public static final String USER_UNUPGRADE = "MAIN_USER_UNUPGRADE";

    /**
     * Per-day flag: cleared to 0 on the first launch of a new day and set to 1 when the upload
     * runnable runs, so later launches that day skip the upload.
     */
    private static String SAVE_GET_APPS = "SAVE_GET_APPS";

    public SparseArray<String> shareUrls = new SparseArray<String>();

    /**
     * Paired by index with MORE_ICON_ARRS, so both arrays must keep the same length and order.
     */
    private final int[] MORE_ARRS = new int[]{R.string.user_favorities, R.string.user_recent, R.string.share,
            R.string.menu_about, R.string.menu_update};

    private final int[] MORE_ICON_ARRS = new int[]{R.drawable.menu_icon_favorites, R.drawable.menu_icon_recent,
            R.drawable.menu_icon_shareon, R.drawable.menu_icon_about, R.drawable.menu_icon_update};


    /**
     * Receives one message once Const.uniqueID is known, so user-agent setup and the visitor
     * lookup always run after the ID exists and on the main thread. The same handler also carries
     * the delayed upload and push runnables.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Const.initUserAgent(MainActivity.this);
            initVisitor();
        }
    };

    /**
     * Each message starts anim on ivCircle and queues the next message 800 ms later, so after one
     * message the pulse keeps repeating.
     */
    SUIHandler handler = new SUIHandler() {
        public void handleMessage(Message msg) {
            ivCircle.startAnimation(anim);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 800);
        }
    };

    /**
     * Sets the flag before reading and sending the package list, so the day counts as done even if
     * the upload fails.
     */
    private Runnable uploadUserAppRunnable = new Runnable() {
        @Override
        public void run() {
            SUtils.saveIntegerData(context, SAVE_GET_APPS, 1);
            String userApps = SUtils.readAllPackage();
            uploadUserApps(userApps);
        }
    };

    /**
     * The request runs with no follow-up: both the response and any exception are ignored.
     */
    private void uploadUserApps(String userApps) {
        UserReq.uploadUserApps(userApps, new RequestCallback<BaseResp>() {
            @Override
            public void onException(ILoveGameException iloveGameException) {
            }

            @Override
            public void done(BaseResp resp) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_manager);

        type = getIntent().getIntExtra(JumpTo.TYPE_INT, 0);
        // Registers this instance under the key "MainActivity", which onDestroy's
        // finishAllActivity call relies on when type is 0.
        ActivitysManager.Add("MainActivity", this);
        TCAgent.onPageStart(this, "应用中心");
        Const.initScreenDisplayMetrics(this);

        context = this;
        // Cleared here because the static value would otherwise carry over from an earlier
        // instance.
        finishType = 0;

        provider = SUtils.getProvider(context);
        // Starts the chain unique ID, then mHandler, then initVisitor.
        initDeviceData();

        registerMainReceiver();

        // 检查更新服务
        JumpTo.getInstance().jumpToUpgradeServiceFromStart(this, 1);

        XGPushConfig.enableDebug(this, false);

        // Shadows the context field with the application context, used for push registration and
        // the daily checks below.
        Context context = getApplicationContext();
        // 注册推送
        XGPushManager.registerPush(context);
        XGPushManager.setTag(context, ServerHost.PUSH_ACCOUNT);

        // initView also posts the push request 1000 ms later, after the views it updates exist.
        initView();
        // On the first launch of a new day, saves today and clears the upload flag.
        if (!SUtils.isToday(context)) {
            SUtils.saveToday(context);
            SUtils.saveIntegerData(context, SAVE_GET_APPS, 0);
        }

        // Posts the package upload 500 ms later on mHandler only when today's flag is still 0.
        if (SUtils.getIntegerData(context, SAVE_GET_APPS) == 0) {
            mHandler.postDelayed(uploadUserAppRunnable, 500);
        }
    }

    /**
     * Registers for REFRESH_MAIN_AFTER_USER_REJECT; the listener acts only on index 0, where it
     * re-reads USER_UNUPGRADE to show or hide the upgrade badge.
     */
    private void registerMainReceiver() {
        receiverUtils = new ReceiverUtils(this);
        receiverUtils.setActionsAndRegister(ReceiverType.REFRESH_MAIN_AFTER_USER_REJECT);
        receiverUtils.setOnReceiverListener(new ReceiverUtils.ReceiverListener() {
            @Override
            public void doSomething(int index) {
                switch (index) {
                    case 0: // 用户拒绝，不升级 提示用户升级icon去掉
                        if (SUtils.getIntegerData(context, USER_UNUPGRADE) == 1) {
                            ivUnupgrade.setVisibility(View.VISIBLE);
                        } else {
                            ivUnupgrade.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onStop() {
        TCAgent.onPageEnd(this, "应用中心");
        super.onStop();
    }

    /**
     * Builds the first guide dialog, which an outside touch cannot cancel. Its add button sets
     * GUIDE_ONE to 1, cancels the dialog, refreshes the adapter and after 300 ms calls
     * showGuideTabTwo, which shows step two only once GUIDE_ONE is 1.
     */
    public void showGuideOneDialog(final RecGameAdapter adapter) {
        final Dialog dialog = DialogUtils.createCustomDialog(R.layout.dialog_guide_one, context);
        dialog.setCanceledOnTouchOutside(false);
        ImageButton ibAdd = (ImageButton) dialog.findViewById(R.id.btn_add);

        TextView tvThird = (TextView) dialog.findViewById(R.id.third);
        // guide_one_content2 holds HTML markup, so it is rendered through Html.fromHtml rather
        // than set as plain text.
        tvThird.setText(Html.fromHtml(getResources().getString(R.string.guide_one_content2)));

        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SUtils.saveIntegerData(context, GUIDE_ONE, 1);
                dialog.cancel();
                adapter.notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showGuideTabTwo();
                    }
                }, 300);
            }
        });
    }

    /**
     * Uses the cached unique ID when preferences hold a non-empty one; otherwise asks the server,
     * stores the returned ID and continues only if it is non-null. A failed request or empty
     * response ends the chain with no visitor setup.
     */
    private void initDeviceData() {
        if (!TextUtils.isEmpty(PreferencesUtil.getUniqueIDPreferences(this))) {
            Const.uniqueID = PreferencesUtil.getUniqueIDPreferences(this);
            mHandler.obtainMessage().sendToTarget();
        } else {
            GameReq.schDeviceData(new RequestCallback<DeviceResp>() {
                @Override
                public void onException(ILoveGameException iloveGameException) {
                }

                @Override
                public void done(DeviceResp model) {
                    if (model != null) {
                        Device device = model.getDevice();
                        if (device != null) {
                            Const.uniqueID = device.getUniqueID();
                            PreferencesUtil.saveUniqueIDPreferences(MainActivity.this, Const.uniqueID);
                            if (Const.uniqueID != null) {
                                mHandler.obtainMessage().sendToTarget();
                            }
                        }

                    }
                }
            });
        }
    }


    /**
     * Takes the visitor from the local CommonService store if present; otherwise requests one and
     * accepts it only with code 200 and a non-null user. Either way Customer.talsanorId and
     * Customer.sessionId are filled, and a fetched user is inserted so later launches take the
     * local path.
     */
    public void initVisitor() {
        final CommonService commonService = new CommonService(context);
        UserInfo visitorInfo = (UserInfo) commonService.getObjectData(CommonDBType.TYPE_OF_USER_DATA);
        if (visitorInfo != null) {
            Customer.talsanorId = visitorInfo.getTalsanorID();
            Customer.sessionId = visitorInfo.getSessionID();
            Logs.i("sessionID is local", Customer.sessionId + "-----------");
        } else {
            UserReq.getVisitorInfo(new RequestCallback<UserResp>() {

                @Override
                public void onException(ILoveGameException iloveGameException) {
                }

                @Override
                public void done(UserResp model) {
                    if (model != null) {
                        if (model.getCode() == 200) {
                            UserInfo visitorInfo = model.getUser();
                            if (visitorInfo != null) {
                                Customer.talsanorId = visitorInfo.getTalsanorID();
                                Customer.sessionId = visitorInfo.getSessionID();
                                Logs.i("sessionID", Customer.sessionId + "-----------");
                                commonService.insert(CommonDBType.TYPE_OF_USER_DATA, visitorInfo);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the new intent, but type was read in onCreate and is not
        // refreshed here.
        setIntent(intent);
    }

    private void initView() {
        RelativeLayout rlTry = (RelativeLayout) findViewById(R.id.btnLayout);
        rlTry.setOnClickListener(this);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_contaner);
        rlContainer.setDrawingCacheEnabled(true);

        ivCircle = (ImageView) findViewById(R.id.iv_tapit);

        ivGuideCover = (ImageView) findViewById(R.id.iv_guide_cover);
        // 拦截引导遮罩下方的点击
        ivGuideCover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        ivUnupgrade = (ImageView) findViewById(R.id.iv_unupgrade);
        // Applies the stored USER_UNUPGRADE flag at startup; the broadcast listener repeats the
        // same check later.
        if (SUtils.getIntegerData(context, USER_UNUPGRADE) == 1) {
            ivUnupgrade.setVisibility(View.VISIBLE);
        } else {
            ivUnupgrade.setVisibility(View.GONE);
        }
        ivAppIcon = (RoundAngleImageView) findViewById(R.id.app_icon);
        ivBackIcon = (RoundAngleImageView) findViewById(R.id.iv_back_icon);
        ivRemove = (ImageView) findViewById(R.id.iv_remove);
        ivRemove.setOnClickListener(this);
        pushLayout = (SlidePushLayout) findViewById(R.id.rl_push_layout);
        pushLayout.setBackIconView(ivBackIcon);
        ivAppIcon.setOnClickListener(this);
        pushInfoLayout = (RelativeLayout) findViewById(R.id.rl_push_info_layout);
        tvPushTitle = (TextView) findViewById(R.id.tv_push_title);

        rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);
        rlMenu.setOnClickListener(this);
        listView = (LinearLayoutForListView) findViewById(R.id.listview);
        mainMenuAdapter = new MainMenuAdapter(context, MORE_ARRS, MORE_ICON_ARRS);
        listView.setAdapter(mainMenuAdapter, null);

        btnBack = (RelativeLayout) findViewById(R.id.btnLayout);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right_layout);
        rlRight.setClickable(true);
        rlRight.setFocusable(true);
        rlRight.setOnClickListener(this);
        rlGuideTab = (RelativeLayout) findViewById(R.id.rl_circle);
        // define tabs

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (CustomerViewPager) findViewById(R.id.content_pager);
        tabStrip.setTextColor(context.getResources().getColor(R.color.white));
        tabStrip.setTextSize(SUtils.getDip(context, 15));
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setOnPageChangeListener(this);
        // A limit of two on each side with three pages keeps every tab's fragment alive once it
        // has been built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Requests the push app 1000 ms after the banner views have been looked up, since
        // pushHandler updates them.
        mHandler.postDelayed(requestPushAppRunnable, 1000);
    }

    /**
     * Stores the anchor position, adapter and tile that showGuideTabTwo uses; until this runs,
     * tileInfo is null and showGuideTabTwo does nothing.
     */
    public void setGuideTab(int x, int y, int originalHeight, RecGameAdapter adapter, TileInfo tileInfo) {
        this.y = y;
        this.originalHeight = originalHeight;
        this.adapter = adapter;
        this.tileInfo = tileInfo;
    }

    /**
     * Wires the guide circle's click and then shows the overlay only in the right guide state. A
     * click marks the tile as a favourite, hides the overlay, records GUIDE_TWO as done, passes
     * the tile to SUtils.createShortCut and refreshes the adapter.
     */
    private void showGuideTabTwo() {
        if (tileInfo != null) {
            rlGuideTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tileInfo.setUserFav(1);
                    ivGuideCover.setVisibility(View.GONE);
                    rlGuideTab.setVisibility(View.GONE);
                    if (tileInfo != null) {
                        if (SUtils.getIntegerData(context, GUIDE_TWO) == 0) {
                            SUtils.saveIntegerData(context, GUIDE_TWO, 1);
                        }
                        // Passes the logo URL with the PicSize.QINIU_300 suffix, the tile name and
                        // its original link.
                        SUtils.createShortCut(context, tileInfo.getLogo() + PicSize.QINIU_300, tileInfo.getName(),
                                tileInfo.getOriginalLink());
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            // Shows step two only when step one is done and step two is not, so the overlay
            // appears at most until its first click.
            if (SUtils.getIntegerData(context, GUIDE_ONE) == 1 && SUtils.getIntegerData(context, GUIDE_TWO) == 0) {
                ivGuideCover.setVisibility(View.VISIBLE);
                rlGuideTab.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater
                        .loadAnimator(this, R.anim.scale_object_animator);
                animatorSet.setTarget(ivCircle);
                animatorSet.setDuration(500);
                animatorSet.start();
                RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rlGuideTab
                        .getLayoutParams();

                // Puts the circle 170 dp in from the right edge and just below the anchor; for
                // example a 1080 px screen at 3x density gives 1080 - 510 = 570 px left margin.
                params.leftMargin = (Const.screenWidth - SUtils.getDip(context, 170));
                params.topMargin = (y + originalHeight);
            } else {
                ivGuideCover.setVisibility(View.GONE);
                rlGuideTab.setVisibility(View.GONE);
            }
        }
    }

    // 点击机身返回提示退出
    private void finishActivity() {
        // Goes through the overridden finish(), so in the default case this may only show the exit
        // toast.
        this.finish();
        if (type == 1) {
            overridePendingTransition(R.anim.transition_in, R.anim.dialog_exit_anim_up);
        }
    }

    /**
     * Consumes the back key and sends it through finishActivity; every other key gets the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // viewpager监听器
    public void onPageScrollStateChanged(int scrollState) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sends one analytics event per tab; positions outside 0 to 2 send nothing.
     */
    public void onPageSelected(int location) {
        switch (location) {
            case 0:
                TCAgent.onEvent(context, "进入应用中心-精选");
                break;
            case 1:
                TCAgent.onEvent(context, "进入应用中心-排行");
                break;
            case 2:
                TCAgent.onEvent(context, "进入应用中心-分类");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverUtils != null) {
            receiverUtils.unRegisterReceiver();
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        WebContainerJumpView.clear();
        if (type == 0) {
            ActivitysManager.finishAllActivity();
        }
    }

    @Override
    public void finish() {
        // With type 1 or finishType 1 the activity closes at once with no transition. Otherwise a
        // press within 1000 ms of the stored time closes it, and any other press stores its time
        // and shows exit_sure. Example: presses at 0 ms and 800 ms close; at 0 ms and 1500 ms the
        // second only shows the toast again.
        if (type == 1 || finishType == 1) {
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            if (System.currentTimeMillis() - prevPressTime < 1000) {
                super.finish();
            } else {
                prevPressTime = System.currentTimeMillis();
                Toasts.toastMessage(R.string.exit_sure, context);
            }
        }
    }

    /**
     * Ignores clicks from views whose IDs have no case here.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_right_layout:
                if (isMenuVisible) {
                    setMenuGone();
                } else {
                    isMenuVisible = true;
                    rlMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_enter));
                    rlMenu.setVisibility(View.VISIBLE);
                    // 打开分享界面的时候，才请求短链
                    // 所以确认是否创建了分享参数
                    if (!mainMenuAdapter.isShareParamsExist()) {
                        bulidShareParams();
                    }
                }
                break;
            case R.id.app_icon:

                // Does nothing until the push response has supplied an app; after the jump the
                // banner is hidden.
                if (pushApp != null) {
                    JumpTo.getInstance().commonJump(context, WebContainerActivity.class, pushApp);
                    setPushMessageGone();
                }
                break;
            case R.id.iv_remove:
                setPushMessageGone();
                break;
            case R.id.rl_menu:
                setMenuGone();
                break;
        }
    }

    /**
     * Hides the banner with a slide-out animation and shows the small back icon in its place.
     */
    private void setPushMessageGone() {
        pushLayout.setVisibility(View.GONE);
        pushLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_layout_slide_out));
        ivBackIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the fixed title, empty screenshot and image fields in at once, but content and webUrl
     * arrive only in the short-link callback. The adapter receives the parameters only then, so
     * its share data exists only after the short link returns.
     */
    public void bulidShareParams() {
        final ILoveGameParameters params = new ILoveGameParameters();

        // 获取短链信息待后续作处理
        params.put("title", "@" + context.getString(R.string.app_name));
        params.put("SCREEN_SHOT", "");
        params.put("webPath", "http://static.example/browser/logo/2015513/llq_logo_114.png");

        SUtils.getShortLink(shareUrl, "http://static.example/browser/logo/2015513/llq_logo_114.png",
                context.getString(R.string.app_name), new ShortLinkCallBack() {
                    @Override
                    public void callBackShortLink(String shareUrl) {
                        // Content is the share_main_content text followed directly by the returned
                        // short link.
                        params.put("content", context.getString(R.string.share_main_content) + shareUrl);

                        params.put("webUrl", shareUrl);
                        mainMenuAdapter.setShareParameters(params);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears isMenuVisible first so the next menu-button tap opens the menu again, then plays the
     * exit animation.
     */
    public void setMenuGone() {
        isMenuVisible = false;
        rlMenu.setVisibility(View.GONE);
        rlMenu.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_exit));
    }

    private Runnable requestPushAppRunnable = new Runnable() {
        @Override
        public void run() {
            requestPushData();
        }
    };

    /**
     * Sends the last stored push time; on any non-null response it stores the app, which may be
     * null, and the new push time, then hands all view work to pushHandler.
     */
    private void requestPushData() {
        long pushTime = SUtils.getLongData(context, "push_time");
        GameReq.getPushAppData(pushTime, new RequestCallback<PushResp>() {
            @Override
            public void done(PushResp model) {
                if (model != null) {
                    pushApp = model.getApp();
                    long pushTime = model.getPushTime();
                    SUtils.saveLongData(context, "push_time", pushTime);
                    pushHandler.obtainMessage().sendToTarget();
                }
            }

            @Override
            public void onException(ILoveGameException iloveGameException) {
            }
        });
    }

    /**
     * Shows the banner and its description but keeps the icon and info layout hidden until the
     * logo loads; with an empty logo they stay hidden. A null pushApp hides the whole banner.
     */
    private Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pushApp != null) {
                pushLayout.setVisibility(View.VISIBLE);
                pushInfoLayout.setVisibility(View.GONE);
                ivAppIcon.setVisibility(View.GONE);
                tvPushTitle.setText(pushApp.getDescription());
                if (!TextUtils.isEmpty(pushApp.getLogo())) {
                    // Loads the logo with the QINIU_150 suffix; on success the icon scales from 0
                    // to 1.1 over 500 ms with an overshoot, and a load error leaves the icon
                    // hidden.
                    Picasso.with(context).load(pushApp.getLogo() + PicSize.QINIU_150).into(ivAppIcon,
                            new com.squareup.picasso.Callback() {
                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess() {
                            ivAppIcon.setVisibility(View.VISIBLE);
                            AnimatorSet set = new AnimatorSet();
                            set.play(ObjectAnimator.ofFloat(ivAppIcon, View.SCALE_X, 0f, 1.1f)).with(
                                    ObjectAnimator.ofFloat(ivAppIcon, View.SCALE_Y, 0f, 1.1f));
                            set.setDuration(500);
                            set.setInterpolator(new OvershootInterpolator(1.2f));
                            set.start();
                            // Added right after start but long before the 500 ms run ends, so
                            // onAnimationEnd still fires and reveals the info layout.
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    pushInfoLayout.setVisibility(View.VISIBLE);
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(pushInfoLayout, "alpha", 0f,
                                            1f);
                                    alphaAnim.setDuration(700);
                                    animatorSet.play(alphaAnim);
                                    animatorSet.play(AnimatorInflater.loadAnimator(context,
                                            R.anim.translate_object_animator));
                                    // setTarget points both the alpha animator and the inflated
                                    // translate animator at pushInfoLayout, and setDuration sets
                                    // both to 700 ms.
                                    animatorSet.setTarget(pushInfoLayout);
                                    animatorSet.setDuration(700);
                                    animatorSet.start();
                                }
                            });
                        }
                    });
                }
            } else {
                pushLayout.setVisibility(View.GONE);
            }
        }
    };

    // 下面的都是 ViewPager的内容

    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Built when the adapter is created, so context must already be set; onCreate does this
         * before initView. getCount follows this array, so a new page needs both a title here and
         * a case in getItem.
         */
        private String[] Title = {
                context.getResources().getString(R.string.rec_popular),
                context.getResources().getString(R.string.rec_rank),
                context.getResources().getString(R.string.rec_classical)};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment;
            switch (pos) {
                case 0:
                    fragment = new GameRecommendFragment();
                    break;
                case 1:
                    fragment = new GameListFragment();
                    break;
                case 2:
                    fragment = new CategoryFragment();
                    break;
                default:
                    fragment = new GameRecommendFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return Title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Title[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed, so
            // fragments are rebuilt rather than reused.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }
    }
}
