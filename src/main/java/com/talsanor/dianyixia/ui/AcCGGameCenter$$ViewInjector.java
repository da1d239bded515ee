/*
 * Binds only a click handler for AcCGGameCenter: inject finds the required back layout and
 * forwards its clicks to the activity's onClick. Nothing is stored, so reset is empty.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;

public class AcCGGameCenter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AcCGGameCenter target, Object source) {
    View view;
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

  public static void reset(AcCGGameCenter target) {
  }
}
