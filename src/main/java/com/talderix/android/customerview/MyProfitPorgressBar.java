/*
 * Draws a vertical capsule-shaped gauge (a half circle on top, a straight section, a half circle
 * below) filled from the bottom in proportion to progress, with an amount in its middle and
 * further text lines above and below. Callers set the strings, colors, cycle and progress through
 * the setters; onDraw then recomputes all geometry from the current view size through
 * initLayoutParams before painting outline, background, fill and text in that order. One Paint,
 * Path and RectF are shared by every drawing step, so each step sets the paint state it relies on.
 * Every text string must be set before the first draw.
 */
package com.talderix.android.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.talderix.android.R;
import com.talderix.android.utils.DensityUtil;

/**
 * 自定义的进度条
 */
@SuppressLint("NewApi")
public class MyProfitPorgressBar extends View {
    private Context context;
    private String text;
    private Canvas canvas;
    /**
     * Counted in cycle steps; the fill height is progress times scale.
     */
    private int progress;
    /**
     * Only 6, 30 and 60 change scale; any other value leaves scale as it was, which is 0 before
     * the first match and then clamps the fill to its 10% minimum.
     */
    private int cycle;

    /**
     * Fill color of the progress part; in the full-capsule branch it paints the whole shape before
     * the unfilled cap is covered in gray.
     */
    private int potColor;
    private int color_Gray;//灰色框的颜色
    private int color_Border;//外环的颜色
    private int color_Text;

    private int height_View;
    private int width_View;
    private int height_Rect;//直线部分高,为总高度减去width_View

    private int top;
    private int left;
    private int bottom;
    private int right;
    private int displayWidth;
    private String text_money;
    private String text_principal;
    private int gap;
    private String text_profit_expected;
    private String text_days_surplus;

    private int radius;
    private int scale;//总高度的1/cycle

    private int height_ProgressBar;//进度条的高度

    private Paint paint = new Paint();
    private Path path = new Path();
    private RectF oval = new RectF();

    public MyProfitPorgressBar(Context context) {
        super(context);
        this.context = context;
        initColor();
    }

    public MyProfitPorgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initColor();
    }

    public MyProfitPorgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initColor();
    }


    public MyProfitPorgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initColor();
    }

    public void setPotColor(int potColor) {
        this.potColor = potColor;
    }

    /**
     * Geometry is recomputed at once, but before layout getWidth and getHeight are 0, so the
     * values only become meaningful when onDraw recomputes them.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        initLayoutParams();
    }

    public void setText(String text) {
        this.text = text;
    }


    public void setText_money(String text_money) {
        this.text_money = text_money;
    }


    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setText_principal(String text_principal) {
        this.text_principal = text_principal;
    }

    public void setText_profit_expected(String text_profit_expected) {
        this.text_profit_expected = text_profit_expected;
    }

    public void setText_days_surplus(String text_days_surplus) {
        this.text_days_surplus = text_days_surplus;
    }

    private void initColor() {
        color_Gray = Color.argb(100, 0xe0, 0xe0, 0xe0);
        color_Border = Color.rgb(239, 239, 239);
        color_Text = Color.GRAY;
    }

    /**
     * Worked example with a 1000x800 view on a 1080 px display: height_View 480, top 160,
     * width_View 380, radius 190, left 350, right 730, bottom (160+190)*1.5 = 525, height_Rect
     * 100; with cycle 30 scale is 16, so progress 12 gives a 192 px fill.
     */
    private void initLayoutParams() {
        height_View = getHeight();
        width_View = getWidth();
        height_View = (int) (height_View * 0.6);

        top = (int) (getHeight() * 0.2);

        displayWidth = DensityUtil.getDisplayWidth(context);
        gap = DensityUtil.dip2px(context, 10);

        this.width_View = (int) (width_View * 0.38);

        radius = (width_View / 2);//半圆的半径
        // Centered against the display width rather than the view width, so the shape sits in the
        // view's middle only when the view spans the screen.
        this.left = (displayWidth - width_View) / 2;//距离左边
        this.right = left + width_View;//距离右边
        this.bottom = top + width_View / 2;//距离底部
        this.bottom = (int) (bottom*1.5);

        this.height_Rect = height_View - width_View;//直线部分高

        switch (cycle) {
            case 6:
                scale = height_View / 6;
                break;
            case 30:
                scale = height_View / 30;
                break;
            case 60:
                scale = height_View / 60;
                break;
            default:
                break;
        }
        height_ProgressBar = progress * scale;
        // Clamped to between 10% and 95% of height_View (48 and 456 px in the example), so even
        // zero progress shows a sliver and full progress never reaches the top.
        height_ProgressBar = (int) (height_ProgressBar > height_View * 0.95 ? height_View * 0.95 : height_ProgressBar);
        height_ProgressBar = (int) (height_ProgressBar < height_View * 0.1 ? height_View * 0.1 : height_ProgressBar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        canvas.drawColor(context.getResources().getColor(R.color.grounding_panel));

        initLayoutParams();


        /***画图形轮廓***/
        path.reset();
        paint.setColor(color_Border);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        path.moveTo(left - gap, bottom);
        oval.set(left - gap, top - gap, right + gap, bottom + gap);
        path.arcTo(oval, 180, 180);
        path.lineTo(right + gap, bottom);
        oval.set(left - gap, top + height_Rect - gap, right + gap, bottom + height_Rect + gap);
        path.arcTo(oval, 0, 180);
        path.lineTo(left - gap, bottom);


        canvas.drawPath(path, paint);


        /***画进度***/
        double asin = 0;
        float degress = 0;

        // The fill has passed the straight section and reaches into the top half circle, so the
        // whole capsule is filled and only the cap above the fill level is painted over in gray.
        if (height_ProgressBar > height_Rect + radius) {//进度大于半圆+直线高,在上方画,另区
            drawBackground(potColor);

            path.reset();
            paint.reset();
            paint.setColor(Color.argb(255, 224, 224, 224));
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            // The ratio lies strictly between 0 and 1 here, since the branch requires a fill above
            // height_View minus radius and the clamp keeps it at most 95%. Example: fill 456,
            // height_View 480, radius 190 gives 166/190, about 61 degrees.
            asin = Math.asin((height_ProgressBar - height_View + radius) / ((double) radius));
            degress = (float) Math.toDegrees(asin);
            Log.d("test", "asin:" + asin + ",degrees:" + degress);
            oval.set(left, top, right, bottom);
            // The arc runs from 241 to 299 degrees in that example; filling the path closes it
            // with a chord, giving the gray segment at the top of the upper oval.
            path.arcTo(oval, 180 + degress, 180 - 2 * degress);

        } else {
            drawBackground(color_Gray);

            path.reset();
            paint.setColor(potColor);
            if (height_ProgressBar < radius) {
                // For a fill shorter than the radius only a segment of the bottom half circle is
                // filled: fill 95 with radius 190 gives asin(0.5) = 30 degrees, an arc from 30 to
                // 150 degrees closed by its chord.
                asin = Math.asin(1 - (height_ProgressBar) / (double) radius);
                degress = (float) Math.toDegrees(asin);
            } else {
                // Otherwise a horizontal edge is drawn at the fill level; the arc below then
                // starts at 0 degrees and sweeps the whole lower half, and closing the path joins
                // it back to this edge.
                path.moveTo(left, top + height_View - height_ProgressBar);
                path.lineTo(left + width_View, top + height_View - height_ProgressBar);
            }

            oval.set(left, top + height_Rect, right, bottom + height_Rect);
            path.arcTo(oval, degress, 180 - 2 * degress);

        }

        canvas.drawPath(path, paint);


        /***显示文字***/
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_15));

        int height_1 = getTextHeight(text);
        int width_1 = getTextWidth(text);

        int height_2 = getTextHeight(text_money);
        int width_2 = getTextWidth(text_money);

        // The taller of the two lines sets the spacing, putting the first baseline 1.5 line
        // heights above the amount line.
        if(height_1 <= height_2){
            height_1 = height_2;
        }
        paint.setColor(Color.parseColor("#5E5E5E"));
        canvas.drawText(text, displayWidth / 2 - width_1 / 2, (float) (top + height_View / 2 - height_1*1.5), paint);
        // The amount's baseline sits at the vertical middle of the shape's height range.
        canvas.drawText(text_money, displayWidth / 2 - width_2 / 2, top + height_View / 2, paint);


        paint.setColor(Color.parseColor("#717171"));
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_14));
        int height_3 = getTextHeight(text_principal);
        // Top-left lines share a margin of one sixteenth of the display width and use baselines at
        // 2 and 3.5 times their own text height from the view's top.
        canvas.drawText(text_principal, displayWidth / 16, height_3 *2, paint);

        int height_4 = getTextHeight(text_profit_expected);
        canvas.drawText(text_profit_expected, displayWidth / 16, (float) (height_4 * 3.5), paint);


        int width_6 = getTextWidth(text_days_surplus);
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_14));
        // Drawn below the capsule, centered on the display width, at bottom plus 1.4 times the
        // straight section's height.
        canvas.drawText(text_days_surplus, (displayWidth - width_6) / 2, (float) (bottom + height_Rect*1.4), paint);
    }

    /**
     * Measures glyph bounds with the shared paint's current text size; a null string throws on
     * text.length().
     */
    private int getTextHeight(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        return rect.height();
    }

    private int getTextWidth(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        return rect.width();
    }


    /**
     * Fills the plain capsule in the given color; the paint is reset so the outline's stroke
     * settings do not carry over, and the canvas field it draws on is only assigned in onDraw.
     */
    private void drawBackground(int color) {
        path.reset();
        paint.reset();

        paint.setAntiAlias(true);//设置抗锯齿
        paint.setColor(color);
        paint.setStrokeWidth(20);
        path.moveTo(left, bottom);
        oval.set(left, top, right, bottom);
        path.arcTo(oval, 180, 180);
        path.lineTo(right, top + height_Rect);
        oval.set(left, top + height_Rect, right, bottom + height_Rect);
        path.arcTo(oval, 0, 180);
        path.lineTo(left, bottom);

        canvas.drawPath(path, paint);
    }
}
