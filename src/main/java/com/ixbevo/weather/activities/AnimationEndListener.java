package com.ixbevo.weather.activities;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Closes the front screen once its slide-out animation has ended.
 */
final class AnimationEndListener extends AnimatorListenerAdapter {
	final A01_FrontActivity activity;

	AnimationEndListener(A01_FrontActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		activity.finish();
	}
}
