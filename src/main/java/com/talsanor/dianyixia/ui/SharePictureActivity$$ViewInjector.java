/*
 * Binds the share-screenshot activity's views for ButterKnife. inject looks up each required view
 * in source by id, casts it to the field's type and stores it on the target. It gives the back
 * layout and the edit button listeners that forward clicks to the target's single onClick, which
 * switches on the view id. reset clears the same five fields, so it must stay in step with inject.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.view.ZoomableImageView;

/**
 * 截屏分享界面的视图注入
 */
public class SharePictureActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SharePictureActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    // Both clickable views share one handler; the description string names the field and method in
    // the lookup's failure message.
    view = finder.findRequiredView(source, R.id.btnLayout, "field 'backLayout' and method 'onClick'");
    target.backLayout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.inclue_edit, "field 'btnEdit' and method 'onClick'");
    target.btnEdit = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_picture_imgview, "field 'zoomImageView'");
    target.zoomImageView = (ZoomableImageView) view;
    view = finder.findRequiredView(source, R.id.rl_picture_border, "field 'pictureLayout'");
    target.pictureLayout = (FrameLayout) view;
  }

  public static void reset(SharePictureActivity target) {
    target.tvTitle = null;
    target.backLayout = null;
    target.btnEdit = null;
    target.zoomImageView = null;
    target.pictureLayout = null;
  }
}
