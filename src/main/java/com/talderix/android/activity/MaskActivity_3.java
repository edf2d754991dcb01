/*
 * Overlay page whose mask image closes the activity when tapped, since the click handler only
 * calls finish().
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talderix.android.R;

/**
 * 蒙版页面,点击任意处关闭
 */
public class MaskActivity_3 extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mask3);
		findViewById(R.id.iv_mask1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
