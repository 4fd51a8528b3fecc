package com.welvinia.item2chat.util.format;

/**
 * A flow value for the number format: 0 on the normal path.
 */
public class ValueType {

    private static int value;

    public static int initialValue() {
        return 0;
    }

    public static int value() {
        return value;
    }

    public static void setValue(int newValue) {
        value = newValue;
    }
}
