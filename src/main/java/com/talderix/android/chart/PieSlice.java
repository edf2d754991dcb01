/*
 * Fixed colour and value of one sector; PieGraph gives it value divided by the sum times 360
 * degrees.
 */
package com.talderix.android.chart;

/**
 * 饼图中的一块
 */
public class PieSlice {

    private int color;
    private float value;

    public PieSlice(int color, float value) {
        this.color = color;
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public float getValue() {
        return value;
    }
}
