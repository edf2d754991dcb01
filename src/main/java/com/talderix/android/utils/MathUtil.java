/*
 * Formats floats to a fixed number of decimal places with half-up rounding, and turns a part and a
 * total into a percentage string.
 */
package com.talderix.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

	public static String formatDecimal2(float f) {
		return format(f, 2);
	}

	public static String formatDecimal4(float f) {
		return format(f, 4);
	}

	/**
	 * 百分比,如 calculatePercent(1, 4) 为 "25.00%"
	 */
	public static String calculatePercent(float part, float total) {
		return format(part * 100 / total, 2) + "%";
	}

	/**
	 * Float.toString gives the shortest decimal form, so 2.345f becomes "2.345" and rounds to
	 * "2.35". A total of 0 yields Infinity or NaN, which the BigDecimal constructor rejects.
	 */
	private static String format(float f, int scale) {
		// BigDecimal没有负零,-0.001得到"0.00"
		return new BigDecimal(Float.toString(f)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
