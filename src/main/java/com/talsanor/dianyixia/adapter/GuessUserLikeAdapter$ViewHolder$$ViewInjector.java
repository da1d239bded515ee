/*
 * Binds the four fields of GuessUserLikeAdapter.ViewHolder to views in a row: inject finds each id
 * through the ButterKnife finder and casts it to the field's type, and reset sets all four fields
 * back to null.
 */
package com.talsanor.dianyixia.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.view.RoundAngleImageView;

public class GuessUserLikeAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GuessUserLikeAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a row
    // layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgPortrait, "field 'imgAppIcon'");
    target.imgAppIcon = (RoundAngleImageView) view;
    view = finder.findRequiredView(source, R.id.rl_memebers_list_layout, "field 'gameLayout'");
    target.gameLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_cell, "field 'ivCellView'");
    target.ivCellView = view;
  }

  public static void reset(GuessUserLikeAdapter.ViewHolder target) {
    target.tvName = null;
    target.imgAppIcon = null;
    target.gameLayout = null;
    target.ivCellView = null;
  }
}
