/*
 * Mutable x,y pair for the line chart; LineGraph reads only y, placing each point by its index.
 */
package com.talderix.android.chart;

/**
 * 折线图上的一个点
 */
public class LinePoint {

    private float x;
    private float y;

    public LinePoint() {
    }

    public LinePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
