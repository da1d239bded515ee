/*
 * Builds the two vertical slides for a top bar, each lasting 300 ms and measured in the bar's own
 * height: show moves the bar from one height above its place down to it, and hide moves it from
 * its place up by one height.
 */
package com.talsanor.dianyixia.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The web container's top-bar animations: slide in from above, slide out upwards.
 */
public class AnimationManager {

	private static final AnimationManager instance = new AnimationManager();

	public static AnimationManager getInstance() {
		return instance;
	}

	public Animation getTopBarShowAnimation() {
		// A fresh Animation is built on each call, since one instance carries its own running
		// state.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		return animation;
	}

	public Animation getTopBarHideAnimation() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		animation.setDuration(300);
		return animation;
	}
}
