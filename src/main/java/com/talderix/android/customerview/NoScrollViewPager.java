/*
 * ViewPager that never takes touch input, so pages change only from code.
 */
package com.talderix.android.customerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动翻页的ViewPager,只能用setCurrentItem翻页
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false never steals events from the child pages, so they still get their
		// touches.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Because touches are not consumed, a drag can never start a page swipe.
		return false;
	}
}
