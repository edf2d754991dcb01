/*
 * Draws a seven-column line chart of signed values, with a gradient-filled area under the line, a
 * grid of six horizontal bands, scale labels, a bubble at the highest and lowest point, and a date
 * and weekday under each column. Callers supply the points, dates and weeks plus optional colours,
 * then call update or updateUI to schedule a redraw. Each onDraw first derives the layout fields:
 * usable size, band height, zero line and pixels per unit. calculatePointPosition then maps values
 * to pixels and records the extreme points, which drawCircle and drawLabel read afterwards. One
 * Paint is shared by every drawing step, so each step resets or sets the attributes it relies on,
 * and the text measurers read its current text size.
 */
package com.talderix.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talderix.android.R;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.MathUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BankCardLineGraph extends View {

    private static final String TAG = "LineGraph";

    /**
     * Both hold pixel coordinates, not data values. calculatePointPosition replaces them during a
     * draw, and a field keeps its previous point when no value matches in that draw.
     */
    private LinePoint zenithPoint;// 最高点
    private LinePoint nadirPoint;// 最低点

    // 数据
    private List<LinePoint> points;
    /**
     * onDraw reads the first seven entries of both lists, so each needs at least seven.
     */
    private List<String> dates;
    private List<String> weeks;

    /**
     * Data values, not pixels, recomputed from points at the start of every onDraw.
     */
    private float maxY;// 数据的最大Y
    private float minY;// 数据的最小Y

    private Context context;

    private float lineSpace;// 每条线之间的间隔
    private float zeroTickMark;// 零所在Y轴的位置
    /**
     * Set so that the largest absolute value lands two bands from the zero line. It is zero when
     * all values are zero, which puts every point on the zero line.
     */
    private float yPercent;// Y刻度每单位数值占用的像素

    // 颜色
    private int gridColor;// 坐标线颜色
    private int circleColor;// 圆点颜色
    private int digitColor;// 刻度字体颜色
    private int dateColor;
    private int xAxisColor;// x轴颜色
    private int brokenLineColor;// 折线颜色

    /**
     * Must have as many entries as shaderColors, because LinearGradient rejects arrays of
     * different length; both defaults have three.
     */
    private float[] shaderPositions;// 渐变效果点定位
    private int[] shaderColors;// 渐变效果颜色

    // 画笔
    private Paint paint = new Paint();
    private Paint txtPaint = new Paint();

    /**
     * Pixel height above the bottom label strip; the x axis is drawn at this Y.
     */
    private float usableHeight;
    private float usableWidth;

    // 折线路径
    private Path brokenLinePath = new Path();
    // 阴影路径
    private Path shadowPath = new Path();
    // 给定上边距
    private float topPadding = 0f;
    // 给定左右边距
    private float sidePadding = 30f;

    // 气泡路径
    private Path bubblePath = new Path();

    /**
     * context is stored before initColor because initColor reads resources through that field, and
     * initColor must run before txtPaint takes digitColor. Passing null to the shader setters
     * installs their defaults.
     */
    public BankCardLineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Date and week labels are drawn in txtPaint's size and colour, which start from the resources.
        txtPaint.setTextSize(context.getResources().getDimension(R.dimen.text_size));
        txtPaint.setAntiAlias(true);
        this.context = context;
        initColor();
        txtPaint.setColor(digitColor);
        setShaderColors(null);
        setShaderPositions(null);
    }

    public BankCardLineGraph(Context context) {
        this(context, null);
        this.context = context;
        initColor();
        setShaderColors(null);
        setShaderPositions(null);
    }

    /**
     * 折线颜色
     *
     * @param brokenLineColor
     */
    public void setBrokenLineColor(int brokenLineColor) {
        this.brokenLineColor = brokenLineColor;
    }

    /**
     * 圆点颜色
     *
     * @param circleColor
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    /**
     * 阴影效果的定位
     *
     * @param shaderPositions
     */
    public void setShaderPositions(float[] shaderPositions) {
        // A null or empty array falls back to the three default stops; a non-empty one is kept by
        // reference.
        if (null != shaderPositions && shaderPositions.length > 0) {
            this.shaderPositions = shaderPositions;
        } else {
            this.shaderPositions = new float[]{0f, 0.8235f, 1.0f};
        }
    }

    /**
     * 阴影效果的颜色
     *
     * @param shaderColors
     */
    public void setShaderColors(int[] shaderColors) {
        if (null != shaderColors && shaderColors.length > 0) {
            this.shaderColors = shaderColors;
        } else {
            this.shaderColors = new int[]{Color.parseColor("#453AEFFF"),
                    Color.parseColor("#053AEFFF"), Color.parseColor("#003AEFFF")};
        }
    }

    /**
     * 字体颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        this.txtPaint.setColor(color);
    }

    /**
     * 字体大小
     *
     * @param s
     */
    public void setTextSize(float s) {
        this.txtPaint.setTextSize(s);
    }

    /**
     * 刷新，调用postInvalidate()
     */
    public void update() {
        // Setters do not redraw by themselves; postInvalidate schedules onDraw and may be called
        // off the UI thread.
        postInvalidate();
    }

    public void setPoints(List<LinePoint> points) {
        // The list must be non-empty by the next draw, because getMaxY and getMinY start from its
        // first element. Point i is placed at i sixths of the usable width.
        this.points = points;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public void setWeeks(List<String> weeks) {
        this.weeks = weeks;
    }

    public void updateUI() {
        postInvalidate();
    }

    /**
     * 初始化颜色
     */
    private void initColor() {
        this.digitColor = context.getResources().getColor(R.color.digit_panel);
        this.dateColor = digitColor;
        this.gridColor = context.getResources().getColor(R.color.tickmark_panel);
        this.xAxisColor = context.getResources().getColor(R.color.xaxis_panel);
    }

    /**
     * 获取LinearGradient渐变效果
     *
     * @return
     */
    private LinearGradient getShader() {
        return new LinearGradient(0f, 0f, 0f, getHeight(),
                shaderColors, shaderPositions, Shader.TileMode.MIRROR);
    }

    /**
     * 获取Y轴最大点
     *
     * @return
     */
    public float getMaxY() {
        // Starts from the first point, so an empty list fails on get(0).
        float maxY = points.get(0).getY();
        for (LinePoint point : points) {
            if (point.getY() > maxY) {
                maxY = point.getY();
            }
        }
        return maxY;
    }

    /**
     * 获取Y轴最小点
     *
     * @return
     */
    public float getMinY() {
        float minY = points.get(0).getY();
        for (LinePoint point : points) {
            if (point.getY() < minY) {
                minY = point.getY();
            }
        }
        return minY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The lowest tenth of the height is reserved for the date and weekday labels.
        float bottomSapce = (float) (getHeight() * 0.1);// 底部空白区域
        usableHeight = getHeight() - bottomSapce - topPadding;// 自定义高度-底部间距-上边距

        usableWidth = getWidth() - sidePadding * 2;

        // Six equal bands lie between the x axis and the top grid line, so the top line sits
        // DensityUtil.dip2px(context, 1) below the top of the usable area. Example: usableHeight
        // 630 and a dip of 3 give lineSpace 104.5 and a zero line at 316.5.
        lineSpace = (usableHeight - DensityUtil.dip2px(context, 1)) / 6;

        // 0刻度位置
        zeroTickMark = usableHeight - 3 * lineSpace;
        maxY = getMaxY();
        minY = getMinY();
        float maxASminY = 0;
        float absMaxY = Math.abs(maxY);
        float absMinY = Math.abs(minY);
        // The scale follows whichever of maxY and minY is farther from zero, so the chart stays
        // symmetric about the zero line.
        if (absMaxY > absMinY) {
            maxASminY = absMaxY;
        } else {
            maxASminY = absMinY;
        }

        if (maxASminY == 0) {
            yPercent = 0;
        } else {
            // With lineSpace 104.5, maxY 50 and minY -20, yPercent is 209 / 50 = 4.18. So 50 maps
            // to two bands above zero, and -20 to about 0.8 of a band below it.
            yPercent = 2 * lineSpace / maxASminY;

        }

        // 刻度
        paint.reset();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtil.dip2px(context, .5f));
        // Horizontal lines are drawn for i from 1 to 6, because the i = 0 line is the x axis,
        // drawn next in its own colour. Vertical lines are drawn at each sixth of the usable
        // width.
        for (int i = 0; i < 7; i++) {
            paint.setColor(gridColor);
            if (i != 0) {
                canvas.drawLine(sidePadding, usableHeight - i * lineSpace, sidePadding + usableWidth, usableHeight - i
                        * lineSpace, paint);
            }
            canvas.drawLine(sidePadding + usableWidth / 6 * i, usableHeight, sidePadding + usableWidth / 6 * i,
                    usableHeight - 6 * lineSpace, paint);
        }

        paint.setColor(xAxisColor);
        canvas.drawLine(sidePadding, usableHeight, getWidth() - sidePadding, usableHeight, paint);

        paint.setColor(Color.parseColor("#F7DFDF"));
        paint.setStrokeWidth(4);
        // Drawn after the grid with a 4-pixel stroke, so it covers the middle grid line.
        canvas.drawLine(sidePadding, zeroTickMark, getWidth() - sidePadding, zeroTickMark, paint);

        // Must follow the layout fields above, which it reads, and precede drawCircle and
        // drawLabel, which read the extreme points it records.
        Map<Float, Float> pointPositionMap = calculatePointPosition();

        // 显示折线
        boolean isFirstPoint = true;
        brokenLinePath.reset();
        shadowPath.reset();
        // 设置路径起始值
        shadowPath.moveTo(sidePadding, usableHeight);
        // Entries come back left to right. The line path starts at the first point, while the
        // shadow path runs from the bottom-left corner through every point.
        for (Map.Entry<Float, Float> it : pointPositionMap.entrySet()) {

            float x = it.getKey(), y = it.getValue();
            if (isFirstPoint) {
                brokenLinePath.moveTo(x, y);
                isFirstPoint = false;
            } else {
                brokenLinePath.lineTo(x, y);
            }
            shadowPath.lineTo(x, y);
        }
        paint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(brokenLineColor);

        canvas.drawPath(brokenLinePath, paint);
        // 封闭阴影路径
        shadowPath.lineTo(sidePadding + usableWidth, usableHeight);
        // After closing at the bottom-right corner, the shadow is filled with a vertical gradient
        // spanning the whole view height; the shader stays on paint until the next reset.
        paint.setShader(getShader());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(shadowPath, paint);

        // 最高最低圆圈
        if (minY != maxY) {
            // When every value is equal, calculatePointPosition sets no nadir in that draw, so
            // only the zenith is marked.
            drawCircle(canvas, nadirPoint);
            drawLabel(nadirPoint, minY, canvas, false);
        }
        drawCircle(canvas, zenithPoint);
        drawLabel(zenithPoint, maxY, canvas, true);

        // 最大线&最小线数值
        String maxStr = "";
        String minStr = "";
        String zeroStr = "0";
        // Only all-zero values are labelled on the zero line; equal non-zero values lie on the max or min line.
        if (maxASminY == 0) {
            zeroStr = MathUtil.formatDecimal2(maxY);
        } else {
            // The outer lines show plus and minus the scale's extent, not the data's own minimum.
            // Example: maxY 50 and minY -20 label the lines with 50 and -50.
            maxStr = MathUtil.formatDecimal2(maxASminY);
            minStr = MathUtil.formatDecimal2(-maxASminY);
        }

        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size));
        paint.setColor(context.getResources().getColor(R.color.text_gray));

        // Each scale label sits 1.5 sidePadding from the left and half a sidePadding above its
        // grid line: one band above the axis for the minimum, three for zero, five for the
        // maximum.
        canvas.drawText(minStr, sidePadding * 3 / 2, usableHeight - lineSpace - sidePadding / 2, paint);
        canvas.drawText(zeroStr, sidePadding * 3 / 2, zeroTickMark - sidePadding / 2, paint);
        canvas.drawText(maxStr, sidePadding * 3 / 2, usableHeight - 5 * lineSpace - sidePadding / 2, paint);

        // Dates and weekdays take txtPaint's size and colour but are measured through paint, so
        // both must be copied before getTextWidth runs.
        paint.setColor(txtPaint.getColor());
        paint.setTextSize(txtPaint.getTextSize());
        String date0 = dates.get(0);
        String week0 = weeks.get(0);
        // Each weekday is shifted by half the width difference between the first date and the
        // first weekday. This centres it under its date when every label measures like the first.
        int disWidth = getTextWidth(date0) - getTextWidth(week0);
        int height = getTextHeight(date0);
        for (int i = 0; i < 7; i++) {
            // Each date is centred under its grid line and kept inside the view at both ends.
            int width = getTextWidth(dates.get(i));
            // Example: sidePadding 30, usableWidth 600, a 60-pixel date and getWidth() 660. Column
            // 0 gives 30 - 30 = 0, and column 6 gives 630 - 30 = 600, exactly the limit of 660 -
            // 60.
            float x = Math.max(0, Math.min(sidePadding + usableWidth / 6 * i - width / 2, getWidth() - width));
            canvas.drawText(dates.get(i), x, getHeight() - bottomSapce / 2 - height / 4,
                    paint);
            canvas.drawText(weeks.get(i), x + disWidth / 2, getHeight() - bottomSapce / 4 + height / 3,
                    paint);
        }

    }

    /**
     * 绘制最高点最低点
     *
     * @param canvas
     * @param linePoint
     */
    private void drawCircle(Canvas canvas, LinePoint linePoint) {
        // Null before any draw has recorded the point. A white dot of half the radius is drawn
        // over the coloured one, leaving a ring.
        if (linePoint != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(circleColor);
            canvas.drawCircle(linePoint.getX(), linePoint.getY(), DensityUtil.dip2px(context, 4), paint);
            paint.setColor(Color.WHITE);

            canvas.drawCircle(linePoint.getX(), linePoint.getY(), DensityUtil.dip2px(context, 2), paint);
        }

    }

    /**
     * 气泡显示数额
     *
     * @param point
     * @param value
     * @param canvas
     */
    private void drawLabel(LinePoint point, float value, Canvas canvas, boolean isZenithPoint) {

        bubblePath.reset();
        paint.reset();
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size));
        paint.setAntiAlias(true);
        // The text size is set before measuring because getTextHeight and getTextWidth read it
        // from paint; the width is widened by a tenth for margin.
        String valueStr = "￥" + MathUtil.formatDecimal2(value);
        float textHeight = getTextHeight(valueStr);
        float textWidth = (float) (getTextWidth(valueStr) * 1.1);
        float x = point.getX();
        float y = point.getY();
        float horizontal = x;
        float vertical = y;
        // Half of DensityUtil.getDisplayWidth. The point's X is compared with it to choose which
        // side the bubble's long part extends to.
        float mid = DensityUtil.getDisplayWidth(context) / 2;

        // The bubble is split 13:3 around the pointer's X. Example: sidePadding 30 and textWidth
        // 160 give rightWidth 30, which is above 24, so rightWidth becomes 24, leftWidth 130 + 6 =
        // 136, and triangle 8.
        float leftWidth = 13.0f * textWidth / 16.0f;
        float rightWidth = 3.0f * textWidth / 16.0f;

        if (rightWidth > 0.8 * sidePadding) {
            rightWidth = sidePadding * 4 / 5;
            leftWidth += sidePadding / 5;
        }
        float triangle = rightWidth / 3;
        // For the zenith, the pointer tip sits textHeight above the point, with the 2·textHeight
        // box above the tip. Points right of mid put the long side to the left, so the bubble
        // extends toward mid.
        if (isZenithPoint) {
            vertical = y - textHeight;// 最高点的气泡画在点的上方
            paint.setColor(Color.parseColor("#F68484"));
            if (horizontal > mid) {
                // Traced from the box's top-left corner: top edge, right edge, then the pointer
                // triangle with its tip at (horizontal, vertical), then back up the left edge.
                bubblePath.moveTo(horizontal - leftWidth, vertical - triangle - 2 * textHeight);
                bubblePath.lineTo(horizontal + rightWidth, vertical - triangle - 2 * textHeight);
                bubblePath.lineTo(horizontal + rightWidth, vertical - triangle);
                bubblePath.lineTo(horizontal + triangle, vertical - triangle);
                bubblePath.lineTo(horizontal, vertical);
                bubblePath.lineTo(horizontal - triangle, vertical - triangle);
                bubblePath.lineTo(horizontal - leftWidth, vertical - triangle);
                bubblePath.lineTo(horizontal - leftWidth, vertical - triangle - 2 * textHeight);

                // The text starts at the box's left edge, with its baseline textHeight / 2 above
                // the box bottom.
                drawTextAndBackground(canvas, valueStr,
                        horizontal - leftWidth, vertical - triangle - textHeight / 2, Color.parseColor("#F68484"));
            } else {
                bubblePath.moveTo(horizontal - rightWidth, vertical - triangle - 2 * textHeight);
                bubblePath.lineTo(horizontal + leftWidth, vertical - triangle - 2 * textHeight);
                bubblePath.lineTo(horizontal + leftWidth, vertical - triangle);
                bubblePath.lineTo(horizontal + triangle, vertical - triangle);
                bubblePath.lineTo(horizontal, vertical);
                bubblePath.lineTo(horizontal - triangle, vertical - triangle);
                bubblePath.lineTo(horizontal - rightWidth, vertical - triangle);
                bubblePath.lineTo(horizontal - rightWidth, vertical - triangle - 2 * textHeight);
                drawTextAndBackground(canvas, valueStr,
                        horizontal - rightWidth, vertical - triangle - textHeight / 2, Color.parseColor("#F68484"));
            }

        } else {
            // The nadir bubble mirrors the zenith one below the point: the tip sits textHeight
            // below it, and the box spans from triangle below the tip down another 2·textHeight,
            // with the baseline 1.5·textHeight into it.
            vertical = y + textHeight;
            paint.setColor(Color.parseColor("#5AC994"));
            if (horizontal > mid) {
                bubblePath.moveTo(horizontal - leftWidth, vertical + triangle + 2 * textHeight);
                bubblePath.lineTo(horizontal + rightWidth, vertical + triangle + 2 * textHeight);
                bubblePath.lineTo(horizontal + rightWidth, vertical + triangle);
                bubblePath.lineTo(horizontal + triangle, vertical + triangle);
                bubblePath.lineTo(horizontal, vertical);
                bubblePath.lineTo(horizontal - triangle, vertical + triangle);
                bubblePath.lineTo(horizontal - leftWidth, vertical + triangle);
                bubblePath.lineTo(horizontal - leftWidth, vertical + triangle + 2 * textHeight);
                drawTextAndBackground(canvas, valueStr,
                        horizontal - leftWidth, vertical + triangle + 3 * textHeight / 2, Color.parseColor("#5AC994"));


            } else {
                bubblePath.moveTo(horizontal - rightWidth, vertical + triangle + 2 * textHeight);
                bubblePath.lineTo(horizontal + leftWidth, vertical + triangle + 2 * textHeight);
                bubblePath.lineTo(horizontal + leftWidth, vertical + triangle);
                bubblePath.lineTo(horizontal + triangle, vertical + triangle);
                bubblePath.lineTo(horizontal, vertical);
                bubblePath.lineTo(horizontal - triangle, vertical + triangle);
                bubblePath.lineTo(horizontal - rightWidth, vertical + triangle);
                bubblePath.lineTo(horizontal - rightWidth, vertical + triangle + 2 * textHeight);
                drawTextAndBackground(canvas, valueStr,
                        horizontal - rightWidth, vertical + triangle + 3 * textHeight / 2, Color.parseColor("#5AC994"));

            }
        }


    }

    /**
     * Relies on drawLabel having just built bubblePath and set the text size on paint.
     */
    private void drawTextAndBackground(Canvas canvas, String text, float x, float y, int textColor) {
        // The white fill is drawn before the outline and the text last, so both stay on top.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(bubblePath, paint);
        paint.setColor(Color.parseColor("#EAEAEA"));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(bubblePath, paint);
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * 预处理，计算point在画布上的位置
     *
     * @return
     */
    private Map<Float, Float> calculatePointPosition() {
        // Keyed by pixel X and kept in insertion order, so the path runs left to right; null or
        // empty points give an empty map.
        Map<Float, Float> pointPositionMap = new LinkedHashMap<Float, Float>();

        if (null != points && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                LinePoint point0 = points.get(i);
                float valueY = point0.getY();
                float x = sidePadding + usableWidth / 6 * i;
                // Positive values rise above the zero line because canvas Y grows downward.
                // Example: zeroTickMark 316.5, yPercent 4.18 and value 50 give y 107.5, five bands
                // above an axis at 630.
                float y = zeroTickMark - yPercent * valueY;
                pointPositionMap.put(x, y);
                // Each later match overwrites the field, so the last point holding an extreme is
                // marked. Because of else-if, a value equal to both extremes sets only the zenith.
                if (valueY == maxY) {
                    zenithPoint = new LinePoint(x, y);
                } else if (valueY == minY) {
                    nadirPoint = new LinePoint(x, y);
                }
            }
            return pointPositionMap;

        } else {
            return pointPositionMap;

        }
    }

    /**
     * 获取字体高度
     *
     * @param text
     * @return
     */
    private int getTextHeight(String text) {
        // Measures with paint's current text size, so callers set that size first.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * 获取字体宽度
     *
     * @param text
     * @return
     */
    private int getTextWidth(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
}
