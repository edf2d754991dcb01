// Stand-in for the switch widget library com.zcw.togglebutton, own code: a View drawn green when on and grey
// when off. A tap or toggle() flips it and calls OnToggleChanged; toggleOn()/toggleOff() set it silently.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean on;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The library's XML attributes, such as its colours, are not read here, so the colours are
	 * fixed.
	 */
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void toggleOn() {
		on = true;
		invalidate();
	}

	public void toggleOff() {
		on = false;
		invalidate();
	}

	/**
	 * Flips at once, unlike the library's spring-animated switch.
	 */
	public void toggle() {
		on = !on;
		invalidate();
		if (listener != null) {
			listener.onToggle(on);
		}
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), r = getHeight() / 2f;
		paint.setColor(on ? Color.parseColor("#4cd964") : Color.parseColor("#cccccc"));
		canvas.drawRoundRect(new RectF(0, 0, w, 2 * r), r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? w - r : r, r, r * 0.85f, paint);
	}
}
