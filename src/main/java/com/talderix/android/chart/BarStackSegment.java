/*
 * Pairs one bar-stack segment value with its colour; the int value becomes a float.
 */
package com.talderix.android.chart;

public class BarStackSegment {
    public float Value;
    public int Color;
    public BarStackSegment(int val, int color){
        Value = val;
        Color = color;
    }
}
