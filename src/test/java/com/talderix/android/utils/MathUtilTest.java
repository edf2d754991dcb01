/*
 * Checks MathUtil's two- and four-place decimal and percent formatting with Germany as the default
 * locale; the expected dot separators mean the output must not follow the locale.
 */
package com.talderix.android.utils;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class MathUtilTest {

	@Test
	public void formatsPlainDecimals() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("3.10", MathUtil.formatDecimal2(3.1f));
			assertEquals("2.35", MathUtil.formatDecimal2(2.345f));
			assertEquals("-12.50", MathUtil.formatDecimal2(-12.5f));
			// A negative value that rounds to zero must lose its minus sign.
			assertEquals("0.00", MathUtil.formatDecimal2(-0f));
			assertEquals("0.00", MathUtil.formatDecimal2(-0.001f));
			assertEquals("1234567.50", MathUtil.formatDecimal2(1234567.5f));
			assertEquals("0.1235", MathUtil.formatDecimal4(0.12345f));
			assertEquals("-2.0000", MathUtil.formatDecimal4(-2f));
			assertEquals("25.00%", MathUtil.calculatePercent(1, 4));
			assertEquals("33.33%", MathUtil.calculatePercent(1, 3));
		} finally {
			// Restores the JVM-wide default for later tests.
			Locale.setDefault(locale);
		}
	}
}
