/*
 * Hosts a web app or game page inside a frame layout. onCreate sets up the top-bar manager first,
 * then initData picks the URL, title and icon from intent extras or a passed TileInfo and hands
 * them to WebContainerJumpView. The back key is intercepted and routed through web history, a quit
 * dialog or a jump to MainActivity, depending on whether the page came from a push, a shortcut or
 * inside the app. A home-key broadcast receiver sets a flag that onRestart reads to send shortcut
 * entries back to MainActivity. Analytics pages and a stay-time event are started and ended across
 * onResume, onRestart and onStop.
 */
package com.talsanor.dianyixia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.util.ActivitysManager;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Utils;
import com.tendcloud.tenddata.TCAgent;

/**
 * app容器Activity
 */
public class WebContainerActivity extends BaseBackActivity {

    public String title;
    private String iconUrl;
    /**
     * Set to this activity in onCreate and used as the context for analytics calls and jumps,
     * including from the dialog listener.
     */
    private WebContainerActivity INSTANCE;

    /**
     * Read from JumpTo.TYPE_INT. The value -1 marks a push entry, which selects the push analytics
     * label and makes back go straight to MainActivity.
     */
    private int tag;

    private int type;

    private String loadPageUrl;

    /** app容器独有 */
    @InjectView(R.id.container_layout) FrameLayout llContainerLayout;


    /** 顶部事件管理 */
    public WebTopBarManager webTopBarManager;

    /** 所开启应用是否通过快捷方式进入 */
    public int isFromMain = 0;

    private TileInfo tileInfo;


    /**
     * Reset in every onResume, so onStop measures only the latest visible stretch.
     */
    private long startTime = 0l;

    /** The analytics page that initData starts; onStop ends it and onRestart starts it again. */
    private String pageName;

    /**
     * Set by the receiver when the system reports the home key. onRestart reads it and clears it
     * only in the branch that jumps to MainActivity.
     */
    private boolean isHomeKey = false;
    private HomeKeyEventBroadCastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_container);
        this.INSTANCE = this;


        // Prepares the jump-view manager with the saved state before initData adds the page view.
        WebContainerJumpView.initLocalActivityManager(this, savedInstanceState);

        // Registered under this key so navigatePrevious can later finish it through
        // ActivitysManager.finish("WebContainerActivity").
        ActivitysManager.Add("WebContainerActivity", this);

        // This must run before initData, which passes llContainerLayout to jumpToView.
        ButterKnife.inject(this);


        // initView must come before initData, because setTopButtonVisible writes to the views that
        // initView looks up.
        webTopBarManager = new WebTopBarManager(this);
        webTopBarManager.initView();


        registerHomeKeyReceiver();

        initData();
    }




    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();// 开始时间
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with onPageEnd in onStop, so each stop and restart cycle opens a new analytics
        // page under the same label.
        TCAgent.onPageStart(INSTANCE, pageName);
        // After a home-key press, a shortcut entry (isFromMain 1) returns to MainActivity instead
        // of resuming. This happens only while MainActivity.finishType is 0.
        if(isHomeKey){
            if(MainActivity.finishType == 0){
                if(1 == isFromMain){
                    isHomeKey = false;
                    JumpTo.getInstance().commonJump(INSTANCE, MainActivity.class, 0);
                    finish();
                }
            }
        }


    }


    /**
     * Intent extras are read first. A TileInfo passed through JumpTo overrides the title, icon and
     * URL, and records the game as played. If there is still no URL, jump_url, jump_name and
     * jump_logo are used, and the page counts as a shortcut entry with isFromMainJump false.
     */
    private void initData(){
        title = getIntent().getStringExtra("key_title");
        iconUrl = getIntent().getStringExtra("key_icon");
        type = getIntent().getIntExtra("key_type", 0);// 游戏类型.
        tag = getIntent().getIntExtra(JumpTo.TYPE_INT, 0);
        loadPageUrl = getIntent().getStringExtra(JumpTo.TYPE_STRING);

        // A TileInfo takes priority over the plain extras read above.
        tileInfo = (TileInfo) JumpTo.getObject(this);
        if(tileInfo != null){
            title = tileInfo.getName();
            iconUrl = tileInfo.getLogo();
            loadPageUrl = tileInfo.getOriginalLink();

            savePlayedGame(tileInfo.getId(), tileInfo.getType());
        }
        if(TextUtils.isEmpty(loadPageUrl)){
            loadPageUrl = getIntent().getStringExtra("jump_url");
            title = getIntent().getStringExtra("jump_name");
            iconUrl = getIntent().getStringExtra("jump_logo");

            // Shortcut entry sets isFromMain to 1, which enables the home-key return in onRestart.
            // Passing false hides the back icon and makes back show the quit dialog.
            isFromMain = 1;
            webTopBarManager.setTopButtonVisible(false, title);

            // The label falls back to the URL when the title is empty. onStop ends the same label.
            TCAgent.onPageStart(INSTANCE, pageName = "快捷方式进入应用页面:["+ (TextUtils.isEmpty(title) ? loadPageUrl : title) +"]");
        }else{
            isFromMain = 0;
            webTopBarManager.setTopButtonVisible(true, title);
            // For example, with tag -1, an empty title and URL u, the push label ends in [u].
            if(tag == -1){
                TCAgent.onPageStart(INSTANCE, pageName = "推送进入应用页面:["+ (TextUtils.isEmpty(title) ? loadPageUrl : title) +"]");
            }else{
                TCAgent.onPageStart(INSTANCE, pageName = "软件内进入应用页面:["+ (TextUtils.isEmpty(title) ? loadPageUrl : title) +"]");
            }
        }

        // The same values, plus tag, go to the jump view, which builds the page inside the
        // container layout.
        WebContainerJumpView.jumpToView(llContainerLayout, this, loadPageUrl, title, iconUrl, tileInfo, tag);
    }

    private void savePlayedGame(long gid, int type){
        // Nothing here reacts to either the success or the failure callback.
        GameReq.savePlaedGame(gid, type, new RequestCallback<BaseResp>() {
            @Override
            public void onException(ILoveGameException e) {

            }
            @Override
            public void done(BaseResp t) {

            }
        });
    }

    /**
     * 注册HomeKey广播事件监听
     */
    private void registerHomeKeyReceiver(){
        /** homekey广播*/
        receiver = new HomeKeyEventBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); // 关闭系统dialog
        // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra, which the receiver uses to tell the
        // home key from recent apps.
        registerReceiver(receiver, filter);
    }

    /** 卸载注册home广播 */
    private void unRegisterHomeKeyReceiver(){
        // onDestroy is the only caller. The check skips unregistering when no receiver was
        // created.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }


    /**
     * 执行返回
     */
    private void navigatePrevious() {
        webTopBarManager.getProgressBar().setVisibility(View.GONE);


        // Web history is used first. The branches below run only when the page cannot go back.
        if (webTopBarManager.mCurrentWebView.canGoBack()) {
            webTopBarManager.mCurrentWebView.goBack();
        } else {
            // A push entry always lands on MainActivity and closes every tracked activity.
            if (tag == -1) {
                JumpTo.getInstance().commonJump(INSTANCE, MainActivity.class, 0);
                ActivitysManager.finishAllActivity();
                finish();
            } else if (!webTopBarManager.isFromMainJump) {
                DialogUtils.startQuitWebViewDialog(String.format(getString(R.string.is_quit_app),"\"" + title + "\""), true, this, new DialogUtils.DialogClickListener() {
                    @Override
                    public void doPositive() {
                        WebContainerJumpView.removeView("WebViewActivity_" + loadPageUrl);
                        ActivitysManager.finishAllActivity();
                        finish();
                    }

                    @Override
                    public void doNegative() {
                        JumpTo.getInstance().commonJump(INSTANCE, MainActivity.class, 0);
                        ActivitysManager.finishAllActivity();
                        finish();
                    }
                });

            } else {
                // An in-app entry closes only this activity, through the key registered in
                // onCreate.
                ActivitysManager.finish("WebContainerActivity");
            }

            // Clearing this keeps onRestart from sending the user to MainActivity after a back
            // that left the page.
            isFromMain = 0;// 回退的时候恢复为0.
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        // Only the first down press of back is handled and consumed, so holding the key does not
        // go back repeatedly. Every other event, including the matching up event, goes to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            navigatePrevious();

            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stay time runs from the last onResume. The event label uses the title currently
        // shown in the top bar.
        String time = Utils.getRecentlyTime(startTime, System.currentTimeMillis(), this);
        TCAgent.onEvent(INSTANCE, "访问["+ webTopBarManager.getTitleView().getText().toString() +"]应用停留时长:" + time);

        TCAgent.onPageEnd(INSTANCE, pageName);
        // Leaves full screen here, so the top bar is showing when the activity comes back.
        webTopBarManager.setToolbarsVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterHomeKeyReceiver();
    }


    /**  home */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        final static String SYSTEM_REASON = "reason";
        final static String SYSTEM_RECENT_APPS = "recentapps";
        final static String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the home-key reason has an effect. The recent-apps reason and a missing reason
            // leave isHomeKey unchanged.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        isHomeKey = true;
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {

                    }
                }
            }
        }
    }
}
