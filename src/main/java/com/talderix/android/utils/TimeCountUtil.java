/*
 * Runs a verification-code button through a 61-second countdown with one tick per second, once the
 * caller starts the timer. Each tick disables the button and shows the remaining seconds in small
 * grey text. On finish the button is re-enabled in larger blue text and gets a touch listener for
 * press feedback.
 */
package com.talderix.android.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.talderix.android.R;

public class TimeCountUtil extends CountDownTimer {
	
  private Activity mActivity;
  private Button btn;//按钮

  public TimeCountUtil(Activity mActivity, Button btn) {
      super(61000, 1000);//第一个参数是总时长,第二个参数是间隔时间
      this.mActivity = mActivity;
      this.btn = btn;
  }

  @Override
  public void onTick(long millisUntilFinished) {
      btn.setClickable(false);//设置为不可点击状态
      // Integer division drops the fraction, e.g. 45500 ms left shows "45s后重新获取".
      btn.setText(millisUntilFinished / 1000 + "s后重新获取");
      btn.setTextSize(14);
      btn.setTextColor(Color.parseColor("#cccccc"));
  }

  @Override
  public void onFinish() {
      btn.setText("获取验证码");
      btn.setClickable(true);//重新获得点击
      btn.setTextSize(18);
      btn.setTextColor(mActivity.getResources().getColor(R.color.text_blue));
      btn.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int id = R.color.white;
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				id = R.color.white;
				break;
			case MotionEvent.ACTION_UP:
				id = R.color.text_blue;
				break;
			default:
				break;
			}
			btn.setTextColor(mActivity.getResources().getColor(id));
			// Returning false lets the button still handle the click after the colour change.
			return false;
		}
	});
  }

}
