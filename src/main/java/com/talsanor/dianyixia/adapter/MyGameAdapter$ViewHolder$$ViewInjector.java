/*
 * Looks up each view of a game row by resource id and stores it in the matching
 * MyGameAdapter.ViewHolder field, while reset sets those same fields back to null. The holder's
 * constructor calls ButterKnife.inject, which routes to inject here, so the fields are filled once
 * for each inflated row and then reused.
 */
package com.talsanor.dianyixia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.view.RoundAngleImageView;

public class MyGameAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description when
   * source has no view with that id. Each cast fails if the layout puts a different widget type
   * under that id.
   */
  public static void inject(ButterKnife.Finder finder, final MyGameAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_collect, "field 'llCol'");
    target.llCol = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_rank, "field 'llRank'");
    target.llRank = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_memebers_list_layout, "field 'gameLayout'");
    target.gameLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_col, "field 'icCol'");
    target.icCol = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'");
    target.tvRank = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.imgPortrait, "field 'imgAppIcon'");
    target.imgAppIcon = (RoundAngleImageView) view;
  }

  /**
   * Nulls all eight fields that inject sets, so the holder no longer keeps the row's views
   * reachable.
   */
  public static void reset(MyGameAdapter.ViewHolder target) {
    target.llCol = null;
    target.llRank = null;
    target.gameLayout = null;
    target.icCol = null;
    target.tvName = null;
    target.tvRank = null;
    target.tvDesc = null;
    target.imgAppIcon = null;
  }
}
