// Stand-in for the SlidingMenu library's SlidingFragmentActivity, own code: the window shows a SlidingMenu
// holding the content view (setContentView) over the menu view (setBehindContentView).
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends Activity {
	private SlidingMenu slidingMenu;

	/** Sets no content, so subclasses may still call requestWindowFeature. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(inflate(layoutResID));
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(inflate(layoutResID));
	}

	private View inflate(int layoutResID) {
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
		return getLayoutInflater().inflate(layoutResID, slidingMenu, false);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
