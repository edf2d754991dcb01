/*
 * A ViewPager with a fixed height that shares drags with its parent: it takes every touch from its
 * children unless it is put in its original state, and during a drag it hands the gesture back to
 * the parent when the movement is more vertical than horizontal. Its height is computed once from
 * screen metrics at construction and forced in onMeasure.
 */
package com.talderix.android.customerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talderix.android.R;
import com.talderix.android.utils.DensityUtil;

public class ChildViewPager extends ViewPager {

	PointF downP = new PointF();
	PointF curP = new PointF();
	PointF moveP = new PointF();
	private Context context;
	private boolean isOriginalState;
	private float titleHeight;
	private float displayHeight;
	private float stateBarHeight;
	private int cvpHeight;

	public ChildViewPager(Context context) {
		super(context);
		this.context = context;
		initHeight();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeight();
	}

	public void setIsOriginalState(boolean isOriginalState) {
		this.isOriginalState = isOriginalState;
	}

	private void initHeight() {
		titleHeight = context.getResources()
				.getDimension(R.dimen.height_title);
		displayHeight = DensityUtil.getDisplayHeight(context);
		stateBarHeight = DensityUtil.getStateBarHeight(context);
		// 72% of the screen below the status bar and the title, e.g. (1920 − 75 − 144) × 0.72 =
		// 1224.72, truncated to 1224 px.
		cvpHeight = (int) ((displayHeight - stateBarHeight - titleHeight) * 0.72);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts every touch unless setIsOriginalState(true) was called, which lets the child
		// views receive touches.
		return !isOriginalState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			curP.x = ev.getX();
			curP.y = ev.getY();
		} catch (IllegalArgumentException exc) {
			exc.printStackTrace();
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// On press the parent is told not to intercept, so a horizontal drag stays with this
			// pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			try {
				downP.x = ev.getX();
				downP.y = ev.getY();
			} catch (IllegalArgumentException exc) {
				exc.printStackTrace();
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			try {
				moveP.x = ev.getX();
				moveP.y = ev.getY();
			} catch (IllegalArgumentException exc) {
				exc.printStackTrace();
			}
			float disY = moveP.y - downP.y;
			float disX = moveP.x - downP.x;
			if (Math.abs(disY) > Math.abs(disX)) {
				// Movement that is mostly vertical lets the parent intercept the rest of the
				// gesture again.
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the height spec from the parent and measures at exactly cvpHeight.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(cvpHeight,
				View.MeasureSpec.EXACTLY));
	}

}
