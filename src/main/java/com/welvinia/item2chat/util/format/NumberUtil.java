package com.welvinia.item2chat.util.format;

import java.util.regex.Pattern;

/**
 * Plain decimal numbers, such as -12 or 1.5.
 */
public class NumberUtil {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    public static boolean isNumeric(String text) {
        return NUMBER.matcher(text).matches();
    }

    /**
     * @return a Long for a whole number, else a Double
     */
    public static Number parse(String text) {
        return text.indexOf('.') < 0 ? (Number) Long.valueOf(text) : (Number) Double.valueOf(text);
    }
}
