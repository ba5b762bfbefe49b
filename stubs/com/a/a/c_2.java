// Renamed nineoldandroids AnimatorSet as the app calls it: wraps the real com.nineoldandroids.animation.AnimatorSet.
package com.a.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class c_2 extends a_2 {

	public c_2() {
		super(new AnimatorSet());
	}

	public void a(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	/** Plays all together. */
	public void a(Collection<a_2> animators) {
		List<Animator> list = new ArrayList<Animator>();
		for (a_2 item : animators) {
			list.add(item.animator);
		}
		((AnimatorSet) animator).playTogether(list);
	}

	/** Plays all together. */
	public void a(a_2... animators) {
		List<a_2> list = new ArrayList<a_2>();
		for (a_2 item : animators) {
			list.add(item);
		}
		a(list);
	}
}
