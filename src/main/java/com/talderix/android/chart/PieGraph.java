package com.talderix.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talderix.android.utils.DensityUtil;

import java.util.ArrayList;

/**
 * Draws the slices as sectors of one circle, each value / sum x 360 degrees, clockwise from the
 * top.
 */
public class PieGraph extends View {

    private Context context;
    private ArrayList<PieSlice> slices;
    private Paint paint = new Paint();
    private RectF rect = new RectF();

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The list is kept as given; this redraws.
     */
    public void setSlices(ArrayList<PieSlice> slices) {
        this.slices = slices;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (slices == null) {
            return;
        }
        float sum = 0;
        for (PieSlice slice : slices) {
            sum += Math.max(slice.getValue(), 0);
        }
        // A zero sum has no angles to draw.
        if (sum <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f - DensityUtil.dip2px(context, 4);
        rect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius,
                getHeight() / 2f + radius);
        paint.reset();
        paint.setAntiAlias(true);
        float start = -90;
        for (PieSlice slice : slices) {
            float sweep = Math.max(slice.getValue(), 0) / sum * 360;
            paint.setColor(slice.getColor());
            canvas.drawArc(rect, start, sweep, true, paint);
            start += sweep;
        }
    }
}
