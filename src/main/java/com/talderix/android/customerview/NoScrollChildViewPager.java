/*
 * A ViewPager that decides for each move event whether its parent may take the gesture: it records
 * where the finger went down, in either onInterceptTouchEvent or onTouchEvent, and compares each
 * move against that point. Mostly vertical drags let the parent intercept; all other moves block
 * it. Its height is forced from the screen size whatever the layout asks for, and a single-touch
 * listener can be registered and is invoked through onSingleTouch.
 */
package com.talderix.android.customerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talderix.android.utils.DensityUtil;

/**
 * 自定义的ViewPager, 用于解决和父控件的滑动冲突.
 * 当左右滑动时监听触摸事件, 并阻止父控件拦截触摸事件
 * <p/>
 */
public class NoScrollChildViewPager extends ViewPager {

    private Context context;
    private OnSingleTouchListener onSingleTouchListener;

    public NoScrollChildViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public NoScrollChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Touch points in this view's coordinates; downP is the reference every move is measured from.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();
    PointF moveP = new PointF();


    /**
     * Keeps the down point of a gesture whose down a child took before the pager intercepted it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downP.x = ev.getX();
            downP.y = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        curP.x = ev.getX();
        curP.y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downP.x = ev.getX();
            downP.y = ev.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            moveP.x = ev.getX();
            moveP.y = ev.getY();

            float disY = moveP.y - downP.y;
            float disX = moveP.x - downP.x;

            // Example: a move 40 px down and 20 px across counts as vertical and lets the parent
            // intercept; 40 px down and 60 px across blocks it.
            if (Math.abs(disY)>30 && Math.abs(disX)<50) {//上下滑
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {//左右滑,不允许拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Forwards to the registered listener and does nothing when none is set.
     */
    public void onSingleTouch(MotionEvent ev) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(ev);
        }
    }

    public void setOnSingleTouchListener(
            OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        public void onSingleTouch(MotionEvent ev);
    }


    /**
     * The parent's height spec is ignored. Example: 1920 px display, 75 px status bar and 144 px
     * bar give 1701, times 7/8 in integer math is 1488, and times 0.74 truncates to 1101 px
     * exactly; the width spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int displayHeight = DensityUtil.getDisplayHeight(context);
        int stateBarHeight = DensityUtil.getStateBarHeight(context);
        int actionBar = DensityUtil.dip2px(context, 48);
        int new_heightMeasureSpec = (displayHeight - stateBarHeight - actionBar) * 7 / 8;
        new_heightMeasureSpec *= 0.74;
        new_heightMeasureSpec = MeasureSpec.makeMeasureSpec(new_heightMeasureSpec, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, new_heightMeasureSpec);
    }

}
