/*
 * Binds the container frame of WebContainerActivity: inject looks it up by id and stores it in
 * llContainerLayout, and reset clears that field again.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;

public class WebContainerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talsanor.dianyixia.ui.WebContainerActivity target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when the layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.container_layout, "field 'llContainerLayout'");
    target.llContainerLayout = (FrameLayout) view;
  }

  public static void reset(com.talsanor.dianyixia.ui.WebContainerActivity target) {
    target.llContainerLayout = null;
  }
}
