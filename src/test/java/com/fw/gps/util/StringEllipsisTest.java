/*
 * Checks ellipsize: text longer than the limit keeps its first maxChars characters plus three
 * dots, while shorter, equal, empty and null input come back unchanged.
 */
package com.fw.gps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringEllipsisTest {
    @Test
    public void textLongerThanMaxCharsIsCut() {
        assertEquals("hello", StringEllipsis.ellipsize(5, "hello"));
        assertEquals("hello...", StringEllipsis.ellipsize(5, "hello world"));
        assertEquals("hi", StringEllipsis.ellipsize(5, "hi"));
        assertEquals("", StringEllipsis.ellipsize(5, ""));
        assertNull(StringEllipsis.ellipsize(5, null));
    }
}
