/*
 * Checks DateUtils2's parsing and formatting of server-style times, its null results for bad
 * input, and its ten-minute grouping rule.
 */
package com.jalnorio.fzxxnew.course;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

/** The date rules the message, article and answer lists use to show server times. */
public class DateUtils2Test {

	@Test
	public void serverTimesAreReadAndShortened() {
		Date d = DateUtils2.parseDate("2026-12-01 09:05:30", DateUtils2.dateTimePattern);
		assertEquals("12-01 09:05", DateUtils2.formatDateWithPattern(d, DateUtils2.shortDateTimePattern));
		assertEquals("2026-12-01 09:05:30", DateUtils2.formatDate(d));
		assertEquals("2026", DateUtils2.formatYear(d));
		// A string in another layout parses to null instead of throwing.
		assertNull("a time in another form", DateUtils2.parseDate("2026/12/01", DateUtils2.dateTimePattern));
		// A null date formats as an empty string.
		assertEquals("", DateUtils2.formatDateWithPattern(null, DateUtils2.datePattern));

		// Answers within ten minutes of the previous one are grouped.
		Date later = DateUtils2.parseDate("2026-12-01 09:15:29", DateUtils2.dateTimePattern);
		// A gap of 9 min 59 s counts as within ten minutes while exactly 10:00 does not, so the
		// bound is exclusive. The later time must come first, since swapping the arguments gives
		// false.
		assertTrue(DateUtils2.isWithinTenMinutes(later, d));
		assertFalse(DateUtils2.isWithinTenMinutes(DateUtils2.parseDate("2026-12-01 09:15:30", DateUtils2.dateTimePattern), d));
		assertFalse(DateUtils2.isWithinTenMinutes(d, later));
	}
}
