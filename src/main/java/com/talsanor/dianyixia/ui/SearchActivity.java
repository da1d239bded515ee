/*
 * Runs the search screen. Each edit of the search field posts message 2 to the handler, which
 * calls doFind to update the bar and start lookups. The replies come back as messages 0 and 1 and
 * fill the apps, games, raiders and suggestion sections. searchKeywords sends a search through
 * GameReq and, unless type is 2, fetches suggestion text on a background task. Both replies are
 * kept only while their text still equals the volatile query, and they write the result lists that
 * the click listeners also read. While the field is empty, a history list loaded from
 * CommonService is shown, with a footer that clears it.
 */
package com.talsanor.dianyixia.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.adapter.GameRaidersAdapter;
import com.talsanor.dianyixia.adapter.HistoryAdapter;
import com.talsanor.dianyixia.adapter.SearchAdapter;
import com.talsanor.dianyixia.adapter.SearchGameAdapter;
import com.talsanor.dianyixia.config.CommonDBType;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.db.service.CommonService;
import com.talsanor.dianyixia.entity.GameInfo;
import com.talsanor.dianyixia.entity.GameRaiderses;
import com.talsanor.dianyixia.entity.HistoryItem;
import com.talsanor.dianyixia.entity.SearchKeywords;
import com.talsanor.dianyixia.entity.SearchResp;
import com.talsanor.dianyixia.entity.TileInfo;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.HttpRequest;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.util.Commmons;
import com.talsanor.dianyixia.util.DialogUtils;
import com.talsanor.dianyixia.util.DialogUtils.DialogClickListener;
import com.talsanor.dianyixia.util.JumpTo;
import com.talsanor.dianyixia.view.LinearLayoutForListView;
import com.talsanor.dianyixia.view.LinearLayoutForListView.MOnClickListener;
import com.talsanor.dianyixia.view.LinearLayoutForListView.MOnTouchListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchActivity extends BaseActivity {

    @InjectView(R.id.mSearchBgView)
    ImageView mSearchBgView;
    @InjectView(R.id.tv_rec_app_title)
    TextView tvRecApp;
    @InjectView(R.id.tv_rec_game_title)
    TextView tvRecGame;
    @InjectView(R.id.tv_webpage)
    TextView tvWebPage;
    @InjectView(R.id.mSearchEditText)
    EditText mFindText;
    @InjectView(R.id.cancelBtn)
    Button mCancelButton;
    @InjectView(R.id.person_list)
    LinearLayoutForListView personList;
    @InjectView(R.id.iv_del)
    ImageView mDelView;
    @InjectView(R.id.rl_search_bar)
    RelativeLayout mSearchBar;
    @InjectView(R.id.rec_app_list)
    LinearLayoutForListView mRecAppListView;
    @InjectView(R.id.rec_game_list)
    LinearLayoutForListView mRecListView;
    @InjectView(R.id.raiders_game_list)
    LinearLayoutForListView mGameRaidersList;
    @InjectView(R.id.webpage_list)
    LinearLayoutForListView mWebPageList;
    @InjectView(R.id.scroll_list)
    ScrollView mScrollView;
    @InjectView(R.id.ll_rec_app_layout)
    LinearLayout recAppLayout;
    @InjectView(R.id.ll_gameraiders_layout)
    LinearLayout recGameraidersLayout;
    @InjectView(R.id.ll_webpage_layout)
    LinearLayout rlWebPageLayout;
    @InjectView(R.id.ll_rec_game_layout)
    LinearLayout recGameLayout;
    @InjectView(R.id.ll_person_layout)
    LinearLayout recPersonLayout;
    @InjectView(R.id.ll_search_keywords_layout)
    LinearLayout recSeachLayout;
    @InjectView(R.id.search_list)
    ListView searchList;
    @InjectView(R.id.ll_bottom_layout)
    RelativeLayout bottomLayout;
    @InjectView(R.id.rl_search_layout)
    RelativeLayout searchLayout;
    @InjectView(R.id.bottom_view)
    View bottomView;
    @InjectView(R.id.rl_search_bar2)
    RelativeLayout rlSearchEditLayout;
    /**
     * Bound to the same rl_search_bar view as mSearchBar.
     */
    @InjectView(R.id.rl_search_bar)
    RelativeLayout rlSearchLayout;
    @InjectView(R.id.tv_game_raiders)
    TextView tvGameRaiders;

    private CommonService commonService;
    private List<HistoryItem> historyList;
    private List<String> keywordsList;
    /**
     * The result lists are written by the search and suggestion callbacks and read by the handler
     * and the click listeners. Each stays null until its first accepted reply.
     */
    private List<GameInfo> gameAppsList;
    private List<GameInfo> gameInfosList;
    private List<GameRaiderses> gameRaidersesList;
    private List<UserInfo> usersList;
    private HistoryAdapter historyAdapter;
    private SearchAdapter searchAdapter;
    private SearchGameAdapter searchGameAdapter;
    private SearchGameAdapter searchAppAdapter;
    private GameRaidersAdapter gameRaidersAdapter;

    private Context context;
    private String words;
    /**
     * Read from the key_type extra, which defaults to 0. The value 2 turns off the history list,
     * its footer, suggestion fetching and raiders results.
     */
    private int type;
    /** The field's current text; replies for any other text are stale and dropped. */
    private volatile String query = "";

    /**
     * Created during activity construction on the main thread, so every message is handled there.
     * Message 0 shows search results, 1 shows suggestions, and 2 reruns doFind for the current
     * text.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each section is shown only when its list is non-empty. recSeachLayout is made
                // visible here but is hidden only by doFind when the field empties, so a reply
                // with every list empty leaves the outer container as it was.
                case 0:
                    if (gameAppsList != null && gameAppsList.size() > 0) {
                        recSeachLayout.setVisibility(View.VISIBLE);
                        recAppLayout.setVisibility(View.VISIBLE);
                        searchAppAdapter.notifyDataChanged(gameAppsList);
                    } else {
                        recAppLayout.setVisibility(View.GONE);
                    }
                    if (gameInfosList != null && gameInfosList.size() > 0) {
                        recSeachLayout.setVisibility(View.VISIBLE);
                        recGameLayout.setVisibility(View.VISIBLE);
                        searchGameAdapter.notifyDataChanged(gameInfosList);
                    } else {
                        recGameLayout.setVisibility(View.GONE);
                    }
                    // The person section is hidden on every search reply, and nothing in this
                    // class shows it again.
                    recPersonLayout.setVisibility(View.GONE);
                    if (gameRaidersesList != null && gameRaidersesList.size() > 0) {
                        recSeachLayout.setVisibility(View.VISIBLE);
                        recGameraidersLayout.setVisibility(View.VISIBLE);
                        gameRaidersAdapter.notifyDataChanged(gameRaidersesList);
                    } else {
                        recGameraidersLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (keywordsList != null && keywordsList.size() > 0) {
                        recSeachLayout.setVisibility(View.VISIBLE);
                        rlWebPageLayout.setVisibility(View.VISIBLE);
                        searchAdapter.notifyDataChanged(keywordsList);
                    } else {
                        rlWebPageLayout.setVisibility(View.GONE);
                    }
                    break;
                // Text changes go through the handler instead of calling doFind inside the
                // watcher. That way doFind, which may call setText itself, runs after the current
                // change has been delivered.
                case 2:
                    doFind();
                    break;
                default:
                    break;
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_search_layout);
        // Paired with onPageEnd in onDestroy under the same page name.
        TCAgent.onPageStart(this, "搜索页面");
        context = this;
        // Must come after setContentView, because the views are looked up in the content just set.
        // initView then relies on every bound field being non-null.
        ButterKnife.inject(this);
        Const.initScreenDisplayMetrics(this);
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // A non-empty words value is placed in the field at the end of setup, and through the
        // watcher installed below that starts a search for it.
        words = getIntent().getStringExtra("key_words");
        type = getIntent().getIntExtra("key_type", 0);
        bottomView.setAlpha((float) 0.4);
        commonService = new CommonService(context);
        mFindText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // query is updated synchronously, before message 2 is posted, so replies for the
                // earlier text are rejected even before doFind sends the new request.
                query = s.toString();
                mHandler.obtainMessage(2).sendToTarget();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        mFindText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The go key passes the raw text as both the title and the address of the web
                // view.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    //直接跳转
                    CharSequence find = mFindText.getText();
                    JumpTo.getInstance().jumpToWebViewActivity(context, 0, find.toString(), find.toString(), "");
                    hideKeyboard(true);
                    return true;
                }
                return false;
            }
        });

        mFindText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                // Gaining focus selects the whole text, so typing replaces it.
                if (focus) {
                    Editable editable = mFindText.getText();
                    if (null != editable) {
                        mFindText.setSelection(0, editable.length());
                        mFindText.setFocusable(true);
                    }
                }

            }
        });
        searchList.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a touch scroll of the history list hides the keyboard.
                if (scrollState == ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard(true);
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
        searchList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes historyList directly, because fillData builds the
                // HistoryAdapter from that same list.
                if (historyList != null) {
                    HistoryItem historyItem = historyList.get(position);
                    JumpTo.getInstance().jumpToWebViewActivity(context, 0, historyItem.getTitle(), historyItem.getUrl(), "");
                    hideKeyboard(true);
                }

            }
        });
        mRecListView.setMOnClickLinstener(new MOnClickListener() {

            @Override
            public void onClick(View v, int index) {
                // The index check ignores taps whose index falls past the end of the current list,
                // for example after a newer reply has shortened it.
                if (null != gameInfosList && index < gameInfosList.size()) {
                    GameInfo gameInfo = gameInfosList.get(index);
                    // Only id, type, name, original link and logo are carried from the GameInfo
                    // into the TileInfo handed to commonJump.
                    TileInfo tileInfo = new TileInfo();
                    tileInfo.setId(gameInfo.getId());
                    tileInfo.setType(gameInfo.getType());
                    tileInfo.setName(gameInfo.getName());
                    tileInfo.setOriginalLink(gameInfo.getOriginalLink());
                    tileInfo.setLogo(gameInfo.getLogo());
                    JumpTo.getInstance().commonJump(context, WebContainerActivity.class, tileInfo);
                    hideKeyboard(true);
                }

            }
        });
        mRecListView.setMOnTouchLinstener(new MOnTouchListener() {

            @Override
            public void onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // A touch-down on any of these lists hides the keyboard before the tap is
                    // delivered as a click.
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard(true);
                        break;
                }
            }
        });
        mGameRaidersList.setMOnClickLinstener(new MOnClickListener() {

            @Override
            public void onClick(View v, int index) {
                if (null != gameRaidersesList && index < gameRaidersesList.size()) {
                    GameRaiderses gameRaiderses = gameRaidersesList.get(index);
                    JumpTo.getInstance().jumpToWebViewActivity(context, 0, gameRaiderses.getName(), gameRaiderses.getUrl(), "");
                    hideKeyboard(true);
                }
            }
        });
        mGameRaidersList.setMOnTouchLinstener(new MOnTouchListener() {

            @Override
            public void onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard(true);
                        break;
                }

            }
        });
        mWebPageList.setMOnClickLinstener(new MOnClickListener() {

            @Override
            public void onClick(View v, int index) {
                // A suggestion is opened with the same string as both title and address.
                if (null != keywordsList && index < keywordsList.size()) {
                    String keywords = keywordsList.get(index);
                    JumpTo.getInstance().jumpToWebViewActivity(context, 0, keywords, keywords, "");
                    hideKeyboard(true);
                }
            }
        });
        mWebPageList.setMOnTouchLinstener(new MOnTouchListener() {

            @Override
            public void onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard(true);
                        break;
                }
            }
        });
        mRecAppListView.setMOnClickLinstener(new MOnClickListener() {

            @Override
            public void onClick(View v, int index) {
                // Same conversion as the games list, but read from gameAppsList.
                if (null != gameAppsList && index < gameAppsList.size()) {
                    GameInfo gameInfo = gameAppsList.get(index);
                    TileInfo tileInfo = new TileInfo();
                    tileInfo.setId(gameInfo.getId());
                    tileInfo.setType(gameInfo.getType());
                    tileInfo.setName(gameInfo.getName());
                    tileInfo.setOriginalLink(gameInfo.getOriginalLink());
                    tileInfo.setLogo(gameInfo.getLogo());
                    JumpTo.getInstance().commonJump(context, WebContainerActivity.class, tileInfo);
                    hideKeyboard(true);
                }

            }
        });
        // Each section gets its own adapter. The app and game sections share the SearchGameAdapter
        // type but not an instance, so each handler update refreshes only its own list.
        searchAdapter = new SearchAdapter(context);
        mWebPageList.setAdapter(searchAdapter, null);
        searchAppAdapter = new SearchGameAdapter(context);
        mRecAppListView.setAdapter(searchAppAdapter, null);
        searchGameAdapter = new SearchGameAdapter(context);
        mRecListView.setAdapter(searchGameAdapter, null);
        gameRaidersAdapter = new GameRaidersAdapter(context);
        mGameRaidersList.setAdapter(gameRaidersAdapter, null);
        // Setting the text fires the watcher, which posts message 2. The search for the passed
        // words therefore starts the next time the main thread handles messages.
        if (words != null && !"".equals(words)) {
            mFindText.setText(words);
        }
        // The footer is added before fillData sets the adapter, because ListView on older platform
        // versions accepts footers only before setAdapter.
        addFooterView();
        fillData();
    }

    /**
     * 添加footerview
     */
    private void addFooterView() {
        // With type 2 no footer is added, which matches fillData never loading history in that
        // mode.
        if (type != 2) {
            View footerView = LayoutInflater.from(context).inflate(R.layout.include_clear_history_layout, null);
            footerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DialogUtils.startConfirm(R.string.is_clear_history, context, new DialogClickListener() {

                        @Override
                        public void doPositive() {
                            // After the stored history is deleted, fillData reloads it, finds
                            // nothing and hides searchList.
                            commonService.commonDeleteData(CommonDBType.TYPE_OF_HISTORY_DATA);
                            fillData();
                        }

                        @Override
                        public void doNegative() {

                        }
                    });
                }
            });
            searchList.addFooterView(footerView);
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Each non-empty load builds a new HistoryAdapter. An empty load clears the previous
        // adapter, if there is one, and hides the list.
        if (type != 2) {
            historyList = (List<HistoryItem>) commonService.commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA);
            if (historyList != null && historyList.size() > 0) {
                historyAdapter = new HistoryAdapter(context, historyList);
                searchList.setAdapter(historyAdapter);
                searchList.setVisibility(View.VISIBLE);
            } else {
                if (historyAdapter != null) {
                    historyAdapter.notifyDataChanged(new ArrayList());
                }
                searchList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查询
     */
    private void doFind() {
        try {
            CharSequence find = mFindText.getText();
            // An empty field restores the idle screen: the results container and delete icon are
            // hidden, the cancel label returns, and the history list and bottom area are shown.
            if (find.length() == 0) {
                recSeachLayout.setVisibility(View.GONE);
                mCancelButton.setTextColor(
                        getResources().getColor(R.color.white));
                mCancelButton.setText(getResources().getString(R.string.tv_cancel));
                bottomLayout.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.VISIBLE);
                mDelView.setVisibility(View.GONE);
                recSeachLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                searchList.setVisibility(View.GONE);
                mDelView.setVisibility(View.VISIBLE);
                // The search is sent with the text as typed. If the address branch below rewrites
                // the text, query changes and the replies for this text are dropped.
                searchKeywords(find.toString());
                mCancelButton.setTextColor(
                        getResources().getColor(R.color.search_text_color_selector));
                // Matches one or more labels, each ending in a dot, followed by 2 to 6 letters,
                // anchored at the start. Because find() is used, only a prefix has to match. For
                // example "example.com/x" matches through "example.com", while "hello" has no dot
                // and gets the research label.
                String domainRegex = "^([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}";
                Pattern pattern = Pattern.compile(domainRegex);
                String findStr = find.toString();
                if (!findStr.startsWith("http://") && !findStr.startsWith("https://") && !pattern.matcher(findStr).find()) {
                    mCancelButton.setText(getResources().getString(R.string.research));
                } else {
                    if (!findStr.startsWith("http://") && !findStr.startsWith("https://")) {
                        mFindText.setText("http://" + findStr);
                        mFindText.setSelection(mFindText.getText().length());
                    }
                    mCancelButton.setText(getResources().getString(R.string.research_enter));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts two independent lookups for the same keywords. They may finish in either order, and
     * each one updates only its own sections through its own message.
     */
    private void searchKeywords(final String keywords) {
        // Results for the current text arrive through the callback and are handed to the handler
        // as message 0. Exceptions are ignored, so the previous results stay on screen.
        GameReq.schSearchData(keywords, type, new RequestCallback<SearchResp>() {
            @Override
            public void onException(ILoveGameException iloveGameException) {

            }

            @Override
            public void done(SearchResp t) {
                // A reply is used only when it is non-null and its keywords still equal query.
                // Raiders are taken only when type is not 2, so in that mode gameRaidersesList
                // stays null and the raiders section stays hidden.
                if (t != null && keywords.equals(query)) {
                    gameAppsList = t.getApps();
                    gameInfosList = t.getGameInfo();
                    if (type != 2) {
                        gameRaidersesList = t.getGameRaiderses();
                    }
                    mHandler.obtainMessage(0).sendToTarget();
                }
            }
        });

        if (type != 2) {
            // Suggestions are fetched off the main thread and handed back through message 1.
            Commmons.getIntances().submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        // SEARCH_URL is a format string that takes the UTF-8 URL-encoded keywords,
                        // and the response body is read as GBK.
                        String url = String.format(ServerHost.SEARCH_URL, URLEncoder.encode(keywords, "UTF-8"));
                        String content = HttpRequest.get(url).setEncoder("GBK").getResponse();
                        if (content != null && !content.equals("")) {
                            // 去掉回调函数包装，只保留JSON
                            String json = content.replaceAll("window.baidu.sug\\(", "").replaceAll("\\);", "");
                            SearchKeywords searchKeywords = JSON.parseObject(json, SearchKeywords.class);
                            // The query check runs after the network round trip, so suggestions
                            // for text the user has since changed are not shown.
                            if (searchKeywords != null && keywords.equals(query)) {
                                keywordsList = searchKeywords.getS();
                                mHandler.obtainMessage(1).sendToTarget();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @OnClick({R.id.rl_search_layout, R.id.cancelBtn, R.id.iv_del})
    public void onClick(View view) {
        // cancelBtn opens any typed text in the web view and then closes the screen. iv_del clears
        // the field, which fires the watcher and returns doFind to the idle state.
        switch (view.getId()) {
            case R.id.rl_search_layout:
                finishActivity();
                break;
            case R.id.cancelBtn:
                CharSequence find = mFindText.getText();
                if (find != null && find.length() > 0) {
                    JumpTo.getInstance().jumpToWebViewActivity(context, 0, find.toString(), find.toString(), "");
                }
                finishActivity();
                break;
            case R.id.iv_del:
                mFindText.setText("");
                break;
            default:
                break;
        }
    }

    private void finishActivity() {
        this.finish();
        // overridePendingTransition has to follow finish so that it sets the exit animation for
        // this closing activity.
        overridePendingTransition(R.anim.transition_in, R.anim.dialog_exit_anim_up);
        hideKeyboard(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, "搜索页面");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the finishActivity path, getting the custom exit animation. Every other
        // key goes to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides the soft keyboard using the search field's window token, which belongs to this
     * activity's window whichever view currently has focus.
     */
    private void hideKeyboard(boolean delayedHideToolbars) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mFindText.getWindowToken(), 0);
    }
}
