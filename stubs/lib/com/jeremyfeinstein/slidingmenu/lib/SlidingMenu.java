// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), own code: a FrameLayout holding
// the menu ("behind") view under the content ("above") view. toggle() opens the menu by shifting the content
// right so that behindOffset pixels of it stay visible, and closes it by putting the content back. No swiping.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	private View above, behind;
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** The menu always comes from the left. */
	public void setMode(int mode) {
	}

	/** Swiping never opens the menu here; only toggle() does. */
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
	}

	public void setContent(View view) {
		above = view;
		addView(view);
	}

	public void setMenu(View view) {
		behind = view;
		view.setVisibility(INVISIBLE);
		addView(view, 0);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		menuShowing = !menuShowing;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		if (behind != null) {
			((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
			behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
			behind.requestLayout();
		}
		if (above != null) {
			above.setTranslationX(menuShowing ? width - behindOffset : 0);
		}
	}
}
