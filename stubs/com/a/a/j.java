// Renamed nineoldandroids ObjectAnimator as the app calls it: wraps the real com.nineoldandroids.animation.ObjectAnimator.
package com.a.a;

import com.nineoldandroids.animation.ObjectAnimator;

public class j extends a_2 {

	j(ObjectAnimator animator) {
		super(animator);
	}

	/** Animates the float property prop of target through values. */
	public static j a(Object target, String prop, float... values) {
		return new j(ObjectAnimator.ofFloat(target, prop, values));
	}

	/** Duration in milliseconds. */
	public j a(long duration) {
		((ObjectAnimator) animator).setDuration(duration);
		return this;
	}
}
