/*
 * Pins the behaviour of several helpers: DateUtil's formats, parsing and duration texts,
 * NumberUtil's parse-or-default behaviour, ValidateUtil's phone, plate and ID number checks, and
 * MD5Util's digest form. Each test builds its own inputs, so the tests share no state and can run
 * in any order.
 */
package com.ixbemex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class UtilRulesTest {

    @Test
    public void datesAndDurationsFormatAsTheScreensShowThem() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 8, 9, 10);
        // Calendar.getInstance keeps the current milliseconds through set, so they are cleared
        // here; otherwise t would not match the second-precision parse results below.
        c.set(Calendar.MILLISECOND, 0);
        long t = c.getTimeInMillis();
        assertEquals("2024-03-05 08:09", DateUtil.format(t, "yyyy-MM-dd HH:mm"));
        assertEquals("2024-03-05 08:09:10", DateUtil.format(t));
        assertEquals(t, DateUtil.parseFullDate("2024-03-05 08:09:10").getTime());
        assertEquals(t, DateUtil.converToNumber("2024-03-05 08:09:10"));
        // A day/month/year form does not match the full pattern and gives null instead of
        // throwing.
        assertNull(DateUtil.parseFullDate("05/03/2024"));
        // 3725 s is 1 h, 2 min and 5 s; below, 125 s is 2 min 5 s and 3900 s is 1 h 5 min.
        assertEquals("01:02:05", DateUtil.formHourMinuteSecond(3725));
        assertEquals("02:05", DateUtil.formatMinuteSecond(125));
        assertEquals("1小时5分钟", DateUtil.formatHourMinuteTime(3900));
        assertEquals("今天 " + DateUtil.format(System.currentTimeMillis(), "HH:mm"),
                DateUtil.formatDisplayDateTime(System.currentTimeMillis()));
        assertEquals("明天", DateUtil.formatDisplayDate(DateUtil.getTodayTime() + 25 * 3600 * 1000L));
    }

    @Test
    public void numbersFallBackToTheDefault() {
        // Surrounding spaces are tolerated, while empty, non-numeric and null input all fall back
        // to the default given.
        assertEquals(12.5f, NumberUtil.createFloat(" 12.5 ", 0), 0f);
        assertEquals(0f, NumberUtil.createFloat("", 0), 0f);
        assertEquals(7, NumberUtil.createInteger("7", 0));
        assertEquals(-1, NumberUtil.createInteger("abc", -1));
        assertEquals(3, NumberUtil.createInteger(null, 3));
        assertEquals(42L, NumberUtil.createLong("42", 0));
    }

    @Test
    public void phonePlateAndIdNumbersAreChecked() {
        assertTrue(ValidateUtil.isMobileNumber("13800138000"));
        assertFalse(ValidateUtil.isMobileNumber("1380013800"));
        assertFalse(ValidateUtil.isMobileNumber("23800138000"));
        assertTrue(ValidateUtil.isCarNumber("沪A12345"));
        // Plates with one more character after the province sign are accepted too.
        assertTrue(ValidateUtil.isCarNumber("京AD12345"));
        assertFalse(ValidateUtil.isCarNumber("沪a12345"));
        assertFalse(ValidateUtil.isCarNumber("A123456"));
        assertTrue(ValidateUtil.isPersonNumber("11010519491231002X"));
        assertTrue(ValidateUtil.isPersonNumber("11010519491231002x"));
        // The same number with another final character fails, so the last character is checked and
        // not only the form.
        assertFalse(ValidateUtil.isPersonNumber("110105194912310021"));
        assertTrue(ValidateUtil.isPersonNumber("110105491231002"));
    }

    @Test
    public void md5IsLowerHexOfTheUtf8Bytes() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.toMD5(""));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Util.toMD5("中文"));
        // the login sends the upper-case digest of the password
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Util.toMD5("123456").toUpperCase());
        // For ASCII text the String and byte overloads must agree, whatever platform charset
        // getBytes uses.
        assertEquals(MD5Util.toMD5("abc"), MD5Util.toMD5("abc".getBytes()));
    }
}
