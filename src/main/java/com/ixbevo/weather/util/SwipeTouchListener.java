package com.ixbevo.weather.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Hands a tap or a sideways swipe on the view to its click listener; up and down drags are left to
 * the scrolling parent.
 */
public class SwipeTouchListener implements View.OnTouchListener {

	private final View view;
	private final View.OnClickListener listener;
	private final int touchSlop;
	private float downX;
	private float downY;

	public SwipeTouchListener(View view, View.OnClickListener listener) {
		this.view = view;
		this.listener = listener;
		this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = Math.abs(event.getX() - downX);
			float dy = Math.abs(event.getY() - downY);
			boolean tap = dx < touchSlop && dy < touchSlop;
			if (tap || dx > dy) {
				listener.onClick(view);
			}
			return true;
		default:
			return true;
		}
	}
}
