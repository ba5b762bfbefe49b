package com.ixbevo.weather.activities;

import com.a.a.a_2;

/**
 * Closes the front screen once its slide-out animation has ended.
 */
final class AnimationEndListener implements a_2.a_3 {
	final A01_FrontActivity activity;

	AnimationEndListener(A01_FrontActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void a(a_2 animator) {
	}

	@Override
	public final void b(a_2 animator) {
		activity.finish();
	}
}
