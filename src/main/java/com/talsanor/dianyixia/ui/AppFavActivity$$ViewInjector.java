/*
 * Binds the pager and tab strip of AppFavActivity by id and forwards clicks on btnLayout to its
 * onClick. findRequiredView fails when a view is missing from the layout.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;

public class AppFavActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppFavActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_pager, "field 'viewPager'");
    target.viewPager = (com.talsanor.dianyixia.view.CustomerViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabStrip'");
    target.tabStrip = (com.talsanor.dianyixia.view.PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.btnLayout, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Clears only the two view fields; the click listener stays on the view.
   */
  public static void reset(AppFavActivity target) {
    target.viewPager = null;
    target.tabStrip = null;
  }
}
