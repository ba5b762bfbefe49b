// Small replacement for the SlidingMenu library: a left menu panel that slides in over the content, with the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Told each time the menu has opened. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private final View menu;
	private OnOpenedListener openedListener;

	/** The menu fills the width less behindOffset; a tap on the uncovered strip closes it. */
	public SlidingMenu(Context context, View menu, int behindOffset) {
		super(context);
		this.menu = menu;
		setBackgroundColor(0x80000000);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		menu.setClickable(true);
		addView(menu, params);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		setVisibility(GONE);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.openedListener = listener;
	}

	public void showMenu() {
		if (isMenuShowing()) {
			return;
		}
		setVisibility(VISIBLE);
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(250);
		menu.startAnimation(slide);
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	/** Shows the content again: the menu closes. */
	public void showContent() {
		setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	/** Whether the secondary (right) menu shows; this replacement has none. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}
}
