/*
 * A ViewPager that intercepts every touch from its children and, during a drag, swallows moves
 * that go upward with less than 50 px of rightward travel, so the pager does not page on them; all
 * other events get the normal ViewPager handling.
 */
package com.talderix.android.customerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CopyOfChildViewPager extends ViewPager {
	
	PointF downP = new PointF();
	PointF curP = new PointF();
	private int startX;
	private int startY;

	public CopyOfChildViewPager(Context context) {
		super(context);
	}
	public CopyOfChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	       switch(event.getAction()){                //判断事件的种类
			case MotionEvent.ACTION_DOWN:     //手指按下事件
				startX      = (int)event.getX();
			     startY      = (int)event.getY();
				break;
			case MotionEvent.ACTION_MOVE:     //手指移动事件
				int moveX     =    (int)event.getX(); 
				int moveY     =    (int)event.getY(); 
				int disX      =    moveX - startX ; 
				int disY      =    moveY - startY ;
				Log.d("test", "disY = :"+disY);
				Log.d("test", "disX = :"+disX);
				// From a press at (100, 300), a move to (130, 250) gives disX 30 and disY −50 and
				// is consumed; leftward moves have a negative disX and always pass this half of
				// the test.
				if(disY <0 && disX < 50){
					return true;
				}
				
				break;
			case MotionEvent.ACTION_UP:       //手指抬起事件
				Log.d("test", "弹起");
				
				break;
	       }
	       return super.onTouchEvent(event);
	    }
}
