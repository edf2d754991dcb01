/*
 * Checks that formatDate2Chinese turns yyyy-MM-dd into month月day日 (month unpadded, day padded) and
 * gives empty text for empty or other input.
 */
package com.talderix.android.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

	@Test
	public void chineseDateOfAnEmptyOrMalformedDateIsEmpty() {
		assertEquals("3月05日", TimeUtils.formatDate2Chinese("2024-03-05"));
		assertEquals("", TimeUtils.formatDate2Chinese(""));
		assertEquals("", TimeUtils.formatDate2Chinese("03/05"));
	}
}
