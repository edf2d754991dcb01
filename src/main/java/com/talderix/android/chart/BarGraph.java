package com.talderix.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talderix.android.R;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.MathUtil;

import java.util.ArrayList;

/**
 * Draws equal-width bars scaled to the largest value, the name under each bar and, when shown,
 * its value above it.
 */
public class BarGraph extends View {

    private Context context;
    private ArrayList<Bar> bars;
    private boolean showBarText;
    private String unit = "";
    private Paint paint = new Paint();

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setShowBarText(boolean showBarText) {
        this.showBarText = showBarText;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The list is kept as given; this redraws.
     */
    public void setBars(ArrayList<Bar> bars) {
        this.bars = bars;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float textSize = context.getResources().getDimension(R.dimen.text_size);
        // A row for the values above the bars and one for the names under them.
        float top = textSize * 2;
        float bottom = getHeight() - textSize * 2;

        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        paint.setColor(context.getResources().getColor(R.color.xaxis_panel));
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        if (bars == null || bars.isEmpty()) {
            return;
        }

        float maxValue = 0;
        for (Bar bar : bars) {
            maxValue = Math.max(maxValue, bar.getValue());
        }
        float slot = (float) getWidth() / bars.size();
        int textColor = context.getResources().getColor(R.color.digit_panel);
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float center = slot * i + slot / 2;
            // With all values zero the bars stay flat on the axis.
            float height = maxValue > 0 ? Math.max(bar.getValue(), 0) / maxValue * (bottom - top) : 0;
            paint.setColor(bar.getColor());
            canvas.drawRect(center - slot / 4, bottom - height, center + slot / 4, bottom, paint);
            paint.setColor(textColor);
            if (bar.getName() != null) {
                canvas.drawText(bar.getName(), center, bottom + textSize * 1.5f, paint);
            }
            if (showBarText) {
                canvas.drawText(MathUtil.formatDecimal2(bar.getValue()) + unit, center, bottom - height - textSize / 2,
                        paint);
            }
        }
    }
}
