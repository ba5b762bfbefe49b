// Renamed nineoldandroids Animator as the app calls it: wraps the real com.nineoldandroids.animation.Animator.
package com.a.a;

import com.nineoldandroids.animation.Animator;

public abstract class a_2 {

	final Animator animator;

	a_2(Animator animator) {
		this.animator = animator;
	}

	/** Start. */
	public void a() {
		animator.start();
	}

	/** Cancel. */
	public void c() {
		animator.cancel();
	}

	/** Is running. */
	public boolean d() {
		return animator.isRunning();
	}

	/** Adds a listener: a(a_2) on start, a() on cancel, b(a_2) on end (also after a cancel). */
	public void a(final a_3 listener) {
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.a(a_2.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.b(a_2.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.a();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	public interface a_3 {
		/** Cancelled. */
		void a();

		/** Started. */
		void a(a_2 animator);

		/** Ended. */
		void b(a_2 animator);
	}
}
