/*
 * Checks which strings count as plain decimal numbers, and that parse gives a Long for whole
 * numbers and a Double otherwise.
 */
package com.welvinia.item2chat.util.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NumberUtilTest {

    @Test
    void plainDecimalsAreNumeric() {
        assertTrue(NumberUtil.isNumeric("-12"));
        assertTrue(NumberUtil.isNumeric("1.5"));
        assertFalse(NumberUtil.isNumeric("1.5k"));
        // A trailing point with no digits after it is rejected, as is the empty string.
        assertFalse(NumberUtil.isNumeric("1."));
        assertFalse(NumberUtil.isNumeric(""));
    }

    @Test
    void parsesWholeNumbersAsLongAndTheRestAsDouble() {
        // assertEquals compares boxed values, so an Integer -12 would not equal the Long this
        // expects.
        assertEquals(Long.valueOf(-12), NumberUtil.parse("-12"));
        assertEquals(Double.valueOf(1.5), NumberUtil.parse("1.5"));
    }
}
