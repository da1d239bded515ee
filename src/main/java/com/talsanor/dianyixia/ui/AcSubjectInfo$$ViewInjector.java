/*
 * Binds seven views of AcSubjectInfo's layout to its package-visible fields: inject looks each id
 * up as a required view in source and casts it to the field's type, and reset sets every one of
 * those fields back to null.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class AcSubjectInfo$$ViewInjector {
  public static void inject(ButterKnife.Finder finder,final AcSubjectInfo target, Object source) {
    View view;
    // The description string names the target field, so ButterKnife's error for a missing id says
    // which field failed; a view of another type fails at the cast instead.
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.ll_loading_layout, "field 'llLoading'");
    target.llLoading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.mTrackListView, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnLayout, "field 'rlBack'");
    target.rlBack = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_subject_bg, "field 'ivBg'");
    target.ivBg = (ImageView) view;
  }

  /**
   * After reset the fields stay null until inject runs again, so any later code touching them,
   * such as a handler message, would fail.
   */
  public static void reset(AcSubjectInfo target) {
    target.mScrollView = null;
    target.llLoading = null;
    target.tvContent = null;
    target.mListView = null;
    target.tvTitle = null;
    target.rlBack = null;
    target.ivBg = null;
  }
}
