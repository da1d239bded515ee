/*
 * Drives the top bar and the drop-down menu of WebContainerActivity. The activity constructs it
 * and calls initView once to look up views and wire clicks, then calls setTopButtonVisible to
 * record the entry mode. A web view must be set through setCurrentWebView before back, refresh or
 * the menu are used. Full-screen state lives in the static WebContainerActivity.isFullScreen,
 * which setToolbarsVisible writes and setToolbarsVisibility and isFullScreen read. Opening the
 * menu builds share parameters from the current page, and the adapter receives them once a short
 * link comes back.
 */
package com.talsanor.dianyixia.ui;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.MainMenuAdapter;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.easyshare.ILoveGameParameters;
import com.talsanor.dianyixia.util.AnimationManager;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.util.Logs;
import com.talsanor.dianyixia.util.PicSize;
import com.talsanor.dianyixia.util.SUtils;
import com.talsanor.dianyixia.util.ShortLinkCallBack;
import com.talsanor.dianyixia.view.FloatView;
import com.talsanor.dianyixia.view.LinearLayoutForListView;
import com.talsanor.dianyixia.view.web.CustomWebView;

/**
 * 顶部事件管理
 */
public class WebTopBarManager implements View.OnClickListener{

    private WebContainerActivity activity;


    private TextView headerTitle;
    private ProgressBar mProgressBar;
    private RelativeLayout mTopBar;
    private ImageButton mMoreButton;
    private LinearLayout llIconLayout;
    private ImageView ivUrlIcon;
    private ImageView ivBackIcon;
    private RelativeLayout rightLayout;

    private MainMenuAdapter adapter;
    private LinearLayoutForListView listView;


    private RelativeLayout rlMenuBg;
    private RelativeLayout rlMenuLayout;


    /**
     * This field is public and is also set through setCurrentWebView. Back, refresh and share all
     * dereference it.
     */
    public CustomWebView mCurrentWebView;

    // app容器独有变量.
    public boolean isFromMainJump = false;// app容器是否是从主页进入.
    /**
     * Only setMenuVisible and setMenuGone change this. The right-layout click reads it to decide
     * which of the two to call.
     */
    public boolean isMenuVisible = false;// app容器选择菜单是否开启.
    /**
     * Labels and icons are paired by index, six each; for example, index 4 is the refresh label
     * with the refresh icon. Both arrays go to MainMenuAdapter together, so their order and length
     * must match.
     */
    private final int[] MORE_ARRS = {R.string.menu_add_screenshots, R.string.menu_screenshots_show, R.string.share, R.string.menu_fav,
            R.string.menu_refresh, R.string.menu_full_screen} ;

    private final int[] MORE_ICON_ARRS = {R.drawable.menu_icon_addto, R.drawable.menu_icon_screenshot, R.drawable.menu_icon_shareon, R.drawable.menu_icon_favorites,
            R.drawable.menu_icon_refresh, R.drawable.menu_icon_fullscreen_on} ;

    public WebTopBarManager(WebContainerActivity activity){
        this.activity = activity;
    }

    /** 初始化view */
    public void initView(){
        llIconLayout = (LinearLayout) activity.findViewById(R.id.ll_icon_layout);
        headerTitle = (TextView) activity.findViewById(R.id.tv_header_title);
        ivUrlIcon = (ImageView) activity.findViewById(R.id.iv_url_icon);
        mProgressBar = (ProgressBar) activity.findViewById(R.id.progress);
        mTopBar = (RelativeLayout) activity.findViewById(R.id.rl_top_bar);
        ivBackIcon = (ImageView) activity.findViewById(R.id.iv_back_icon);
        rightLayout = (RelativeLayout) activity.findViewById(R.id.rl_right_layout);

        rlMenuBg = (RelativeLayout) activity.findViewById(R.id.rl_menu);
        rlMenuLayout = (RelativeLayout) activity.findViewById(R.id.rl_menu_layout);

        mMoreButton = (ImageButton) activity.findViewById(R.id.mMoreBtn);

        listView = (LinearLayoutForListView) activity.findViewById(R.id.listview);

        // The adapter exists only after this line, which is why setTopButtonVisible checks it for
        // null.
        adapter = new MainMenuAdapter(activity, MORE_ARRS, MORE_ICON_ARRS);
        listView.setAdapter(adapter, null);


        // A tap on the dimmed menu background closes the menu. The icon layout goes back, and the
        // right layout toggles the menu.
        rlMenuBg.setOnClickListener(this);

        llIconLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * 设置顶部按钮是否可见
     */
    public void setTopButtonVisible(boolean flag, String title){
        // True is the in-app entry: the back icon shows and backAct finishes the activity. False
        // is the shortcut entry: the icon hides and backAct opens MainActivity.
        isFromMainJump = flag;
        headerTitle.setText(title);
        headerTitle.setVisibility(View.VISIBLE);
        llIconLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);

        if(isFromMainJump){
            ivBackIcon.setVisibility(View.VISIBLE);
        }else{
            ivBackIcon.setVisibility(View.GONE);
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 设置顶部的显示/隐藏
     * @param value true:显示，false：全屏
     */
    public void setToolbarsVisible(boolean value) {
        // The menu's top margin keeps it below the bar: 55 dp while the bar is shown and 10 dp in
        // full screen. fullScreenChange runs on every call, but the margin, animation, float view
        // and flag change only when the bar's visibility actually differs.
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) rlMenuLayout.getLayoutParams();
        if (value) {// 表示显示，退出全屏.
            activity.fullScreenChange(activity, false);
            if (mTopBar.getVisibility() != View.VISIBLE) {
                mParams.topMargin = SUtils.getDip(activity , 55);
                mTopBar.startAnimation(AnimationManager.getInstance().getTopBarShowAnimation());
                mTopBar.setVisibility(View.VISIBLE);

                //设置声音浮标不可见
                setVoiceFloatGone();
                // The flag is static, so it is shared with setToolbarsVisibility and isFullScreen.
                WebContainerActivity.isFullScreen = false;

            }
        } else {// 否则全屏
            activity.fullScreenChange(activity, true);
            if (mTopBar.getVisibility() != View.GONE) {
                mParams.topMargin = SUtils.getDip(activity , 10);
                mTopBar.startAnimation(AnimationManager.getInstance().getTopBarHideAnimation());
                mTopBar.setVisibility(View.GONE);

                //设置声音浮标可见
                setVoiceFloatVisible();
                WebContainerActivity.isFullScreen = true;
            }
        }
    }

    /**
     * 是否为全屏模式.
     */
    public boolean isFullScreen() {
        return WebContainerActivity.isFullScreen;
    }

    /**
     * 设置顶部栏的显示/隐藏动画
     */
    public void setToolbarsVisibility(boolean isShow) {
        // In full screen this method does nothing, so only setToolbarsVisible can bring the bar
        // back then.
        if(!WebContainerActivity.isFullScreen) { //非全屏模式
            if (isShow) {   //显示
                if (mTopBar.getVisibility() != View.VISIBLE) {
                    // The bar slides in from 200 px above over 50 ms.
                    ObjectAnimator transBarTrans = ObjectAnimator.ofFloat(mTopBar, "translationY", -200.0f, 0.0f);
                    transBarTrans.setDuration(50);
                    transBarTrans.start();
                    mTopBar.setVisibility(View.VISIBLE);

                    // The bar is already VISIBLE at this point, so setToolbarsVisible(true) only
                    // calls fullScreenChange(false). Its margin, animation and float-view block is
                    // skipped.
                    setToolbarsVisible(true);
                }
            } else {   //隐藏
                if (mTopBar.getVisibility() != View.GONE) {
                    // Hiding slides the bar up over 10 ms. Unlike setToolbarsVisible(false), it
                    // leaves the menu margin and the full-screen flag alone.
                    ObjectAnimator transBarTrans = ObjectAnimator.ofFloat(mTopBar, "translationY", 0.0f, -200.0f);
                    transBarTrans.setDuration(10);
                    transBarTrans.start();
                    mTopBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * These accessors let the activity and other views reach the bar's views. Each returns null
     * until initView has run.
     */
    public ProgressBar getProgressBar(){
        return mProgressBar;
    }

    public RelativeLayout getTopBar(){
        return mTopBar;
    }

    public TextView getTitleView() {
        return headerTitle;
    }

    public LinearLayout getIconLayout(){
        return llIconLayout;
    }

    public ImageView getUrlIcon(){
        return ivUrlIcon;
    }

    public RelativeLayout getRightLayout(){
        return rightLayout;
    }

    public ImageView getBackIcon(){
        return ivBackIcon;
    }

    public ImageButton getMoreButton() {
        return mMoreButton;
    }

    /**
     * Removes the floating sound view. It is public, unlike its counterpart that shows the view.
     */
    public void setVoiceFloatGone(){
        FloatView.getInstance(activity).removeView();
    }

    private void setVoiceFloatVisible(){
        FloatView.getInstance(activity).showView();
    }

    public CustomWebView getCurrentWebView() {
        return mCurrentWebView;
    }

    public void setCurrentWebView(CustomWebView mCurrentWebView) {
        this.mCurrentWebView = mCurrentWebView;
    }

    public String getTitle(){
        return headerTitle.getText().toString();
    }




    // ----------- on click 点击事件 --------------
    @Override
    public void onClick(View v) {
        // Clicks from the three views wired in initView arrive here. Any other id falls through
        // without effect.
        switch (v.getId()) {
            case R.id.rl_right_layout:
                if(isMenuVisible){
                    setMenuGone();
                }else{
                    setMenuVisible();
                }
                break;
            case R.id.rl_menu:
                setMenuGone();
                break;
            case R.id.ll_icon_layout:
                backAct();
                break;
        }
    }

    /** 刷新 */
    public void refreshing() {
        // Reloads the page in mCurrentWebView, so that field must already be set.
        mCurrentWebView.reload();
    }


    /** 显示选择菜单 */
    public void setMenuVisible(){
        isMenuVisible = true;
        rlMenuBg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.dialog_enter));
        rlMenuBg.setVisibility(View.VISIBLE);
        // The share data is rebuilt each time the menu opens, so it reflects the page shown at
        // that moment.
        bulidShareParams();//预先把分享的参数处理一下
    }

    /** 设置选择菜单不可见 */
    public void setMenuGone(){
        isMenuVisible = false;
        rlMenuBg.setVisibility(View.GONE);
        rlMenuBg.startAnimation(AnimationUtils.loadAnimation(activity , R.anim.dialog_exit));
    }

    /**
     * 生成分享参数，并用短链接替换分享地址
     */
    private void bulidShareParams(){
        // The share title always has the form title@app name; with an empty activity title it
        // becomes "@" plus the app name.
        final ILoveGameParameters params = new ILoveGameParameters();
        String title = "";
        String avatar = "";
        if(!TextUtils.isEmpty(activity.title)){
            title = activity.title;
        }
        CustomWebView webViews = getCurrentWebView();
        // The avatar is added only when the page has a game icon, with the PicSize.QINIU_300
        // suffix appended. Otherwise it stays empty.
        if (!TextUtils.isEmpty(webViews.getGameIcon())) {
            avatar = webViews.getGameIcon() + PicSize.QINIU_300;//获得300宽度的图片
        }
        params.put("title", title + "@" + activity.getString(R.string.app_name));
        // The page's full URL is only a first value. The short-link callback overwrites it.
        params.put("webUrl", webViews.getUrl());
        params.put("content", activity.getString(R.string.share_game_andr_app) + ServerHost.SERVER);
        params.put("webPath", avatar);
        params.put("SCREEN_SHOT", "");

        // The adapter receives the parameters only inside this callback, with webUrl replaced by
        // the short link. Until then, the menu keeps whatever share parameters the adapter held
        // before.
        SUtils.getShortLink(webViews.getUrl(), avatar, title, new ShortLinkCallBack() {
            @Override
            public void callBackShortLink(String url) {
                Logs.i("callBackShortLink============>", url + "");
                params.put("webUrl", url);
                adapter.setShareParameters(params);
            }
        });
    }

    /** 跳回act */
    private void backAct(){
        // False is the shortcut case: it opens MainActivity with argument 1 and a slide-up
        // transition, and this branch does not call finish. True finishes the activity.
        if(!isFromMainJump){
            JumpTo.getInstance().commonJump(activity, MainActivity.class, 1);
            activity.overridePendingTransition(R.anim.dialog_enter_anim_up, R.anim.transition_);
        }else{
            activity.finish();
        }
    }


}
