/*
 * Value object for one bar: its fill colour, the name drawn under it and the value that BarGraph
 * scales against the largest bar.
 */
package com.talderix.android.chart;

/**
 * 柱状图中的一根柱子
 */
public class Bar {

    private int color;
    private String name;
    private float value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
