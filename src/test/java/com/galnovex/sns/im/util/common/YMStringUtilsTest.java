/*
 * Checks that YMStringUtils colors the first match of a keyword but not the second, and turns
 * nulls, arrays, collections, maps, throwables and threads into text.
 */
package com.galnovex.sns.im.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class YMStringUtilsTest {

	@Test
	public void highlightsFirstMatchOnly() {
		SpannableStringBuilder text = YMStringUtils.initStyle("hello world, world", "wor", 0xFFFF0000);
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		// "hello " is six characters, so the first "wor" spans 6 to 9; the one at 13 stays plain.
		assertEquals(6, text.getSpanStart(spans[0]));
		assertEquals(9, text.getSpanEnd(spans[0]));
		// An empty keyword gives no span.
		assertEquals(0, YMStringUtils.initStyle("hello", "", 0xFFFF0000).getSpans(0, 5, ForegroundColorSpan.class).length);
	}

	@Test
	public void nullSafeToStringForms() {
		assertEquals("", YMStringUtils.toString((Object) null));
		assertEquals("1,2,3", YMStringUtils.toString((Object) new int[] { 1, 2, 3 }));
		// Array elements join with commas, a null element becomes empty, and a list puts a
		// semicolon after each element.
		assertEquals("a,,x;y;", YMStringUtils.toString((Object) new Object[] { "a", null, Arrays.asList("x", "y") }));
		assertEquals("k = v;\r\n", YMStringUtils.toString((Object) Collections.singletonMap("k", "v")));
		String trace = YMStringUtils.toString((Object) new IllegalStateException("outer", new RuntimeException("inner")));
		assertTrue(trace.startsWith("java.lang.IllegalStateException: outer"));
		assertTrue(trace.contains("java.lang.RuntimeException: inner"));
		// A thread is rendered as its stack frames, each line starting with a tab and "at ".
		assertTrue(YMStringUtils.toString((Object) Thread.currentThread()).contains("\tat "));
	}
}
