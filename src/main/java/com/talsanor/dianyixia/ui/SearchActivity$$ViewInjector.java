/*
 * Binds SearchActivity's view fields to the views with matching layout ids, attaches click
 * listeners, and clears those fields again. inject looks up each id through the finder in source,
 * casts the result to the field's type and stores it on target. For iv_del, rl_search_layout and
 * cancelBtn it also adds a listener that passes the tapped view to target.onClick, which then
 * tells them apart by id. reset sets every field that inject fills back to null.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.view.LinearLayoutForListView;

public class SearchActivity$$ViewInjector {
  /**
   * source is where the views are looked up, for example the activity itself when SearchActivity
   * calls ButterKnife.inject(this) after setContentView. Every lookup is required, so a layout
   * that lacks any of these ids fails here instead of leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.talsanor.dianyixia.ui.SearchActivity target, Object source) {
    View view;
    // The quoted description names the field being bound and appears in the error raised when the
    // id is absent from source.
    view = finder.findRequiredView(source, R.id.tv_rec_game_title, "field 'tvRecGame'");
    target.tvRecGame = (TextView) view;
    view = finder.findRequiredView(source, R.id.mSearchBgView, "field 'mSearchBgView'");
    target.mSearchBgView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.webpage_list, "field 'mWebPageList'");
    target.mWebPageList = (LinearLayoutForListView) view;
    view = finder.findRequiredView(source, R.id.iv_del, "field 'mDelView' and method 'onClick'");
    target.mDelView = (ImageView) view;
    // The anonymous listener captures target, which is why that parameter is final.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // The view is passed on unchanged, so onClick in the activity can only distinguish the
          // three clickable views by their ids.
          target.onClick(p0);
        }
      });
    // One lookup feeds two fields, so mSearchBar and rlSearchLayout always hold the same view
    // object.
    view = finder.findRequiredView(source, R.id.rl_search_bar, "field 'mSearchBar' and field 'rlSearchLayout'");
    target.mSearchBar = (RelativeLayout) view;
    target.rlSearchLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_game_raiders, "field 'tvGameRaiders'");
    target.tvGameRaiders = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_search_layout, "field 'searchLayout' and method 'onClick'");
    target.searchLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_person_layout, "field 'recPersonLayout'");
    target.recPersonLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_rec_app_layout, "field 'recAppLayout'");
    target.recAppLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.search_list, "field 'searchList'");
    target.searchList = (ListView) view;
    view = finder.findRequiredView(source, R.id.ll_gameraiders_layout, "field 'recGameraidersLayout'");
    target.recGameraidersLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_rec_game_layout, "field 'recGameLayout'");
    target.recGameLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_webpage, "field 'tvWebPage'");
    target.tvWebPage = (TextView) view;
    view = finder.findRequiredView(source, R.id.scroll_list, "field 'mScrollView'");
    target.mScrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.ll_search_keywords_layout, "field 'recSeachLayout'");
    target.recSeachLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_rec_app_title, "field 'tvRecApp'");
    target.tvRecApp = (TextView) view;
    view = finder.findRequiredView(source, R.id.mSearchEditText, "field 'mFindText'");
    target.mFindText = (EditText) view;
    view = finder.findRequiredView(source, R.id.rec_app_list, "field 'mRecAppListView'");
    target.mRecAppListView = (LinearLayoutForListView) view;
    view = finder.findRequiredView(source, R.id.cancelBtn, "field 'mCancelButton' and method 'onClick'");
    target.mCancelButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_search_bar2, "field 'rlSearchEditLayout'");
    target.rlSearchEditLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.person_list, "field 'personList'");
    target.personList = (LinearLayoutForListView) view;
    view = finder.findRequiredView(source, R.id.rec_game_list, "field 'mRecListView'");
    target.mRecListView = (LinearLayoutForListView) view;
    view = finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    // bottomView is declared as a plain View, so it is stored without a cast. Every other
    // assignment casts to the declared widget type and throws ClassCastException if the layout
    // uses a different class for that id.
    target.bottomView = view;
    view = finder.findRequiredView(source, R.id.ll_webpage_layout, "field 'rlWebPageLayout'");
    target.rlWebPageLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.raiders_game_list, "field 'mGameRaidersList'");
    target.mGameRaidersList = (LinearLayoutForListView) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds references to the views.
   * Listeners attached during inject remain on the views themselves.
   */
  public static void reset(com.talsanor.dianyixia.ui.SearchActivity target) {
    target.tvRecGame = null;
    target.mSearchBgView = null;
    target.mWebPageList = null;
    target.mDelView = null;
    target.mSearchBar = null;
    target.rlSearchLayout = null;
    target.tvGameRaiders = null;
    target.searchLayout = null;
    target.recPersonLayout = null;
    target.recAppLayout = null;
    target.bottomLayout = null;
    target.searchList = null;
    target.recGameraidersLayout = null;
    target.recGameLayout = null;
    target.tvWebPage = null;
    target.mScrollView = null;
    target.recSeachLayout = null;
    target.tvRecApp = null;
    target.mFindText = null;
    target.mRecAppListView = null;
    target.mCancelButton = null;
    target.rlSearchEditLayout = null;
    target.personList = null;
    target.mRecListView = null;
    target.bottomView = null;
    target.rlWebPageLayout = null;
    target.mGameRaidersList = null;
  }
}
