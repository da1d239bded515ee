/*
 * Binds AboutActivity's views once its layout is set. inject finds the back layout and the title
 * by id, stores them in the activity's fields and routes back-layout clicks to the activity's
 * onClick. reset clears both fields.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;

public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutActivity target, Object source) {
    View view;
    // findRequiredView throws, quoting this description, if the id is absent, so the layout must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.btnLayout, "field 'backLayout' and method 'onClick'");
    target.backLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
  }

  public static void reset(AboutActivity target) {
    target.backLayout = null;
    target.tvTitle = null;
  }
}
