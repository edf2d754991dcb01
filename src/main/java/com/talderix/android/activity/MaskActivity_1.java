/*
 * Shows a two-page overlay guide with an animated hand on each page. initView inflates both pages
 * up front into views, and MyPagerAdapter hands those same objects to the pager. The button on the
 * first page moves the pager to the second page, and the button on the second page closes the
 * activity. The hand animations are started from onWindowFocusChanged, once the window's width is
 * available.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talderix.android.R;
import com.talderix.android.customerview.NoScrollViewPager;
import com.talderix.android.utils.DensityUtil;

/**
 * 蒙版页面
 *
 */
public class MaskActivity_1 extends Activity{
	private NoScrollViewPager noScrollViewPager;
	/**
	 * Slots 0 and 1 hold the two pages; a page removed by destroyItem is the same view instance
	 * added again later.
	 */
	private View views[]=new View[2];
	private ImageView iv_hand1,iv_hand2;
	private ImageButton btn_know;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mask1);
		initView();
		noScrollViewPager.setAdapter(new MyPagerAdapter());
	}

	private void initView() {
		noScrollViewPager=(NoScrollViewPager)findViewById(R.id.vp);
		LayoutInflater inflater=LayoutInflater.from(this);
		View mask1_1=inflater.inflate(R.layout.mask1_1, null);
		View mask1_2=inflater.inflate(R.layout.mask1_2, null);
		views[0] = mask1_1;
		views[1] = mask1_2;
		iv_hand1=(ImageView)mask1_1.findViewById(R.id.iv_hand);
		iv_hand2=(ImageView)mask1_2.findViewById(R.id.iv_hand);
		btn_know=(ImageButton)mask1_2.findViewById(R.id.btn_know);
		ImageButton btn_nextAction=(ImageButton)mask1_1.findViewById(R.id.btn_nextAction);
		btn_nextAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noScrollViewPager.setCurrentItem(1);
			}
		});
		btn_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}


	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity check works because instantiateItem returns the page view itself as its
			// key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = views[position];
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views[position]);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost, and restarts both animations each time; the
		// width from DensityUtil scales the X offsets.
		int width= DensityUtil.getDisplayWidth(this);
		//第一个手的动画
		TranslateAnimation anim1=new TranslateAnimation(0.1f,-0.39f*width,0,0);
		anim1.setDuration(2000);
		anim1.setInterpolator(new AccelerateDecelerateInterpolator());
		anim1.setRepeatMode(Animation.RESTART);
		anim1.setRepeatCount(Animation.INFINITE);
		//第二个手的动画
		TranslateAnimation anim2=new TranslateAnimation(-0.25f*width,-0.39f*width,0,0);
		anim2.setDuration(1000);
		anim2.setInterpolator(new AccelerateDecelerateInterpolator());
		anim2.setRepeatMode(Animation.RESTART);
		anim2.setRepeatCount(Animation.INFINITE);
		
		iv_hand1.startAnimation(anim1);
		iv_hand2.startAnimation(anim2);
	}
	
}
