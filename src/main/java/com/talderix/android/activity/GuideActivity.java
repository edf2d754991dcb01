/*
 * Shows a swipeable series of guide images from Constants.IMAGE_GUIDE and, on the last page,
 * reveals buttons that open the login or registration screen. Each image gets one prebuilt
 * ImageView, which MyPagerAdapter adds to and removes from the pager by position.
 * MyOnPageChangeListener moves a selected-point indicator in step with the swipe and toggles the
 * two buttons when a page is selected. Either button starts its screen and closes this one.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends Activity implements View.OnClickListener{

	private ViewPager vp;
	private ImageButton btn_load,btn_regist;
	private int [] imags;
	private List<ImageView> imageViews;
	private RelativeLayout rl_points;
	private ImageView iv_point;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		//初始化所有图片
		imags = Constants.IMAGE_GUIDE;
		imageViews = new ArrayList<ImageView>();
		// One view is built for each image up front, so list index and pager position match one to
		// one.
		for(int img:imags){
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(img);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageViews.add(imageView);
		}
		initView();
		vp.setAdapter(new MyPagerAdapter());
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initView() {
		rl_points = (RelativeLayout) findViewById(R.id.rl_points);
		vp = (ViewPager) findViewById(R.id.vp_guide);
		iv_point = (ImageView) findViewById(R.id.iv_point_select);
		btn_load = (ImageButton) findViewById(R.id.btn_load);
		btn_regist = (ImageButton) findViewById(R.id.btn_regist);
		btn_load.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_load:
			startActivity(new Intent(GuideActivity.this, LoadActivity.class));
			break;
		case R.id.btn_regist:
			startActivity(new Intent(GuideActivity.this, RegistActivity.class));
			break;
		}
		// Runs after either button, so the guide does not stay in the back stack.
		finish();
	}
	
	private class MyPagerAdapter extends PagerAdapter{

		/**
		 * 初始化这个条目对应的界面
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViews.get(position);
			// The view itself is returned as the page key, which isViewFromObject then compares by
			// identity.
			container.addView(imageView);
			return imageView;
		}
		
		/**
		 * 获取条目个数
		 */
		@Override
		public int getCount() {
			return imageViews.size();
		}
		
		/**
		 * 判断View是否是我们需要展示的View
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		/**
		 * 移除item
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView imageView = imageViews.get(position);
			// The prebuilt view is removed from the pager but kept in imageViews, so it can be
			// added again when the page returns.
			vp.removeView(imageView);
		}
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		//当界面滑动的时候
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
	        int pxWidth = -1;
	        if (pxWidth == -1) {  
	            // Children 1 and 2 of rl_points are taken as two adjacent points; the difference
	            // of their left edges is the distance the indicator moves per page.
	            ImageView point2 = (ImageView) rl_points.getChildAt(2);
	            ImageView point1 = (ImageView) rl_points.getChildAt(1);
	            // 计算相邻两个点之间的距离
	            pxWidth = point2.getLeft() - point1.getLeft();
	        }  
	        
	        //计算并设置小红点移动后到达的位置
	        int positionOffset_redPoint = (int) (pxWidth * position + pxWidth * positionOffset);
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv_point.getLayoutParams();
	        params.leftMargin = positionOffset_redPoint;
	        iv_point.setLayoutParams(params);
		}
		
		//当界面被选择的时候
		@Override
		public void onPageSelected(int arg0) {
			//当选中的时候,判断是否是最后一个界面
			if(arg0==imageViews.size()-1){//显示按钮
				btn_load.setVisibility(View.VISIBLE);
				btn_regist.setVisibility(View.VISIBLE);
			}else{
				btn_load.setVisibility(View.GONE);
				btn_regist.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
	}

}
