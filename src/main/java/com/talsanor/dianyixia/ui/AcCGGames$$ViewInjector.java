/*
 * Wires AcCGGames's back-button layout to its onClick: inject finds the required btnLayout view in
 * source and attaches a listener forwarding each click, and reset is empty since no fields are
 * bound.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;

public class AcCGGames$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AcCGGames target, Object source) {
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

  public static void reset(AcCGGames target) {
  }
}
