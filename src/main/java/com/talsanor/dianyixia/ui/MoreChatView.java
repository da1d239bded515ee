/*
 * Holds a layout containing a more button and switches that layout's visibility. Hiding uses
 * INVISIBLE, so the layout keeps its space, while showing uses VISIBLE.
 */
package com.talsanor.dianyixia.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class MoreChatView {

	private RelativeLayout rlMoreBtnLayout;

	private ImageButton mMoreButton;

	public MoreChatView(RelativeLayout rlMoreBtnLayout, ImageButton mMoreButton) {
		this.rlMoreBtnLayout = rlMoreBtnLayout;
		this.mMoreButton = mMoreButton;
	}

	/**
	 * The arguments come as button then layout, the reverse of the constructor's order.
	 */
	public void setMoreButton(ImageButton moreButton, RelativeLayout moreLayout) {
		mMoreButton = moreButton;
		rlMoreBtnLayout = moreLayout;
	}

	public void setMoreBtnVisible(boolean visible) {
		if (visible) {
			setMoreLayoutVisible();
		} else {
			setMoreLayoutInvisible();
		}
	}

	private void setMoreLayoutVisible() {
		rlMoreBtnLayout.setVisibility(View.VISIBLE);
	}

	public void setMoreLayoutInvisible() {
		rlMoreBtnLayout.setVisibility(View.INVISIBLE);
	}
}
