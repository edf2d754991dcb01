/*
 * Shows two full-screen guide images in a ViewPager with a dot indicator that slides as the user
 * swipes. Tapping the second image sets result code 102 and closes the activity; the first image
 * has no click handler.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talderix.android.R;

/**
 * 蒙版页面
 *
 */
public class MaskActivity_2 extends Activity implements View.OnClickListener {
	private ViewPager vp;
	private ImageView[] imageViews = new ImageView[2];
	/**
	 * These drawables set the page count through getCount, and there can be no more of them than
	 * the two slots in imageViews.
	 */
	private int[] ids = { R.drawable.mask_2_3, R.drawable.mask_2_4 };
	private RelativeLayout rl_points;
	private ImageView iv_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mask2);
		vp = (ViewPager) findViewById(R.id.vp);
		rl_points=(RelativeLayout)findViewById(R.id.rl_points);
		iv_point=(ImageView)findViewById(R.id.iv_point_select);
		for (int i = 0; i < ids.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(ids[i]);
			imageViews[i] = imageView;
			if(i==1) {
				imageView.setOnClickListener(this);
			}
		}
		vp.setAdapter(new MyPagerAdapter());
		vp.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// margin is recomputed on every scroll callback as the distance between the left edges
			// of the first two children of rl_points, so rl_points needs at least two laid-out
			// ImageView children.
			int margin=-1;
			if(margin==-1) {
				ImageView iv_right=(ImageView)rl_points.getChildAt(1);
				ImageView iv_left=(ImageView)rl_points.getChildAt(0);
				margin=iv_right.getLeft()-iv_left.getLeft();
			}
			// The dot's offset follows the fractional page position: with a 40-pixel gap, position
			// 0 at offset 0.5 gives leftMargin 20, and page 1 at rest gives 40.
			int leftMargin=(int) (position*margin+positionOffset*margin);  
			// The cast assumes iv_point sits directly inside a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_point.getLayoutParams();  
			params.leftMargin=leftMargin; 
			iv_point.setLayoutParams(params);
		}

		@Override
		public void onPageSelected(int position) {
			
		}
		
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ids.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each image view is built once in onCreate and reused here, so the identity check in
			// isViewFromObject matches the returned key.
			ImageView imageView = imageViews[position];
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViews[position]);
		}

	}

	@Override
	public void onClick(View arg0) {
		// Clicks arrive here only from the second image, the only view given this listener.
		setResult(102);
		finish();
	}
	
	
}
