package com.talderix.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talderix.android.R;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.MathUtil;

import java.util.List;

/**
 * Draws up to seven daily values as a line with a gradient fill under it, a circle and a value
 * label on each point, and a date and a week label under it. Set the data, then call updateUI().
 */
public class LineGraph extends View {

    private Context context;

    // 数据
    private List<LinePoint> points;
    private List<String> dates;
    private List<String> weeks;
    private boolean isPercent;

    // 颜色
    private int gridColor;// 坐标线颜色
    private int xAxisColor;// x轴颜色
    private int digitColor;// 文字颜色
    private int brokenLineColor;// 折线颜色
    private int circleColor;// 圆点颜色

    private float[] shaderPositions;// 渐变效果点定位
    private int[] shaderColors;// 渐变效果颜色

    private Paint paint = new Paint();
    private Path brokenLinePath = new Path();
    private Path shadowPath = new Path();

    // 左右边距
    private float sidePadding;

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gridColor = context.getResources().getColor(R.color.tickmark_panel);
        xAxisColor = context.getResources().getColor(R.color.xaxis_panel);
        digitColor = context.getResources().getColor(R.color.digit_panel);
        sidePadding = DensityUtil.dip2px(context, 24);
    }

    public void setPoints(List<LinePoint> points) {
        this.points = points;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public void setWeeks(List<String> weeks) {
        this.weeks = weeks;
    }

    /**
     * Colours and positions must have the same length, as LinearGradient requires.
     */
    public void setShaderColors(int[] shaderColors) {
        this.shaderColors = shaderColors;
    }

    public void setShaderPositions(float[] shaderPositions) {
        this.shaderPositions = shaderPositions;
    }

    public void setBrokenLineColor(int brokenLineColor) {
        this.brokenLineColor = brokenLineColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    /**
     * 数值显示为百分比(如七日年化收益率)
     */
    public void setIsPercent(boolean isPercent) {
        this.isPercent = isPercent;
    }

    public void updateUI() {
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before the first points arrive.
        if (points == null || points.isEmpty()) {
            return;
        }
        int count = Math.min(points.size(), 7);
        float textSize = context.getResources().getDimension(R.dimen.text_size);
        // One row of value labels above the plot, the date and week rows under it.
        float top = textSize * 2;
        float bottom = getHeight() - textSize * 3;
        float step = (getWidth() - sidePadding * 2) / 6;

        float maxY = points.get(0).getY();
        float minY = maxY;
        for (int i = 1; i < count; i++) {
            maxY = Math.max(maxY, points.get(i).getY());
            minY = Math.min(minY, points.get(i).getY());
        }

        // 刻度
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtil.dip2px(context, .5f));
        paint.setColor(gridColor);
        for (int i = 0; i < 7; i++) {
            canvas.drawLine(sidePadding + step * i, top, sidePadding + step * i, bottom, paint);
        }
        paint.setColor(xAxisColor);
        canvas.drawLine(sidePadding, bottom, getWidth() - sidePadding, bottom, paint);

        // The lowest value sits a quarter of the plot above the axis and the highest at the top;
        // equal values all sit in the middle, so nothing is divided by zero.
        float lift = (bottom - top) / 4;
        float[] xs = new float[count];
        float[] ys = new float[count];
        brokenLinePath.reset();
        shadowPath.reset();
        for (int i = 0; i < count; i++) {
            xs[i] = sidePadding + step * i;
            ys[i] = maxY == minY ? (top + bottom) / 2
                    : bottom - lift - (points.get(i).getY() - minY) / (maxY - minY) * (bottom - top - lift);
            if (i == 0) {
                brokenLinePath.moveTo(xs[i], ys[i]);
                shadowPath.moveTo(xs[i], bottom);
            } else {
                brokenLinePath.lineTo(xs[i], ys[i]);
            }
            shadowPath.lineTo(xs[i], ys[i]);
        }
        shadowPath.lineTo(xs[count - 1], bottom);
        shadowPath.close();

        // 阴影
        paint.setStyle(Paint.Style.FILL);
        if (shaderColors != null) {
            paint.setShader(new LinearGradient(0f, 0f, 0f, getHeight(), shaderColors, shaderPositions,
                    Shader.TileMode.MIRROR));
        }
        canvas.drawPath(shadowPath, paint);
        paint.setShader(null);

        // 折线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(brokenLineColor);
        canvas.drawPath(brokenLinePath, paint);

        // 圆点、数值、日期和星期
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float radius = DensityUtil.dip2px(context, 4);
        for (int i = 0; i < count; i++) {
            paint.setColor(circleColor);
            canvas.drawCircle(xs[i], ys[i], radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(xs[i], ys[i], radius / 2, paint);

            float value = points.get(i).getY();
            String label = isPercent ? MathUtil.formatDecimal2(value) + "%" : "￥" + MathUtil.formatDecimal2(value);
            paint.setColor(digitColor);
            canvas.drawText(label, inside(label, xs[i]), ys[i] - radius * 2, paint);
            if (dates != null && i < dates.size()) {
                canvas.drawText(dates.get(i), inside(dates.get(i), xs[i]), bottom + textSize * 1.5f, paint);
            }
            if (weeks != null && i < weeks.size()) {
                canvas.drawText(weeks.get(i), inside(weeks.get(i), xs[i]), bottom + textSize * 2.7f, paint);
            }
        }
    }

    /** Labels at the ends are pushed inwards so they stay whole. */
    private float inside(String label, float x) {
        float half = paint.measureText(label) / 2;
        return Math.max(half, Math.min(x, getWidth() - half));
    }
}
