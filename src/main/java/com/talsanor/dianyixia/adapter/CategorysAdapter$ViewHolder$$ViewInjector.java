/*
 * Binds the five view fields of CategorysAdapter.ViewHolder to their layout ids through
 * ButterKnife, and clears them again.
 */
package com.talsanor.dianyixia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.view.RoundAngleImageView;

public class CategorysAdapter$ViewHolder$$ViewInjector {
  /**
   * Looks up each id in source through the finder, which fails with the field name in its message
   * if the view is missing. Each view is then cast to its field's type, so a view of another type
   * throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final CategorysAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgArrow, "field 'imgArrow'");
    target.imgArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvLikes, "field 'tvLikes'");
    target.tvLikes = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgPortrait, "field 'imgPortrait'");
    target.imgPortrait = (RoundAngleImageView) view;
    view = finder.findRequiredView(source, R.id.rl_memebers_list_layout, "field 'memberListLayout'");
    target.memberListLayout = (RelativeLayout) view;
  }

  /**
   * Nulls every bound field so the holder no longer keeps any views.
   */
  public static void reset(CategorysAdapter.ViewHolder target) {
    target.imgArrow = null;
    target.tvLikes = null;
    target.tvName = null;
    target.imgPortrait = null;
    target.memberListLayout = null;
  }
}
