package com.welvinia.item2chat.text;

/**
 * Text helpers for the JSON chat messages.
 */
public class TextUtil {

    /**
     * Escapes a text to stand inside a JSON string.
     *
     * @param text the text, such as an item's name
     * @return the text with its backslashes and double quotes escaped
     */
    public static String format(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
